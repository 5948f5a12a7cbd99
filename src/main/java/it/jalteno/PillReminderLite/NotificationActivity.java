/*
 * Shows reminder notifications in a translucent, dialog-like activity whose pager holds one page
 * per notification, and each page's view tag carries its NotificationData. Data arrives as a
 * "notification_data" byte array extra in onCreate and onNewIntent. An "action_button" extra of
 * "ok" confirms the notification and "later" opens the delay dialog. Confirming or delaying
 * records the choice through BackgroundWorkHelper, then dismissCurrent removes the page or
 * finishes the activity. Status-bar notifications for the shown pages are cancelled in onResume
 * and posted again in onStop unless the confirmed or delayed flag was set.
 */
package it.jalteno.PillReminderLite;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.CirclePageIndicator;

import it.jalteno.PillReminderLite.list.ViewListPagerAdapter;
import it.jalteno.PillReminderLite.fragments.PillReminderListener;
import it.jalteno.PillReminderLite.dialogs.DelayCallback;
import it.jalteno.PillReminderLite.dialogs.DelayDialog;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.DialogMessageBuffer;
import it.jalteno.PillReminderLite.util.NotificationData;
import it.jalteno.PillReminderLite.util.NotificationDataSerializer;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

import java.text.DateFormat;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

public class NotificationActivity extends MyNotificationDialogFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, DelayCallback, PillReminderListener {

    /**
     * Tag under which the delay dialog fragment is registered, so it can be found after recreation
     * and dismissed before another is shown; it is also the logger name.
     */
    private static final String fragmentTag = "NotificationA";
    /**
     * Request code passed to showDialog and echoed back by DelayDialog in onDelaySelected; only
     * this value builds or handles a dialog.
     */
    private static final int dialogType = 1;
    private CirclePageIndicator pageIndicator;
    private Toolbar toolbar;
    AdView adView;
    LinearLayout adLayout;
    private Button positiveButton, negativeButton;
    private SharedPreferences settings;
    private boolean lockScreen;
    private int notificationType;
    private NotificationManager notificationManager;
    private final Logger log = Logger.getLogger(fragmentTag);
    /**
     * Number of taps on the confirm button needed before the current page is confirmed; read from
     * "lp_notification_confirmations" and left at 1 if parsing fails.
     */
    private int confirmations = 1;
    /**
     * Taps counted so far toward confirmations; one counter shared by all pages, reset to 0 after
     * each confirmation.
     */
    private int confirmedCount = 0;
    /**
     * Set only when the last remaining page is confirmed outside the new-intent path; together
     * with delayed it stops onStop from posting status-bar notifications again.
     */
    private boolean confirmed = false;
    /**
     * Set only when the last remaining page is delayed outside the new-intent path; read in onStop
     * like confirmed.
     */
    private boolean delayed = false;

    private ViewListPagerAdapter pagerAdapter = null;
    private ViewPager pager = null;
    private LayoutInflater inflater = null;

    boolean adLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window feature is requested before the content view is set, because Android rejects
        // feature requests after setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        log.debug("onCreate(): Notification Activity creation...");

        // create window for dialog
        ReminderUtils.makeWindowTranslucent(this);

        super.setContentView(R.layout.notification);

