/*
 * Plays DashClock's part against the app's extension service. update resolves the service from the
 * manifest and installs a fake DashClock package with the signature the extension expects. It
 * makes a second uid DashClock's, so binder calls appear to come from it, then binds, initializes
 * and asks for an update. It returns what the extension publishes, and the tests compare that with
 * the cycle day and next reminder set up by pill.
 */
package it.jalteno.PillReminderLite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Process;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import it.jalteno.PillReminderLite.dashclock.PillReminderExtension;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/** The DashClock extension, bound and called as DashClock does. */
public class DashClockTest extends HostFixture {

    /**
     * The package name given to the fake host package.
     */
    private static final String DASHCLOCK = "net.nurik.roman.dashclock";
    /**
     * Taken when the test instance is built; it is the same Application for the whole test.
     */
    private final Context app = app();

    @Test
    public void updatePublishesCycleDayAndNextAlarm() throws Exception {
        // Started 4 days ago, today is day 5, and at noon the 20:00 reminder is still ahead today.
        pill("21-7-n", 4, 20, true);
        ExtensionData data = update();
        assertEquals("Day 5", data.status());
        assertEquals("Day 5", data.expandedTitle());
        java.util.Date alarm = today(20, 0).toDate();
        // The expected body uses the device's own date and time formats, so the check holds in any
        // locale.
        assertEquals("Next reminder: " + android.text.format.DateFormat.getDateFormat(app).format(alarm) + " "
                + android.text.format.DateFormat.getTimeFormat(app).format(alarm), data.expandedBody());
        assertEquals(PillReminderMain.class.getName(), data.clickIntent().getComponent().getClassName());
    }

    @Test
    public void remindersOffPublishesDisabledMessage() throws Exception {
        // Started 23 days ago, today is day 24; with reminders off no alarm is computed, so the
        // body carries the off message.
        pill("21-7-n", 23, 20, false);
        ExtensionData data = update();
        assertEquals("Day 24", data.status());
        assertEquals("Next reminder: Reminders are off", data.expandedBody());
    }

    /**
     * DashClock's part: finds the extension by its action, binds it, initializes it as the
     * signed DashClock app, asks for an update and takes what the extension publishes.
     */
    private ExtensionData update() throws Exception {
        Intent bind = new Intent(DashClockExtension.ACTION_EXTENSION).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(bind, 0);
        // The manifest must declare the extension for this action and guard it with the read
        // permission.
        assertEquals(PillReminderExtension.class.getName(), found.get(0).serviceInfo.name);
        assertEquals(DashClockExtension.PERMISSION_READ_EXTENSION_DATA, found.get(0).serviceInfo.permission);

        PackageInfo host = new PackageInfo();
        host.packageName = DASHCLOCK;
        // The signature is read by reflection from DashClockExtension's static field, so the fake
        // host carries the signature the extension compares callers against.
        host.signatures = new Signature[] {ReflectionHelpers.getStaticField(DashClockExtension.class, "DASHCLOCK_SIGNATURE")};
        shadowOf(app.getPackageManager()).installPackage(host);
        // The uid one past the test's own is mapped to the DashClock package and made the binder's
        // calling uid, so the extension sees the call come from DashClock and not from its own
        // process.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid() + 1, DASHCLOCK);
        ShadowBinder.setCallingUid(Process.myUid() + 1);

        PillReminderExtension extension = Robolectric.buildService(PillReminderExtension.class, bind).create().get();
        final ExtensionData[] published = new ExtensionData[1];
        // asInterface on an in-process binder returns the stub itself, so the calls below run
        // directly on this thread.
        IExtension binder = IExtension.Stub.asInterface(extension.onBind(bind));
        // The fake host keeps only the last published data and ignores the other callbacks.
        binder.onInitialize(new IExtensionHost.Stub() {
            public void publishUpdate(ExtensionData data) {
                published[0] = data;
            }
            public void addWatchContentUris(String[] uris) {
            }
            public void setUpdateWhenScreenOn(boolean on) {
            }
            public void removeAllWatchContentUris() {
            }
        }, false);
        binder.onUpdate(DashClockExtension.UPDATE_REASON_INITIAL);
        // The publish may come from a posted task or a worker thread; if nothing is published,
        // null is returned.
        idle();
        return published[0];
    }
}
