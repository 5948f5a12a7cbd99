/*
 * Hosts the app's main screen: a navigation drawer that swaps Overview, Calendar and Log fragments
 * into one content frame, a themed toolbar, an ad banner and the dialogs the drawer actions open.
 * onCreate builds the views and picks the first page from the saved state, the "selectpage" intent
 * extra or the settings. selectItem is the only path that changes the page, and refreshTitle reads
 * the menuLastPosition it leaves behind. showMyDialog keeps at most one dialog under FRAGMENT_TAG,
 * and each dialog reports back through onSelectionMade, one of the two onDialogResult overloads or
 * onDelaySelected, which close it and hand the change to BackgroundWorkHelper. Results from setup
 * and the calendar day screen come back through onActivityResult, which repeats setup or offers an
 * undo snackbar.
 */
package it.jalteno.PillReminderLite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.nispok.snackbar.Snackbar;

import it.jalteno.PillReminderLite.fragments.CalendarFragment;
import it.jalteno.PillReminderLite.fragments.LogFragment;
import it.jalteno.PillReminderLite.fragments.OverviewFragment;
import it.jalteno.PillReminderLite.fragments.PillReminderListener;
import it.jalteno.PillReminderLite.dialogs.DelayCallback;
import it.jalteno.PillReminderLite.dialogs.DelayDialog;
import it.jalteno.PillReminderLite.dialogs.DelayPickerDialog;
import it.jalteno.PillReminderLite.dialogs.DialogResultListener;
import it.jalteno.PillReminderLite.dialogs.DelayPickerCallback;
import it.jalteno.PillReminderLite.dialogs.MessageDialog;
import it.jalteno.PillReminderLite.dialogs.SelectionCallback;
import it.jalteno.PillReminderLite.dialogs.SelectionDialog;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.DialogMessageBuffer;
import it.jalteno.PillReminderLite.util.NotificationData;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * All main View/Interface features of the Pill reminder is managed here
 * 
 * @see MyFragmentActivity
 * @see OnClickListener
 * @see DialogResultListener
 * @see SelectionCallback
 * @see DelayDialog
 */
