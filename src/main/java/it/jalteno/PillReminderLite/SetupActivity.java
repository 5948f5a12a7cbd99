/*
 * Runs the first-run setup wizard in a dialog-style activity: a disclaimer page and then four step
 * pages, shown one at a time in the R.id.fragment container. The forward button stays disabled
 * until the disclaimer reports acceptance through onAcceptChanged. Each press saves the current
 * step's preferences and pushes the next page on the back stack, and the backward button pops a
 * step or, on the disclaimer, leaves with PREVIOUS_RESULT_CODE. After the fourth step, default
 * settings and firstrun=false are written, the contraception data is reloaded and the activity
 * ends with RESULT_OK. onStart and onBackStackChanged keep button labels and toolbar title in line
 * with the shown page.
 */
package it.jalteno.PillReminderLite;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import it.jalteno.PillReminderLite.fragments.LicenseAcceptedListener;
import it.jalteno.PillReminderLite.fragments.SetupDisclaimerFragment;
import it.jalteno.PillReminderLite.fragments.SetupStep1Fragment;
import it.jalteno.PillReminderLite.fragments.SetupStep2Fragment;
import it.jalteno.PillReminderLite.fragments.SetupStep3Fragment;
import it.jalteno.PillReminderLite.fragments.SetupStep4Fragment;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

import org.apache.log4j.Logger;

