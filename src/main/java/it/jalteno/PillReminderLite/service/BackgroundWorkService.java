/*
 * Runs database changes off the caller's thread, together with the alarm, notification and widget
 * refreshes that follow them, one queued intent at a time under the wake lock that
 * WakefulIntentService manages. Each intent carries a bundle "background_data" holding an int
 * token that picks the operation and a ContentValues "data" with its arguments. The handler for
 * that token reads the keys it needs from data and calls PillReminderDb. On success it mostly asks
 * NotificationHelper to recalculate the contraception alarm and ReminderUtils to redraw widgets.
 * Token 7 alone sends a broadcast from this class.
 */
package it.jalteno.PillReminderLite.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NoteAlarmResult;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

public class BackgroundWorkService extends WakefulIntentService {
	private static final String logTag = "BackgroundWorkService";
	private static final Logger logger = Logger.getLogger(logTag);
	
	/**
	 * The name passed to the superclass names the worker thread.
	 */
	public BackgroundWorkService() {
        super(logTag);
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        int token;
        ContentValues data = null;
        
        if (intent != null) {
            Bundle extras = intent.getBundleExtra("background_data");
            if (extras != null) {
                token = extras.getInt("token");
                data = (ContentValues) extras.getParcelable("data");
            } else {
                logger.warn("doWakefulWork(): bundle = NULL!!!");
                return;
            }
        } else {
            logger.warn("doWakefulWork(): intent = NULL!!!");
            return;
        }
        
        Context context = getApplicationContext();
        logger.debug("doWakefulWork(): token=" + token + " data=" + data + " context=" + context );
        
        // A null context or a missing data map ends the call before any case runs. Each case needs
        // the keys it reads to be present; int and boolean locals unbox them, so a missing one
        // throws NullPointerException.
        if (context == null || data == null) { return; }

        switch (token) {
            // Token 1 only records in the database that the notification for notify_date ran; no
            // alarm is recalculated.
            case 1:
                LocalDateTime notifyDate = new LocalDateTime(data.getAsLong("notify_date"));
                PillReminderDb.markNotificationExecuted(context, notifyDate);
                break;
            // Token 2 confirms the notification and then recalculates the contraception alarm with
            // the inAdvance flag and true. Without inAdvance the confirmation still stands, but no
            // recalculation happens.
            case 2:
                notifyDate = new LocalDateTime(data.getAsLong("notify_date"));
                Boolean inAdvance = null;
                
                PillReminderDb.confirmNotification(context, notifyDate);

                inAdvance = data.getAsBoolean("inAdvance");
                if (inAdvance != null) {
                    NotificationHelper.recalculateContraceptionAlarm(context, inAdvance, true);
                } else {
                    logger.warn("doWakefulWork(): TOKEN_NOTIFICATION_CONFIRMED - inAdvance is null!");
                }
                break;
            // Token 6 schedules an alarm from its integer type, its original and target times
            // given as millisecond longs, and its title and message texts.
            case 6:
            	PillReminderDb.scheduleAlarmDefault(context,
                            data.getAsInteger("alarm_type"),
                            new LocalDateTime(data.getAsLong("original")),
                            new LocalDateTime(data.getAsLong("target")),
                            data.getAsString("title"),
                            data.getAsString("message"));
                break;
            // Token 7 stores when the pill for date was taken and broadcasts the Boolean outcome
            // under the CONTRACEPTION_TAKEN action so the activity can react. Unlike tokens 8 to
            // 12, it neither recalculates alarms nor refreshes widgets.
            case 7:
                notifyDate = new LocalDateTime(data.getAsLong("date"));
                LocalDateTime timeTaken = new LocalDateTime(data.getAsLong("time"));
                Boolean result = PillReminderDb.setContraceptionTaken(context, notifyDate, timeTaken);
                
                // Notify activity
                Intent intentBack = new Intent("it.jalteno.PillReminder.background.CONTRACEPTION_TAKEN");
                intentBack.putExtra("result", result);
                sendBroadcast(intentBack);
                
                break;
            // Tokens 8, 9 and 10 share one pattern: change the entry for date, and only if that
            // succeeded recalculate the contraception alarm and redraw widgets. The last argument
            // is whether date falls on today, so a date of today yields true and yesterday yields
            // false. LocalDate.now() uses Joda's default zone, the one TimezoneReceiver keeps
            // current.
            case 8:
                notifyDate = new LocalDateTime(data.getAsLong("date"));
                result = PillReminderDb.clearContraceptionTaken(context, notifyDate);

                if (result) {
                    NotificationHelper.recalculateContraceptionAlarm(context, true, notifyDate.toLocalDate().isEqual(LocalDate.now()));
                    ReminderUtils.updateWidgets(context);
                }
                break;
            case 9:
                notifyDate = new LocalDateTime(data.getAsLong("date"));
                result = PillReminderDb.skipContraceptionPause(context, notifyDate);

                if (result) {
                    NotificationHelper.recalculateContraceptionAlarm(context, true, notifyDate.toLocalDate().isEqual(LocalDate.now()));
                    ReminderUtils.updateWidgets(context);
                }
                break;
            case 10:
                notifyDate = new LocalDateTime(data.getAsLong("date"));
                result = PillReminderDb.startNewContraceptionCycle(context, notifyDate);

                if (result) {
                    NotificationHelper.recalculateContraceptionAlarm(context, true, notifyDate.toLocalDate().isEqual(LocalDate.now()));
                    ReminderUtils.updateWidgets(context);
                }
                break;
            // Tokens 11 and 12 follow the same pattern, but the last argument comes from
            // ContraceptionManager.isBeforeStoredDate(date) instead of a today check.
            case 11:
                notifyDate = new LocalDateTime(data.getAsLong("date"));
                result = PillReminderDb.deleteContraceptionPause(context, notifyDate);
                
                if (result) {
                    NotificationHelper.recalculateContraceptionAlarm(context, true, ContraceptionManager.isBeforeStoredDate(notifyDate));
                    ReminderUtils.updateWidgets(context);
                }
                break;
            case 12:
                notifyDate = new LocalDateTime(data.getAsLong("date"));
                result = PillReminderDb.deleteNewCycle(context, notifyDate);
                
                if (result) {
                    NotificationHelper.recalculateContraceptionAlarm(context, true, ContraceptionManager.isBeforeStoredDate(notifyDate));
                    ReminderUtils.updateWidgets(context);
                }
                break;
            // Token 13 calls disableAllNotifications first and then deletes the contraception
            // alarm with argument 0; no recalculation or widget refresh follows.
            case 13:
                NotificationHelper.disableAllNotifications(context);
                result = PillReminderDb.deleteContraceptionAlarm(context, 0);
                break;
            // Token 14 applies delay of delay_type to the alarm delay_id. After success, type 0
            // recalculates the contraception alarm, and type 2 disables the notification for
            // delay_id, reloads that alarm and calls printNotificationMessage with 2. Any other
            // type does nothing more.
            case 14:
                int delay = data.getAsInteger("delay");
                int delay_type = data.getAsInteger("delay_type");
                int delayId = data.getAsInteger("delay_id");
                result = PillReminderDb.applyAlarmDelay(context, delay, delay_type, delayId);
                if (result) {
                    if (delay_type == 0) {
                        NotificationHelper.recalculateContraceptionAlarm(context, false, true);
                    } else if (delay_type == 2) {
                        NotificationHelper.disableNotification(context, delayId);
                        NotificationHelper.reloadAlarmWithId(context, delayId);
                        NotificationHelper.printNotificationMessage(context, 2);
                    }
                }
                break;
            // Token 15 delays from the target time and recalculates the contraception alarm only
            // on success.
            case 15:
                delay = data.getAsInteger("delay");
                result = PillReminderDb.delayAlarmFromTarget(context, delay);
                if (result) {
                    NotificationHelper.recalculateContraceptionAlarm(context, false, true);
                }
                break;
            // Token 16 delays from the original time with no recalculation afterwards.
            case 16:
                delay = data.getAsInteger("delay");
                result = PillReminderDb.delayAlarmFromOriginal(context, delay);
                break;
            // Token 17 sets the internal delay-hours mode for date, forwarding force, and passes
            // user_feedback as the recalculation's last flag.
            case 17:
                delay = data.getAsInteger("delay");
                notifyDate = new LocalDateTime(data.getAsLong("date"));
                boolean force = data.getAsBoolean("force");
                result = PillReminderDb.setInternalDelayHoursMode(context, notifyDate, delay, force);
                if (result) {
                    NotificationHelper.recalculateContraceptionAlarm(context, false, data.getAsBoolean("user_feedback"));
                }
                break;
            // Token 18 removes the delay for date and recalculates with the same user_feedback
            // flag.
            case 18:
                notifyDate = new LocalDateTime(data.getAsLong("date"));
                result = PillReminderDb.removeDelay(context, notifyDate);
                if (result) {
                    NotificationHelper.recalculateContraceptionAlarm(context, false, data.getAsBoolean("user_feedback"));
                }
                break;
            // Token 19 stores the integer flag for date; nothing else is refreshed.
            case 19:
                notifyDate = new LocalDateTime(data.getAsLong("date"));
                result = PillReminderDb.setContraceptionFlag(context, notifyDate, data.getAsInteger("flag"));
                break;
            // Token 20 inserts a note. A type 2 reminder alarm is registered only when the insert
            // returned both a note id and an alarm id other than -1 and notifications are enabled
            // in settings, which counts as off when the preference was never set.
            case 20:
                String noteText = data.getAsString("note");
                String noteReminder = data.getAsString("note_reminder");
                LocalDateTime noteDate = new LocalDateTime(data.getAsLong("note_date"));
                
                NoteAlarmResult noteInsertResult = PillReminderDb.insertNote(context, noteDate, noteText, noteReminder);
                if (noteInsertResult.noteId != -1 && noteInsertResult.alarmId != -1) {
                    // The cast holds because the application context is an Application, which
                    // extends ContextWrapper.
                    SharedPreferences App_Preferences = SettingsActivity.getAppPreferences((ContextWrapper) context);
                    if (App_Preferences.getBoolean("cb_notification_enable", false)) {
                        NotificationHelper.registerAlarm(
                                context,
                                noteInsertResult.alarmId,
                                2,
                                noteInsertResult.dateTime,
                                NotificationHelper.createAlarmIntent(context, noteInsertResult.alarmId, 2, noteInsertResult.title, noteInsertResult.message, noteInsertResult.dateTime, noteInsertResult.noteId),
                                App_Preferences);
                    }
                }
                break;
            // Token 21 edits note_id the same way, but registers the alarm only when both returned
            // ids are positive, so an id of 0 blocks it here while token 20 would accept it.
            case 21:
                long note_id = data.getAsLong("note_id");
                noteText = data.getAsString("note");
                noteReminder = data.getAsString("note_reminder");
                noteDate = new LocalDateTime(data.getAsLong("note_date"));
                
                NoteAlarmResult noteEditResult = PillReminderDb.editNote(context, note_id, noteDate, noteText, noteReminder);
                if (noteEditResult.noteId > 0 && noteEditResult.alarmId > 0) {
                    SharedPreferences App_Preferences = SettingsActivity.getAppPreferences((ContextWrapper) context);
                    if (App_Preferences.getBoolean("cb_notification_enable", false)) {
                        NotificationHelper.registerAlarm(
                                context,
                                noteEditResult.alarmId,
                                2,
                                noteEditResult.dateTime,
                                NotificationHelper.createAlarmIntent(context, noteEditResult.alarmId, 2, noteEditResult.title, noteEditResult.message, noteEditResult.dateTime, noteEditResult.noteId),
                                App_Preferences);
                    }
                }
                break;
            // Token 22 looks up the note's alarm first and disables its notification when an id
            // above 0 is found. It then deletes the note whether or not an alarm existed.
            case 22:
                note_id = data.getAsLong("note_id");
                int alarmId = PillReminderDb.findAlarmIdByNoteId(context.getContentResolver(), note_id);
                if (alarmId > 0) {
                    NotificationHelper.disableNotification(context, alarmId);
                }
                
                result = PillReminderDb.deleteNote(context, note_id);
                break;
            // Token 23 changes the stored contraception alarm time to date and, on success,
            // recalculates with both flags true.
            case 23:
                result = PillReminderDb.updateContraceptionAlarmTime(context, new LocalDateTime(data.getAsLong("date")));
                if (result) {
                    NotificationHelper.recalculateContraceptionAlarm(context, true, true);
                }
                break;
            case 25:
                noteDate = new LocalDateTime(data.getAsLong("date"));
                PillReminderDb.hasNotificationDelay(context, noteDate);
                break;
            // Token 30 first confirms the custom note's notification; only if that returns true is
            // the notification for alarm_id disabled and its custom alarm deleted.
            case 30:
                note_id = data.getAsLong("note_id");
                alarmId = data.getAsInteger("alarm_id");
                
                if (PillReminderDb.confirmCustomNotification(context, note_id)) {
                    NotificationHelper.disableNotification(context, alarmId);
                    PillReminderDb.deleteCustomAlarm(context, alarmId);
                }
                break;
            // Tokens not listed here, including 0 from a bundle without "token", are ignored.
            default:
                break;
        }
    }

}