public class PillReminderMain extends MyFragmentActivity implements View.OnClickListener,
        DialogResultListener, SelectionCallback, DelayCallback, DelayPickerCallback, PillReminderListener {

    /* Dialogs */
    private final static String FRAGMENT_TAG = "PillReminderMainVA";

    /**
     * Logger named after the dialog tag, so this activity's log lines share one category.
     */
    private final Logger log = Logger.getLogger(FRAGMENT_TAG);

    /**
     * Read again from the "firstrun" preference on every onStart; a missing preference counts as
     * true.
     */
    private boolean firstRun = false;

    /**
     * Drawer menu id of the page now shown, or -1 before any page is chosen; refreshTitle treats
     * any value not above zero as "use the original title". It is saved and restored under
     * "mMenuLastPosition".
     */
    private int menuLastPosition = -1;

    /**
     * Minutes from the last confirmed delay dialog, kept across recreation under "mDelay".
     */
    private int delay = 0;

    boolean adLoaded = false;

    /**
     * Closed by selectItem at the end of every call, whether or not the page changed.
     */
    DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * The single drawer item shown as checked; it is unchecked before another item is checked, so
     * the highlight never stays on two pages.
     */
    private MenuItem checkedMenuItem;
    
    /* Used to make the magic with the ActionBarToggle events and the layout */
    private ActionBarDrawerToggle drawerToggle;
    
    /**
     * Activity title captured in onCreate before any page is selected, used whenever no menu title
     * can be shown.
     */
    CharSequence originalTitle;

    AdView adView;
    LinearLayout adLayout;

    private SharedPreferences settings;

    /**
     * Dialog ids are passed to showMyDialog and come back unchanged in the result callbacks, where
     * they pick the branch to run.
     */
    public static final int DIALOG_PILL_DISMISS = 5;
    public static final int DIALOG_PILL_LATER   = 6;
    
    public static final int DIALOG_DELAY = 7;

    /**
     * Compared only against requestCode in onActivityResult, so sharing its number with
     * DIALOG_INSTALL_LOCATION does not collide: dialog ids are never compared with request codes.
     */
    public static final int REQUEST_CODE_DAY_INFO = 3;

    private static final int DIALOG_INSTALL_LOCATION = 3;
    
    static final int DIALOG_PLANNED_DELAY           = 8;
    static final int DIALOG_PLANNED_DELAY_SELECTION = 9;

    /**
     * Settings results are only logged; setup results decide whether setup runs again or the
     * activity finishes.
     */
    private static final int REQUEST_CODE_CONFIGURATION = 1;
    private static final int REQUEST_CODE_SETUP         = 2;

    /* Dialog callbacks */
    @Override
    public void onSelectionMade(final int id, final int result, final int selection, final DialogFragment dialog) {
        // Only the planned-delay selection list is handled; any other dialog id is ignored without
        // closing anything.
        log.trace("onSelectedItem(): dialog_id: " + id + " result: " + result + " selection: " + selection);

        switch (id) {
        case DIALOG_PLANNED_DELAY_SELECTION:
            switch (result) {
            // This button carries the list choice: index 0 opens the delay picker, index 1 removes
            // the planned delay, and any other index only closes the list.
            case SelectionDialog.BUTTON_NEGATIVE:
                dismissDialog(dialog);

                if (selection == 0) {
                    showMyDialog(DIALOG_PLANNED_DELAY);
                }
                else if (selection == 1) {
                    log.info("Planned delay of contraception will be deleted!");

                    dismissDialog(dialog);

                    // No removal happens when no original alarm is stored and getOriginalAlarm
                    // returns null; the dialog is still gone.
                    final org.joda.time.LocalDateTime contraceptions_day = PillReminderDb.getOriginalAlarm(this);

                    if(contraceptions_day != null) {
                        BackgroundWorkHelper.removeDelay(getApplicationContext(), contraceptions_day);
                    }
                }
                break;

            // The other button just closes the list without changing any delay.
            case SelectionDialog.BUTTON_POSITIVE:
                dismissDialog(dialog);
                break;
            }
            break;
        }
    }

    @Override
    public void onDialogResult(int dialogId, int resultCode, int delayMinutes, DialogFragment fragment) {
        // A confirmed pick passes its value to setFutureDelay for the original alarm. It is
        // skipped when no alarm is stored, but the dialog still closes.
        switch (dialogId) {
        case DIALOG_PLANNED_DELAY:
            switch (resultCode) {
            case DelayPickerDialog.BUTTON_NEGATIVE:
                log.info("New planned delay of contraception: " + delayMinutes + "!");

                dismissDialog(fragment);

                final org.joda.time.LocalDateTime contraceptions_day = PillReminderDb.getOriginalAlarm(this);

                if(contraceptions_day != null) {
                    BackgroundWorkHelper.setFutureDelay(getApplicationContext(), contraceptions_day, delayMinutes);
                }
                break;

            // Closes the picker and stores nothing.
            case DelayPickerDialog.BUTTON_POSITIVE:
                dismissDialog(fragment);
                break;
            }
            break;
        }
    }

    /* Task callbacks */
    @Override
    public void onPillStateReady(final DialogMessageBuffer messages) {
        // Hands the buffered dialog messages to ReminderUtils, tagged with this class name, so all
        // pending dialogs are shown in one pass.
        log.trace("onLoadMessageBuffer(): ");

        /* show all pending buffered dialogs */
        ReminderUtils.flushBufferedMessages(messages, getClass().toString());
    }

    /**
     * Changes the page only when the id differs from menuLastPosition; the two action entries open
     * a dialog, Settings starts an activity, and each page entry replaces the content fragment and
     * moves the check mark and title. For example, with Calendar showing, tapping Calendar again
     * only closes the drawer.
     */
    void selectItem(final int id) {
        if (menuLastPosition != id) {
            /* fragment window change behavior */
            final FragmentManager fragment_manager = getSupportFragmentManager();
            // The fragment now in the frame lets each page case skip building a second instance of
            // the class already shown.
            final Fragment old_fragment = fragment_manager.findFragmentById(R.id.content_frame);

            // Stays null for the action entries, Settings and the already-shown cases, and then no
            // transaction is committed.
            Fragment fragment = null;

            log.trace("selectItem(): id: " + id + " old_fragment: " + old_fragment);

            switch (id) {
            case R.id.drawer_section1_take_now:
                /* dismiss possible active notifications */
                if (ContraceptionManager.getContraception().isContraceptionPending()) {
                    showMyDialog(DIALOG_PILL_DISMISS);
                }
                break;
            case R.id.drawer_section1_delay:
                /* dismiss possible active notifications */
                if (ContraceptionManager.getContraception().isContraceptionPending()) {
                    showMyDialog(DIALOG_PILL_LATER);
                }
                break;
                /* Overview */
            case R.id.drawer_section2_overview:
                // A new Overview is built only when the frame is empty or holds another page
                // class.
                if (old_fragment == null || !old_fragment.getClass().equals(OverviewFragment.class)) {
                    fragment = new OverviewFragment();

                    if (checkedMenuItem != null) {
                        checkedMenuItem.setChecked(false);
                    }

                    // The tapped item gets the check mark and is remembered, so the next page
                    // switch can clear it.
                    final MenuItem menuItem = navigationView.getMenu().findItem(id);
                    menuItem.setChecked(true);
                    checkedMenuItem = menuItem;

                    // Set before refreshTitle, because refreshTitle reads this field to choose the
                    // title.
                    menuLastPosition = id;
                    refreshTitle();
                }
                break;
                /* Calendar */
            case R.id.drawer_section2_calendar:
                if (old_fragment == null || !old_fragment.getClass().equals(CalendarFragment.class)) {
                    fragment = new CalendarFragment();

                    if (checkedMenuItem != null) {
                        checkedMenuItem.setChecked(false);
                    }

                    final MenuItem menuItem = navigationView.getMenu().findItem(id);
                    menuItem.setChecked(true);
                    checkedMenuItem = menuItem;

                    menuLastPosition = id;
                    refreshTitle();
                }
                break;
                /* Log */
            case R.id.drawer_section2_log:
                if (old_fragment == null || !old_fragment.getClass().equals(LogFragment.class)) {
                    fragment = new LogFragment();

                    if (checkedMenuItem != null) {
                        checkedMenuItem.setChecked(false);
                    }

                    final MenuItem menuItem = navigationView.getMenu().findItem(id);
                    menuItem.setChecked(true);
                    checkedMenuItem = menuItem;

                    menuLastPosition = id;
                    refreshTitle();
                }
                break;

            // Settings leaves the current page and menuLastPosition unchanged; its result reaches
            // onActivityResult under REQUEST_CODE_CONFIGURATION.
            case R.id.drawer_section2_settings:
                /* show Pill Reminder Settings Activity */
                startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_CODE_CONFIGURATION);
                break;

                /* show Overview as default view */
            default:
                // Any id not listed, such as -1 or a stored start page that no longer matches an
                // entry, falls back to Overview.
                if (old_fragment == null || !old_fragment.getClass().equals(OverviewFragment.class)) {
                    fragment = new OverviewFragment();

                    if (checkedMenuItem != null) {
                        checkedMenuItem.setChecked(false);
                    }

                    // The Overview item's own id is used here instead of the passed id, so the
                    // check mark, title and stored position all match the page actually shown.
                    final MenuItem menuItem = navigationView.getMenu().findItem(R.id.drawer_section2_overview);
                    menuItem.setChecked(true);
                    checkedMenuItem = menuItem;

                    menuLastPosition = R.id.drawer_section2_overview;
                    refreshTitle();
                }
                break;
            }

            /* replace fragment window */
            if (fragment != null) {
                // The new fragment replaces whatever the content frame held, as one committed
                // transaction.
                fragment_manager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        }

        log.trace("selectItem(): id: " + id + " mMenuLastPosition: " + menuLastPosition);

        /* close the drawer if it's open */
        drawerLayout.closeDrawers();
    }

    /* Lifecycle management */
    /** Refresh action bar title - MAGIC! */
    final void refreshTitle() {
        // Uses the title of the menu item stored in menuLastPosition, or originalTitle while it is
        // -1.
        log.trace("refreshTitle(): mMenuLastPosition: " + menuLastPosition);

        /* change action bar title */
        try {
            // With the initial -1, the activity's original title is shown.
            if (menuLastPosition > 0) {
                getSupportActionBar().setTitle(navigationView.getMenu().findItem(menuLastPosition).getTitle());
            } else {
                getSupportActionBar().setTitle(originalTitle);
            }
        }
        catch(final Exception e) {
            // If the stored id matches no menu item, findItem returns null and getTitle throws;
            // the catch then falls back to the original title.
            log.error("refreshTitle(): ERROR: ", e);
            /* taking default title in case of error */
            getSupportActionBar().setTitle(originalTitle);
        }
    }

    /** 
     * Creates and initialize resources of the application<br/>
     * May it's restored from an earlier saved state
     * 
     * @param savedInstanceState data of the saved state of the application
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        log.trace("onCreate(): ");

        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pillreminder_main_view);
        
        /* ads support initialization */
        adView = (AdView) findViewById(R.id.adView);
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        
        // The ad is requested as soon as the layout exists; its listener is attached right after
        // the load starts.
        final com.google.android.gms.ads.AdRequest adRequest = ReminderUtils.buildAdRequest();

        /* load adview */
        adView.loadAd(adRequest);
        adView.setAdListener(new PillReminderAdListener(this));
        
        // Read once here and reused for the start page, the first-run flag and the timezone.
        settings = SettingsActivity.getAppPreferences(this);

        /* Handle Navigation Drawer */
        originalTitle = getTitle();
        
        /* Get resources from View module */
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        
        /* Setup listener for the navigation menu */
        navigationView.setNavigationItemSelectedListener(new PillReminderMenuListener(this));
        
        /* Handle Toolbar */
        final Toolbar bar = (Toolbar) findViewById(R.id.actionBar);
        
        if (bar != null) {
            this.setSupportActionBar(bar);
            
            // Pink is the fallback; the theme's colorPrimary replaces it when resolved, because
            // getColor returns the default when the attribute is missing.
            int bgColor = getResources().getColor(R.color.color_primary_pink);
            
            final TypedArray a = obtainStyledAttributes(new int[] {R.attr.colorPrimary});
 
            if (a != null) {
                bgColor = a.getColor(0, bgColor);
                a.recycle();
            }
            
            bar.setBackgroundColor(bgColor);
        }
        
        final ActionBar actionBar = getSupportActionBar();
        
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            
            actionBar.setHomeButtonEnabled(true);
        }
        
        // Links the toolbar's home button to the drawer; syncState matches the indicator to the
        // drawer's current open or closed state.
        drawerToggle = new PillReminderDrawerToggle(this, this, drawerLayout, bar,
                R.string.drawer_open,
                R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        
        /* Create translucent system bar effect */
        ReminderUtils.makeWindowTranslucent(this);
        
        /* Restore preferences */
        if(savedInstanceState != null) {
            // On recreation the fragment manager restores the content fragment, so only the stored
            // position and delay are read and the title is refreshed; selectItem is not called.
            menuLastPosition = savedInstanceState.getInt("mMenuLastPosition");
            delay = savedInstanceState.getInt("mDelay");
            
            refreshTitle();
        }
        else {
            // On a fresh start a "selectpage" extra wins over the configured start page. If the
            // extra is absent, getIntExtra returns -1 and page_id is shown.
            final int page_id = ReminderUtils.getStartPageId(settings);
            
            if(getIntent() != null && getIntent().getIntExtra("selectpage", -1) != -1) {
                selectItem(getIntent().getIntExtra("selectpage", page_id));
            }
            else {
                selectItem(page_id);
            }
        }

        /* initialize theme manager */
        if(!ThemeManager.isInitialized()) {
            // Initialized once per process with the application context, so later activities reuse
            // the same state.
            ThemeManager.initialize(this.getApplicationContext());
        }

        /* normalize timezone */
        if (settings.getString("timezone", "").contentEquals("")) {
            // The device's timezone is stored only when the preference is empty; an existing value
            // is left unchanged.
            settings.edit().putString("timezone", TimeZone.getDefault().getID()).commit();
        }

        /* initialize dialog messages buffer */
        ReminderUtils.initializeDialogMessageBuffer(getSupportFragmentManager());
        
        // A dialog left open under FRAGMENT_TAG is recreated by the fragment manager, so it is
        // reattached to this new activity instance and its results still arrive here; the class
        // test is exact, so subclasses are not matched.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        
        if(fragment != null) {
            if(fragment.getClass().equals(MessageDialog.class)) {
                ((MessageDialog) fragment).setListener(this);
            }
            else if(fragment.getClass().equals(DelayDialog.class)) {
                ((DelayDialog) fragment).setCallback(this);
            }
            else if(fragment.getClass().equals(DelayPickerDialog.class)) {
                ((DelayPickerDialog) fragment).setCallback(this);
            }
            else if(fragment.getClass().equals(SelectionDialog.class)) {
                ((SelectionDialog) fragment).setCallback(this);
            }
        }
    }
    
    @Override
    public void onDestroy() {
    	// Any exception from the ad view is discarded; super.onDestroy() runs either way.
    	try {
    		// Only the logging and the ad view are inside the try, so a failure there cannot skip
    		// super.onDestroy.
    		log.trace("onDestroy():");
    		
    		/* destroy adView */
    		adView.destroy();
    		
    	}
    	catch(final Exception e) { /* ignore exception */ }
    	super.onDestroy();
    }

    @Override
    public void onResume() {
        log.trace("onResume");

        /* preset intent item selection */
        if(getIntent() != null) {
            // Read on every resume; because onNewIntent replaces the intent, a page requested
            // through a new intent to the running activity is applied here.
            final int page_id = getIntent().getIntExtra("selectpage", -1);

            /* onResume means this activity is already loaded */
            if(page_id != -1) {
                // When the requested page is already shown, selectItem only closes the drawer.
                selectItem(page_id);
            }
        }

        super.onResume();
        
        // The ad view resumes after the activity and pauses before it, so it runs only while the
        // activity is in the foreground.
        adView.resume();
    }

    @Override
    public void onPause() {
        log.trace("onPause");
        
        adView.pause();

        super.onPause();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Without setIntent, getIntent would keep returning the first intent, and onResume would
        // never see the new "selectpage" extra.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        log.trace("onStart");
        
        // Theme settings are reloaded on every start and their caches dropped in onStop, so
        // changes made in other screens show here.
        ThemeManager.reloadThemeSettings();

        // While the preference is missing or true, setup is launched on every start.
        firstRun = settings.getBoolean("firstrun", true); 

        /* autostart the starting assistant for the user */
        if (firstRun) {
            log.debug("onStart(): It's application first start redirect to setup: firstrun: " + firstRun);

            log.info("First startup of the application, show configuration assistant!");

            final Intent intent = new Intent(this, SetupActivity.class);
            // REORDER_TO_FRONT brings an existing setup activity forward instead of stacking a
            // second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, REQUEST_CODE_SETUP);
        }

        super.onStart();
        
        // Shown on every start for as long as the app stays installed on external storage.
        if (ReminderUtils.isInstalledOnExternalStorage(this.getApplicationContext())) {
            showMyDialog(DIALOG_INSTALL_LOCATION);
        }
    }

    /** 
     * Clear theme loaded caches
     */
    @Override
    public void onStop() {
        log.trace("onStop");

        ThemeManager.clearCaches();

        super.onStop();
    }

    /* Save/Restore actual application state */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // These keys must match the ones read in onCreate and onRestoreInstanceState.
        outState.putInt("mDelay", delay);

        outState.putInt("mMenuLastPosition", menuLastPosition);
        
        log.trace("onSaveInstanceState(): save - index: " + getSupportActionBar().getSelectedNavigationIndex());
        
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onStart and rewrites the same two values onCreate already read; the title
            // was refreshed there.
            delay = savedInstanceState.getInt("mDelay");

            menuLastPosition = savedInstanceState.getInt("mMenuLastPosition");
            
            log.trace("onRestoreInstanceState(): restore - index: " + getSupportActionBar().getSelectedNavigationIndex());
        }
        
        super.onRestoreInstanceState(savedInstanceState);
    }

    /* Activity and Dialog interaction */
    /**
     * Dismiss an open dialog
     * 
     * @param dialog dismiss this dialog
     */
    void dismissDialog(final DialogFragment dialog) {
        // All dismissals go through ReminderUtils with this class name, the same way every dialog
        // in this file is shown.
        ReminderUtils.dismissAppDialog(getSupportFragmentManager(), dialog, getClass().toString());
    }

    /**
     * All dialog actions of the Activity is managed here<br/>
     * several requested dialogs are managed here, depending on the
     * current state of the application
     * 
     * @param dialog_id id of the dialog to show
     */
    void showMyDialog(final int dialog_id) {
        try {
            /* only one dialog is shown at a time */
            final FragmentManager fragment_manager = getSupportFragmentManager();

            // Any dialog already shown under the shared tag is closed first, so a new request
            // replaces it and never stacks.
            final DialogFragment running_dialog = (DialogFragment) fragment_manager.findFragmentByTag(FRAGMENT_TAG);

            /* a dialog is already active */
            if(running_dialog != null) {
                dismissDialog(running_dialog);
            }

            /* messages to display */
            final MessageDialog dialog;

            // An id with no case here only closes the dialog already open.
            switch (dialog_id) {
            case DIALOG_PLANNED_DELAY_SELECTION:
            {
                final SelectionDialog selectionDialog =
                        SelectionDialog.newInstance(
                                dialog_id,
                                null,
                                getResources().getString(R.string.planned_delay_dialog_title), 
                                getResources().getString(R.string.selection_dialog_planned_delay_desc),
                                getResources().getStringArray(R.array.arr_str_selection_items_planned_delay)
                                );

                selectionDialog.setCallback(this);
                // Not cancelable, so the list can only be left through one of its buttons and
                // always reports back to onSelectionMade.
                selectionDialog.setCancelable(false);

                ReminderUtils.showDialogMessage(fragment_manager, selectionDialog, FRAGMENT_TAG, getClass().toString());

                break;
            }
            
            case DIALOG_PILL_LATER:
            {
                dialog = MessageDialog.newInstance(
                        dialog_id,
                        -1,
                        "notification_icon",

                        getResources().getString(R.string.pill_later_dialog_title),
                        getResources().getString(R.string.pill_later_dialog_message),
                        getResources().getString(R.string.button_yes),
                        getResources().getString(R.string.button_no)
                        );

                dialog.setListener(this);

                ReminderUtils.showDialogMessage(fragment_manager, dialog, FRAGMENT_TAG, getClass().toString());

                break;
            }
            
            case DIALOG_PLANNED_DELAY:
            {
                final DelayPickerDialog dpd =
                        DelayPickerDialog.newInstance(
                                dialog_id,
                                null,
                                getResources().getString(R.string.planned_delay_dialog_title),
                                PillReminderDb.getNotificationDelayHours(this, PillReminderDb.getOriginalAlarm(this)));

                dpd.setCallback(this);
                /* prevent unexpected canceling of the dialog */
                dpd.setCancelable(false);

                /* Create and show the dialog. */
                ReminderUtils.showDialogMessage(fragment_manager, dpd, FRAGMENT_TAG, getClass().toString());

                break;
            }
            
            case DIALOG_PILL_DISMISS:
            {
                dialog = MessageDialog.newInstance(
                        dialog_id,
                        -1,
                        "notification_icon",

                        getResources().getString(R.string.pill_dismiss_dialog_title),
                        getResources().getString(R.string.pill_dismiss_dialog_message),
                        getResources().getString(R.string.button_yes),
                        getResources().getString(R.string.button_no)
                        );

                dialog.setListener(this);

                ReminderUtils.showDialogMessage(fragment_manager, dialog, FRAGMENT_TAG, getClass().toString());

                break;
            }

            case DIALOG_INSTALL_LOCATION:
            {
                dialog = MessageDialog.newInstance(
                        dialog_id,
                        -1,
                        null,

                        getResources().getString(R.string.dialog_install_loc_title),
                        getResources().getString(R.string.dialog_install_loc_message),
                        getResources().getString(R.string.button_ok),
                        null
                        );

                // Unlike the other dialogs this one may be dismissed with the back key.
                dialog.setCancelable(true);

                dialog.setListener(this);

                ReminderUtils.showDialogMessage(fragment_manager, dialog, FRAGMENT_TAG, getClass().toString());

                break;
            }
            
            case DIALOG_DELAY:
            {
                final DelayDialog dd =
                        DelayDialog.newInstance(
                                dialog_id,
                                "notification_icon",
                                getResources().getString(R.string.delay_dialog_title));
                // The callback routes the chosen minutes to onDelaySelected.
                dd.setCallback(this);
                
                ReminderUtils.showDialogMessage(fragment_manager, dd, FRAGMENT_TAG, getClass().toString());
                break;
            }
            }

        }
        catch(final Exception e) {
            // Any failure while building or showing a dialog is only logged; no dialog appears and
            // the caller goes on.
            log.warn("showMyDialog(): ", e);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        log.trace("onActivityResult(): requestCode: " + requestCode + " resultCode: " + resultCode);

        if(requestCode == REQUEST_CODE_CONFIGURATION) {
            log.trace("onActivityResult(): REQUEST_CODE_CONFIGURATION");
        }
        else if (requestCode == REQUEST_CODE_SETUP) {
            // Setup counts only when it returns RESULT_OK. PREVIOUS_RESULT_CODE closes this
            // activity, and any other code starts setup again, so the main screen stays behind
            // setup until it succeeds or the user backs out.
            if(resultCode != Activity.RESULT_OK) {
                /* manual exit will finish this activity too */
                if(resultCode == SetupActivity.PREVIOUS_RESULT_CODE) {
                    finish();
                }

                /* re-spawn setup if user didn't fulfill needed requirements */
                else {
                    /* repeat setup */
                    final Intent intent = new Intent(this, SetupActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SETUP);
                }
            }
        }
        else if(requestCode == REQUEST_CODE_DAY_INFO && data != null) {
            // Needs result data: the day under "mContraceptionDay" is clamped to the oldest start
            // date, then each of the four result codes shows its own snackbar whose undo action
            // reverses that change. Any other code shows nothing.
            log.trace("onActivityResult(): REQUEST_CODE_DAY_INFO");

            final Date switch_date = (Date) data.getSerializableExtra("mContraceptionDay");

            if(switch_date != null) {
                /* convert to contraceptions day */
                final org.joda.time.LocalDateTime contraceptions_day = ContraceptionManager.getContraception().clampToOldestStartdate(new org.joda.time.LocalDateTime(switch_date));

                /* offer an undo action depending on the result of the day info screen */
                if(resultCode == CalendarDayActivity.RESULT_PAUSE_SKIPPED) {
                    Snackbar.with(getApplicationContext())
                    .text(R.string.snackbar_cont_skip_pause)
                    .actionLabel(R.string.snackbar_undo_msg)
                    .actionListener(new UndoSkipPauseAction(this, contraceptions_day))
                    .show(this);
                }
                else if(resultCode == CalendarDayActivity.RESULT_PAUSE_SKIP_DELETED) {
                    Snackbar.with(getApplicationContext())
                    .text(R.string.snackbar_cont_skip_pause_delete)
                    .actionLabel(R.string.snackbar_undo_msg)
                    .actionListener(new UndoDeleteSkipPauseAction(this, contraceptions_day))
                    .show(this);
                }
                else if(resultCode == CalendarDayActivity.RESULT_NEW_CYCLE) {
                    Snackbar.with(getApplicationContext())
                    .text(R.string.snackbar_cont_new_cycle)
                    .actionLabel(R.string.snackbar_undo_msg)
                    .actionListener(new UndoNewCycleAction(this, contraceptions_day))
                    .show(this);
                }
                else if(resultCode == CalendarDayActivity.RESULT_NEW_CYCLE_DELETED) {
                    Snackbar.with(getApplicationContext())
                    .text(R.string.snackbar_cont_new_cycle_delete)
                    .actionLabel(R.string.snackbar_undo_msg)
                    .actionListener(new UndoDeleteNewCycleAction(this, contraceptions_day))
                    .show(this);
                }
            }
        }
        else {
            // Unmatched request codes, including a day-info result without data, go to the
            // superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        
        // Every inflated icon is passed through the theme's color filter, so menu icons follow the
        // current theme.
        for(int iter = 0; iter < menu.size(); iter++) {
            menu.getItem(iter).setIcon(ThemeManager.applyItemColorFilter(menu.getItem(iter).getIcon()));
        }
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The drawer toggle handles the home button first; a consumed tap goes no further.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        
        switch (item.getItemId()) {
        }
        
        return super.onOptionsItemSelected(item);
    }

    /** Operate on the result of a message dialog */
    @Override
    public void onDialogResult(final int dialogId, final int resultCode, final DialogFragment fragment) {
        /* message dialog features */
        switch (dialogId) {
        // Confirming calls setNotificationConfirmed for the stored original alarm with the flag
        // true; declining only closes the dialog.
        case(DIALOG_PILL_DISMISS): {
            switch(resultCode) {
            case Dialog.BUTTON_NEGATIVE:
                dismissDialog(fragment);
                break;
            case Dialog.BUTTON_POSITIVE:
                dismissDialog(fragment);

                 /* dismiss or confirm the current taken pill depending on settings */
                BackgroundWorkHelper.setNotificationConfirmed(
                        this.getApplicationContext(),
                        PillReminderDb.getOriginalAlarm(getApplicationContext()),
                        true);
                break;
            }
        }
        break;
        // Confirming starts PillStatusCheckTask with this activity as both context and listener.
        case(DIALOG_PILL_LATER): {
            switch (resultCode) {
            case Dialog.BUTTON_NEGATIVE:
                dismissDialog(fragment);
                break;
            case Dialog.BUTTON_POSITIVE: {
                dismissDialog(fragment);

                /* just obtain the state - get pill structure for that */
                new PillStatusCheckTask(this, this).execute();
            } break;
            }
        }
        }
    }

    /** Managed callback from the DelayDialog
     * to adjust intervals of contraceptions
     * 
     * @param dialogId from which Dialog this message is sent
     * @param result result of the DelayDialog
     * @param delayResult delay in minutes
     * @param fragment the finished dialog
     * @param isPlannedDelay planned delay flag of the dialog
     * @param notificationData data for an active notification
     * */
    @Override
    public void onDelaySelected(
            final int dialogId,
            final int result,
            final int delayResult,
            final DialogFragment fragment, 
            final boolean isPlannedDelay,
            final NotificationData notificationData) {
        // Only the delay dialog is handled. BUTTON_NEGATIVE applies the minutes: if the target
        // alarm is already past, setNowDelay is used, otherwise setTargetDelay. For example, a
        // target of 20:00 checked at 21:30 takes the first path, and checked at 19:00 takes the
        // second.
        if(dialogId == DIALOG_DELAY) {
            switch (result) {
            case DelayDialog.BUTTON_NEGATIVE: {
                dismissDialog(fragment);

                log.trace("onClick(): Delay Dialog: delay: " + delayResult);

                delay = delayResult;

                log.info("Contraception already delayed - Added another: " + delay + " min.");

                final org.joda.time.LocalDateTime next_contraception = PillReminderDb.getTargetAlarm(this);

                // With no stored target alarm the minutes are kept in the field only and no
                // background change is made.
                if(next_contraception != null) {

                    /* delay next Notification if it's a next day */
                    if(next_contraception.isBefore(org.joda.time.LocalDateTime.now())) {
                        BackgroundWorkHelper.setNowDelay(getApplicationContext(), delay);
                    }

                    /* set delay for already running contraception-day */
                    else {
                        BackgroundWorkHelper.setTargetDelay(getApplicationContext(), delay);
                    }
                }
}
            break;
            // The other button closes the dialog without touching the stored delay.
            case DelayDialog.BUTTON_POSITIVE:
                dismissDialog(fragment);                    
                break;
            }
        }
    }
        
    /** Redirect Drawer to ToggleButton */
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        // Synced again after the activity's state is restored, so the indicator reflects a drawer
        // that was left open.
        super.onPostCreate(savedInstanceState);
        
      /* sync the drawer toggle */
      drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Forwards the new configuration so the toggle can update its indicator to match.
        drawerToggle.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onClick(final View pViewClicked) {
		// Opens the Play Store through ReminderUtils for any click this listener receives,
		// whichever view was clicked.
		ReminderUtils.openPlayStore(this);
	}
}