        adView = (AdView) findViewById(R.id.adView);
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        AdRequest adRequestBanner = ReminderUtils.buildAdRequest();
        adView.loadAd(adRequestBanner);
        adView.setAdListener(new NotificationAdListener(this));

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter starts empty; pages are views added by insertPage or addPage, and every
        // later lookup relies on their NotificationData tag.
        pagerAdapter = new ViewListPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(pager);
        // Page changes arrive through the indicator, so onPageSelected can keep the toolbar title
        // in step with the visible page.
        pageIndicator.setOnPageChangeListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.notification_icon);
        toolbar.setNavigationIcon(null);
        if (toolbar != null) {
            // Pink is the fallback color, kept by getColor when the theme does not resolve
            // colorPrimary.
            int primaryColor = super.getResources().getColor(R.color.color_primary_pink);
            int[] attribute = {R.attr.colorPrimary};
            TypedArray typedArray = super.obtainStyledAttributes(attribute);
            if (typedArray != null) {
                primaryColor = typedArray.getColor(0, primaryColor);
                typedArray.recycle();
            }
            toolbar.setBackgroundColor(primaryColor);
        }
        toolbar.inflateMenu(R.menu.toolbar_menu);
        // Tints every toolbar menu icon through ThemeManager so the icons match the theme.
        for (int i=0; i<toolbar.getMenu().size(); i++) {
            toolbar.getMenu().getItem(i).setIcon(
                    ThemeManager.applyItemColorFilter(toolbar.getMenu().getItem(i).getIcon()));
        }
        toolbar.setOnMenuItemClickListener(new NotificationMenuListener(this));

        // overwrite brightness for activity
        ReminderUtils.applyDimBackground(super.getWindow());

        settings = SettingsActivity.getAppPreferences(this);
        notificationManager = (NotificationManager) super.getSystemService(NOTIFICATION_SERVICE);
        // The show-when-locked window flags below are added only when this is true and
        // notificationType is 1.
        lockScreen = settings.getBoolean("cb_notification_lockscreen", true);

        notificationType = Integer.parseInt(settings.getString("lp_notification_type", "0"));

        // On a parse failure the exception is logged and confirmations stays at its default of 1.
        try {
            confirmations = Integer
                    .valueOf(settings.getString("lp_notification_confirmations", "1"));
        } catch (Exception e) {
            log.error("onCreate(): confirmations => ", e);
        }

        // Deserialized from the extra with the parcelable creator; a null result takes the else
        // branch, which adds no page.
        NotificationData notificationData = (NotificationData) NotificationDataSerializer.deserialize(getIntent().getByteArrayExtra("notification_data"), NotificationData.CREATOR);
        String action_button = "";
        String message, title;
        int type;
        int notificationId;
        long notificationNoteId;
        LocalDateTime date;
        if (notificationData != null) {
            message = notificationData.getMessage();
            title = notificationData.getTitle();
            type = notificationData.getType();
            notificationId = notificationData.getId();
            notificationNoteId = notificationData.getNoteId();
            date = notificationData.getDateTime();

            // A first-type alarm for a date already marked taken (take state 1) only recalculates
            // the default alarm and finishes; finish() does not return, so the rest of onCreate
            // still runs.
            if (date != null && type == PillReminderDb.ALARM_TYPE_FIRST
                    && ContraceptionManager.getContraceptionFor(getApplicationContext()).getTakeState(date) == 1) {
                log.warn("onCreate(): Contraception already taken for date " + date + ", recalculate alarm...");
                NotificationHelper.recalculateAlarmDefault(this);
                finish();
            }

            // A missing extra becomes the empty string, so the contentEquals checks below need no
            // null test.
            action_button = super.getIntent().getStringExtra("action_button");

            if (action_button == null) {
                action_button = "";
            }

            log.debug("onCreate(): Bundle extras: id=" + notificationId + ", type=" + type + ", title=" + title + ", message=" + message
                    + ", action_button=" + action_button + ", date=" + date + ", note_id=" + notificationNoteId);

            // This runs before the page is inserted, so the adapter count is 0:
            // confirmNotification sets confirmed, and dismissCurrent(false) sees a count of at
            // most 1 and calls finish().
            if (action_button.contentEquals("ok")) {
                this.confirm(notificationData);
            }

            toolbar.setTitle(title);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            // The incoming notification becomes page 0.
            pagerAdapter.insertPage(createBodyView(notificationData), 0);
            pagerAdapter.notifyDataSetChanged();
        } else {
            log.warn("onCreate(): No bundle extras for this Activity!");
        }

        negativeButton = (Button) super.findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(this);
        // The label depends on confirmations, so this call must follow the parsing above.
        updateConfirmButton();

        positiveButton = (Button) super.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(this);
        // The positive button is labelled "later" and opens the delay dialog in onClick.
        positiveButton.setText(super.getResources().getString(R.string.button_later));

        // Lets the dialog appear over and dismiss the keyguard when lock screen display is enabled
        // with notification type 1.
        if (lockScreen && notificationType == 1) {
            // set new lockscreen look and feel
            super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        ReminderUtils.initializeDialogMessageBuffer(getSupportFragmentManager());

        // find dialog and inject callback
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(fragmentTag);

        if (dialog != null) {
            if (dialog.getClass().equals(DelayDialog.class)) {
                ((DelayDialog) dialog).setCallback(this);
            }
        }

        // Runs after the callback injection, so a "later" action starts a fresh delay dialog for
        // the incoming notification and replaces any restored one.
        if (action_button.contentEquals("later")) {
            this.showDialog(dialogType, notificationData);
        }
    }

    /**
     * Returns null for null data; otherwise inflates a page showing the message, with its data set
     * as the tag.
     */
    private View createBodyView(NotificationData data) {
        View view = null;
        if (data != null) {
            view = inflater.inflate(R.layout.notification_body, null);
            TextView text = (TextView) view.findViewById(R.id.message);
            text.setText(data.getMessage());
            if (data.getTimestamp() != null) {
                DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                TextView timestamp = (TextView)view.findViewById(R.id.message_timestamp);

                timestamp.setText(dateFormat.format(data.getTimestamp()) + " " + timeFormat.format(data.getTimestamp()));

                // The timestamp is shown only when the scheduled time differs from now truncated
                // to the minute; for example, a reminder for 08:00 opened at 08:00:40 hides it,
                // while one opened at 08:05 shows it.
                LocalDateTime today = LocalDateTime.now().withSecondOfMinute(0).withMillisOfSecond(0);
                LocalDateTime messageItemDate = data.getDateTime();
                if (!today.equals(messageItemDate)) {
                    timestamp.setVisibility(View.VISIBLE);
                } else {
                    timestamp.setVisibility(View.GONE);
                }
            }

            // The tag is how confirm, delay, title, cancel and duplicate checks find the data of a
            // page.
            view.setTag(data);
        }

        return view;
    }

    private void updateConfirmButton() {
        // Update the label of the confirm button with the remaining confirmations.
        if (confirmations > 1) {
            negativeButton
                    .setText(super.getResources()
                            .getString(R.string.button_ok)
                            + " ("
                            + (confirmations - confirmedCount) + ")");
        } else {
            negativeButton.setText(super.getResources().getString(R.string.button_ok));
        }
    }

    /**
     * Single-notification path: partOfMultiple is false, so the page is removed or the activity
     * finishes.
     */
    private void confirm(NotificationData data) {
        confirmNotification(data, false);
    }

    /**
     * With partOfMultiple true (new intents) the result is recorded but confirmed stays false and
     * dismissCurrent leaves the pages as they are.
     */
    private void confirmNotification(NotificationData data, boolean partOfMultiple) {
        if (data != null) {
            log.info("Notification was confirmed for: type=" + data.getType() + " date=" + data.getDate() + " id=" + data.getId()
                    + " noteid=" + data.getNoteId());
            int type = data.getType();
            LocalDateTime date = data.getDateTime();

            // For first-type alarms the confirmation is not recorded again if that date's take
            // state is already 1; note-type alarms are recorded by id and note id.
            if (type == PillReminderDb.ALARM_TYPE_FIRST) {
                if (date != null && ContraceptionManager.getContraceptionFor(getApplicationContext())
                        .getTakeState(date) == 1) {
                    log.debug("notification_confirmed(): Contraception already taken for date " + date
                            + ", cancel notification...");
                } else {
                    BackgroundWorkHelper.setNotificationConfirmed(getApplicationContext(), data.getDateTime());
                }
            } else if (type == PillReminderDb.ALARM_TYPE_NOTE) {
                BackgroundWorkHelper.setCustomNotificationConfirmed(getApplicationContext(), data.getId(), data.getNoteId());
            }
            log.trace("notification_confirmed(): mAdapter.getCount(): " + pagerAdapter.getCount());
            // confirmed is set only when this was the last page, so confirming one of several
            // pages still lets onStop post the rest.
            if (pagerAdapter.getCount() <= 1 && !partOfMultiple) {
                // all notifications confirmed
                confirmed = true;
            }
            dismissCurrent(partOfMultiple);
        } else {
            log.warn("notification_confirmed(): This state shouldn't reached!");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == negativeButton) {
            // Each tap counts; with confirmations 2, the first tap shows "OK (1)", and the second
            // confirms the current page, resets the count to 0 and restores the label "OK (2)" if
            // pages remain.
            confirmedCount++;
            if (confirmations == confirmedCount) {
                if (currentView() != null && currentView().getTag() != null) {
                    this.confirm((NotificationData) currentView().getTag());
                    confirmedCount = 0;
                } else {
                    log.warn("onClick(): This state shouldn't reached! [1]");
                }
            }
            this.updateConfirmButton();
        } else if (view == positiveButton) {
            if (currentView() != null && currentView().getTag() != null) {
                this.showDialog(dialogType, (NotificationData) currentView().getTag());
            } else {
                log.warn("onClick(): This state shouldn't reached! [2]");
            }
        } else {
            // A click on any view other than the two buttons opens the Play Store.
            ReminderUtils.openPlayStore(this);
        }
    }

    @Override
    public void onResume() {
        log.trace("onResume(): mLockOn: " + lockScreen + " mNotificationTypeSetting: " + notificationType);

        // While the dialog is visible, the status-bar notification of every shown page is
        // cancelled by its id.
        for (int i=0; i<pagerAdapter.getCount(); i++) {
            View view = pagerAdapter.getPage(i);
            if (view != null) {
                if (view.getTag() != null) {
                    NotificationData notificationData = (NotificationData) view.getTag();
                    notificationManager.cancel(notificationData.getId());
                }
            }
        }

        // disable new lock screen look and feel
        try {
            // The lock screen changes are disabled while in the foreground and re-enabled in
            // onPause; failures are only logged.
            NotificationHelper.disableLockscreen(getApplicationContext());
        } catch (Exception e) {
            log.error("onResume():", e);
        }

        super.onResume();

        adView.resume();
    }

    @Override
    public void onPause() {
        log.trace("onPause(): mLockOn: " + lockScreen + " mNotificationTypeSetting: " + notificationType);

        // reenable new lock screen look and feel
        try {
            // Mirrors onResume; a failure is logged so that the ad and super.onPause still run.
            NotificationHelper.reenableLockscreen(getApplicationContext());
        } catch (Exception e) {
            log.error("onPause():", e);
        }

        adView.pause();

        super.onPause();
    }

    @Override
    public void onStart() {
        log.trace("onStart");

        super.onStart();
    }

    @Override
    public void onStop() {
        log.trace("onStop");
        // A notification left open without a confirm or delay goes back to the status bar under
        // the same id, so reopening replaces it rather than duplicating it.
        if (!confirmed && !delayed) {
            for (int i=0; i<pagerAdapter.getCount(); i++) {
                View view = pagerAdapter.getPage(i);
                if (view != null) {
                    if (view.getTag() != null) {
                        NotificationData notificationData = (NotificationData) view.getTag();
                        log.info("Notification gone to background: confirmed=NO delay=NO => show in statusbar - id: "
                                + notificationData.getId());
                        notificationManager.notify(notificationData.getId(),
                                NotificationHelper.buildNotification(this, settings, notificationData, true, false));
                    }
                }
            }
        }

        super.onStop();
    }

    void dismissDialog(DialogFragment dialog) {
        ReminderUtils.dismissAppDialog(getSupportFragmentManager(), dialog, this.getClass().toString());
    }

    void showDialog(int dialog, NotificationData notificationData) {
        showDialog(dialog, notificationData, false);
    }

    /**
     * Only one delay dialog exists at a time: any fragment under fragmentTag is dismissed before a
     * new one is shown.
     */
    void showDialog(int dialog, NotificationData notificationData, boolean partOfMultiple) {
        DialogFragment runningDialog = null;
        FragmentManager fm = getSupportFragmentManager();

        // if exist dismiss first
        runningDialog = (DialogFragment) fm.findFragmentByTag(fragmentTag);
        if (runningDialog != null) {
            dismissDialog(runningDialog);
        }

        switch (dialog) {
            case dialogType:
                // partOfMultiple and the notification data travel with the dialog and come back
                // unchanged in onDelaySelected.
                DelayDialog delayDialog = DelayDialog.newInstance(dialog, "notification_icon", super.getResources()
                        .getString(R.string.delay_dialog_title), notificationData, partOfMultiple);
                delayDialog.setCallback(this);
                ReminderUtils.showDialogMessage(fm, delayDialog, fragmentTag, this.getClass().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDelaySelected(int dialog, int button, int delay, DialogFragment dialogFragment, boolean partOfMultiple, NotificationData notificationData) {
        log.trace("onClick: dialog: " + dialog + " result: " + button + " delay: " + delay);
        // get result of delay picker
        if (dialog == dialogType) {
            switch (button) {
                // The positive button only closes the dialog; nothing is delayed and the page
                // stays.
                case DelayDialog.BUTTON_POSITIVE: {
                    dismissDialog(dialogFragment);
                    break;
                }
                // The negative button schedules the delay in minutes for the notification's type
                // and id, then closes the dialog and the page.
                case DelayDialog.BUTTON_NEGATIVE:
                    // now delay
                    if (notificationData != null) {
                        log.info("Notification will be delayed for: " + delay
                                + " min. | type=" + notificationData.getType() + " date=" + notificationData.getDate()
                                + " id=" + notificationData.getId() + " noteid=" + notificationData.getNoteId());
                        BackgroundWorkHelper.setNowDelay(this.getApplicationContext(), delay, notificationData.getType(), notificationData.getId());
                        // delayed is set only when the last page is delayed; for example, with two
                        // pages shown, delaying one removes it and onStop can still post the
                        // other.
                        if (pagerAdapter.getCount() <= 1 && !partOfMultiple) {
                            delayed = true;
                        }
                        dismissDialog(dialogFragment);
                        dismissCurrent(partOfMultiple);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPillStateReady(DialogMessageBuffer messages) {
        log.trace("onLoadMessageBuffer(): ");
        ReminderUtils.flushBufferedMessages(messages, this.getClass().toString());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        log.trace("onNewIntent: ");
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent, which the deserialization below relies on.
        this.setIntent(intent);
        Bundle b = intent.getExtras();
        if (b != null && b.getByteArray("notification_data") != null) {
            NotificationData data = (NotificationData) NotificationDataSerializer.deserialize(getIntent().getByteArrayExtra("notification_data"), NotificationData.CREATOR);
            String action_button = b.getString("action_button");
            if (action_button == null) {
                action_button = "";
            }

            log.debug("onNewIntent(): Bundle extras: id=" + data.getId() + ", type=" + data.getType() + ", title=" + data.getTitle()
                    + ", message=" + data.getMessage() + ", action_button=" + action_button + ", date=" + data.getDate() + ", note_id=" + data.getNoteId());

            // Actions from new intents pass partOfMultiple true, so they are recorded without
            // removing pages or finishing the activity.
            if (action_button.contentEquals("ok")) {
                confirmNotification(data, true);
            } else if (action_button.contentEquals("later")) {
                this.showDialog(dialogType, data, true);
            } else {
                // Without an action, the notification gets a new page unless a page with the same
                // id is already shown.
                boolean found = false;
                for (int i=0; i<pagerAdapter.getCount(); i++) {
                    View view = pagerAdapter.getPage(i);
                    NotificationData n = (NotificationData) view.getTag();
                    if (n != null) {
                        if (n.getId() == data.getId()) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found)
                    this.addView(createBodyView(data));
            }
        }
    }

    /**
     * Appends at the end and shows the indicator once there are two or more pages.
     */
    public void addView(View view) {
        pagerAdapter.addPage(view);
        pagerAdapter.notifyDataSetChanged();
        updateIndicatorVisibility();
    }

    /**
     * If the removed page was the last one, the index steps back; for example, removing index 2 of
     * 3 leaves count 2 and selects index 1, while removing index 0 selects the page that moved
     * into 0.
     */
    public void removeView(View view) {
        int index = pagerAdapter.removePage(pager, view);
        pagerAdapter.notifyDataSetChanged();
        if (index == pagerAdapter.getCount()) {
            index--;
        }
        pager.setCurrentItem(index);
        updateTitle(index);
    }

    /**
     * Returns the adapter page at the pager's selected position.
     */
    public View currentView() {
        return pagerAdapter.getPage(pager.getCurrentItem());
    }

    public void setCurrentPage(View view) {
        // Scrolls smoothly to the adapter position of the given view.
        pager.setCurrentItem(pagerAdapter.getItemPosition(view), true);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Keeps the toolbar title equal to the selected notification's title.
        updateTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // Action methods
    private void closeCurrent() {
        dismissCurrent(false);
    }

    /**
     * Finishes the activity when one page or none remains; otherwise removes the current page, and
     * with partOfMultiple true it does nothing.
     */
    private void dismissCurrent(boolean partOfMultiple) {
        if (pagerAdapter.getCount() <= 1 && !partOfMultiple) {
            this.finish();
        } else {
            if (!partOfMultiple) {
                View view = currentView();
                if (view != null) {
                    removeView(view);
                }
                updateIndicatorVisibility();
            }
        }
    }

    private void updateTitle(int index) {
        // Pages without a data tag leave the current title unchanged.
        View view = pagerAdapter.getPage(index);
        if (view != null && view.getTag() != null) {
            NotificationData notificationData = (NotificationData)view.getTag();
            toolbar.setTitle(notificationData.getTitle());
        }
    }

    private void updateIndicatorVisibility() {
        // The indicator is hidden for a single page, where swiping has nothing to show.
        if (pagerAdapter.getCount() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Errors while destroying the ad are ignored so that super.onDestroy always runs.
        try {
            log.trace("onDestroy():");
            adView.destroy();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }
}
