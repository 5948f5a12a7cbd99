/*
 * An integer preference edited in a NumberPicker dialog bounded by min and max from XML
 * attributes. Turning the wheel only updates currentValue through onValueChange; a positive close
 * persists it, if the change listener accepts, and shows it as the summary. Opening the dialog
 * reloads the persisted value, so a cancelled edit leaves no trace.
 */
package it.jalteno.PillReminderLite.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import it.jalteno.PillReminderLite.R;

public class NumberPickerPreference extends DialogPreference implements NumberPicker.OnValueChangeListener {
  private NumberPicker picker;
  /**
   * Working value, changed on every wheel move and persisted only when the dialog closes with Set.
   */
  private int currentValue;
  private int maxValue;
  private int minValue;
  private int defaultValue;

  private static final int DEFAULT_MAX_VALUE = 10;
  private static final int DEFAULT_MIN_VALUE = 0;
  private static final int DEFAULT_VALUE = 0;

  public NumberPickerPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public NumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerPreference, 0, 0);
    // Attribute indices: 0 = minimum, 1 = maximum, 2 = default value
    maxValue = styledAttributes.getInt(R.styleable.NumberPickerPreference_max, DEFAULT_MAX_VALUE);
    minValue = styledAttributes.getInt(R.styleable.NumberPickerPreference_min, DEFAULT_MIN_VALUE);
    defaultValue = styledAttributes.getInt(R.styleable.NumberPickerPreference_defaultValue, DEFAULT_VALUE);
    // At construction the persisted value falls back to 0, not to the XML default value.
    currentValue = getPersistedInt(DEFAULT_VALUE);
    styledAttributes.recycle();
  }

  @Override
  public String toString() {
    return String.valueOf(currentValue);
  }

  @Override
  protected View onCreateDialogView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.number_picker_preference, null);
    picker = (NumberPicker) layout.findViewById(R.id.number_picker);
    picker.setMaxValue(maxValue);
    picker.setMinValue(minValue);
    // The XML default is shown first, but onBindDialogView replaces it with the persisted value
    // right after.
    picker.setValue(defaultValue);
    // Stops scrolling at min and max instead of wrapping from max back to min.
    picker.setWrapSelectorWheel(false);
    picker.setOnValueChangedListener(this);
    setPositiveButtonText(R.string.button_set);
    setNegativeButtonText(R.string.button_cancel);
    return layout;
  }

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);
    // Resetting currentValue here means pressing Set without turning the wheel persists the same
    // value again.
    currentValue = getPersistedInt(DEFAULT_VALUE);
    picker.setValue(currentValue);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      if (callChangeListener(currentValue)) {
        persistInt(currentValue);
        updateSummary();
      }
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    // Returns an Integer, which onSetInitialValue relies on when it casts defaultValue.
    return a.getInt(index, DEFAULT_VALUE);
  }

  @Override
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
    if (restorePersistedValue) {
      // Restoring reads the persisted int, falling back to the XML default or to 0 when there is
      // none.
      currentValue = (defaultValue == null) ? getPersistedInt(DEFAULT_VALUE) : getPersistedInt((Integer) defaultValue);
    }
    else {
      // Not restoring takes the default itself and writes it out right away when persistence is
      // on.
      currentValue = (defaultValue == null) ? DEFAULT_VALUE : (Integer) defaultValue;
      if (shouldPersist()) {
        persistInt(currentValue);
      }
    }
    updateSummary();
  }

  private void updateSummary() {
    setSummary(String.valueOf(currentValue));
  }

  @Override
  public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
    currentValue = newValue;
  }
}
