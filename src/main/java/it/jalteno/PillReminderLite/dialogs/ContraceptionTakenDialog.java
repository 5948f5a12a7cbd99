/*
 * Shows a non-cancelable dialog where the user picks the date and time a contraception dose was
 * taken. newInstance packs the id, icon, title, planned date and an optional taken date into the
 * argument Bundle, and onCreate copies them into fields. onCreateView builds the toolbar, seeds
 * the date picker from the planned date, and seeds the time picker from the taken time or a stored
 * alarm time. The picker and button listeners all receive this dialog, so setListener has to run
 * before the view is built for the buttons to respond.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.lang.reflect.Method;
import java.util.Date;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.apache.log4j.Logger;

public class ContraceptionTakenDialog extends DialogFragment {

    private static final String TAG = "ContraceptionTakenDF";
    /**
     * Stays null unless setListener is called; it is not kept in the arguments, so a dialog
     * recreated by the framework has no listener until it is set again.
     */
    PlannedTimeCallback listener = null;
    private final Logger log = Logger.getLogger(TAG);
    private String icon;
    private int dialogStyle = DialogFragment.STYLE_NO_TITLE;
    private String title;
    private Toolbar toolbar;
    int id = -1;
    private Date date;
    private LocalTime defaultTime = null;
    /**
     * Both start null and are filled in onCreateView before the pickers get their change
     * listeners.
     */
    LocalTime selectedTime = null;
    LocalDate selectedDate = null;
    /**
     * Null for a dose not yet recorded; the time picker then starts at the default alarm time
     * instead.
     */
    private Date takenDate = null;

    public static ContraceptionTakenDialog newInstance(int id, String icon, String title, Date date) {

        return newInstance(id, icon, title, date, null);
    }

    /**
     * Values go into the Bundle rather than fields so they survive the fragment being recreated;
     * setCancelable(false) keeps back presses and outside taps from dismissing it.
     */
    public static ContraceptionTakenDialog newInstance(int id, String icon, String title, Date date, Date taken) {

        ContraceptionTakenDialog frag = new ContraceptionTakenDialog();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("icon", icon);
        args.putSerializable("date", date);
        args.putString("title", title);
        args.putSerializable("taken", taken);

        frag.setArguments(args);
        frag.setCancelable(false);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = this.getArguments().getInt("id");
        icon = this.getArguments().getString("icon");
        date = (Date) this.getArguments().getSerializable("date");
        title = this.getArguments().getString("title");
        takenDate = (Date) this.getArguments().getSerializable("taken");

        // The style must be set here, before the dialog is created, for ThemeManager's theme to
        // apply.
        setStyle(dialogStyle, ThemeManager.getDialogStyleId());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog, container, false);
        View dialogBodyView = inflater.inflate(R.layout.dialog_body_contraception_taken, null);

        ReminderUtils.applyDimBackground(this.getDialog().getWindow());

        toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Pink is only a fallback: getColor(0, ...) returns it when the current theme lacks
            // colorPrimary.
            int primaryColor = getResources().getColor(R.color.color_primary_pink);

            TypedArray array = getActivity()
                    .obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            if (array != null) {
                primaryColor = array.getColor(0, primaryColor);
                array.recycle();
            }
            toolbar.setBackgroundColor(primaryColor);
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(getResources().getColor((R.color.white)));

            toolbar.inflateMenu(R.menu.toolbar_menu);
            for (int i = 0; i < toolbar.getMenu().size(); ++i) {
                toolbar.getMenu().getItem(i).setIcon(ThemeManager.applyItemColorFilter(toolbar.getMenu().getItem(i).getIcon()));
            }
            toolbar.setOnMenuItemClickListener(new DialogCloseListener(this));

            if (icon != null) {
                toolbar.setLogo(ThemeManager.getDrawable(icon));
            }
        }

        TimePicker timePicker = (TimePicker) dialogBodyView.findViewById(R.id.tp_cont_taken_time);


        DatePicker datePicker = (DatePicker) dialogBodyView.findViewById(R.id.tp_cont_taken_date);

        // Hide the calendar view where the platform offers one
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = datePicker.getClass().getMethod("setCalendarViewShown", Boolean.TYPE);
                // Reflection lets this run on any API level; any failure is swallowed and simply
                // leaves the calendar shown.
                method.invoke(datePicker, false);
            } catch (Exception e) {
            }
        }


        selectedDate = new LocalDate(date);


        // Joda months run 1 to 12 but DatePicker months run 0 to 11, so a planned date in March
        // (3) is passed as 2.
        datePicker.init(
                selectedDate.getYear(),
                selectedDate.getMonthOfYear() - 1,
                selectedDate.getDayOfMonth(),
                new DateChangeListener(this));


        // Combines the planned date with the current time of day, passes it through the current
        // contraception's clampToOldestStartdate, and asks PillReminderDb for the alarm time at
        // that point; a null result falls back to NotificationHelper's alarm time.
        defaultTime = PillReminderDb.getAlarmTime(getActivity(), ContraceptionManager.getContraceptionFor(getActivity()).clampToOldestStartdate(selectedDate.toLocalDateTime(LocalTime.now())));
        if (defaultTime == null) {
            defaultTime = NotificationHelper.getAlarmTime(getActivity());
        }


        // An existing record shows its recorded time; for example a taken date at 08:15 presets
        // the picker to 08:15 rather than the default.
        if (takenDate != null) {
            selectedTime = new LocalTime(takenDate);
        } else {
            selectedTime = defaultTime;
        }

        // Set up the time picker.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        timePicker.setCurrentHour(selectedTime.getHourOfDay());
        timePicker.setCurrentMinute(selectedTime.getMinuteOfHour());
        timePicker.setOnTimeChangedListener(new TimeChangeListener(this));


        Button positive = (Button) dialogView.findViewById(R.id.positiveButton);
        // The positive button is labelled Cancel and gets DismissClickListener, while the negative
        // one is labelled OK and gets PlannedTimeClickListener; without a listener neither button
        // gets a click handler.
        positive.setText(R.string.button_cancel);
        if (listener != null) {
            positive.setOnClickListener(new DismissClickListener(this));
        }

        Button negative = (Button) dialogView.findViewById(R.id.negativeButton);
        negative.setText(R.string.button_ok);
        if (listener != null) {

            negative.setOnClickListener(new PlannedTimeClickListener(this));
        }


        LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.content);
        contentLayout.addView(dialogBodyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return dialogView;
    }

    public void setListener(PlannedTimeCallback listener) {
        this.listener = listener;
    }


}
