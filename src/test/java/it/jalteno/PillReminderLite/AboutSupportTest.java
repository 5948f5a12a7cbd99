package it.jalteno.PillReminderLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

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
import org.robolectric.shadows.ShadowEnvironment;

/** About, licences and the support mail, from their rows in the settings. */
public class AboutSupportTest extends HostFixture {

    private SettingsActivity settings;

    @Before
    public void setUp() {
        pill("21-7-n", 3, 20, true);
        settings = settings();
    }

    @After
    public void tearDown() {
        SettingsActivity.getAppPreferences(app()).edit().putBoolean("cb_support_enable", false).commit();
        // Runs after the commit so the logging setup reads the switched-off value and later tests
        // start without the log.
        ReminderUtils.configureLogging(app());
    }

    @Test
    public void aboutShowsVersionAndCopyrightAndOpensTheLicences() throws Exception {
        click(settings, "p_support_about");
        AboutActivity about = follow(AboutActivity.class);
        String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        assertEquals(app().getString(R.string.about_dialog_version) + " " + version, text(about, R.id.tv_about_version));
        assertEquals(app().getString(R.string.copyright), text(about, R.id.tv_about_copyright));
        click(about, R.id.positiveButton);
        DialogFragment licences = dialog(about);
        assertTrue(licences.getDialog().isShowing());
        // The licence text is checked in the HTML last loaded into the WebView, and the colour
        // placeholder must already be replaced in it.
        String html = shadowOf((WebView) licences.getView().findViewById(R.id.wvLicenseContent)).getLastLoadData().data;
        assertTrue(html.contains("Joda-Time"));
        assertFalse(html.contains("%TEXT_COLOR%"));
        click(licences, R.id.positiveButton);
        // After the dialog's button, no dialog fragment is left on the About screen.
        assertNull(dialog(about));
        about.findViewById(R.id.negativeButton).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void supportMailHandsTheZipWithTheDatabaseToAMailChooser() throws Exception {
        click(settings, "cb_support_db");
        Intent mail = supportMail();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(Collections.singletonList(app().getString(R.string.support_mail)), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // With the database box ticked and the log left off, the zip holds the database and then
        // the device text.
        assertEquals(Arrays.asList("pillreminder.db", "device.txt"), attached(mail));
        // The progress dialog shown while the zip is built must be closed once the chooser has
        // started.
        assertFalse(((SettingsGeneralFragment) page(settings)).progressDialog.isShowing());
    }

    @Test
    public void supportFilesFollowTheDatabaseBoxTheLogAndTheStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // When storage is not mounted, no attachment is added at all.
        assertNull(supportMail().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(settings, "cb_support_enable");
        // With only the log enabled, the log file takes the database's place in front of the
        // device text.
        assertEquals(Arrays.asList("PillReminderLite.log", "device.txt"), attached(supportMail()));
    }

    private Intent supportMail() {
        click(settings, "p_support_mail");
        // The chooser is the next started activity, and the mail intent sits inside its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static List<String> attached(Intent mail) throws Exception {
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Exactly one stream is expected, because all files travel in one zip. Its entry names
        // come back in the zip's own order.
        assertEquals(1, files.size());
        List<String> names = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(files.get(0).getPath())) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }
}
