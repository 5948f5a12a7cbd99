package it.jalteno.PillReminderLite;

import static it.jalteno.PillReminderLite.ReminderFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.Spinner;

import it.jalteno.PillReminderLite.providers.PillReminderProvider;
import it.jalteno.PillReminderLite.service.NotificationSoundService;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the reminder is confirmed or postponed in NotificationActivity or by the notification's actions. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPostponeTest {

    @After
    public void after() {
        tearDown();
    }

    @Test
    public void okAfterTheSetNumberOfPressesConfirmsAndSetsTheNextAlarm() throws Exception {
        setUp("lp_notification_type", "1", "lp_notification_confirmations", "2");
        fireAlarm();
        NotificationActivity activity = open(shadowOf(app()).getNextStartedActivity());
        Button ok = (Button) activity.findViewById(R.id.negativeButton);
        assertEquals("OK (2)", ok.getText().toString());

        ok.performClick();
        assertEquals("OK (1)", ok.getText().toString());
        assertFalse(activity.isFinishing());
        ok.performClick();
        assertTrue(activity.isFinishing());
        runAll();

        assertTrue(PillReminderDb.isTaken(app(), today(12, 0)));
        assertEquals(today(12, 0).plusDays(1), nextAlarm());
        assertEquals(NotificationSoundService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    /** Picks the spinner entry with that many minutes in the open delay dialog and applies it. */
    private static void later(NotificationActivity activity, String minutes) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NotificationA");
        Spinner spinner = (Spinner) dialog.getDialog().findViewById(R.id.spMinutes);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (minutes.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
            }
        }
        idle();
        dialog.getDialog().findViewById(R.id.negativeButton).performClick();
        idle();
    }

    @Test
    public void laterDelaysByTheChosenMinutesFromNow() throws Exception {
        setUp("lp_notification_type", "1");
        fireAlarm();
        NotificationActivity activity = open(shadowOf(app()).getNextStartedActivity());
        activity.findViewById(R.id.positiveButton).performClick();
        idle();
        later(activity, "15");
        assertTrue(activity.isFinishing());
        runAll();

        assertEquals(today(12, 15), nextAlarm());
        assertEquals(today(12, 15), PillReminderDb.getTargetAlarm2(app()));
        assertEquals(15 * 60, PillReminderDb.getNotificationDelayMinutes(app(), today(12, 0)));
        assertFalse(PillReminderDb.isTaken(app(), today(12, 0)));

        // The delayed reminder fires at 12:15 and is put off 5 more minutes: the delay is counted from now.
        clock(today(12, 15));
        fireAlarm();
        activity = open(shadowOf(app()).getNextStartedActivity());
        activity.findViewById(R.id.positiveButton).performClick();
        idle();
        later(activity, "5");
        runAll();
        assertEquals(today(12, 20), nextAlarm());
        assertEquals(20 * 60, PillReminderDb.getNotificationDelayMinutes(app(), today(12, 0)));
    }

    @Test
    public void notificationActionsLaterAndOk() throws Exception {
        setUp();
        fireAlarm();
        Notification notification = posted(PillReminderDb.findAlarmIdByType(app().getContentResolver(), 0));

        NotificationActivity postpone = open(tapAction(notification, 1));
        assertNotNull(postpone.getSupportFragmentManager().findFragmentByTag("NotificationA"));

        NotificationActivity confirm = open(tapAction(notification, 0));
        assertTrue(confirm.isFinishing());
        runAll();
        assertTrue(PillReminderDb.isTaken(app(), today(12, 0)));
        assertEquals(today(12, 0).plusDays(1), nextAlarm());
    }

    @Test
    public void noteReminderConfirmsItsNote() throws Exception {
        setUp();
        BackgroundWorkHelper.insertNote(app(), today(12, 0), "See the doctor", "11:30");
        runAll();
        assertEquals(today(11, 30), nextAlarm());
        int alarmId = PillReminderDb.findAlarmIdByNoteId(app().getContentResolver(), 1);

        fireAlarm();
        Notification notification = posted(alarmId);
        assertEquals("See the doctor", shadowOf(notification).getContentText().toString());

        open(tapAction(notification, 0));
        runAll();
        assertNull(posted(alarmId));
        assertEquals(-1, PillReminderDb.findAlarmIdByNoteId(app().getContentResolver(), 1));
        Cursor note = app().getContentResolver().query(PillReminderProvider.NOTE_URI, new String[] {"note_alarm_confirmed"}, null, null, null);
        assertTrue(note.moveToFirst());
        assertFalse(note.isNull(0));
        note.close();
        assertEquals(today(12, 0), nextAlarm());
    }
}
