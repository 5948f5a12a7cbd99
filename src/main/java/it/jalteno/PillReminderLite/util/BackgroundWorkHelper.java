/*
 * Queues operations for BackgroundWorkService, such as alarm, contraception, delay and note
 * changes, without doing the work here. Every public method follows the same path: it packs its
 * arguments into a ContentValues under the string keys declared below, and puts that into a Bundle
 * along with an int token naming the operation. It then sends that Bundle in an Intent addressed
 * to BackgroundWorkService under BACKGROUND_DATA_KEY, through
 * WakefulIntentService.sendWakefulWork. The keys and token numbers are the only contract between
 * caller and service, so whatever reads the Intent must use the same values. All shown methods are
 * static, return void and touch no instance state, even though the class extends Handler.
 */
package it.jalteno.PillReminderLite.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import it.jalteno.PillReminderLite.service.BackgroundWorkService;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

/**
 * Class that provides helper methods to use {@link it.jalteno.PillReminderLite.service.BackgroundWorkService}
 */
public abstract class BackgroundWorkHelper extends Handler{
	
	//BACKGROUND SERVICE RELATED
	public final static String DATA_KEY = "data";
	/**
	 * Key names are the entries of the inner ContentValues, while TOKEN_KEY and DATA_KEY are
	 * entries of the outer Bundle. Renaming a value here changes what is written, so the reading
	 * side must change with it.
	 */
	public final static String IN_ADVANCE_KEY = "inAdvance";
	public final static String NOTIFY_DATE_KEY = "notify_date";
	public final static String ALARM_ID_KEY = "alarm_id";
	public final static String ALARM_TYPE_KEY = "alarm_type";
	public final static String ORIGINAL_KEY = "original";
	public final static String TARGET_KEY = "target";
	public final static String TITLE_KEY = "title";
	public final static String MESSAGE_KEY = "message";
	/**
	 * DATE_KEY and DATE_VALUE_KEY (below) are both "date", so a single ContentValues can never
	 * hold two separate entries under them. Putting one overwrites the other.
	 */
	public final static String DATE_KEY = "date";
	public final static String TIME_KEY = "time";
	public final static String FLAG_KEY = "flag";
	public final static String BOUGHT_KEY = "bought";
	public final static String PACKS_KEY = "packs";
	public final static String DELAY_KEY = "delay";
	public final static String DELAY_TYPE_KEY = "delay_type";
	public final static String DELAY_ID_KEY = "delay_id";
	public final static String DATE_VALUE_KEY = "date";
	public final static String FORCE_KEY = "force";
	public final static String USER_FEEDBACK_KEY = "user_feedback";
	public final static String NOTE_ID_KEY = "note_id";
	public final static String NOTE_DATE_KEY = "note_date";
	public final static String NOTE_KEY = "note";
	public final static String NOTE_REMINDER_KEY = "note_reminder";
	public final static String CONTRACEPTION_TAKEN_ACTION= "it.jalteno.PillReminder.background.CONTRACEPTION_TAKEN";
	public final static String RESULT_KEY = "result";
	
