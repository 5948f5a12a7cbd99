/*
 * Drives the second setup step, where the user picks a pill, ring or patch type from one of three
 * spinners and, for a type whose value string is "custom", enters day counts. onActivityCreated
 * binds the views and fills the index and string fields from the saved Bundle if there is one,
 * else from SharedPreferences. It then pushes those fields into the widgets and calls
 * updateVisibility, which shows only the widgets of the method held in contraceptionType.
 * onItemSelected and PlaceboCheckListener update the fields as the user edits, and
 * onSaveInstanceState copies them into the Bundle. isInputValid checks the visible custom edits,
 * and savePreferences writes the fields back under the same preference keys that onActivityCreated
 * reads.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.util.ThemeManager;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Registers itself as the listener of all three spinners, so onItemSelected tells them apart by
 * comparing the AdapterView with each spinner field.
 */
public class SetupStep2Fragment extends Fragment implements AdapterView.OnItemSelectedListener {
	private static final String TAG = "SetupStep2F";

	private final Logger logger = Logger.getLogger( TAG );

	/**
	 * Method read from the "arr_methods" preference: 0 for pills, 1 for ring, 2 for patch, as
	 * updateVisibility and isInputValid read it. Any other value matches no branch, so visibility
	 * stays as the layout set it and isInputValid returns true.
	 */
	private int contraceptionType = 0;

    /**
     * Spinner positions are used directly as indexes into the matching values string arrays, so
     * each spinner's entries must line up one-to-one with its values array.
     */
    private Spinner pillSpinner;
    private Spinner patchSpinner;
    private Spinner ringSpinner;

    private TextView patchDurationDaysLabel;
    private TextView patchRepetitionsLabel;
    private TextView patchPauseDaysLabel;

    private TextView activeDaysLabel;
    private TextView pauseDaysLabel;
    private TextView ringDurationDaysLabel;
    private TextView ringRepetitionsLabel;
    private TextView ringPauseDaysLabel;

    private EditText activeDaysEdit;
    private EditText pauseDaysEdit;
    private EditText patchDurationDaysEdit;
    private EditText patchRepetitionsEdit;
    private EditText patchPauseDaysEdit;
    private EditText ringDurationDaysEdit;
    private EditText ringRepetitionsEdit;
    private EditText ringPauseDaysEdit;

    private CheckBox placeboCheckBox;

    /**
     * Package-private so PlaceboCheckListener can write it; it goes into the Bundle and, when the
     * pill type is custom, into "cb_custompill_placebo".
     */
    boolean customPillPlacebo = false;

    /**
     * Text of the custom-type fields, kept as strings in the same form they have in preferences,
     * and package-private so helper classes in this package can reach them. Each starts empty and
     * stays empty after a preference load unless its method's stored type is custom.
     */
    String activeDays = "";
    String pauseDays = "";
    String ringDurationDays = "";
    String ringRepetitions = "";
    String ringPauseDays = "";
    String patchDurationDays = "";
    String patchRepetitions = "";
    String patchPauseDays = "";

	/**
	 * Current spinner positions; 0 is the fallback when neither the Bundle nor preferences yield a
	 * position found in the values array.
	 */
	private int pillTypeIndex = 0;
	private int patchTypeIndex = 0;
	private int ringTypeIndex = 0;

	/**
	 * Assigned in onCreateView and searched in onActivityCreated for every child view, so
	 * onCreateView must run first.
	 */
	private View rootView;

	/**
	 * Loaded once in onActivityCreated and shared by every field that fails in isInputValid.
	 */
	private Animation shakeAnimation;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate( R.layout.setup_step2_fragment, container, false );
		return rootView;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		logger.trace( "onActivityCreated():" );

