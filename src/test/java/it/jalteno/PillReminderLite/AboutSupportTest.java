package it.jalteno.PillReminderLite;

import static it.jalteno.PillReminderLite.SettingsFixture.click;
import static it.jalteno.PillReminderLite.SettingsFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TextView;

import it.jalteno.PillReminderLite.fragments.SettingsGeneralFragment;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Job 14: about, licences and the support mail, from their rows in the settings. */
@RunWith(RobolectricTestRunner.class)
public class AboutSupportTest {

    private final Application app = HostFixture.app();
    private SettingsActivity settings;

    @Before
    public void setUp() {
        SettingsFixture.setUp();
        // The system's part: the task's background thread runs at once, storage is there, and the
        // framework finds its own drawable classes (the host's resources load them through
        // another class loader, so the progress dialog's spinner could not be made).
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        ReflectionHelpers.setField(settings.getResources(), "mClassLoader", Drawable.class.getClassLoader());
        ReflectionHelpers.setField(settings.getResources(), "mDrawableInflater", null);
    }

    @After
    public void tearDown() {
        SettingsActivity.getAppPreferences(app).edit().putBoolean("cb_support_enable", false).commit();
        ReminderUtils.configureLogging(app);
        HostFixture.systemClock();
    }

    @Test
    public void aboutShowsVersionAndCopyrightAndOpensTheLicences() throws Exception {
        click(settings, "p_support_about");
        AboutActivity about = SettingsFixture.started(settings, AboutActivity.class);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getString(R.string.about_dialog_version) + " " + version, text(about, R.id.tv_about_version));
        assertEquals(app.getString(R.string.copyright), text(about, R.id.tv_about_copyright));
        about.findViewById(R.id.positiveButton).performClick();
        idle();
        DialogFragment licences = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("AboutA");
        assertTrue(licences.getDialog().isShowing());
        String html = shadowOf((WebView) licences.getView().findViewById(R.id.wvLicenseContent)).getLastLoadData().data;
        assertTrue(html.contains("Joda-Time"));
        assertFalse(html.contains("%TEXT_COLOR%"));
        licences.getView().findViewById(R.id.positiveButton).performClick();
        idle();
        assertNull(about.getSupportFragmentManager().findFragmentByTag("AboutA"));
        about.findViewById(R.id.negativeButton).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void supportMailHandsTheZipWithTheDatabaseToAMailChooser() throws Exception {
        click(settings, "cb_support_db");
        Intent mail = supportMail();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(Collections.singletonList(app.getString(R.string.support_mail)), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(Arrays.asList("pillreminder.db", "device.txt"), attached(mail));
        assertFalse(((SettingsGeneralFragment) SettingsFixture.page(settings)).progressDialog.isShowing());
    }

    @Test
    public void supportFilesFollowTheDatabaseBoxTheLogAndTheStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(supportMail().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(settings, "cb_support_enable");
        assertEquals(Arrays.asList("PillReminderLite.log", "device.txt"), attached(supportMail()));
    }

    private Intent supportMail() {
        click(settings, "p_support_mail");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static List<String> attached(Intent mail) throws Exception {
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        List<String> names = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(files.get(0).getPath())) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    private static String text(AboutActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
