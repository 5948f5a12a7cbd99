package it.jalteno.PillReminderLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.joda.time.DateTimeUtils;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderFiresTest {

    @After
    public void clock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void statusBarReminder() throws Exception {
        ReminderFixture.setUp();
        System.out.println("JC alarm " + ReminderFixture.nextAlarmTime());
        ReminderFixture.fireAlarm();
        NotificationManager nm = (NotificationManager) ReminderFixture.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("JC notif " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText() + " actions " + (n.actions == null ? 0 : n.actions.length));
        }
        System.out.println("JC next alarm " + ReminderFixture.nextAlarmTime());
        System.out.println("JC activity " + shadowOf(ReminderFixture.app()).getNextStartedActivity());
    }
}
