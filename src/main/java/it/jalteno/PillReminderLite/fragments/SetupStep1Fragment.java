/*
 * A setup page where the user picks a contraception type from a radio group. The choice is held as
 * the index selectedType (0 pill, 1 ring, 2 patch), which ContraceptionTypeListener updates. After
 * inflation it is restored from the saved bundle or else from the "arr_methods" preference.
 * getSelectedMethod turns the index into the matching entry of arr_str_methods_values, and
 * savePreferences writes that entry back to arr_methods.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;

import org.apache.log4j.Logger;

public class SetupStep1Fragment extends Fragment
{
    private static final String	TAG	= "SetupStep1F";
    private final Logger		log	= Logger.getLogger(TAG);

    private View				rootView;

    private RadioGroup			contraceptionGroup;

    public SetupStep1Fragment()
    {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.setup_step1_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        log.trace("onActivityCreated():");
        contraceptionGroup = (RadioGroup) rootView.findViewById(R.id.rg_contraception_types);
        // The listener is set before selectType, so the check() calls below also update
        // selectedType and keep it in step with the button that is actually checked.
        contraceptionGroup.setOnCheckedChangeListener(new ContraceptionTypeListener(this));

        SharedPreferences appPrefs = SettingsActivity.getAppPreferences(getActivity());
        
        if (savedInstanceState != null)
        {
            // Restore value of members from saved state
            selectedType = savedInstanceState.getInt("mSelectedContraceptionType", 0);
            // selectType maps any index outside 0..2 to the pill button, and the listener then
            // resets selectedType to 0.
            selectType(selectedType);
        }
        else if (contraceptionGroup != null && appPrefs != null)
        {
            // The stored string is parsed as a decimal integer; Integer.valueOf throws
            // NumberFormatException for anything else. When there is neither a bundle nor
            // preferences, selectedType stays 0 and no button is checked here.
            selectedType = Integer.valueOf(appPrefs.getString("arr_methods", "0"));
            selectType(selectedType);
        }

    }

    @Override
    public void onResume()
    {
        log.trace("onResume():");
        super.onResume();
    }

    @Override
    public void onPause()
    {
        log.trace("onPause():");
        super.onPause();
    }

    @Override
    public void onStart()
    {
        log.trace("onStart():");
        super.onStart();
    }

    @Override
    public void onStop()
    {
        log.trace("onStop():");
        super.onStop();
    }

    /**
     * Index of the chosen type. It must be a valid position in arr_str_methods_values when
     * getSelectedMethod runs.
     */
    int selectedType = 0;

    /**
     * The inverse of ContraceptionTypeListener's mapping; unknown values select the pill button.
     */
    private void selectType(int type)
    {
        switch (type)
        {
        case 0:
            {
                contraceptionGroup.check(R.id.r_pill_type);
                break;
            }
        case 1:
            {
                contraceptionGroup.check(R.id.r_ring_type);
                break;
            }
        case 2:
            {
                contraceptionGroup.check(R.id.r_patch_type);
                break;
            }
        default:
            {
                contraceptionGroup.check(R.id.r_pill_type);
                break;
            }
        }
    }

    /**
     * Returns the array entry at position selectedType, so index 1 yields the second value. The
     * result stays empty only if the array is null.
     */
    public String getSelectedMethod() {
        String ret = "";
        final String[] values = getResources().getStringArray(R.array.arr_str_methods_values);
        if (values != null)
            ret = values[selectedType].toString();
        return ret;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        log.trace("onSaveInstanceState():");
        // The key must match the one read in onActivityCreated(Bundle).
        outState.putInt("mSelectedContraceptionType", selectedType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing for null preferences; commit writes synchronously.
     */
    public void savePreferences(SharedPreferences appSharedPrefs) {
        if (appSharedPrefs != null)
        {
            final SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
            prefsEditor.putString("arr_methods", getSelectedMethod());
            prefsEditor.commit();
        }
    }
}
