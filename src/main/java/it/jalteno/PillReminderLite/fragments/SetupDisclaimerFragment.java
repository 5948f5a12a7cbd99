/*
 * A setup page that shows the disclaimer as HTML and records whether the user accepted it. After
 * the view is inflated, onActivityCreated loads the raw disclaimer text and injects the theme's
 * dialog text colour. It then restores the accept state from the saved bundle, or else from the
 * "cbAccept" preference. From then on, DisclaimerCheckListener keeps the accepted field, that
 * preference and the LicenseAcceptedListener in step with the checkbox. The host activity must
 * implement LicenseAcceptedListener.
 */
package it.jalteno.PillReminderLite.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.util.ThemeManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class SetupDisclaimerFragment extends Fragment
{
    private static final String	TAG	= "SetupDisclaimerF";
    private final Logger		log	= Logger.getLogger(TAG);

    private CheckBox			acceptCheckBox;
    private StringBuilder		disclaimerText;
    private WebView				disclaimerView;
    private View				rootView;

    /**
     * An empty public constructor, which the framework needs to recreate the fragment.
     */
    public SetupDisclaimerFragment()
    {}

    /**
     * A listener set here is replaced whenever onAttach runs, because that method casts the
     * activity.
     */
    public void setListener(LicenseAcceptedListener l)
    {
        listener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        log.trace("onCreateView():");
        rootView = inflater.inflate(R.layout.setup_disclaimer_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        log.trace("onActivityCreated():");
        // rootView must already have been inflated in onCreateView.
        disclaimerView = (WebView) rootView.findViewById(R.id.wvDisclaimerContent);

        // Reads the resource line by line and appends a newline after each line, so an n-line file
        // yields n newline characters.
        final InputStream inputStream = getResources().openRawResource(R.raw.disclaimer);
        final BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
        disclaimerText = new StringBuilder();
        String aDataRow = "";
        try
        {
            while ((aDataRow = bReader.readLine()) != null)
            {
                disclaimerText.append(aDataRow).append('\n');
            }
        }
        catch (final IOException e)
        {
            // On a read error the text read so far is still shown.
            log.error("Disclaimer could not be load: ", e);
        }
        // Closing the reader also closes the raw stream; a failure while closing is ignored.
        try { bReader.close(); } catch (final IOException e) { }

        int color = ThemeManager.getColor("dialog_text_color", true);
        // Masking to 24 bits drops alpha, so the hex string always has six digits. For example,
        // 0xFF336699 gives "336699" and resultColor becomes "#336699".
        String colString = String.format("%06X", (0xFFFFFF & color));
        String resultColor = "#" + colString.substring(colString.length() - 6, colString.length());
        // Every %TEXT_COLOR% placeholder in the HTML is replaced, so the text follows the theme
        // colour.
        disclaimerView.loadData(disclaimerText.toString().replace("%TEXT_COLOR%", resultColor), "text/html", "utf-8");

        acceptCheckBox = (CheckBox) rootView.findViewById(R.id.cbAccept);
        // The listener is attached before setChecked below. If that call changes the box, the
        // listener also writes cbAccept and notifies the host.
        acceptCheckBox.setOnCheckedChangeListener(new DisclaimerCheckListener(this));

        if (savedInstanceState != null)
        {
            // A saved bundle takes precedence over the stored preference.
            accepted = savedInstanceState.getBoolean("accept", false);
            log.trace("onRestoreInstanceState(): checked: " + accepted);
        }
        else
        {
            SharedPreferences appPrefs = SettingsActivity.getAppPreferences(getActivity());
            if (appPrefs != null)
            {
                // When no preferences are available, accepted keeps its current value, which is
                // false by default.
                accepted = appPrefs.getBoolean("cbAccept", false);
            }

        }
        acceptCheckBox.setChecked(accepted);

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
     * The current accept state. DisclaimerCheckListener writes it, and it is saved under "accept"
     * so it survives recreation.
     */
    boolean accepted = false;

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        log.trace("onSaveInstanceState():");
        // The key "accept" must match the one read in onActivityCreated(Bundle).
        outState.putBoolean("accept", accepted);
        log.trace("onSaveInstanceState(): cbAccept: " + accepted);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set from the host activity in onAttach, or through setListener. DisclaimerCheckListener
     * calls it on every checkbox change while it is non-null.
     */
    LicenseAcceptedListener	listener	= null;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented the callback interface.
        // If not, it throws an exception.
        try
        {
            // Throws when the fragment is attached if the host does not implement
            // LicenseAcceptedListener.
            listener = (LicenseAcceptedListener) activity;
        }
        catch (final ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnLicenseAcceptedListener");
        }

    }

}