	//BG WORKERS TOKENS
	public final static int TOKEN_SET_NOTIFICATION_EXECUTED = 1;
	/**
	 * Token numbers are not contiguous: 3, 4, 5, 24, 27 and 29 are absent. Each value must stay
	 * distinct, because the int under TOKEN_KEY is the only thing in a request that says which
	 * operation it is. Two equal tokens would make two different requests indistinguishable.
	 */
	public final static int TOKEN_SET_NOTIFICATION_CONFIRMED = 2;
	public final static int TOKEN_SET_ALARM = 6;
	public final static int TOKEN_SET_CONTRACEPTION_TAKEN = 7;
	public final static int TOKEN_SET_CONTRACEPTION_NOT_TAKEN = 8;
	public final static int TOKEN_SKIP_CONTRACEPTION_PAUSE = 9;
	public final static int TOKEN_NEW_CONTRACEPTION_CYCLE = 10;
	public final static int TOKEN_DELETE_CONTRACEPTION_PAUSE = 11;
	public final static int TOKEN_DELETE_NEW_CYCLE = 12;
	public final static int TOKEN_DELETE_ALL_CONTRACEPTION_ALARMS = 13;
	public final static int TOKEN_SET_NOW_DELAY = 14;
	public final static int TOKEN_SET_TARGET_DELAY = 15;
	public final static int TOKEN_SET_ORIGINAL_DELAY = 16;
	public final static int TOKEN_SET_FUTURE_DELAY = 17;
	public final static int TOKEN_REMOVE_DELAY = 18;
	public final static int TOKEN_SET_CONTRACEPTION_FLAG = 19;
	public final static int TOKEN_INSERT_NOTE = 20;
	public final static int TOKEN_EDIT_NOTE = 21;
	public final static int TOKEN_DELETE_NOTE = 22;
	public final static int TOKEN_UPDATE_CONTRACEPTION_ALARM_TIME = 23;
	public final static int TOKEN_IS_NOTIFICATION_DELAYED = 25;
	public final static int TOKEN_RESERVED = 26;
	public final static int TOKEN_DELETE_CONTRACEPTION_ALARM = 28;
	public final static int TOKEN_SET_CUSTOM_NOTIFICATION_CONFIRMED = 30;
	
	
	//BG BUNDLES
	public final static String BACKGROUND_DATA_KEY = "background_data";
	/**
	 * Every request Bundle built below carries exactly two entries: an int under TOKEN_KEY and a
	 * ContentValues parcelable under DATA_KEY. The whole Bundle is then nested in the Intent under
	 * BACKGROUND_DATA_KEY rather than spread across Intent extras.
	 */
	public final static String TOKEN_KEY = "token";
	
	private static final String TAG = "BackgroundWorkHelper";
	/**
	 * A log4j logger named after TAG. Each method writes one debug line just before dispatching,
	 * and several of those lines include user text such as alarm titles, messages and note bodies.
	 */
	private static final Logger LOGGER = Logger.getLogger(TAG);

