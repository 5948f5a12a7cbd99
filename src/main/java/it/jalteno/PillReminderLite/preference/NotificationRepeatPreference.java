/*
 * A ListPreference whose dialog shows its own ListView: the XML entries plus a trailing custom
 * row, with a minutes field below. onBindDialogView builds the rows and picks the checked row,
 * either from the stored value or from restored state. Item clicks reach onItemClicked through
 * NotificationRepeatItemClickListener, and onDialogClosed turns the chosen row into the stored
 * string. selectedIndex and customText are the state shared by these steps: they are cleared at
 * every close and carried across a restore by SavedState.
 */
package it.jalteno.PillReminderLite.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import it.jalteno.PillReminderLite.R;

import org.apache.log4j.Logger;

/**
 * List preference for the reminder repeat interval (keys lp_notification_repeat and
 * lp_notification_repeat_note). The stored value is the interval in milliseconds as a string, as
 * NotificationHelper reads it; the entries and entry values come from the preference XML. Below the
 * entries the list has one more row, the custom value: choosing it opens an input for a number of
 * minutes, stored as minutes * 60000. A stored value that is not among the entry values is shown
 * as that custom row.
 */
public class NotificationRepeatPreference extends ListPreference {
    private static final String TAG = "NotificationRepeatPref";
    private final Logger logger = Logger.getLogger(TAG);

    /** One minute in milliseconds: the custom input is in minutes, the stored value in ms. */
    private static final int MINUTE_MS = 60000;

    /** The list of entries plus the custom row; scrolled by NotificationRepeatScrollTask. */
    ListView listView;
    /** The custom minutes field; KeyboardShowTask opens the keyboard for it. */
    EditText inputView;
    /** The input row below the list, shown only while the custom row is chosen. */
    private View customItem;

    /** Checked row: an entry index, or the number of entries for the custom row; -1 when unset. */
    private int selectedIndex = -1;
    /** Text of the custom field carried over a restore. */
    private String customText = null;

