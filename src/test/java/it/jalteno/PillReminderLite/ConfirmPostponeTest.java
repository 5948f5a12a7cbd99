/*
 * Plays the reminder flow end to end: pill writes a 21-7-n pill started two days ago with a noon
 * reminder while Joda's clock stands at noon, so fireAlarm delivers the reminder at "now". follow
 * then opens the activity the app asked for. The tests check the pop-up type (lp_notification_type
 * "1") against the default notification type. OK, Later and the notification's two action buttons
 * must record taken or a delay in PillReminderDb and move the earliest registered alarm to match.
 */
package it.jalteno.PillReminderLite;

import static it.jalteno.PillReminderLite.providers.PillReminderProvider.NOTE_URI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.widget.Button;
import android.widget.Spinner;

import it.jalteno.PillReminderLite.service.NotificationSoundService;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The reminder (at 12:00, now) fires as a pop-up or a notification and is confirmed
 * or postponed in NotificationActivity or by the notification's actions.
 */
public class ConfirmPostponeTest extends HostFixture {

    @Test
    public void popUpOkAfterTheSetNumberOfPressesConfirmsAndSetsTheNextAlarm() throws Exception {
        // "lp_notification_confirmations" set to "2" makes OK need two presses, and the button
        // label counts down the presses left.
        pill("21-7-n", 2, 12, true, "lp_notification_type", "1", "lp_notification_confirmations", "2");
        fireAlarm();
        // With the pop-up type the alarm only starts an activity and posts nothing.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        NotificationActivity activity = follow(NotificationActivity.class);
        assertTrue(text(activity, R.id.message).startsWith("Take your pill"));
        Button ok = (Button) activity.findViewById(R.id.negativeButton);
        assertEquals("OK (2)", ok.getText().toString());

        ok.performClick();
        assertEquals("OK (1)", ok.getText().toString());
        // One press short of the count, the activity stays open.
        assertFalse(activity.isFinishing());
        ok.performClick();
        assertTrue(activity.isFinishing());
        // Lets the taken write, the alarm recalculation and the service stop run before the
        // checks.
        idle();

        assertTrue(PillReminderDb.isTaken(app(), today(12, 0)));
        // With today's pill taken, the earliest alarm is 12:00 one day on.
        assertEquals(today(12, 0).plusDays(1), alarm());
        // Confirming stops the sound service that the alarm started.
        assertEquals(NotificationSoundService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    /** The pop-up lifts the lock screen (which then reads as lifted) and gives it back when it is left. */
    @Test
    public void popUpGivesTheLockScreenBackWhenLeft() throws Exception {
        pill("21-7-n", 2, 12, true, "lp_notification_type", "1");
        KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode makes the screen read as locked when the alarm fires.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        fireAlarm();
        KeyguardManager.KeyguardLock lock = keyguard.newKeyguardLock("test");
        assertFalse(shadowOf(lock).isEnabled());
        shadowOf(keyguard).setinRestrictedInputMode(false);
        // The pop-up is built from the intent the alarm started, brought up and then paused, which
        // counts as leaving it.
        Robolectric.buildActivity(NotificationActivity.class, shadowOf(app()).getNextStartedActivity()).setup().pause();
        assertTrue(shadowOf(lock).isEnabled());
    }

    /** Later in the pop-up, then the spinner entry with that many minutes picked in the delay dialog and applied. */
    private static void later(NotificationActivity activity, String minutes) {
        // Later opens the delay dialog.
        click(activity, R.id.positiveButton);
        Spinner spinner = (Spinner) dialog(activity).getDialog().findViewById(R.id.spMinutes);
        // Every entry whose text equals minutes is selected, so the last match wins; with no match
        // the spinner keeps its default entry.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (minutes.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
            }
        }
        // Runs anything the selection posted before the apply button is pressed.
        idle();
        click(dialog(activity), R.id.negativeButton);
    }

    @Test
    public void laterDelaysByTheChosenMinutesFromNow() throws Exception {
        pill("21-7-n", 2, 12, true, "lp_notification_type", "1");
        fireAlarm();
        NotificationActivity activity = follow(NotificationActivity.class);
        later(activity, "15");
        assertTrue(activity.isFinishing());

        // 12:00 + 15 minutes = 12:15 is both the earliest alarm and the stored target.
        assertEquals(today(12, 15), alarm());
        assertEquals(today(12, 15), PillReminderDb.getTargetAlarm(app()));
        // The delay stored for the 12:00 reminder is 15 * 60 = 900.
        assertEquals(15 * 60, PillReminderDb.getNotificationDelayMinutes(app(), today(12, 0)));
        // Postponing leaves the pill not taken.
        assertFalse(PillReminderDb.isTaken(app(), today(12, 0)));

        // The delayed reminder fires at 12:15 and is put off 5 more minutes: the delay is counted from now.
        clock(today(12, 15));
        fireAlarm();
        later(follow(NotificationActivity.class), "5");
        // 12:15 + 5 = 12:20.
        assertEquals(today(12, 20), alarm());
        // Counted from the original 12:00, the stored delay is now 20 * 60 = 1200.
        assertEquals(20 * 60, PillReminderDb.getNotificationDelayMinutes(app(), today(12, 0)));
    }

    @Test
    public void notificationActionsLaterAndOk() throws Exception {
        pill("21-7-n", 2, 12, true);
        fireAlarm();
        // The notification is posted under the id of the alarm row of type 0.
        Notification notification = posted(PillReminderDb.findAlarmIdByType(app().getContentResolver(), 0));

        // Action 1 opens the pop-up with its delay dialog already showing.
        NotificationActivity postpone = tapAction(notification, 1);
        assertNotNull(dialog(postpone));

        // Action 0 opens a pop-up that finishes at once and confirms the pill.
        assertTrue(tapAction(notification, 0).isFinishing());
        idle();
        assertTrue(PillReminderDb.isTaken(app(), today(12, 0)));
        assertEquals(today(12, 0).plusDays(1), alarm());
    }

    @Test
    public void noteReminderConfirmsItsNote() throws Exception {
        pill("21-7-n", 2, 12, true);
        // The note belongs to today's 12:00 pill day and has its own time, 11:30, so its alarm
        // comes before the pill's.
        BackgroundWorkHelper.insertNote(app(), today(12, 0), "See the doctor", "11:30");
        idle();
        assertEquals(today(11, 30), alarm());
        // Note id 1 is the first note inserted in this fresh process.
        int alarmId = PillReminderDb.findAlarmIdByNoteId(app().getContentResolver(), 1);

        // fireAlarm fires the earliest alarm, the note's.
        fireAlarm();
        Notification notification = posted(alarmId);
        assertEquals("See the doctor", shadowOf(notification).getContentText().toString());

        tapAction(notification, 0);
        idle();
        // Confirming removes the note's notification and its alarm row; -1 means no row was found.
        assertNull(posted(alarmId));
        assertEquals(-1, PillReminderDb.findAlarmIdByNoteId(app().getContentResolver(), 1));
        // rows writes a null column as the text "null", so this checks that the confirmation
        // column was filled.
        assertNotEquals("null", rows(NOTE_URI, null, "note_alarm_confirmed").get(0));
        // With the note done, the earliest alarm is the pill's 12:00 again.
        assertEquals(today(12, 0), alarm());
    }
}