	/**
	 * Sets the notification alarm as executed
	 * @param dateTime - DateTime of the notification alarm 
	 */
	public static void setNotificationExecuted(Context context, LocalDateTime dateTime){
		// A new Bundle and ContentValues are built per call, so no request shares mutable data
		// with another one still waiting in the service queue.
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		// LocalDateTime has no zone, so toDate() interprets it in the device's default time zone
		// before getTime() gives epoch milliseconds. The same wall-clock value 08:00 therefore
		// yields different numbers on devices set to different zones.
		values.put(NOTIFY_DATE_KEY, dateTime.toDate().getTime());
		args.putInt(TOKEN_KEY, TOKEN_SET_NOTIFICATION_EXECUTED);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("setNotificationExecuted(): ");
		// sendWakefulWork keeps the device awake until the service has handled this Intent. The
		// call itself returns at once, so the operation may not have run yet when this method
		// returns.
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Sets the notification alarm as confirmed (not in advance)
	 * @param dateTime - DateTime of the notification alarm 
	 */
	public static void setNotificationConfirmed(Context context, LocalDateTime dateTime){
		// Delegates to the three-argument overload with inAdvance false. Both overloads therefore
		// send the same token and keys, and the IN_ADVANCE_KEY entry is always present.
		setNotificationConfirmed(context, dateTime, false);
	}
	
	/**
	 * Sets the notification alarm as confirmed
	 * @param dateTime - DateTime of the notification alarm 
	 * @param inAdvance - whether the notification was confirmed in advance
	 */
	public static void setNotificationConfirmed(Context context, LocalDateTime dateTime, boolean inAdvance){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		// Stored as a Boolean entry in the ContentValues, next to the notification time in
		// milliseconds.
		values.put(IN_ADVANCE_KEY, inAdvance);
		values.put(NOTIFY_DATE_KEY, dateTime.toDate().getTime());
		args.putInt(TOKEN_KEY, TOKEN_SET_NOTIFICATION_CONFIRMED);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("setNotificationConfirmed(): " );
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Sets a new alarm with the specified type, original time, target time title and message
	 */
	public static void setAlarm(Context context, int alarmType, LocalDateTime original_alarm, LocalDateTime target_alarm, String title, String message){
		// Both the original and target times are converted separately to epoch milliseconds, so
		// the two can differ, as they would for a delayed alarm. alarmType is sent as given, with
		// no range check here.
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(ALARM_TYPE_KEY, alarmType);
		values.put(ORIGINAL_KEY, original_alarm.toDate().getTime());
		values.put(TARGET_KEY, target_alarm.toDate().getTime());
		values.put(TITLE_KEY, title);
		values.put(MESSAGE_KEY, message);
		args.putInt(TOKEN_KEY, TOKEN_SET_ALARM);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		// Logs the title and message in full, unlike most other methods, which log only dates or
		// numbers.
		LOGGER.debug("setAlarm(): type="+alarmType+", original_alarm="+original_alarm+", target_alarm="+target_alarm+", title="+title+", message="+message);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Sets the contraception as taken
	 * @param date - date of the contraception
	 * @param time - time of the contraception taken
	 */
	public static void setContraceptionTaken(Context context, LocalDateTime date, LocalDateTime time){
		// Date and time are two full LocalDateTime values, each converted independently with the
		// default time zone. Only the pair as a whole describes when the pill was taken.
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, date.toDate().getTime());
		values.put(TIME_KEY, time.toDate().getTime());
		args.putInt(TOKEN_KEY, TOKEN_SET_CONTRACEPTION_TAKEN);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("setContraceptionTaken(): date="+date+", time="+time);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Sets the contraception as not taken
	 * @param date - DateTime of the contraception
	 */
	public static void setContraceptionNotTaken(Context context, LocalDateTime date){
		// Sends only the date under DATE_KEY. It differs from setContraceptionTaken by its token
		// and by the missing TIME_KEY entry.
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, date.toDate().getTime());
		args.putInt(TOKEN_KEY, TOKEN_SET_CONTRACEPTION_NOT_TAKEN);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("setContraceptionNotTaken(): date="+date);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Skips the contraception pause
	 * @param currentDate - current DateTime
	 */
	public static void skipContraceptionPause(Context context, LocalDateTime currentDate){
		// This method and the next three build identical payloads: one date under DATE_KEY. Only
		// the token distinguishes them, so sending the wrong token would silently run a different
		// operation on the same date.
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, currentDate.toDate().getTime());
		args.putInt(TOKEN_KEY, TOKEN_SKIP_CONTRACEPTION_PAUSE);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("skipContraceptionPause(): date="+currentDate);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Starts a new contraception cycle
	 * @param currentDate - current DateTime
	 */
	public static void newContraceptionCycle(Context context, LocalDateTime currentDate){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, currentDate.toDate().getTime());
		args.putInt(TOKEN_KEY, TOKEN_NEW_CONTRACEPTION_CYCLE);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("newContraceptionCycle(): date="+currentDate);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Deletes the contraception pause
	 * @param currentDate - current DateTime
	 */
	public static void deleteContraceptionPause(Context context, LocalDateTime currentDate){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, currentDate.toDate().getTime());
		args.putInt(TOKEN_KEY, TOKEN_DELETE_CONTRACEPTION_PAUSE);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("deleteContraceptionPause(): date="+currentDate);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Deletes the new cycle
	 * @param currentDate - current DateTime
	 */
	public static void deleteNewCycle(Context context, LocalDateTime currentDate){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, currentDate.toDate().getTime());
		args.putInt(TOKEN_KEY, TOKEN_DELETE_NEW_CYCLE);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("deleteNewCycle(): date="+currentDate);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Deletes all existing contraception alarms
	 */
	public static void deleteAllContraceptionAlarms(Context context){
		Bundle args = new Bundle();
		// The ContentValues stays empty but is still attached under DATA_KEY. The Bundle then has
		// the same two-entry shape as every other request.
		ContentValues values = new ContentValues();
		args.putInt(TOKEN_KEY, TOKEN_DELETE_ALL_CONTRACEPTION_ALARMS);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("deleteAllContraceptionAlarm(): ");
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Deletes the contraception alarm (alarm type 0)
	 */
	public static void deleteContraceptionAlarm(Context context){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		// The alarm type is fixed at 0 rather than taken from the caller. That is what sets this
		// request apart from deleteAllContraceptionAlarms, which sends no type at all.
		values.put(ALARM_TYPE_KEY, 0);
		args.putInt(TOKEN_KEY, TOKEN_DELETE_CONTRACEPTION_ALARM);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("deleteContraceptionAlarm(): ");
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Delays the current alarm with delay type 0 and no alarm id (-1)
	 * @param delay - the delay to apply
	 */
	public static void setNowDelay(Context context, int delay){
		// Fills in delay type 0 and alarm id -1. A caller that needs another type or a specific
		// alarm must use the four-argument overload.
		setNowDelay(context, delay, 0, -1);
	}
	
	/**
	 * Delays the current alarm
	 * @param delay - the delay to apply
	 * @param delay_type - the type of the delay
	 * @param alarm - id of the delayed alarm
	 */
	public static void setNowDelay(Context context, int delay, int delay_type, int alarm){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		// The alarm id goes under DELAY_ID_KEY, not ALARM_ID_KEY. The reading side has to look for
		// it under that key.
		values.put(DELAY_ID_KEY, alarm);
		values.put(DELAY_KEY, delay);
		values.put(DELAY_TYPE_KEY, delay_type);
		args.putInt(TOKEN_KEY, TOKEN_SET_NOW_DELAY);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("setNowDelay(): delay="+delay+" type="+delay_type+" id="+alarm);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Delays the target contraception alarm
	 * @param delay - the delay to apply
	 */
	public static void setTargetDelay(Context context, int delay){
		// Carries only the delay amount, with no date or alarm id. It differs from
		// setOriginalDelay only by its token.
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DELAY_KEY, delay);
		args.putInt(TOKEN_KEY, TOKEN_SET_TARGET_DELAY);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("setTargetDelay(): delay="+delay);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Delays the original contraception alarm
	 * @param delay - the delay to apply
	 */
	public static void setOriginalDelay(Context context, int delay){
		// Same payload as setTargetDelay, with TOKEN_SET_ORIGINAL_DELAY instead.
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DELAY_KEY, delay);
		args.putInt(TOKEN_KEY, TOKEN_SET_ORIGINAL_DELAY);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("setOriginalDelay(): delay="+delay);
		WakefulIntentService.sendWakefulWork(context, service);
	}

	//force false, user feedback true
	public static void setFutureDelay(Context context, LocalDateTime relativeTime, int delay) {
		// Overload chain: the three-argument form fills in force false and the four-argument form
		// fills in user feedback true. The five-argument form below builds the actual request, so
		// setFutureDelay(ctx, t, 10) sends force false and feedback true.
		setFutureDelay(context, relativeTime, delay, false);
	}

	//user feedback true
	public static void setFutureDelay(Context context, LocalDateTime relativeTime, int delay, boolean force) {
		setFutureDelay(context, relativeTime, delay, force, true);
}
	
	/**
	 * Delays a target contraception alarm in a time relative to a specific relativeTime
	 * @param relativeTime - the DateTime from which to delay the alarm
	 * @param delay - the relative delay from the relativeTime
	 * @param force - whether to force the delay
	 * @param user_feedback - whether the user gets a feedback
	 */
	public static void setFutureDelay(Context context, LocalDateTime relativeTime, int delay, boolean force, boolean user_feedback){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, relativeTime.toDate().getTime());
		values.put(DELAY_KEY, delay);
		// Both flags are stored as Boolean entries, so every future-delay request carries them,
		// whichever overload was called.
		values.put(FORCE_KEY, force);
		values.put(USER_FEEDBACK_KEY, user_feedback);
		args.putInt(TOKEN_KEY, TOKEN_SET_FUTURE_DELAY);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		// The debug line omits user_feedback, so the log alone cannot show whether feedback was
		// requested.
		LOGGER.debug("setFutureDelay(): date="+relativeTime+", delay="+delay+", force="+force);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	//user_feedback true
	public static void removeDelay(Context context, LocalDateTime currentTime) {
		// Fills in user_feedback true, matching the default used by setFutureDelay.
		removeDelay(context, currentTime, true);
	}

	/**
	 * Removes the delay of the contraception alarm at the given time
	 */
	public static void removeDelay(Context context, LocalDateTime currentTime, boolean user_feedback){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, currentTime.toDate().getTime());
		values.put(USER_FEEDBACK_KEY, user_feedback);
		args.putInt(TOKEN_KEY, TOKEN_REMOVE_DELAY);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("removeDelay(): date="+currentTime);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Sets a flag to the contraception
	 * @param flag - the flag you want to set
	 */
	public static void setContraceptionFlag(Context context, LocalDateTime dateTime, int flag){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, dateTime.toDate().getTime());
		// The flag int is sent unchanged next to the date in milliseconds. This helper gives flag
		// values no meaning and does not check them.
		values.put(FLAG_KEY, flag);
		args.putInt(TOKEN_KEY, TOKEN_SET_CONTRACEPTION_FLAG);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("setContraceptionFlag(): date="+dateTime+" flag="+flag);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Queues the creation of a note. The note time is converted to epoch milliseconds, but
	 * reminderDateTime is a String and is stored exactly as given, so its format is decided by the
	 * caller and the reading side.
	 */
	public static void insertNote(Context context, LocalDateTime noteDateTime, String note,
			String reminderDateTime){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(NOTE_DATE_KEY, noteDateTime.toDate().getTime());
		values.put(NOTE_KEY, note);
		values.put(NOTE_REMINDER_KEY, reminderDateTime);
		args.putInt(TOKEN_KEY, TOKEN_INSERT_NOTE);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("insertNote(): date="+noteDateTime+" note="+note+" reminder="+reminderDateTime);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Sends the same keys as insertNote plus the note id as a long under NOTE_ID_KEY. That id
	 * picks which existing note the change applies to.
	 */
	public static void editNote(Context context, long id, LocalDateTime dateTime, String note,
			String reminder){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(NOTE_ID_KEY, id);
		values.put(NOTE_KEY, note);
		values.put(NOTE_REMINDER_KEY, reminder);
		values.put(NOTE_DATE_KEY, dateTime.toDate().getTime());
		args.putInt(TOKEN_KEY, TOKEN_EDIT_NOTE);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("editNote(): note_id="+id+" date= "+dateTime+" note="+note+" reminder="+reminder);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Carries only the note id. No date or text is needed to identify what to delete.
	 */
	public static void deleteNote(Context context, long id) {
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(NOTE_ID_KEY, id);
		args.putInt(TOKEN_KEY, TOKEN_DELETE_NOTE);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("deleteNote(): id="+id);
		WakefulIntentService.sendWakefulWork(context, service);
	}
	
	/**
	 * Updates the alarm time of the contraception alarm
	 */
	public static void updateContraceptionAlarmTime(Context context, LocalDateTime dateTime){
		// Sends the new alarm time as epoch milliseconds under DATE_KEY, with the same payload
		// shape as the contraception-pause requests but its own token.
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, dateTime.toDate().getTime());
		args.putInt(TOKEN_KEY, TOKEN_UPDATE_CONTRACEPTION_ALARM_TIME);
		args.putParcelable(DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BACKGROUND_DATA_KEY, args);
		LOGGER.debug("updateContraceptionAlarmTime(): date="+dateTime);
		WakefulIntentService.sendWakefulWork(context, service);
	}

	/**
	 * Requests the delayed notification check for the given contraception
	 * @param dateTime - DateTime of the contraception
	 */
	public static void isNotificationDelayed(Context context, LocalDateTime dateTime){
		// Returns nothing despite its name; it only queues a check for the given date with
		// TOKEN_IS_NOTIFICATION_DELAYED. The qualified BackgroundWorkHelper.* names below refer to
		// the same constants used unqualified elsewhere.
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		values.put(DATE_KEY, dateTime.toDate().getTime());
		args.putInt(BackgroundWorkHelper.TOKEN_KEY, TOKEN_IS_NOTIFICATION_DELAYED);
		args.putParcelable(BackgroundWorkHelper.DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BackgroundWorkHelper.BACKGROUND_DATA_KEY, args);
		LOGGER.debug("isNotificationDelayed(): date="+dateTime);
		WakefulIntentService.sendWakefulWork(context, service);
	}

	/**
	 * Sets the custom notification of a note as confirmed
	 * @param alarm_id - id of the alarm
	 * @param note_id - id of the note
	 */
	public static void setCustomNotificationConfirmed(Context context, int alarm_id, long note_id){
		Bundle args = new Bundle();
		ContentValues values = new ContentValues();
		// The note id is a long and the alarm id is an int. Both are stored with those types, so
		// whatever reads them must ask for matching types.
		values.put(NOTE_ID_KEY, note_id);
		values.put(ALARM_ID_KEY, alarm_id);
		args.putInt(BackgroundWorkHelper.TOKEN_KEY, BackgroundWorkHelper.TOKEN_SET_CUSTOM_NOTIFICATION_CONFIRMED);
		args.putParcelable(BackgroundWorkHelper.DATA_KEY, values);
		Intent service = new Intent(context, BackgroundWorkService.class);
		service.putExtra(BackgroundWorkHelper.BACKGROUND_DATA_KEY, args);
		// Only the note id is logged; alarm_id is sent but not written to the log.
		LOGGER.debug("setCustomNotificationConfirmed(): note_id="+note_id);
		WakefulIntentService.sendWakefulWork(context, service);
	}
}