		// Views are looked up here, not in onCreateView. Every method below that touches a widget,
		// setContraceptionType included, depends on this having run.
		this.pillSpinner = ( Spinner ) rootView.findViewById( R.id.spContraceptionTypePill );
		this.pillSpinner.setOnItemSelectedListener( this );
		this.patchSpinner = ( Spinner ) rootView.findViewById( R.id.spContraceptionTypePatch );
		this.patchSpinner.setOnItemSelectedListener( this );
		this.ringSpinner = ( Spinner ) rootView.findViewById( R.id.spContraceptionTypeRing );
		this.ringSpinner.setOnItemSelectedListener( this );

		this.activeDaysLabel = ( TextView ) rootView.findViewById( R.id.tvActiveDays );
		this.pauseDaysLabel = ( TextView ) rootView.findViewById( R.id.tvPauseDays );

		this.ringDurationDaysLabel = ( TextView ) rootView.findViewById( R.id.tv_ring_durationdays );
		this.ringRepetitionsLabel = ( TextView ) rootView.findViewById( R.id.tv_ring_repetitions );
		this.ringPauseDaysLabel = ( TextView ) rootView.findViewById( R.id.tv_ring_pausedays );

		this.patchDurationDaysLabel = ( TextView ) rootView.findViewById( R.id.tv_patch_durationdays );
		this.patchRepetitionsLabel = ( TextView ) rootView.findViewById( R.id.tv_patch_repetitions );
		this.patchPauseDaysLabel = ( TextView ) rootView.findViewById( R.id.tv_patch_pausedays );

		this.activeDaysEdit = ( EditText ) rootView.findViewById( R.id.etActiveDays );
        // Each edit gets its own watcher bound to this fragment. The watchers are attached before
        // the setText calls further down, so those calls reach them too.
        activeDaysEdit.addTextChangedListener(new ActiveDaysTextWatcher(this));

        pauseDaysEdit = ( EditText ) rootView.findViewById( R.id.etPauseDays );
        pauseDaysEdit.addTextChangedListener(new PauseDaysTextWatcher(this));

        ringDurationDaysEdit = ( EditText ) rootView.findViewById( R.id.et_ring_durationdays );
        ringDurationDaysEdit.addTextChangedListener(new RingDurationDaysTextWatcher(this));

        ringRepetitionsEdit = ( EditText ) rootView.findViewById( R.id.et_ring_repetitions );
        ringRepetitionsEdit.addTextChangedListener(new RingRepetitionsTextWatcher(this));

        ringPauseDaysEdit = ( EditText ) rootView.findViewById( R.id.et_ring_pausedays );
        ringPauseDaysEdit.addTextChangedListener(new RingPauseDaysTextWatcher(this));

        patchDurationDaysEdit = ( EditText ) rootView.findViewById( R.id.et_patch_durationdays );
        patchDurationDaysEdit.addTextChangedListener(new PatchDurationDaysTextWatcher(this));

        patchRepetitionsEdit = ( EditText ) rootView.findViewById( R.id.et_patch_repetitions );
        patchRepetitionsEdit.addTextChangedListener(new PatchRepetitionsTextWatcher(this));

        patchPauseDaysEdit = ( EditText ) rootView.findViewById( R.id.et_patch_pausedays );
        patchPauseDaysEdit.addTextChangedListener(new PatchPauseDaysTextWatcher(this));

        placeboCheckBox = ( CheckBox ) rootView.findViewById( R.id.cbCustomPillPlacebo );
        // The text color comes from the current theme through ThemeManager and overrides whatever
        // the layout sets.
        placeboCheckBox.setTextColor( ThemeManager.getColor( "dialog_text_color", true ) );
        placeboCheckBox.setOnCheckedChangeListener( new PlaceboCheckListener( this ) );

		SharedPreferences prefs = SettingsActivity.getAppPreferences( getActivity() );
		// The method is stored as a numeric string. Integer.valueOf throws NumberFormatException
		// if it is not one, and the result is unboxed into the int field.
		this.contraceptionType = Integer.valueOf( prefs.getString( "arr_methods", "0" ) );

