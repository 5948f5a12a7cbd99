/*
 * Shows a non-cancelable dialog for shifting the stored alarm time. It displays the original time
 * read from the app preferences next to a TimePicker preset to that time plus an optional initial
 * delay. PickerTimeListener turns each picker change into currentDelay, the minutes from
 * delayedTime to the picked time, and the shift button and toolbar close item report that value.
 * PickerConfirmListener reports cancel with 0. setCallback must run before onCreateView for the
 * buttons to get listeners.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

import org.apache.log4j.Logger;

public class DelayPickerDialog extends DialogFragment {

    final Logger		logger			= Logger.getLogger(TAG);

    private static final String TAG = "DelayPickerDF";

    private Toolbar		toolbar;

    /** Set the default dialog style. */
    private int			dialogStyle	   = DialogFragment.STYLE_NO_TITLE;

    private String		title;
    private String		icon;

    /**
     * Alarm time read from preferences in onCreateView; PickerShiftListener compares against it.
     */
    org.joda.time.LocalTime 	originalTime;
    /**
     * The picker's starting time; currentDelay is measured from here, not from originalTime.
     */
    org.joda.time.LocalTime 	delayedTime;
    /**
     * Minutes from delayedTime to the picker's time; 0 until the user changes the picker. It can
     * be negative, because LocalTime has no date.
     */
    int					currentDelay	= 0;
    /**
     * Minutes from the arguments used to preset the picker; 0 means the picker starts at the
     * original time.
     */
    private int			initialDelay	= 0;

    /** Callback for returning selection value. */
    DelayPickerCallback	callback;

    /**
     * POSITIVE comes from the cancel button and the close item, NEGATIVE from the shift button.
     */
    public static final int	BUTTON_POSITIVE	= 0;
    public static final int	BUTTON_NEGATIVE	= 1;

    int					id			   = -1;

    public static DelayPickerDialog newInstance(int dialogId, String icon, String title) {
        return newInstance(dialogId, icon, title, 0);
    }

    /**
     * The delay stored here becomes initialDelay in onCreate.
     */
    public static DelayPickerDialog newInstance(int dialogId, String icon, String title, int delay) {
        final DelayPickerDialog frag = new DelayPickerDialog();
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("icon", icon);
        args.putInt("delay", delay);
        args.putString("title", title);
        frag.setArguments(args);
        frag.setCancelable(false);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pick up the data bundle.
        final Bundle bundle = getArguments();
        id = bundle.getInt("id");
        icon = bundle.getString("icon");
        initialDelay = bundle.getInt("delay");
        title = bundle.getString("title");
        setStyle(dialogStyle, ThemeManager.getHeaderStyleId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog, container, false);
        final View bodyView = inflater.inflate(R.layout.dialog_body_number_picker, null);

        ReminderUtils.applyDimBackground(getDialog().getWindow());

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            int defaultColor = getResources().getColor(R.color.color_primary_pink);
            TypedArray themeAttrs = getActivity().obtainStyledAttributes(new int[] { R.attr.colorPrimary });
            if (themeAttrs != null) {
                defaultColor = themeAttrs.getColor(0, defaultColor);
                themeAttrs.recycle();
            }
            toolbar.setBackgroundColor(defaultColor);
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));

            toolbar.inflateMenu(R.menu.toolbar_menu);
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                toolbar.getMenu().getItem(i).setIcon(ThemeManager.applyItemColorFilter(toolbar.getMenu().getItem(i).getIcon()));
            }
            toolbar.setOnMenuItemClickListener(new PickerMenuListener(this));

            if (icon != null) {
                toolbar.setLogo(ThemeManager.getDrawable(icon));
            }
        }
        final TextView originalView = (TextView) bodyView.findViewById(R.id.tv_planned_delay_original_time);
        final TimePicker delayedTimeView = (TimePicker) bodyView.findViewById(R.id.tp_planned_delay_new_time);
        // Read again each time the view is built, so it reflects the currently stored alarm.
        originalTime = NotificationHelper.getStoredAlarmTime(SettingsActivity.getAppPreferences(getActivity()));
        delayedTime = originalTime;
        originalView.setText(DateFormat.getTimeFormat(getActivity()).format(ReminderUtils.toDateTime(originalTime).toDate()));
        // Example: original 08:00 with initialDelay 30 starts the picker at 08:30; picking 09:00
        // then gives a currentDelay of 30, not 60.
        if (initialDelay != 0) {
            delayedTime = originalTime.plusMinutes(initialDelay);
        }
        // The 12- or 24-hour display follows the system setting.
        delayedTimeView.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        delayedTimeView.setCurrentHour(delayedTime.getHourOfDay());
        delayedTimeView.setCurrentMinute(delayedTime.getMinuteOfHour());
        // Attached after the picker has been preset, so the preset does not count as a change and
        // currentDelay stays 0 until the user edits the time.
        delayedTimeView.setOnTimeChangedListener(new PickerTimeListener(this));

        // Set the button text and, if a callback is set, its click listener.
        final Button positiveButton = (Button) rootView.findViewById(R.id.positiveButton);
        positiveButton.setText(R.string.button_cancel);
        if (callback != null) {
            positiveButton.setOnClickListener(new PickerConfirmListener(this));
        }

        // Set the button text and, if a callback is set, its click listener.
        final Button negativeButton = (Button) rootView.findViewById(R.id.negativeButton);
        // The negative button carries the shift label, and the positive button carries cancel.
        negativeButton.setText(R.string.button_shift_time);
        if (callback != null) {
            negativeButton.setOnClickListener(new PickerShiftListener(this));
        }

        // Add the content body to the content layout.
        final LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(bodyView, params);

        return rootView;
    }

    /**
     * The callback is not saved in the arguments; set it before the view is built, including after
     * recreation.
     */
    public void setCallback(DelayPickerCallback cb) {
        callback = cb;
    }
}
