/*
 * Shows a non-cancelable single-choice dialog: a message above one radio button per item string,
 * with the first button checked by default. onCheckedChanged keeps the checked button's index in
 * selectedItem. onSaveInstanceState stores that index, and onCreateView restores it. The cancel
 * button and the toolbar close item report the index as BUTTON_POSITIVE, and the OK button reports
 * it as BUTTON_NEGATIVE. setCallback must run before onCreateView for the buttons to get
 * listeners.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

public class SelectionDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    private int				dialogStyle = DialogFragment.STYLE_NO_TITLE;

    private String[]		items;

    private String			title;

    private String			message;

    private String			icon;

    /**
     * Index into items of the checked radio button; -1 until onCheckedChanged sets it.
     */
    int						selectedItem  = -1;
    /**
     * Parallel to items, so a checked view id maps back to an item index.
     */
    private RadioButton[]	radioButtons;

    /**
     * POSITIVE comes from the cancel button and the close item, NEGATIVE from the OK button.
     */
    public static final int	BUTTON_POSITIVE	= 0;
    public static final int	BUTTON_NEGATIVE	= 1;

    /**
     * Caller-chosen id passed back to the callback; -1 until onCreate reads it.
     */
    int						dialogId	  = -1;
    private Toolbar			toolbar;

    SelectionCallback			callback;

    /**
     * Everything goes into the arguments so that onCreate can restore it after recreation; the
     * dialog cannot be cancelled by back or outside touch.
     */
    public static SelectionDialog newInstance(int dialogId, String icon, String title, String message, String[] items) {
        final SelectionDialog frag = new SelectionDialog();
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        args.putStringArray("items", items);
        frag.setArguments(args);
        frag.setCancelable(false);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pick up the data bundle.
        final Bundle bundle = getArguments();
        dialogId = bundle.getInt("id");
        icon = bundle.getString("icon");
        title = bundle.getString("title");
        message = bundle.getString("message");
        // items must be non-null, because onCreateView sizes radioButtons from items.length.
        items = bundle.getStringArray("items");
        setStyle(dialogStyle, ThemeManager.getHeaderStyleId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog, container, false);
        final View bodyView = inflater.inflate(R.layout.dialog_body_selection, null);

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
            toolbar.setOnMenuItemClickListener(new SelectionMenuListener(this));

            if (icon != null) {
                toolbar.setLogo(ThemeManager.getDrawable(icon));
            }
        }

        final TextView descView = (TextView) bodyView.findViewById(R.id.tv_selection_desc);
        descView.setText(message);
        final RadioGroup rg = (RadioGroup) bodyView.findViewById(R.id.radiobuttons);
        // The listener is set before the buttons are added, so the group can report the default
        // check made in the loop.
        rg.setOnCheckedChangeListener(this);
        radioButtons = new RadioButton[items.length];
        for (int i = 0; i < items.length; i++) {
            // Buttons are created in code; onCheckedChanged finds them by comparing getId() with
            // the checked id.
            radioButtons[i] = new RadioButton(getActivity());
            rg.addView(radioButtons[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioButtons[i].setLayoutParams(lp);
            radioButtons[i].setText(items[i]);
            if (i == 0) {
                radioButtons[i].setChecked(true);
            }
        }
        // After recreation, the saved index replaces the default first choice; it must still fall
        // within items.length.
        if (savedInstanceState != null) {
            selectedItem = savedInstanceState.getInt("selected_item", 0);
            radioButtons[selectedItem].setChecked(true);
        }

        // Set the button text and, if a callback is set, its click listener.
        final Button positiveButton = (Button) rootView.findViewById(R.id.positiveButton);
        // The positive button is labelled cancel and the negative one OK.
        positiveButton.setText(R.string.button_cancel);
        if (callback != null) {
            positiveButton.setOnClickListener(new SelectionPositiveListener(this));
        }

        // Set the button text and, if a callback is set, its click listener.
        final Button negativeButton = (Button) rootView.findViewById(R.id.negativeButton);
        negativeButton.setText(R.string.button_ok);
        if (callback != null) {
            negativeButton.setOnClickListener(new SelectionNegativeListener(this));
        }

        // Add the content body to the content layout.
        final LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(bodyView, params);

        return rootView;
    }

    /**
     * The callback is not saved; set it before the view is built, including after recreation.
     */
    public void setCallback(SelectionCallback cb) {
        callback = cb;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Linear search over radioButtons; if no id matches, for example after the group is
        // cleared, selectedItem keeps its previous value.
        for (int i = 0; i < radioButtons.length; i++) {
            if (radioButtons[i].getId() == checkedId) {
                selectedItem = i;
                break;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Restored in onCreateView only when savedInstanceState is non-null.
        outState.putInt("selected_item", selectedItem);
        super.onSaveInstanceState(outState);
    }
}