		// load the animation
		shakeAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.shake );

		// restore settings if any
		if ( savedInstanceState != null ) {
			// The bundle wins over preferences, so values typed but not yet saved survive
			// recreation. The keys must match those written in onSaveInstanceState.
			pillTypeIndex = savedInstanceState.getInt( "spContraceptionTypePill", 0 );
			patchTypeIndex = savedInstanceState.getInt( "spContraceptionTypePatch", 0 );
			ringTypeIndex = savedInstanceState.getInt( "spContraceptionTypeRing", 0 );
            // Every key read here is written in onSaveInstanceState, so each one is present when
            // the Bundle comes from there.
            activeDays = savedInstanceState.getString( "mActiveDays" );
            pauseDays = savedInstanceState.getString( "mPauseDays" );
            ringDurationDays = savedInstanceState.getString( "mRingDurationDays" );
            ringPauseDays = savedInstanceState.getString( "mRingPauseDays" );
            ringRepetitions = savedInstanceState.getString( "mRingRepetitions" );
            patchDurationDays = savedInstanceState.getString( "mPatchDurationDays" );
            patchPauseDays = savedInstanceState.getString( "mPatchPauseDays" );
            patchRepetitions = savedInstanceState.getString( "mPatchRepetitions" );
            customPillPlacebo = savedInstanceState.getBoolean( "mCustomPillPlacebo", false );
		} else if ( prefs != null ) {
            // Preferences hold a type's value string, not a position, so the position is recovered
            // by searching the values array. The default string resource applies when the key is
            // absent.
            Resources r = getResources();
			int index = Arrays.asList( r.getStringArray( R.array.arr_str_pilltypes_values ) ).indexOf( prefs.getString( "arr_pilltypes", r.getString( R.string.default_pref_arr_pilltypes ) ) );
			// indexOf gives -1 for a value not in the array, and the index then stays at 0. For
			// example, a stored value found at position 2 sets pillTypeIndex to 2.
			if ( index != -1 ) {
				pillTypeIndex = index;
			}
            index = Arrays.asList(r.getStringArray(R.array.arr_str_patchtypes_values)).indexOf( prefs.getString( "arr_patchtypes", r.getString( R.string.default_pref_arr_patchtypes ) ) );
			if ( index != -1 ) {
				patchTypeIndex = index;
			}
            index = Arrays.asList(r.getStringArray(R.array.arr_str_ringtypes_values)).indexOf( prefs.getString( "arr_ringtypes", r.getString( R.string.default_pref_arr_ringtypes ) ) );
			if ( index != -1 ) {
				ringTypeIndex = index;
			}

            // get specific values
            if ( r.getStringArray( R.array.arr_str_pilltypes_values )[pillTypeIndex].contentEquals( "custom" ) ) {
                // The counts come back as strings, matching the way savePreferences stores them,
                // and their defaults are string resources.
                activeDays = prefs.getString( "et_custompill_activedays", r.getString( R.string.default_pref_et_custompill_activedays ) );
                pauseDays = prefs.getString( "et_custompill_pausedays", r.getString( R.string.default_pref_et_custompill_pausedays ) );
                customPillPlacebo = prefs.getBoolean( "cb_custompill_placebo", false );
            }
            if ( r.getStringArray( R.array.arr_str_ringtypes_values )[ringTypeIndex].contentEquals( "custom" ) ) {
                ringDurationDays = prefs.getString( "et_customring_durationdays", r.getString( R.string.default_pref_et_customring_durationdays ) );
                ringRepetitions = prefs.getString( "et_customring_repetitions", r.getString( R.string.default_pref_et_customring_repetitions ) );
                ringPauseDays = prefs.getString( "et_customring_pausedays", r.getString( R.string.default_pref_et_customring_pausedays ) );
            }
            if ( r.getStringArray( R.array.arr_str_patchtypes_values )[patchTypeIndex].contentEquals( "custom" ) ) {
                patchDurationDays = prefs.getString( "et_custompatch_durationdays", r.getString( R.string.default_pref_et_custompatch_durationdays ) );
                patchRepetitions = prefs.getString( "et_custompatch_repetitions", r.getString( R.string.default_pref_et_custompatch_repetitions ) );
                patchPauseDays = prefs.getString( "et_custompatch_pausedays", r.getString( R.string.default_pref_et_custompatch_pausedays ) );
            }
		}

		// restore the values
		pillSpinner.setSelection( pillTypeIndex );
		// Selections are set before updateVisibility runs, because it reads
		// getSelectedItemPosition to decide whether the custom fields show.
		patchSpinner.setSelection( patchTypeIndex );
		ringSpinner.setSelection( ringTypeIndex );
        // The edits of the two methods not selected are filled as well, so switching method later
        // through setContraceptionType shows their loaded values.
        activeDaysEdit.setText( activeDays );
        pauseDaysEdit.setText( pauseDays );
        ringDurationDaysEdit.setText( ringDurationDays );
        ringRepetitionsEdit.setText( ringRepetitions );
        ringPauseDaysEdit.setText( ringPauseDays );
        patchDurationDaysEdit.setText( patchDurationDays );
        patchRepetitionsEdit.setText( patchRepetitions );
        patchPauseDaysEdit.setText( patchPauseDays );
        // setChecked notifies PlaceboCheckListener only when the state changes, and the listener
        // then writes back the same value.
        placeboCheckBox.setChecked( customPillPlacebo );

		// which contraception method have we chosen?
		updateVisibility();
	}

	/**
	 * Lets the host switch method after creation and re-applies visibility at once. It
	 * dereferences the bound views, so it must not be called before onActivityCreated has run.
	 */
	public void setContraceptionType( int type ) {
		this.contraceptionType = type;
		updateVisibility();
	}

	/**
	 * The four lifecycle overrides only log a trace and defer to the superclass.
	 */
	@Override
	public void onResume() {
		logger.trace( "onResume():" );
		super.onResume();
	}

	@Override
	public void onPause() {
		logger.trace( "onPause():" );
		super.onPause();
	}

	@Override
	public void onStart() {
		logger.trace( "onStart():" );
		super.onStart();
	}

	@Override
	public void onStop() {
		logger.trace( "onStop():" );
		super.onStop();
	}

	/**
	 * Shows the selected method's spinner and, if that spinner's current value is "custom", its
	 * custom fields, and sets every widget of the other two methods to GONE. GONE rather than
	 * INVISIBLE means hidden widgets take no room in the layout.
	 */
	private void updateVisibility() {
        switch ( contraceptionType ) {
            case 0: // the pills
                this.pillSpinner.setVisibility( View.VISIBLE );
                this.patchSpinner.setVisibility( View.GONE );
                this.ringSpinner.setVisibility( View.GONE );

                // Same test onItemSelected applies, done here so the fields are right directly
                // after setSelection without waiting for that callback.
                if ( getResources().getStringArray( R.array.arr_str_pilltypes_values )[pillSpinner.getSelectedItemPosition()].contentEquals( "custom" ) ) {
                    this.activeDaysLabel.setVisibility( View.VISIBLE );
                    this.pauseDaysLabel.setVisibility( View.VISIBLE );
                    this.activeDaysEdit.setVisibility( View.VISIBLE );
                    this.pauseDaysEdit.setVisibility( View.VISIBLE );
                    this.placeboCheckBox.setVisibility( View.VISIBLE );
                } else {
                    this.activeDaysLabel.setVisibility( View.GONE );
                    this.pauseDaysLabel.setVisibility( View.GONE );
                    this.activeDaysEdit.setVisibility( View.GONE );
                    this.pauseDaysEdit.setVisibility( View.GONE );
                    this.placeboCheckBox.setVisibility( View.GONE );
                }

                // Ring and patch widgets are hidden regardless of their own types, so a previously
                // chosen method leaves nothing on screen.
                this.ringDurationDaysLabel.setVisibility( View.GONE );
                this.ringRepetitionsLabel.setVisibility( View.GONE );
                this.ringPauseDaysLabel.setVisibility( View.GONE );
                this.ringDurationDaysEdit.setVisibility( View.GONE );
                this.ringRepetitionsEdit.setVisibility( View.GONE );
                this.ringPauseDaysEdit.setVisibility( View.GONE );

                this.patchDurationDaysLabel.setVisibility( View.GONE );
                this.patchRepetitionsLabel.setVisibility( View.GONE );
                this.patchPauseDaysLabel.setVisibility( View.GONE );
                this.patchDurationDaysEdit.setVisibility( View.GONE );
                this.patchRepetitionsEdit.setVisibility( View.GONE );
                this.patchPauseDaysEdit.setVisibility( View.GONE );

                break;
            // Case 1 is the ring and case 2 the patch, which is not the order the spinner fields
            // are declared in.
            case 1: // the ring
                this.ringSpinner.setVisibility( View.VISIBLE );
                this.patchSpinner.setVisibility( View.GONE );
                this.pillSpinner.setVisibility( View.GONE );

                if ( getResources().getStringArray( R.array.arr_str_ringtypes_values )[ringSpinner.getSelectedItemPosition()].contentEquals( "custom" ) ) {
                    this.ringDurationDaysLabel.setVisibility( View.VISIBLE );
                    this.ringRepetitionsLabel.setVisibility( View.VISIBLE );
                    this.ringPauseDaysLabel.setVisibility( View.VISIBLE );
                    this.ringDurationDaysEdit.setVisibility( View.VISIBLE );
                    this.ringRepetitionsEdit.setVisibility( View.VISIBLE );
                    this.ringPauseDaysEdit.setVisibility( View.VISIBLE );
                } else {
                    this.ringDurationDaysLabel.setVisibility( View.GONE );
                    this.ringRepetitionsLabel.setVisibility( View.GONE );
                    this.ringPauseDaysLabel.setVisibility( View.GONE );
                    this.ringDurationDaysEdit.setVisibility( View.GONE );
                    this.ringRepetitionsEdit.setVisibility( View.GONE );
                    this.ringPauseDaysEdit.setVisibility( View.GONE );
                }

                this.patchDurationDaysLabel.setVisibility( View.GONE );
                this.patchRepetitionsLabel.setVisibility( View.GONE );
                this.patchPauseDaysLabel.setVisibility( View.GONE );
                this.patchDurationDaysEdit.setVisibility( View.GONE );
                this.patchRepetitionsEdit.setVisibility( View.GONE );
                this.patchPauseDaysEdit.setVisibility( View.GONE );

                this.activeDaysLabel.setVisibility( View.GONE );
                this.pauseDaysLabel.setVisibility( View.GONE );
                this.activeDaysEdit.setVisibility( View.GONE );
                this.pauseDaysEdit.setVisibility( View.GONE );
                this.placeboCheckBox.setVisibility( View.GONE );
                break;
            // Mirrors the ring case with the patch widgets shown and the ring and pill widgets
            // hidden.
            case 2: // the patch
                this.patchSpinner.setVisibility( View.VISIBLE );
                this.pillSpinner.setVisibility( View.GONE );
                this.ringSpinner.setVisibility( View.GONE );

                if ( getResources().getStringArray( R.array.arr_str_patchtypes_values )[patchSpinner.getSelectedItemPosition()].contentEquals( "custom" ) ) {
                    this.patchDurationDaysLabel.setVisibility( View.VISIBLE );
                    this.patchRepetitionsLabel.setVisibility( View.VISIBLE );
                    this.patchPauseDaysLabel.setVisibility( View.VISIBLE );
                    this.patchDurationDaysEdit.setVisibility( View.VISIBLE );
                    this.patchRepetitionsEdit.setVisibility( View.VISIBLE );
                    this.patchPauseDaysEdit.setVisibility( View.VISIBLE );
                } else {
                    this.patchDurationDaysLabel.setVisibility( View.GONE );
                    this.patchRepetitionsLabel.setVisibility( View.GONE );
                    this.patchPauseDaysLabel.setVisibility( View.GONE );
                    this.patchDurationDaysEdit.setVisibility( View.GONE );
                    this.patchRepetitionsEdit.setVisibility( View.GONE );
                    this.patchPauseDaysEdit.setVisibility( View.GONE );
                }

                this.ringDurationDaysLabel.setVisibility( View.GONE );
                this.ringRepetitionsLabel.setVisibility( View.GONE );
                this.ringPauseDaysLabel.setVisibility( View.GONE );
                this.ringDurationDaysEdit.setVisibility( View.GONE );
                this.ringRepetitionsEdit.setVisibility( View.GONE );
                this.ringPauseDaysEdit.setVisibility( View.GONE );

                this.activeDaysLabel.setVisibility( View.GONE );
                this.pauseDaysLabel.setVisibility( View.GONE );
                this.activeDaysEdit.setVisibility( View.GONE );
                this.pauseDaysEdit.setVisibility( View.GONE );
                this.placeboCheckBox.setVisibility( View.GONE );
                break;
        }
    }

	/**
	 * Stores the new position of whichever spinner fired and toggles only that method's custom
	 * fields. Spinner visibility and the other methods' widgets are left alone, which
	 * updateVisibility handles.
	 */
	@Override
	public void onItemSelected( AdapterView< ? > av, View v, int position, long id ) {
		if ( av == pillSpinner ) {
			// Reads the spinner's own selected position; it names the same row as the position
			// argument.
			pillTypeIndex = pillSpinner.getSelectedItemPosition();

			// Indexing the values array with the position is why spinner entries and values must
			// stay aligned.
			if ( getResources().getStringArray( R.array.arr_str_pilltypes_values )[pillTypeIndex].contentEquals( "custom" ) ) {
				this.activeDaysLabel.setVisibility( View.VISIBLE );
				this.pauseDaysLabel.setVisibility( View.VISIBLE );
				this.activeDaysEdit.setVisibility( View.VISIBLE );
				this.pauseDaysEdit.setVisibility( View.VISIBLE );
                this.placeboCheckBox.setVisibility( View.VISIBLE );
			} else {
				this.activeDaysLabel.setVisibility( View.GONE );
				this.pauseDaysLabel.setVisibility( View.GONE );
				this.activeDaysEdit.setVisibility( View.GONE );
				this.pauseDaysEdit.setVisibility( View.GONE );
                this.placeboCheckBox.setVisibility( View.GONE );
			}
		} else if ( av == patchSpinner ) {
			patchTypeIndex = patchSpinner.getSelectedItemPosition();

			if ( getResources().getStringArray( R.array.arr_str_patchtypes_values )[patchTypeIndex].contentEquals( "custom" ) ) {
				this.patchDurationDaysLabel.setVisibility( View.VISIBLE );
				this.patchRepetitionsLabel.setVisibility( View.VISIBLE );
				this.patchPauseDaysLabel.setVisibility( View.VISIBLE );
				this.patchDurationDaysEdit.setVisibility( View.VISIBLE );
				this.patchRepetitionsEdit.setVisibility( View.VISIBLE );
				this.patchPauseDaysEdit.setVisibility( View.VISIBLE );
			} else {
				this.patchDurationDaysLabel.setVisibility( View.GONE );
				this.patchRepetitionsLabel.setVisibility( View.GONE );
				this.patchPauseDaysLabel.setVisibility( View.GONE );
				this.patchDurationDaysEdit.setVisibility( View.GONE );
				this.patchRepetitionsEdit.setVisibility( View.GONE );
				this.patchPauseDaysEdit.setVisibility( View.GONE );
			}
		} else if ( av == ringSpinner ) {
			ringTypeIndex = ringSpinner.getSelectedItemPosition();

			if ( getResources().getStringArray( R.array.arr_str_ringtypes_values )[ringTypeIndex].contentEquals( "custom" ) ) {
				this.ringDurationDaysLabel.setVisibility( View.VISIBLE );
				this.ringRepetitionsLabel.setVisibility( View.VISIBLE );
				this.ringPauseDaysLabel.setVisibility( View.VISIBLE );
				this.ringDurationDaysEdit.setVisibility( View.VISIBLE );
				this.ringRepetitionsEdit.setVisibility( View.VISIBLE );
				this.ringPauseDaysEdit.setVisibility( View.VISIBLE );
			} else {
				this.ringDurationDaysLabel.setVisibility( View.GONE );
				this.ringRepetitionsLabel.setVisibility( View.GONE );
				this.ringPauseDaysLabel.setVisibility( View.GONE );
				this.ringDurationDaysEdit.setVisibility( View.GONE );
				this.ringRepetitionsEdit.setVisibility( View.GONE );
				this.ringPauseDaysEdit.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * With nothing selected the stored indices keep their last values.
	 */
	@Override
	public void onNothingSelected( AdapterView< ? > parent ) {
	}

	/**
	 * Writes the fields, not the widgets' current text, so the Bundle holds whatever the fields
	 * last received.
	 */
	@Override
	public void onSaveInstanceState( Bundle outState ) {
		logger.trace( "onSaveInstanceState():" );

		// read settings saved into the UI
		outState.putInt( "spContraceptionTypePill", pillTypeIndex );
		outState.putInt( "spContraceptionTypePatch", patchTypeIndex );
		outState.putInt( "spContraceptionTypeRing", ringTypeIndex );
        outState.putString( "mActiveDays", activeDays );
        outState.putString( "mPauseDays", pauseDays );
        outState.putString( "mRingDurationDays", ringDurationDays );
        outState.putString( "mRingPauseDays", ringPauseDays );
        outState.putString( "mRingRepetitions", ringRepetitions );
        outState.putString( "mPatchDurationDays", patchDurationDays );
        outState.putString( "mPatchPauseDays", patchPauseDays );
        outState.putString( "mPatchRepetitions", patchRepetitions );
        outState.putBoolean( "mCustomPillPlacebo", customPillPlacebo );

		// The superclass call comes last, after this fragment's own keys are in place.
		super.onSaveInstanceState( outState );
	}

	/**
	 * Checks only the custom fields of the selected method, and only when its type is custom;
	 * every other case returns true. Text is read from the EditTexts themselves, not from the
	 * string fields. The first failing field gets focus and the shake animation, and the method
	 * returns false at once, so the fields after it are not checked.
	 */
	public boolean isInputValid() {
		if ( contraceptionType == 0 ) {	// pills
			if ( getResources().getStringArray( R.array.arr_str_pilltypes_values )[pillTypeIndex].contentEquals( "custom" ) ) {
				// A null edit means the views were never bound, so validation fails without
				// touching the UI.
				if ( activeDaysEdit == null ) return false;
				// Active days reject empty text and the exact string "0"; the test compares text,
				// not a parsed number.
				if ( activeDaysEdit.getText().toString().contentEquals( "" ) || activeDaysEdit.getText().toString().contentEquals( "0" ) ) {
					activeDaysEdit.requestFocus();
					activeDaysEdit.startAnimation( shakeAnimation );
					return false;
				};

				if ( pauseDaysEdit == null ) return false;
				// Pause days reject only empty text, so "0" is accepted here.
				if ( pauseDaysEdit.getText().toString().contentEquals( "" ) ) {
					pauseDaysEdit.requestFocus();
					pauseDaysEdit.startAnimation( shakeAnimation );
					return false;
				};
			}
		} else if ( contraceptionType == 1 ) {	// ring
			// Ring duration and repetitions both reject empty and "0", while ring pause days
			// reject only empty.
			if ( getResources().getStringArray( R.array.arr_str_ringtypes_values )[ringTypeIndex].contentEquals( "custom" ) ) {
				if ( ringDurationDaysEdit == null ) return false;
				if ( ringDurationDaysEdit.getText().toString().contentEquals( "" ) || ringDurationDaysEdit.getText().toString().contentEquals( "0" ) ) {
					ringDurationDaysEdit.requestFocus();
					ringDurationDaysEdit.startAnimation( shakeAnimation );
					return false;
				};

				if ( ringRepetitionsEdit == null ) return false;
				if ( ringRepetitionsEdit.getText().toString().contentEquals( "" ) || ringRepetitionsEdit.getText().toString().contentEquals( "0" ) ) {
					ringRepetitionsEdit.requestFocus();
					ringRepetitionsEdit.startAnimation( shakeAnimation );
					return false;
				};

				if ( ringPauseDaysEdit == null ) return false;
				if ( ringPauseDaysEdit.getText().toString().contentEquals( "" ) ) {
					ringPauseDaysEdit.requestFocus();
					ringPauseDaysEdit.startAnimation( shakeAnimation );
					return false;
				};
			}
		} else if ( contraceptionType == 2 ) {	// patch
			// Patch fields follow the ring rules: duration and repetitions reject empty and "0",
			// pause days only empty.
			if ( getResources().getStringArray( R.array.arr_str_patchtypes_values )[patchTypeIndex].contentEquals( "custom" ) ) {
				if ( patchDurationDaysEdit == null ) return false;
				if ( patchDurationDaysEdit.getText().toString().contentEquals( "" ) || patchDurationDaysEdit.getText().toString().contentEquals( "0" ) ) {
					patchDurationDaysEdit.requestFocus();
					patchDurationDaysEdit.startAnimation( shakeAnimation );
					return false;
				};

				if ( patchRepetitionsEdit == null ) return false;
				if ( patchRepetitionsEdit.getText().toString().contentEquals( "" ) || patchRepetitionsEdit.getText().toString().contentEquals( "0" ) ) {
					patchRepetitionsEdit.requestFocus();
					patchRepetitionsEdit.startAnimation( shakeAnimation );
					return false;
				};

				if ( patchPauseDaysEdit == null ) return false;
				if ( patchPauseDaysEdit.getText().toString().contentEquals( "" ) ) {
					patchPauseDaysEdit.requestFocus();
					patchPauseDaysEdit.startAnimation( shakeAnimation );
					return false;
				};
			}
		}

		return true;
	}

	/**
	 * Does nothing when prefs is null. commit writes synchronously and its boolean result is
	 * ignored.
	 */
	public void savePreferences( SharedPreferences prefs ) {
		if ( prefs != null ) {
			SharedPreferences.Editor editor = prefs.edit();
			// Type values are written for all three methods, not only the selected one, as the
			// strings that onActivityCreated maps back to positions.
			editor.putString( "arr_pilltypes", getResources().getStringArray( R.array.arr_str_pilltypes_values )[pillTypeIndex] );
			editor.putString( "arr_patchtypes", getResources().getStringArray( R.array.arr_str_patchtypes_values )[patchTypeIndex] );
			editor.putString( "arr_ringtypes", getResources().getStringArray( R.array.arr_str_ringtypes_values )[ringTypeIndex] );

			// Custom counts are written only for a method whose type is custom, so values stored
			// earlier stay in preferences when a preset type is chosen.
			if ( getResources().getStringArray( R.array.arr_str_pilltypes_values )[pillTypeIndex].contentEquals( "custom" ) ) {
				editor.putString( "et_custompill_activedays", activeDays );
				editor.putString( "et_custompill_pausedays", pauseDays );
                editor.putBoolean( "cb_custompill_placebo", customPillPlacebo );
			}
			if ( getResources().getStringArray( R.array.arr_str_ringtypes_values )[ringTypeIndex].contentEquals( "custom" ) ) {
				editor.putString( "et_customring_durationdays", ringDurationDays );
				editor.putString( "et_customring_repetitions", ringRepetitions );
				editor.putString( "et_customring_pausedays", ringPauseDays );
			}
			if ( getResources().getStringArray( R.array.arr_str_patchtypes_values )[patchTypeIndex].contentEquals( "custom" ) ) {
				editor.putString( "et_custompatch_durationdays", patchDurationDays );
				editor.putString( "et_custompatch_repetitions", patchRepetitions );
				editor.putString( "et_custompatch_pausedays", patchPauseDays );
			}

			editor.commit();
		}
	}
}
