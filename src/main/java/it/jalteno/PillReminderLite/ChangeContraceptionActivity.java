/*
 * Runs a three-page wizard inside a dialog-styled activity, reusing the setup steps in a single
 * container. onCreate copies every pref as a snapshot, or takes back the copy saved before
 * recreation, and shows step 1. onClick drives the flow: Next saves the current step into the
 * prefs and pushes the next step onto the back stack, and Back pops it. Every push or pop, and
 * every onStart, refreshes the buttons and title through updateUi. finish is the single exit, and
 * it rolls the step keys back from the snapshot unless Finish cleared it.
 */
package it.jalteno.PillReminderLite;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import it.jalteno.PillReminderLite.fragments.SetupStep1Fragment;
import it.jalteno.PillReminderLite.fragments.SetupStep2Fragment;
import it.jalteno.PillReminderLite.fragments.SetupStep3Fragment;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Changes the contraception after setup: method, product and start date, through the first three
 * setup steps in R.id.fragment. Like the setup wizard, each step saves its values when the next
 * page is shown; Finish then rewrites the schedule from the new start date. Leaving before Finish
 * puts back the prefs the steps write as they were when the screen opened.
 */
public class ChangeContraceptionActivity extends MyDialogStyleFragmentActivity implements
        FragmentManager.OnBackStackChangedListener, View.OnClickListener {
    /**
     * Tag for the log4j logger below.
     */
    private static final String TAG = "ChangeContraceptionFA";

    /** The prefs the three steps write. */
    private static final String[] STEP_KEYS = {"arr_methods", "arr_pilltypes", "arr_patchtypes", "arr_ringtypes",
            "et_custompill_activedays", "et_custompill_pausedays", "cb_custompill_placebo", "et_customring_durationdays",
            "et_customring_repetitions", "et_customring_pausedays", "et_custompatch_durationdays",
            "et_custompatch_repetitions", "et_custompatch_pausedays", "pillstartdate"};

    private final Logger LOG = Logger.getLogger(TAG);

    /**
     * The app prefs from SettingsActivity: the same object the steps write into, and the one
     * finish restores into.
     */
    private SharedPreferences pref = null;
    private Button nextButton;
    private Button quitButton;
    private FragmentManager fragmentManager;
    private Toolbar toolbar;
    /** The prefs as they were when the screen opened; null once Finish has changed the contraception. */
    private HashMap<String, Object> saved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("onCreate(): ");

        ReminderUtils.makeWindowTranslucent(this);
        setContentView(R.layout.setup_activity);

        toolbar = SetupActivity.initializeToolbar(this, R.string.pref_contraception_change_step1_title,
                new ChangeContraceptionMenuListener(this));

        // The ids are crossed: negativeButton acts as Next/Finish and positiveButton as Quit/Back,
        // and onClick dispatches on these ids.
        nextButton = (Button) findViewById(R.id.negativeButton);
        nextButton.setText(R.string.button_next);
        nextButton.setOnClickListener(this);

        quitButton = (Button) findViewById(R.id.positiveButton);
        quitButton.setText(R.string.button_quit);
        quitButton.setOnClickListener(this);

        pref = SettingsActivity.getAppPreferences(this);
        // The copy is taken only on first create. After recreation the copy from
        // onSaveInstanceState is used, so values the steps already wrote are not taken for
        // originals. A null saved after Finish comes back as null, and the rollback stays off.
        saved = savedInstanceState == null ? new HashMap<String, Object>(pref.getAll())
                : (HashMap<String, Object>) savedInstanceState.getSerializable("mSavedPrefs");

        fragmentManager = getSupportFragmentManager();
        // Registered so that updateUi runs after every push and pop of a step.
        fragmentManager.addOnBackStackChangedListener(this);

        // After recreation the FragmentManager puts back the shown step and its back stack itself,
        // so adding here would stack a second step 1.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.fragment, new SetupStep1Fragment(), "SetupStep1Fragment").commitAllowingStateLoss();
        }
    }

    /**
     * addToBackStack lets popBackStack and the Back key return to the previous step.
     * commitAllowingStateLoss does not throw after the state is saved, but the transaction may
     * then be lost.
     */
    private void showStep(Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .replace(R.id.fragment, fragment, tag)
                .addToBackStack((String) null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Null before any step is attached; the click is then ignored.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment);
        if (fragment == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.positiveButton:
                // The first page quits, any later page goes back one step.
                if (fragment.getClass().equals(SetupStep1Fragment.class)) {
                    finish();
                } else {
                    fragmentManager.popBackStack();
                }
                break;
            case R.id.negativeButton:
                // Step 1 always advances. Step 2 advances only when isInputValid holds, and
                // otherwise the page stays as it is.
                if (fragment.getClass().equals(SetupStep1Fragment.class)) {
                    ((SetupStep1Fragment) fragment).savePreferences(pref);
                    showStep(new SetupStep2Fragment(), "SetupStep2Fragment");
                } else if (fragment.getClass().equals(SetupStep2Fragment.class)) {
                    SetupStep2Fragment f = (SetupStep2Fragment) fragment;
                    if (f.isInputValid()) {
                        f.savePreferences(pref);
                        showStep(new SetupStep3Fragment(), "SetupStep3Fragment");
                    }
                } else if (fragment.getClass().equals(SetupStep3Fragment.class)) {
                    ((SetupStep3Fragment) fragment).savePreferences(pref);

                    // The same path as the end of setup, but the stored days from the new start
                    // date on are rewritten with the new contraception.
                    SetupActivity.reloadContraception(this, true);

                    LOG.info("Contraception changed!");
                    setResult(RESULT_OK);
                    // Cleared before finish() so that finish skips the rollback; in the other
                    // order the new contraception would be undone.
                    saved = null;
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, so a recreated screen also knows Finish already ran.
        outState.putSerializable("mSavedPrefs", saved);
    }

    /** Quit, Back out of step 1 and the toolbar's close end here: the steps' prefs are put back unless Finish ran. */
    @Override
    public void finish() {
        if (saved != null) {
            SharedPreferences.Editor editor = pref.edit();
            for (String key : STEP_KEYS) {
                // A key missing from the snapshot is removed and a Boolean is written back as a
                // boolean. Any other value is cast to String, so the snapshot must hold only
                // strings and booleans under these keys.
                Object value = saved.get(key);
                if (value == null) {
                    editor.remove(key);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else {
                    editor.putString(key, (String) value);
                }
            }
            // commit writes synchronously, so the restored values are stored before the activity
            // closes.
            editor.commit();
        }
        super.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // After recreation no back-stack change fires for the restored step, so the labels are set
        // here.
        updateUi(fragmentManager.findFragmentById(R.id.fragment));
    }

    @Override
    public void onBackStackChanged() {
        updateUi(fragmentManager.findFragmentById(R.id.fragment));
    }

    @Override
    public void onBackPressed() {
        // An empty back stack means step 1 is on screen, so Back leaves through finish. Otherwise
        // one step is popped and onBackStackChanged relabels the buttons.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /** Step 1 shows Next/Quit, step 2 Next/Back, and step 3 Finish/Back. */
    private void updateUi(Fragment fragment) {
        // Null when called before any step is attached.
        if (fragment == null) {
            return;
        }
        if (fragment.getClass().equals(SetupStep1Fragment.class)) {
            nextButton.setText(R.string.button_next);
            toolbar.setTitle(R.string.pref_contraception_change_step1_title);
            quitButton.setText(R.string.button_quit);
        } else if (fragment.getClass().equals(SetupStep2Fragment.class)) {
            nextButton.setText(R.string.button_next);
            toolbar.setTitle(R.string.pref_contraception_change_step2_title);
            quitButton.setText(R.string.button_back);
        } else if (fragment.getClass().equals(SetupStep3Fragment.class)) {
            nextButton.setText(R.string.button_finish);
            toolbar.setTitle(R.string.pref_contraception_change_step3_title);
            quitButton.setText(R.string.button_back);
        }
    }
}
