/*
 * Shows a non-cancelable dialog where the user picks a delay in minutes from a spinner, or types
 * one into a text field after choosing the spinner's non-numeric entry. newInstance stores the
 * arguments, onCreate reads them back, and onCreateView builds the shared dialog frame, toolbar
 * and two buttons. The spinner listener writes delay and customEnabled, which DelayApplyListener
 * reads when the delay button is pressed. DelayConfirmListener reports cancel, and
 * DelayMenuListener closes without reporting. setCallback must run before onCreateView, because
 * the button listeners are attached only when callback is non-null.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.NotificationData;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

import org.apache.log4j.Logger;

public class DelayDialog extends DialogFragment implements AdapterView.OnItemSelectedListener {

    /** Set the default dialog style. */
    private int				dialogStyle	   = DialogFragment.STYLE_NO_TITLE;

    /**
     * TAG is static, so it is already set when this instance field is initialised, even though it
     * is declared below.
     */
    final Logger			logger		   = Logger.getLogger(TAG);

    private static final String TAG = "DelayDialogF";

    /**
     * Passed back unchanged to the callback; it is kept in the arguments bundle, so it outlives
     * fragment recreation and may be null.
     */
    NotificationData		notification;
    private String			title;

    private Spinner		minutesSpinner;
    EditText				customMinutes;
    private Toolbar		toolbar;
    private String			icon;
    /**
     * True while the spinner's non-numeric entry is selected; DelayApplyListener then parses
     * customMinutes instead of using delay.
     */
    boolean				customEnabled  = false;

    /** Callback for returning selection value. */
    DelayCallback			callback;

    /**
     * Minutes from the last numeric spinner entry; stays at 1 until a spinner selection replaces
     * it.
     */
    int					delay		   = 1;

    /**
     * Values passed as whichButton: POSITIVE comes from the cancel button and NEGATIVE from the
     * delay button, the reverse of what the names suggest.
     */
    public static final int	BUTTON_POSITIVE	= 0;
    public static final int	BUTTON_NEGATIVE	= 1;

    /**
     * Caller-chosen id that is passed back to the callback; -1 until onCreate reads it.
     */
    int					id			   = -1;

    /**
     * Passed back unchanged to the callback; it is read from the arguments with a default of
     * false.
     */
    boolean				newIntent		= false;

    /**
     * Shorter form: no notification and newIntent false.
     */
    public static DelayDialog newInstance(int dialogId, String icon, String title) {
        return newInstance(dialogId, icon, title, null, false);
    }

    public static DelayDialog newInstance(int dialogId, String icon, String title, NotificationData notification) {
        return newInstance(dialogId, icon, title, notification, false);
    }

    /**
     * Everything goes into the arguments Bundle so that onCreate can restore it after recreation;
     * setCancelable(false) stops back presses and outside touches from closing the dialog.
     */
    public static DelayDialog newInstance(int dialogId, String icon, String title, NotificationData notification, boolean newIntent) {
        final DelayDialog frag = new DelayDialog();
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("icon", icon);
        args.putBoolean("newIntent", newIntent);
        args.putString("title", title);
        args.putParcelable("data", notification);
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
        newIntent = getArguments().getBoolean("newIntent", false);
        title = bundle.getString("title");
        notification = bundle.getParcelable("data");
        // The style must be set in onCreate, before the dialog is built.
        setStyle(dialogStyle, ThemeManager.getHeaderStyleId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Generic dialog frame; the delay body is inflated without a parent and added to the
        // frame's content area at the end.
        final View rootView = inflater.inflate(R.layout.dialog, container, false);
        final View bodyView = inflater.inflate(R.layout.dialog_body_delay, null);

        ReminderUtils.applyDimBackground(getDialog().getWindow());

        minutesSpinner = (Spinner) bodyView.findViewById(R.id.spMinutes);
        minutesSpinner.setOnItemSelectedListener(this);

        customMinutes = (EditText) bodyView.findViewById(R.id.etCustomMinutes);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Used when the theme does not resolve colorPrimary; the TypedArray is recycled once
            // the colour has been read.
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
            // Tints each toolbar menu icon through ThemeManager.
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                toolbar.getMenu().getItem(i).setIcon(ThemeManager.applyItemColorFilter(toolbar.getMenu().getItem(i).getIcon()));
            }
            toolbar.setOnMenuItemClickListener(new DelayMenuListener(this));

            if (icon != null) {
                toolbar.setLogo(ThemeManager.getDrawable(icon));
            }
        }

        // Set the button text and, if a callback is set, its click listener.
        final Button positiveButton = (Button) rootView.findViewById(R.id.positiveButton);
        // The positive button is labelled cancel and the negative one delay, and callers decode
        // whichButton accordingly.
        positiveButton.setText(R.string.button_cancel);
        // With no callback set, both buttons get no listener and do nothing.
        if (callback != null) {
            positiveButton.setOnClickListener(new DelayConfirmListener(this));
        }

        // Set the button text and, if a callback is set, its click listener.
        final Button negativeButton = (Button) rootView.findViewById(R.id.negativeButton);
        negativeButton.setText(R.string.button_delay);
        if (callback != null) {
            negativeButton.setOnClickListener(new DelayApplyListener(this));
        }

        // Add the content body to the content layout.
        final LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(bodyView, params);

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner item text is parsed as minutes: "15" sets delay to 15 and disables the custom
        // field.
        if (parent == minutesSpinner) {
            String delayString = parent.getItemAtPosition(position).toString();
            try {
                delay = Integer.parseInt(delayString);
                customEnabled = false;
                customMinutes.setEnabled(customEnabled);
                customMinutes.setFocusable(customEnabled);
                customMinutes.setFocusableInTouchMode(customEnabled);
            } catch (NumberFormatException e) {
                // Non-numeric entry: enable the custom minutes field.
                customEnabled = true;
                customMinutes.setEnabled(customEnabled);
                customMinutes.setFocusable(customEnabled);
                customMinutes.setFocusableInTouchMode(customEnabled);
                customMinutes.requestFocus();
                // The keyboard request is posted 150 ms after the focus request instead of running
                // straight away.
                customMinutes.postDelayed(new ShowKeyboardRunnable(this), 150);
            }

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // nothing to do
    }

    /**
     * The callback is not kept in the arguments, so a recreated fragment has none until this is
     * called again before its view is built.
     */
    public void setCallback(DelayCallback cb) {
        callback = cb;
    }
}