    /**
     * Inflation from XML uses this constructor, and the entries and entry values come from its
     * attributes.
     */
    public NotificationRepeatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        setDialogLayoutResource(R.layout.notification_repeat_preference);
        setPositiveButtonText(R.string.button_set);
        setNegativeButtonText(R.string.button_cancel);
    }

    /**
     * The dialog shows the layout's own list, not ListPreference's single-choice items, and keeps
     * both buttons so that a custom value can be confirmed.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // This preference listens to both buttons; DialogPreference records which one was pressed
        // and passes positiveResult to onDialogClosed based on it.
        builder.setPositiveButton(getPositiveButtonText(), this);
        builder.setNegativeButton(getNegativeButtonText(), this);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        listView = (ListView) view.findViewById(R.id.list);
        customItem = view.findViewById(R.id.custom_item);
        inputView = (EditText) view.findViewById(R.id.custom_value);

        final CharSequence[] entries = getEntries();
        // There is one row more than there are entries. With three entries, rows 0 to 2 are the
        // entries and row 3 is the custom row, which isCustomRow recognises by its index.
        final CharSequence[] rows = new CharSequence[entries.length + 1];
        System.arraycopy(entries, 0, rows, 0, entries.length);
        rows[entries.length] = getContext().getString(R.string.pref_notification_repeat_value);

        listView.setAdapter(new StableIdArrayAdapter(getContext(), R.layout.notification_repeat_preference_item, android.R.id.text1, rows));
        // Single choice mode is what lets setItemChecked below mark exactly one row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new NotificationRepeatItemClickListener(this));

        // Unless a restore brought the last state back, start from the stored value.
        if (selectedIndex == -1) {
            // findIndexOfValue gives -1 for a null value or for one that is not among the entry
            // values, and such a value is treated as custom. For example, a stored "1800000"
            // outside the entries checks the custom row and fills the field with "30".
            final int index = findIndexOfValue(getValue());
            if (index >= 0) {
                selectedIndex = index;
                customText = getContext().getString(R.string.default_pref_lp_notification_repeat_custom_value);
            } else {
                selectedIndex = entries.length;
                // A value under one minute, or one that is not a number, gives 0, and the field
                // falls back to the default custom text.
                final int minutes = getCustomMinutes();
                customText = minutes > 0 ? String.valueOf(minutes)
                        : getContext().getString(R.string.default_pref_lp_notification_repeat_custom_value);
            }
        }
        inputView.setText(customText);
        listView.setItemChecked(selectedIndex, true);
        listView.setSelection(selectedIndex);
        // Shows or hides the field to match the checked row, without taking focus or opening the
        // keyboard.
        showCustomItem(false);
        logger.trace("onBindDialogView(): value: " + getValue() + " row: " + selectedIndex);
    }

    /**
     * Called by NotificationRepeatItemClickListener. An entry row is taken at once and closes the
     * dialog, as in a plain list preference; the custom row opens the minutes field instead.
     */
    void onItemClicked(int position) {
        selectedIndex = position;
        if (isCustomRow(position)) {
            showCustomItem(true);
        } else {
            final Dialog dialog = getDialog();
            // Marks the positive button as pressed. Dismissing the dialog then makes
            // DialogPreference call onDialogClosed(true), which stores the entry at selectedIndex.
            onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private boolean isCustomRow(int position) {
        return position == getEntries().length;
    }

    private void showCustomItem(boolean focus) {
        final boolean custom = isCustomRow(selectedIndex);
        // The minutes field is shown and accepts input only while the custom row is checked.
        customItem.setVisibility(custom ? View.VISIBLE : View.GONE);
        inputView.setEnabled(custom);
        if (custom && focus) {
            inputView.requestFocus();
            inputView.setSelection(inputView.getText().length());
            // The custom row is the last one: keep it in sight above the field and the keyboard.
            listView.post(new NotificationRepeatScrollTask(this));
            // KeyboardShowTask runs 150 ms after the focus request above.
            inputView.postDelayed(new KeyboardShowTask(this), 150);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cleared first, on every close including cancel, so the next opening starts again from
        // the stored value in onBindDialogView.
        final int row = selectedIndex;
        selectedIndex = -1;
        customText = null;
        // A cancel, or a close with no row ever chosen, leaves the stored value as it was.
        if (!positiveResult || row < 0) {
            return;
        }

        final String value;
        if (isCustomRow(row)) {
            final int minutes = parseMinutes(inputView.getText().toString());
            // Empty, zero, negative or non-numeric text closes the dialog without changing the
            // value.
            if (minutes <= 0) {
                logger.debug("onDialogClosed(): no valid custom minutes: " + inputView.getText());
                return;
            }
            // Example: typing "45" gives 45 * 60000 = 2700000, stored as "2700000".
            value = String.valueOf(minutes * MINUTE_MS);
        } else {
            value = getEntryValues()[row].toString();
        }

        logger.trace("onDialogClosed(): new value: " + value);
        // If a change listener returns false, the old value and the old summary stay.
        if (callChangeListener(value)) {
            setValue(value);
            // The summary comes from getEntry, so a custom value shows the minutes text rather
            // than nothing.
            setSummary(getEntry());
        }
    }

    /**
     * Whole minutes typed in the custom field, or 0 when the text is not a number above 0.
     */
    private static int parseMinutes(String text) {
        try {
            // Leading and trailing spaces are dropped, so " 15 " gives 15; "1.5" or "" give 0
            // through the exception.
            final int minutes = Integer.parseInt(text.trim());
            if (minutes > 0) {
                return minutes;
            }
        } catch (NumberFormatException e) {
            // not a number
        }
        return 0;
    }

    /** The stored interval in whole minutes, or 0 when it is not a number. */
    private int getCustomMinutes() {
        try {
            // Uses integer division: "2700000" gives 45, "90000" gives 1 and "30000" gives 0. A
            // null value makes parseInt throw, which also gives 0.
            return Integer.parseInt(getValue()) / MINUTE_MS;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A value from the entries gives its entry; a custom value gives "<repeat every> N <minutes>".
     */
    @Override
    public CharSequence getEntry() {
        final CharSequence entry = super.getEntry();
        // super.getEntry is null when the value is not an entry value; only then is the custom
        // text built below.
        if (entry != null || getValue() == null) {
            return entry;
        }
        final int minutes = getCustomMinutes();
        if (minutes <= 0) {
            return null;
        }
        // For example, "2700000" yields the repeat string, a space, 45, a space and the unit
        // string.
        return getContext().getString(R.string.pref_notification_repeat_value) + " " + minutes + " "
                + getContext().getString(R.string.pref_notification_repeat_value_unit);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final Dialog dialog = getDialog();
        // Custom state is saved only while the dialog is open; otherwise there is nothing to
        // reopen.
        if (dialog == null || !dialog.isShowing()) {
            return superState;
        }
        final SavedState state = new SavedState(superState);
        state.selectedIndex = selectedIndex;
        // The live field text is used first; the kept customText serves only when no view was
        // bound.
        state.customText = inputView != null ? inputView.getText().toString() : customText;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Uses an exact class check: any state this class did not write goes to the superclass
        // unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState myState = (SavedState) state;
        selectedIndex = myState.selectedIndex;
        customText = myState.customText;
        // Shows the dialog again when it was open; onBindDialogView then uses the fields above.
        super.onRestoreInstanceState(myState.getSuperState());
    }

    /**
     * The open dialog's chosen row and custom text.
     */
    static class SavedState extends BaseSavedState {
        int selectedIndex;
        String customText;

        /**
         * The platform rebuilds the state through this field, which Parcelable requires to be
         * named CREATOR.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        SavedState(Parcel source) {
            super(source);
            // Read in the same order that writeToParcel writes: the int, then the string.
            selectedIndex = source.readInt();
            customText = source.readString();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedIndex);
            dest.writeString(customText);
        }
    }
}