public class SetupActivity extends MyDialogStyleFragmentActivity implements FragmentManager.OnBackStackChangedListener,
        View.OnClickListener, LicenseAcceptedListener {
    private static final String TAG = "SetupFA";

    /**
     * An instance logger, unlike the static one in SettingsActivity; one is made for each activity
     * instance.
     */
    private final Logger LOG = Logger.getLogger(TAG);

    /**
     * Returned when the user leaves from the disclaimer page, so the caller can tell it apart from
     * RESULT_OK (-1), which a completed setup returns, and RESULT_CANCELED (0).
     */
    public final static int PREVIOUS_RESULT_CODE = 2;

    /**
     * Mirrors the disclaimer's last accept state, drives whether the forward button is enabled,
     * and is kept across recreation under the key "license_accepted".
     */
    private boolean licenseAccepted = false;

    /**
     * Assigned in initializeContent; the steps write into it and the final step adds defaults.
     */
    private SharedPreferences pref = null;
    private Button nextButton;
    private Button quitButton;
    private FragmentManager fragmentManager;
    /**
     * Whatever initializeToolbar returns; updateUi sets its title for each page.
     */
    private Toolbar toolbar ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("onCreate(): ");

        initializeContent(savedInstanceState);
    }

    private void initializeContent(Bundle savedInstanceState) {
        LOG.trace("initializeContent(): ");
        // Called before setContentView, so the window is set up before the layout is inflated.
        ReminderUtils.makeWindowTranslucent(this);
        setContentView(R.layout.setup_activity);

        // Setup toolbar:
        toolbar = initializeToolbar(this, R.string.disclaimer_title, new SetupMenuListener(this));
        // -- Setup toolbar end.

        nextButton = (Button) findViewById(R.id.negativeButton);
        // The forward button is the layout's negativeButton view and the backward one its
        // positiveButton; onClick switches on these ids, so swapping them would swap their
        // actions.
        nextButton.setText(R.string.button_continue);
        nextButton.setOnClickListener(this);


        // Labelled quit here; updateUi relabels it back on the step pages.
        quitButton = (Button) findViewById(R.id.positiveButton);
        quitButton.setText(R.string.button_quit);
        quitButton.setOnClickListener(this);
        pref = SettingsActivity.getAppPreferences(this);

        fragmentManager = getSupportFragmentManager();
        // Lets onBackStackChanged relabel buttons and title after every push or pop of a step
        // page.
        fragmentManager.addOnBackStackChangedListener(this);
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // On first creation the disclaimer is added without a back stack entry, so it stays as the
        // bottom page. After recreation the fragment manager restores the pages, and only the flag
        // is read back.
        if (savedInstanceState == null) {
            ft.add(R.id.fragment, createDisclaimerFragment(), "SetupDisclaimerFragment").commitAllowingStateLoss();
        } else {
            licenseAccepted = savedInstanceState.getBoolean("license_accepted", false);
            LOG.trace("initializeContent(): initializeContent: mLicenseAccepted: " + licenseAccepted);
        }

        // Starts disabled on first creation, because the flag is false until the disclaimer
        // reports acceptance.
        nextButton.setEnabled(licenseAccepted);
    }

    /**
     * Reuses the page registered under its tag, re-attaching it if detached, and creates a new one
     * only when none exists; the four step factories below follow the same pattern.
     */
    private SetupDisclaimerFragment createDisclaimerFragment() {
        SetupDisclaimerFragment fragment = (SetupDisclaimerFragment) fragmentManager.findFragmentByTag("SetupDisclaimerFragment");
        if (fragment == null) {
            LOG.trace("createDisclaimerFragment(): Create SetupDisclaimerFragment");
            fragment = new SetupDisclaimerFragment();
        } else if (fragment.isDetached()) {
            fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
        }

        return fragment;
    }

    private SetupStep1Fragment createStep1Fragment() {
        SetupStep1Fragment fragment = (SetupStep1Fragment) fragmentManager.findFragmentByTag("SetupStep1Fragment");
        if (fragment == null) {
            LOG.trace("createStep1Fragment(): Create SetupStep1Fragment");
            fragment = new SetupStep1Fragment();
        } else if (fragment.isDetached()) {
            fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
        }

        return fragment;
    }

    private SetupStep2Fragment createStep2Fragment() {
        SetupStep2Fragment fragment = (SetupStep2Fragment) fragmentManager.findFragmentByTag("SetupStep2Fragment");
        if (fragment == null) {
            LOG.trace("createStep2Fragment(): Create SetupStep2Fragment");
            fragment = new SetupStep2Fragment();
        } else if (fragment.isDetached()) {
            fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
        }

        return fragment;
    }

    private SetupStep3Fragment createStep3Fragment() {
        SetupStep3Fragment fragment = (SetupStep3Fragment) fragmentManager.findFragmentByTag("SetupStep3Fragment");
        if (fragment == null) {
            LOG.trace("createStep3Fragment(): Create SetupStep3Fragment");
            fragment = new SetupStep3Fragment();
        } else if (fragment.isDetached()) {
            fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
        }

        return fragment;
    }

    private SetupStep4Fragment createStep4Fragment() {
        SetupStep4Fragment fragment = (SetupStep4Fragment) fragmentManager.findFragmentByTag("SetupStep4Fragment");
        if (fragment == null) {
            LOG.trace("createStep4Fragment(): Create SetupStep4Fragment");
            fragment = new SetupStep4Fragment();
        } else if (fragment.isDetached()) {
            fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
        }

        return fragment;
    }

    /**
     * Removes all five pages by tag, each in its own transaction; a tag with no page is skipped.
     */
    private void removeSetupFragments() {
        removeFragment("SetupDisclaimerFragment");
        removeFragment("SetupStep1Fragment");
        removeFragment("SetupStep2Fragment");
        removeFragment("SetupStep3Fragment");
        removeFragment("SetupStep4Fragment");
    }

    private void removeFragment(String fragmentName) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // The page now in the container decides what a click does; with no page there, for example
        // before the first commit has run, a click does nothing.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment);
        switch (v.getId()) {
            case R.id.positiveButton:
                if (fragment != null) {
                    LOG.trace("onClick(): Previous button! => class: getClass: " + fragment.getClass().toString());
                    // An exact class match, so a subclass of a setup page would match none of
                    // these branches.
                    if (fragment.getClass().equals(SetupDisclaimerFragment.class)) {
                        removeSetupFragments();
                        setResult(PREVIOUS_RESULT_CODE);
                        finish();
                    } else {
                        // Returns to the previous page; onBackStackChanged then restores that
                        // page's labels.
                        fragmentManager.popBackStack();
                    }
                }
                break;
            case R.id.negativeButton:
                if (fragment != null) {
                    LOG.trace("onClick(): Next button! => class: getClass: " + fragment.getClass().toString());
                    if (fragment.getClass().equals(SetupDisclaimerFragment.class)) {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.fragment, createStep1Fragment(), "SetupStep1Fragment");
                        // A back stack entry per step lets the backward button and Back pop to the
                        // page before it.
                        ft.addToBackStack((String) null);
                        ft.commitAllowingStateLoss();
                    } else if (fragment.getClass().equals(SetupStep1Fragment.class)) {
                        ((SetupStep1Fragment) fragment).savePreferences(pref);

                        // Step 1's values are saved without any check before step 2 is pushed.
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.fragment, createStep2Fragment(), "SetupStep2Fragment");
                        ft.addToBackStack((String) null);
                        ft.commitAllowingStateLoss();
                    } else if (fragment.getClass().equals(SetupStep2Fragment.class)) {
                        SetupStep2Fragment f = (SetupStep2Fragment) fragment;
                        // When step 2 reports invalid input, nothing is saved and the wizard stays
                        // on step 2.
                        if (f.isInputValid() == true) {
                            f.savePreferences(pref);

                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.replace(R.id.fragment, createStep3Fragment(), "SetupStep3Fragment");
                            ft.addToBackStack((String) null);
                            ft.commitAllowingStateLoss();
                        }
                    } else if (fragment.getClass().equals(SetupStep3Fragment.class)) {
                        ((SetupStep3Fragment) fragment).savePreferences(pref);

                        // Step 3 is saved and step 4 pushed; step 4's forward press is the one
                        // that finishes setup.
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.fragment, createStep4Fragment(), "SetupStep4Fragment");
                        ft.addToBackStack((String) null);
                        ft.commitAllowingStateLoss();

                    } else if (fragment.getClass().equals(SetupStep4Fragment.class)) {
                        ((SetupStep4Fragment) fragment).savePreferences(pref);

                        //configure settings
                        SharedPreferences.Editor editor = pref.edit();

                        // Defaults for settings that no step asks about come from resources, so
                        // later screens find stored values instead of missing keys.
                        editor.putString("lp_view_settings_firstday", getResources().getString(R.string.default_pref_lp_view_settings_firstday));
                        editor.putString("lp_notification_type", getResources().getString(R.string.default_pref_lp_notification_type));
                        editor.putString("lp_notification_repeat", getResources().getString(R.string.default_pref_lp_notification_repeat));
                        editor.putString("lp_notification_vibrate", getResources().getString(R.string.default_pref_lp_notification_vibrate));
                        // The ringtone default is the system's default notification sound URI,
                        // stored as a string so the ringtone summary code can parse it.
                        editor.putString("rp_notification_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
                        editor.putBoolean("cb_notification_led", getResources().getBoolean(R.bool.default_pref_cb_notification_led));

                        editor.putString("lp_history_keep", getResources().getString(R.string.default_pref_lp_history_keep));
                        // Marks setup as done in the preference file.
                        editor.putBoolean("firstrun", false);

                        editor.putString("lp_notification_repeat_note", getResources().getString(R.string.default_pref_lp_notification_repeat_note));

                        // Stored as an int, unlike the string-valued list preferences above.
                        editor.putInt("cpp_notification_led_color_note", getResources().getInteger(R.integer.default_pref_notification_led_color_note));

                        editor.putBoolean("sp_headup", getResources().getBoolean(R.bool.default_pref_sp_headup));
                        // commit() writes synchronously, so the values are on file before the
                        // reload below reads cb_notification_enable.
                        editor.commit();


                        // false: the stored days are not rewritten during first setup.
                        reloadContraception(this, false);

                        LOG.info("Setup finished!");
                        // Set before finish(), so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LOG.trace("onSaveInstanceState(): ");
        // Always call the superclass and let it save the view hierarchy state
        outState.putBoolean("license_accepted", licenseAccepted);
        LOG.trace("onSaveInstanceState(): mLicenseAccepted: " + licenseAccepted);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LOG.trace("onRestoreInstanceState(): ");
        // Runs after onStart. The button already exists from onCreate, so its enabled state is set
        // again from the saved flag here.
        if (savedInstanceState != null) {
            licenseAccepted = savedInstanceState.getBoolean("license_accepted", false);
            nextButton.setEnabled(licenseAccepted);
            LOG.trace("onRestoreInstanceState(): mLicenseAccepted: " + licenseAccepted);
        }
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        LOG.trace("onResume(): ");
        super.onResume();
    }

    @Override
    public void onPause() {
        LOG.trace("onPause(): ");
        super.onPause();
    }

    @Override
    public void onStart() {
        LOG.trace("onStart(): ");
        super.onStart();
        // fragmentManager is set in onCreate, so after recreation the restored page gets its
        // labels here.
        if (fragmentManager != null) {
            updateUi(fragmentManager.findFragmentById(R.id.fragment));
        }
    }

    @Override
    public void onStop() {
        LOG.trace("onStop(): ");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LOG.trace("onDestroy(): ");
        super.onDestroy();
    }

    @Override
    public void onAcceptChanged(boolean accepted) {
        // Called by the disclaimer page when acceptance changes. Both the button and the flag are
        // updated, so the state survives the next save.
        LOG.trace("onLicenseAccepted(): accepted: " + accepted);
        nextButton.setEnabled(accepted);
        licenseAccepted = accepted;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        LOG.trace("onAttachFragment(): fragment: " + fragment.getClass().toString());
    }

    /**
     * Labels by page: the disclaimer shows continue and quit, steps 1 to 3 show next and back, and
     * step 4 shows finish and back; a null page or any other class leaves them as they are.
     */
    private void updateUi(Fragment fragment) {
        if (fragment != null) {
            LOG.trace("updateUI(): fragment: " + fragment.getClass().toString());
            if (fragment.getClass().equals(SetupDisclaimerFragment.class)) {
                nextButton.setText(R.string.button_continue);
                toolbar.setTitle(R.string.disclaimer_title);
                quitButton.setText(R.string.button_quit);
            } else if (fragment.getClass().equals(SetupStep1Fragment.class)) {
                nextButton.setText(R.string.button_next);
                toolbar.setTitle(R.string.setup_step1_title);
                quitButton.setText(R.string.button_back);
            } else if (fragment.getClass().equals(SetupStep2Fragment.class)) {
                nextButton.setText(R.string.button_next);
                toolbar.setTitle(R.string.setup_step2_title);
                quitButton.setText(R.string.button_back);
            } else if (fragment.getClass().equals(SetupStep3Fragment.class)) {
                nextButton.setText(R.string.button_next);
                toolbar.setTitle(R.string.setup_step3_title);
                quitButton.setText(R.string.button_back);
            } else if (fragment.getClass().equals(SetupStep4Fragment.class)) {
                nextButton.setText(R.string.button_finish);
                toolbar.setTitle(R.string.setup_step4_title);
                quitButton.setText(R.string.button_back);
            }
        }
    }

    /**
     * Fires after pushes from onClick and after pops from the backward button or Back.
     */
    @Override
    public void onBackStackChanged() {
        LOG.trace("onBackStackChanged(): ");
        if (fragmentManager != null) {
            updateUi(fragmentManager.findFragmentById(R.id.fragment));
        }
    }

    @Override
    public void onBackPressed() {
        try {
            LOG.trace("onBackPressed(): ");
            // On the disclaimer, Back leaves the wizard like the quit button: the pages are
            // removed and PREVIOUS_RESULT_CODE is set before finishing.
            if (fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentById(R.id.fragment);
                if (fragment != null && fragment.getClass().equals(SetupDisclaimerFragment.class)) {
                    removeSetupFragments();
                    setResult(PREVIOUS_RESULT_CODE);
                    finish();
                }
            }
            // Called in both cases; on a step page the superclass pops the support fragment back
            // stack and returns to the previous step.
            super.onBackPressed();
        } catch (Exception ex) {
            LOG.error("onBackPressed(): ", ex);
        }
    }

    /**
     * After the contraception's preferences are written: database, contraception data, alarm and
     * widgets are refreshed in this order. The alarm is refreshed only if notifications are enabled.
     *
     * @param rewrite true when the stored days from the start date on are rewritten with a changed
     *                contraception (PillReminderDb.updateAll)
     */
    static void reloadContraception(android.app.Activity activity, boolean rewrite) {
        // The application context is passed to these calls, so none of them receives the activity
        // itself.
        PillReminderDb.updateAll(activity.getApplicationContext(), rewrite);

        ContraceptionManager.initializeAndReload(activity.getApplicationContext());

        // A missing cb_notification_enable counts as false, and then no alarm is recalculated.
        if (SettingsActivity.getAppPreferences(activity).getBoolean("cb_notification_enable", false)) {
            NotificationHelper.recalculateContraceptionAlarm(activity.getApplicationContext(), true, true);
        }

        // Widgets are refreshed last, after the database and contraception data have been
        // reloaded.
        ReminderUtils.updateWidgets(activity);
    }

    /**
     * The wizard's toolbar in setup_activity: the theme's colorPrimary (pink without one), white
     * title, the close menu tinted as the theme's items, and the listener of that menu.
     */
    static Toolbar initializeToolbar(android.app.Activity activity, int title, Toolbar.OnMenuItemClickListener listener) {
        // Returns null when the layout has no R.id.toolbar view, and then nothing is styled or
        // attached.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ThemeManager.getPrimaryColor(activity));
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(activity.getResources().getColor(R.color.white));
            // The wizard toolbar has no navigation icon; closing goes through its inflated menu
            // instead.
            toolbar.setNavigationIcon(null);
            toolbar.inflateMenu(R.menu.toolbar_menu);
            // Each inflated menu icon is replaced by the one applyItemColorFilter returns, so the
            // icons match the theme.
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                toolbar.getMenu().getItem(i).setIcon(ThemeManager.applyItemColorFilter(toolbar.getMenu().getItem(i).getIcon()));
            }
            // The given listener handles the menu items; SetupActivity passes a SetupMenuListener
            // for itself.
            toolbar.setOnMenuItemClickListener(listener);
        }
        return toolbar;
    }
}
