/*
 * Hosts the settings screens. The general preference page is shown first, and sub-pages requested
 * through onMessage replace it on the fragment back stack. Back and the toolbar Up button pop that
 * stack before closing the activity, and each back stack change re-reads the title from the shown
 * TitledPage. A SettingsPreferenceListener watches the app's preference file from onCreate until
 * onDestroy. Static helpers open that file, write summaries for list, text and ringtone
 * preferences in nested groups, and attach one change listener to every preference.
 */
package it.jalteno.PillReminderLite;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.RingtonePreference;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Arrays;

import org.apache.log4j.Logger;

import it.jalteno.PillReminderLite.fragments.MessageListener;
import it.jalteno.PillReminderLite.fragments.TitledPage;
import it.jalteno.PillReminderLite.fragments.SettingsGeneralFragment;
import it.jalteno.PillReminderLite.fragments.SettingsNotificationContentFragment;
import it.jalteno.PillReminderLite.fragments.SettingsNotificationFragment;
import it.jalteno.PillReminderLite.fragments.SettingsNotificationNoteFragment;
import it.jalteno.PillReminderLite.fragments.SettingsPrivacyFragment;
import it.jalteno.PillReminderLite.util.NotificationHelper;

public class SettingsActivity extends MyFragmentActivity implements FragmentManager.OnBackStackChangedListener,
        MessageListener {

    private static final String TAG = "SettingsActivity";

    static final Logger LOG = Logger.getLogger(TAG);

    /**
     * Cleared in onStop; it is package-visible, so code outside this class in the package can set
     * it.
     */
    boolean settingsChanged = false;
    /**
     * The same listener instance is registered in onCreate and unregistered in onDestroy;
     * unregistering with a different instance would leave this one attached.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SettingsPreferenceListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pillreminder_settings);

        // Setup toolbar:
        Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.actionBar);
        // Without a toolbar in the layout, no support action bar is set, and the ab null checks
        // below skip title setup.
        if (actionBarToolbar != null) {
            setSupportActionBar(actionBarToolbar);
            int backgroundColor = getResources().getColor(R.color.color_primary_pink);
            // The theme's colorPrimary wins, and the pink resource is used only when the theme
            // does not set it; the TypedArray must be recycled after reading.
            TypedArray a = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            if (a != null) {
                backgroundColor = a.getColor(0, backgroundColor);
                a.recycle();
            }
            actionBarToolbar.setBackgroundColor(backgroundColor);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle(R.string.menu_settings);
        }
        // -- Setup toolbar end.

        SettingsActivity.getAppPreferences(this).registerOnSharedPreferenceChangeListener(prefListener);

        // Fires on every push and pop, so onBackStackChanged can keep the action bar title in line
        // with the shown page.
        getFragmentManager().addOnBackStackChangedListener(this);

        // Only on first creation; after recreation the fragment manager restores the shown page
        // and back stack itself, so only the title is read again from it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_wrapper, new SettingsGeneralFragment())
                    .commit();
        } else {
            updateTitle();
        }
    }

    /**
     * Opens the default preference file name, so preference screens and this code read the same
     * values. Example: package it.jalteno.PillReminderLite gives the file
     * "it.jalteno.PillReminderLite_preferences".
     */
    public static final SharedPreferences getAppPreferences(ContextWrapper cw) {
        return cw.getSharedPreferences(cw.getPackageName() + "_preferences", MODE_PRIVATE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // respond to menu item selection
            case android.R.id.home:
                // Up behaves like Back: it leaves a sub-page if one is stacked, and closes the
                // activity only from the general page.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    finish();
                }
                result = true;
                break;
            default:
                // Other items go to the superclass, whose return value is passed on.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onMessage(String value) {
        // Keys sent by the settings pages pick the sub-page to open; a value matching none of the
        // four keys does nothing.
        if (value.contentEquals("p_notification")) {
            // Each sub-page goes on the back stack so Back and Up return to the previous page. The
            // title is set from getTitleId() right away, before the queued commit runs.
            TitledPage f = new SettingsNotificationFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_wrapper, (Fragment) f)
                    .addToBackStack(TAG)
                    .commit();
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(f.getTitleId());
            }
        } else if (value.contentEquals("p_privacy_settings")) {
            TitledPage f = new SettingsPrivacyFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_wrapper, (Fragment) f)
                    .addToBackStack(TAG)
                    .commit();
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(f.getTitleId());
            }
        } else if (value.contentEquals("p_cont_notify")) {
            TitledPage f = new SettingsNotificationContentFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_wrapper, (Fragment) f)
                    .addToBackStack(TAG)
                    .commit();
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(f.getTitleId());
            }
        } else if (value.contentEquals("p_note_notify")) {
            TitledPage f = new SettingsNotificationNoteFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_wrapper, (Fragment) f)
                    .addToBackStack(TAG)
                    .commit();
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(f.getTitleId());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pops a stacked sub-page first, so Back from a sub-page returns to the page that opened
        // it instead of closing settings.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes the title from getTitleId() of whatever fragment is in the container. A fragment that is
     * not a TitledPage, or an empty container, leaves the title unchanged.
     */
    private void updateTitle() {
        Fragment f = getFragmentManager().findFragmentById(R.id.content_wrapper);
        if (f != null) {
            if (f instanceof TitledPage) {
                ActionBar ab = getSupportActionBar();
                if (ab != null) {
                    ab.setTitle(((TitledPage) f).getTitleId());
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is only reset here, so each start of the activity begins with settingsChanged
        // false.
        if (settingsChanged) {
            settingsChanged = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, so it no longer receives preference changes
        // after the activity is gone.
        SharedPreferences pref = SettingsActivity.getAppPreferences(this);
        pref.unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    //refresh alarm manager and intent extras
    public void refreshAlarm(SharedPreferences pref, boolean isCreation) {
        // Alarms are recalculated only when cb_notification_enable is true; a missing key counts
        // as false, so nothing is scheduled then.
        if (pref.getBoolean("cb_notification_enable", false)) {
            // Any exception from the recalculation is logged and swallowed, so a failed refresh
            // leaves the settings screen running.
            try {
                LOG.info("Refresh alarm and intent extras for notification!");
                NotificationHelper.recalculateAlarm(this, isCreation);
            } catch (Exception ex) {
                LOG.error("refresh_Alarm_and_Extras() - ERROR: ", ex);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only logs the codes; handling is left to the superclass.
        LOG.trace("onActivityResult(): requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets each preference's summary from the value stored in the app's preference file,
     * descending into nested groups first. The context must be a ContextWrapper, such as an
     * Activity, for the cast below.
     */
    public static void refreshAllSummaries(Context context, PreferenceGroup pg) {
        SharedPreferences pref = SettingsActivity.getAppPreferences((ContextWrapper) context);
        for (int i = 0; i < pg.getPreferenceCount(); i++) {
            Preference p = pg.getPreference(i);
            LOG.trace("refreshAllSummaries(): key: " + p.getKey() + " class: " + p.getClass());
            // A nested group is walked before the group itself goes through the type checks, which
            // match none of the three preference types.
            if (PreferenceGroup.class.isInstance(p)) {
                refreshAllSummaries(context, (PreferenceGroup) p);
            }
            // Each preference has its own try, so one failing summary, for example a
            // ListPreference whose value matches no entry and so has a null entry, is logged and
            // the loop goes on.
            try {
                if (p instanceof ListPreference) {
                    ListPreference listPreference = (ListPreference) p;
                    listPreference.setSummary(listPreference.getEntry().toString());
                } else if (p instanceof EditTextPreference) {
                    EditTextPreference editTextPreference = (EditTextPreference) p;
                    // Example: a stored text "abc" gives the summary made of the
                    // pref_editpreference_desc string, then ": abc"; a missing key gives that
                    // string followed by ": " alone.
                    editTextPreference.setSummary(context.getResources().getString(R.string.pref_editpreference_desc) + ": " + pref.getString(editTextPreference.getKey(), ""));
                } else if (p instanceof RingtonePreference) {
                    RingtonePreference ringtonePreference = (RingtonePreference) p;
                    Ringtone notification_ringtone = RingtoneManager.getRingtone(context, Uri.parse(pref.getString(ringtonePreference.getKey(), "")));
                    // The stored ringtone URI is turned into the ringtone's display title; a
                    // failure here is caught below.
                    ringtonePreference.setSummary(notification_ringtone.getTitle(context));
                }
            } catch (Exception ex) {
                LOG.error("refreshAllSummaries(): ERROR: ", ex);
            }
        }
    }

    /**
     * Works from the passed value instead of the stored one, so it can show a value that is not
     * yet written, as a change listener receives it.
     */
    public static void refreshSummary(Context context, Preference p, Object value) {
        try {
            LOG.trace("refreshSummaries(): key: " + p.getKey() + " value: " + value.toString());
            if (p instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) p;
                // Example: entryValues ["0","1"] with entries ["Off","On"] and value 1 gives "1",
                // index 1, and summary "On".
                int index = Arrays.asList(listPreference.getEntryValues()).indexOf(String.valueOf(value));
                // A value not among entryValues gives -1 and leaves the summary as it was.
                if (index != -1) {
                    p.setSummary(listPreference.getEntries()[index]);
                }
            } else if (p instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) p;
                // A null value throws in the trace line above, is caught and logged, and changes
                // no summary.
                editTextPreference.setSummary(context.getResources().getString(R.string.pref_editpreference_desc) + ": " + value.toString());
            } else if (p instanceof RingtonePreference) {
                RingtonePreference ringtonePreference = (RingtonePreference) p;
                Ringtone notification_ringtone = RingtoneManager.getRingtone(context, Uri.parse(value.toString()));
                ringtonePreference.setSummary(notification_ringtone.getTitle(context));
            }
        } catch (Exception ex) {
            LOG.error("refreshSummaries(): ERROR: ", ex);
        }
    }

    /**
     * Descends into nested groups and gives the same listener to every preference, the groups
     * included; each call replaces whatever listener a preference had.
     */
    public static void subscribeSummaryRefresh(PreferenceGroup pg, Preference.OnPreferenceChangeListener listener) {
        for (int i = 0; i < pg.getPreferenceCount(); i++) {
            Preference p = pg.getPreference(i);
            LOG.trace("subscribeSummaryRefresh(): key: " + p.getKey());
            if (PreferenceGroup.class.isInstance(p)) {
                subscribeSummaryRefresh((PreferenceGroup) p, listener);
            }
            pg.getPreference(i).setOnPreferenceChangeListener(listener);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Called after pops as well as pushes, so the title follows the page that is now shown.
        updateTitle();
    }
}
