/*
 * Schedules, cancels and builds contraception reminder alarms and notifications, and changes
 * device state (keyguard, ringer mode, stream volume) around them. Alarm rows come from
 * PillReminderDb. recalculateContraceptionAlarm works out the next original and target times
 * through calculateNextAlarm and stores a row. createAlarmIntent then packs the row's fields into
 * an explicit broadcast for AlarmReceiver, and registerAlarm hands it to AlarmManager with the row
 * id as request code. Cancelling rebuilds the intent from the stored row so a FLAG_NO_CREATE
 * lookup finds the registered PendingIntent. Static fields remember the keyguard lock and whether
 * it was disabled, and ringer and volume changes keep one backup in preferences until restored.
 */
package it.jalteno.PillReminderLite.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import it.jalteno.PillReminderLite.NotificationActivity;
import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.contraception.Contraception;
import it.jalteno.PillReminderLite.receiver.AlarmReceiver;
import it.jalteno.PillReminderLite.service.NotificationSoundService;

import java.text.DateFormat;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.Seconds;
import org.joda.time.DateTime;
import org.apache.log4j.Logger;

/**
 * Every member is static and no instance is ever created here. The only mutable state is the four
 * keyguard fields below, which are shared by every caller in the process.
 */
public class NotificationHelper {
    public static final String ACTION_CLOSE_NOTIFICATION_ACTIVITY = "it.jalteno.PillReminderLite.ACTION_CLOSE_NOTIFICATION_ACTIVITY";
    private static final String LOG_TAG = "NotificationH";
    /**
     * A log4j logger named by LOG_TAG. Trace and debug output depend on the log4j configuration,
     * not on this class.
     */
    private static final Logger LOGGER = Logger.getLogger(LOG_TAG);
    /**
     * showToast sends a broadcast with this action and the text under MESSAGE_EXTRA. Whatever
     * receiver registers for the action is what displays it.
     */
    public static final String ACTION_SHOW_TOAST = "it.jalteno.PillReminderLite.ACTION_SHOW_TOAST";
    public static final String MESSAGE_EXTRA = "message";
    /**
     * Key for the serialized NotificationData string. It is put into both the AlarmReceiver intent
     * and the NotificationActivity intent, so both sides read the same format.
     */
    public static final String NOTIFICATION_DATA_EXTRA = "notification_data";
    /**
     * Fixed id for the lost-reminder notification. Posting again under the same id replaces the
     * previous lost notification instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = -233;
    private static final String KEYGUARD_LOCK_NAME = "it.jalteno.PillReminderLite.Lock";
    /**
     * Created lazily by initKeyguardLock and kept for the life of the process. Later calls reuse
     * the manager obtained from the first context passed in.
     */
    private static KeyguardManager keyguardManager = null;
    private static KeyguardManager.KeyguardLock keyguardLock = null;
    /**
     * Set in disableLockscreen and read in reenableLockscreen. It decides whether a re-enable is
     * allowed at all.
     */
    private static boolean inKeyguardRestrictedMode = false;
    /**
     * True only between a successful disableKeyguard and the matching reenableKeyguard. It keeps
     * repeated disable calls from disabling twice and repeated re-enable calls from re-enabling
     * twice.
     */
    private static boolean lockscreenDisabled = false;

    /**
     * Both objects are created at most once, so calling this before every keyguard use is cheap.
     * The lock is created under KEYGUARD_LOCK_NAME.
     */
    public static void initKeyguardLock(Context context) {
        if(keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }

        if(keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock(KEYGUARD_LOCK_NAME);
        }
    }

    /**
     * Acts only when cb_notification_lockscreen is true (the default) and lp_notification_type
     * parses to 1. A non-numeric lp_notification_type makes Integer.parseInt throw
     * NumberFormatException, and nothing here catches it. The context must be a ContextWrapper,
     * such as an Activity, Service or Application, or the cast throws.
     */
    public static void disableLockscreen(final Context context) {
        SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
        boolean notificationLockscreen = prefs.getBoolean("cb_notification_lockscreen", true);
        int notification_type = Integer.parseInt(prefs.getString("lp_notification_type", "0"));

        if(notificationLockscreen && notification_type == 1) {
            initKeyguardLock(context);
            // The value is kept in a static field. reenableLockscreen tests this stored value and
            // does not query again, so it only re-enables when the call that disabled the lock saw
            // restricted input mode; while the lock is disabled, later calls keep that value.
            inKeyguardRestrictedMode = lockscreenDisabled || keyguardManager.inKeyguardRestrictedInputMode();
            // The keyguard is disabled only if the device was in restricted input mode and this
            // class has not already disabled it. A second call while disabled changes nothing.
            if(inKeyguardRestrictedMode && !lockscreenDisabled) {
                keyguardLock.disableKeyguard();
                lockscreenDisabled = true;
                LOGGER.debug("Lockscreen disabled!");
            }
        }
    }

    /**
     * Uses the same preference gate as disableLockscreen. If the preferences changed after the
     * lock was disabled, this call does nothing and lockscreenDisabled stays true.
     */
    public static void reenableLockscreen(Context context) {
        SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
        boolean notificationLockscreen = prefs.getBoolean("cb_notification_lockscreen", true);
        int notification_type = Integer.parseInt(prefs.getString("lp_notification_type", "0"));

        if(notificationLockscreen && notification_type == 1) {
            initKeyguardLock(context);
            if(inKeyguardRestrictedMode && lockscreenDisabled) {
                keyguardLock.reenableKeyguard();
                lockscreenDisabled = false;
                LOGGER.debug("Lockscreen reenabled!");
            }
        }
    }

    /**
     * Splits a second count into days, hours and whole minutes, rounds any started minute up, and
     * joins the parts with localized unit words. result.seconds and result.progress hold the
     * signed value truncated toward zero, taken before the sign is removed. Example: 90061.5 gives
     * 1 day (86400), then 1 hour (3600), leaving 61.5 s, which is 1.025 minutes and rounds up to
     * 2. The text is "1 day, 1 hour and 2 minutes" in the app's strings. An input of -90 gives "-
     * 2 minutes", and 0 gives no text.
     */
    public static TimeDifference generateTimeDiffMessage(Context mcontext, double pseconds) {
    	LOGGER.trace("generateTimeDiffMessage(): pseconds: " + pseconds);
    	
    	TimeDifference result = new TimeDifference();
    	// The cast truncates toward zero, so -90.7 is stored as -90. A double beyond the int range
    	// is clamped to Integer.MAX_VALUE or MIN_VALUE by Java's conversion rules.
    	result.seconds = (int)pseconds;
    	result.progress = result.seconds;
    	
    	boolean negative = false;
    	// Only the stored seconds keep the sign. Every later step works on the absolute value and
    	// adds a "- " prefix instead.
    	if(pseconds < 0) {
    		negative = true; 
    		pseconds = Math.abs(pseconds);
    	}

        String time_str = "";
        double tmp_days = pseconds / 86400.0; // 60 * 60 * 24 = 86400
        int days = (int) (Math.floor(tmp_days));
        // Each unit is measured on what remains after the larger units are taken out. Using long
        // constants keeps 86400 * days from overflowing int when days is large.
        double tmp_hours = (pseconds - 86400L * days) / 3600.0; // 60 * 60 = 3600
        int hours = (int) (Math.floor(tmp_hours));
        double tmp_minutes = (pseconds - 86400L * days - 3600L * hours) / 60.0;
        int minutes = (int) Math.floor(tmp_minutes);
        // The leftover whole seconds are used only by the fallback branch below, which needs to
        // know that some time remains.
        int seconds = (int) Math.floor(pseconds - 86400L * days - 3600L * hours - minutes * 60);
        LOGGER.trace("generateTimeDiffMessage(): tmp_days: " + tmp_days);
        LOGGER.trace("generateTimeDiffMessage(): days: " + days);
        LOGGER.trace("generateTimeDiffMessage(): tmp_hours: " + tmp_hours);
        LOGGER.trace("generateTimeDiffMessage(): hours: " + hours);
        LOGGER.trace("generateTimeDiffMessage(): tmp_minutes: " + tmp_minutes);
        LOGGER.trace("generateTimeDiffMessage(): minutes: " + minutes);


        // round a started minute up
        if (Math.abs(tmp_minutes - minutes) > 0) {
            // At 59 a rounded-up minute carries into the hours instead of showing 60. Example:
            // 3599.5 s is 0 h and 59.99 min, which becomes 1 hour and 0 minutes.
            if (minutes < 59) {
                minutes = minutes + 1;
            } else {
                hours++;
                minutes = 0;
            }
        }

        // 24 hours can only come from the minute carry above. Example: 86399.5 s gives 23 h 59.99
        // min, which becomes 24 h 0 min and then 1 day.
        if (hours > 23) {
            hours = 0;
            days++;
        }

        if (negative == true) {
            time_str += "- ";
        }

        if (days > 0 || hours > 0 || minutes > 0) {
            if (days > 0) {
            	time_str += String.valueOf(days);
                if (days == 1) {
                	time_str += " " + mcontext.getResources().getString(R.string.day_description_singular);
                } else {
                	time_str += " " + mcontext.getResources().getString(R.string.day_description_plural);
                }
                // The separator after the days depends on what follows. " and " is used when
                // exactly one of hours or minutes follows, ", " when both follow, and nothing when
                // neither does.
                if ((hours > 0 && minutes == 0) || (hours == 0 && minutes > 0)) {
                	time_str += " " + mcontext.getResources().getString(R.string.and) + " ";
                } else if (hours > 0 || minutes > 0) {
                	time_str += ", ";
                }
            }
            if (hours > 0) {
            	time_str += String.valueOf(hours);
                if (hours == 1) {
                	time_str += " " + mcontext.getResources().getString(R.string.hour_description_singular);
                } else {
                	time_str += " " + mcontext.getResources().getString(R.string.hour_description_plural);
                }
                // The hours-to-minutes joiner is always " and ", so three parts read "d, h and m".
                if (minutes > 0) {
                	time_str += " " + mcontext.getResources().getString(R.string.and) + " ";
                }
            }
            if (minutes > 0) {
            	time_str += String.valueOf(minutes);
                if (minutes == 1) {
                	time_str += " " + mcontext.getResources().getString(R.string.minute_description_singular);
                } else {
                	time_str += " " + mcontext.getResources().getString(R.string.minute_description_plural);
                }
            }
        } else {
            // Reached only when days, hours and minutes are all zero after rounding. If no seconds
            // remain either, the message stays empty.
            if (seconds > 0) {
                time_str = mcontext.getResources().getString(R.string.less_a_minute);
            }
        }
        
        result.message = time_str;
    	
        return result;
    }
    
    /**
     * Converts the local alarm time to a zoned time with ReminderUtils and measures the whole
     * seconds from now to it. A future alarm gets the formatted difference. A due or past alarm
     * gets seconds 0 and the "now" string. A null conversion or any exception returns a
     * TimeDifference with only its default field values.
     */
    public static TimeDifference generateNotificationMessage(Context context, LocalDateTime alarm_date) {
    	TimeDifference result = new TimeDifference();
    	
    	try {
        	DateTime next_alarm = ReminderUtils.toZonedDateTime(alarm_date);
        	LOGGER.trace("generateNotificationMessage(): next_alarm: " + next_alarm);
        	
            if(next_alarm != null) {
            	try {
	                // Clearing the milliseconds of now makes the count start at the current
	                // second. Example: target 10:00:30 and now 10:00:29.900 give 1 second rather
	                // than 0.
	                double seconds = Seconds.secondsBetween(DateTime.now().withMillisOfSecond(0), next_alarm).getSeconds();
	                if(seconds > 0) {
	                	result = generateTimeDiffMessage(context, seconds);
	                } else {
	                	result.seconds = 0;
	                	result.message = context.getResources().getString(R.string.now);
	                }
            	} catch(Exception ex) {
                	LOGGER.error("generateNotificationMessage(): Error: ", ex);
                }
            }
        } catch(Exception ex) {
        	LOGGER.error("generateNotificationMessage():", ex);
        }
    	
    	return result;
    }
    
    /**
     * Does nothing unless cb_notification_enable is true, and it defaults to false. It reads the
     * stored target for ptype and broadcasts a toast with the remaining time inside the
     * notification_message format. A null or past target shows nothing, and every exception,
     * including the ContextWrapper cast, is only logged.
     */
    public static void printNotificationMessage(Context context, int ptype) {
    	try {
    		SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
	        boolean notificationEnable = prefs.getBoolean("cb_notification_enable", false);	        
	
	        if(notificationEnable) {
	        	LOGGER.trace("printNotificationMessage(): Notification enabled!");
	        	LocalDateTime alarm_date = PillReminderDb.getTargetAlarmForType(context, ptype);
	            DateTime next_alarm = ReminderUtils.toZonedDateTime(alarm_date);
	            LOGGER.trace("printNotificationMessage(): next_alarm: " + next_alarm + " type: " + ptype);
	            
	            if(next_alarm != null) {
	                double seconds = Seconds.secondsBetween(DateTime.now().withMillisOfSecond(0), next_alarm).getSeconds();
	                if(seconds > 0) {
	                	TimeDifference result = generateTimeDiffMessage(context, seconds);
	                    showToast(context, String.format(context.getResources().getString(R.string.notification_message), result.message));
	                }
	            }
	        }
    	} catch(Exception ex) {
            LOGGER.error("printNotificationMessage(): Error: ", ex);
        }
    }

    /**
     * Only sends the broadcast and displays nothing itself. The text reaches the screen only
     * through a receiver registered for ACTION_SHOW_TOAST.
     */
    public static void showToast(Context context, String message) {
        Intent intent = new Intent(ACTION_SHOW_TOAST);
        intent.putExtra(MESSAGE_EXTRA, message);
        context.sendBroadcast(intent);
    }
    
    /**
     * Returns a two-element array: index 0 is the next original alarm and index 1 is that time
     * plus the stored delay. A null original_alarm returns both entries as null. Take states 1 and
     * 2 move on to a later day. Any other state keeps the stored original alarm, or if none is
     * stored, asks getNextDay from original_alarm itself. A result more than 24 hours in the past
     * is replaced from now, and a lost notification is posted.
     */
    private static Object[] calculateNextAlarm(Context context, it.jalteno.PillReminderLite.contraception.ContraceptionManager contraception, LocalDateTime original_alarm) {
        LocalDateTime original_alarm_up = null;
        LocalDateTime target_alarm_up = null;
        
        if(original_alarm != null) {
            int takeable_state = contraception.getTakeState(original_alarm);

            if(takeable_state == 1 || takeable_state == 2) {
                // plusDays(1) starts the search on the day after original_alarm, so the day just
                // handled is passed over.
                original_alarm_up = contraception.getNextDay(original_alarm.plusDays(1));
                int delay = PillReminderDb.getNotificationDelayMinutes(context, original_alarm_up);
                if(delay != 0) {
                    // The stored delay is added with plusSeconds. A delay of 0 makes the target
                    // equal to the original.
                    target_alarm_up = original_alarm_up.plusSeconds(delay);
                    LOGGER.debug("calculate_alarm(): Contraception - alarm successfully delayed - delay: " + delay + " original: " + original_alarm_up + " target: " + target_alarm_up);
                } else {
                    target_alarm_up = original_alarm_up;
                }

                if(takeable_state == 1) {
                    LOGGER.debug("calculate_alarm(): Contraception - already taken => new alarm date will be calculated: " + target_alarm_up);
                } else {
                    LOGGER.debug("calculate_alarm(): Contraception - today nothing to take => new alarm date will be calculated: " + target_alarm_up);
                }
            } else {
                // A stored original alarm takes precedence over the one passed in. Repeated
                // recalculations while the dose is pending therefore keep the same day and the
                // latest delay.
                original_alarm_up = PillReminderDb.getOriginalAlarm(context);
                if(original_alarm_up != null) {
                    // retrieve latest delay
                    int delay = PillReminderDb.getNotificationDelayMinutes(context, original_alarm_up);
                    if(delay !=0) {
                        target_alarm_up = original_alarm_up.plusSeconds(delay);
                        LOGGER.debug("calculate_alarm(): Contraception - not taken => alarm was delayed - delay: " + delay + " original: " + original_alarm_up + " target: " + target_alarm_up);
                    } else {
                        target_alarm_up = original_alarm_up;
                    }
                    LOGGER.debug("calculate_alarm(): Contraception - not taken => current alarm date with latest delay will be reassigned: " + target_alarm_up);
                } else {
                    original_alarm_up = contraception.getNextDay(original_alarm);
                    int delay = PillReminderDb.getNotificationDelayMinutes(context, original_alarm_up);
                    if(delay != 0) {
                        target_alarm_up = original_alarm_up.plusSeconds(delay);
                    } else {
                        target_alarm_up = original_alarm_up;
                    }
                    LOGGER.debug("calculate_alarm(): Contraception - not taken => no current alarm date, so new alarm date was calculated - delay: " + delay + " original: " + original_alarm_up + " target: " + target_alarm_up);
                }
            }
            
            if(original_alarm_up != null) {
	            // hoursBetween truncates to whole hours and is positive when original_alarm_up
	            // lies in the past. Example: original 08:00 yesterday and now 09:30 today gives
	            // 25, which is over 24, so reminders are reported lost. 24 hours 59 minutes counts
	            // as 24 and is not.
	            int hours_diff = org.joda.time.Hours.hoursBetween(original_alarm_up, LocalDateTime.now()).getHours();
	            if(hours_diff > 24) {
	            	// original alarm is more than 24 hours old => some reminders were lost
	                original_alarm_up = contraception.getNextDay(LocalDateTime.now());
	                LocalDateTime new_target_alarm;
	                int delay = PillReminderDb.getNotificationDelayMinutes(context, original_alarm_up);
	                if(delay != 0) {
	                    new_target_alarm = original_alarm_up.plusSeconds(delay);
	                } else {
	                    new_target_alarm = original_alarm_up;
	                }
	                NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	                // display a 'lost' notification
	                notification_manager.notify(NOTIFICATION_ID, buildLostNotification(context, target_alarm_up, new_target_alarm));
	                LOGGER.info("Some contraception reminder were lost (hours:" + hours_diff + " old_target:" + target_alarm_up + "), notification will be displayed and new reminder scheduled: " + new_target_alarm);
	                target_alarm_up = new_target_alarm;
	            }
            }
        }

        // Callers cast both entries back to LocalDateTime, so the order of the array must not
        // change.
        return new Object[] { original_alarm_up, target_alarm_up };
    }

    /**
     * Returns today's date at the stored alarm time, or null when no alarm time is stored or the
     * fields cannot be set. An exception while setting the fields is logged and also gives null.
     */
    private static LocalDateTime getCurrentDateWithAlarmTime(SharedPreferences prefs) {
        LocalDateTime result = null;
        LocalTime alarm_time = getStoredAlarmTime(prefs);
        LOGGER.debug("getCurrentDateWithAlarmTime(): alarm_time: " + alarm_time);
        if (alarm_time != null) {
            try {
                // current date at the stored alarm time, seconds and millis cleared
                result = new LocalDateTime().withHourOfDay(alarm_time.getHourOfDay()).withMinuteOfHour(alarm_time.getMinuteOfHour()).withSecondOfMinute(0).withMillisOfSecond(0);
            } catch(Exception ex) {
                LOGGER.error("getCurrentDateWithAlarmTime(): Exception: ", ex);
            }
        }

        return result;
    }
    
    /**
     * Recalculates without config and without a toast, which is the path that keeps an existing
     * stored alarm row.
     */
    public static void recalculateAlarmDefault(Context context) {
    	recalculateAlarm(context, false);
    }
    
    public static void recalculateAlarm(Context context, boolean config) {
    	recalculateContraceptionAlarm(context, config, false);
    }
    
    /**
     * Runs only when cb_notification_enable is true. It cancels the current type-0 alarm, picks
     * the original alarm (from preferences when config is set or nothing is stored), and runs
     * calculateNextAlarm. For a positive cycle day it builds the title and message, stores the
     * alarm row and registers it with AlarmManager. Any exception is logged and ends the call,
     * possibly after the old alarm was already cancelled.
     */
    public static void recalculateContraceptionAlarm(Context context, boolean config, boolean showToast) {
    	try {
	    	SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
	        boolean notificationEnable = prefs.getBoolean("cb_notification_enable", false);
	
	        if(notificationEnable) {
	            LOGGER.debug("recalculateContraceptionAlarm(): Notification enabled!");
	            
	            // Passes the application context, not the caller's, to
	            // ContraceptionManager.initialize before the contraception object is fetched.
	            ContraceptionManager.initialize(context.getApplicationContext());
	            it.jalteno.PillReminderLite.contraception.ContraceptionManager contraception = ContraceptionManager.getContraception();
	            // This formatter is used only to print the target time in the debug log.
	            org.joda.time.format.DateTimeFormatter fmt = org.joda.time.format.DateTimeFormat.forPattern(ReminderUtils.getDateTimePattern()).withOffsetParsed();
	            
	            if(contraception != null) {
	                // This must run before deleteContraceptionAlarm. It reads the stored row to
	                // rebuild the matching alarm intent, cancels the shown notification and stops
	                // the sound service. Once the row is deleted, the old AlarmManager entry could
	                // no longer be cancelled.
	                disableNotification(context, PillReminderDb.findAlarmIdByType(context.getContentResolver(), 0));
	                LocalDateTime original_alarm = PillReminderDb.getOriginalAlarm(context);
	                LocalDateTime target_alarm = null;

	                // With config set, the stored type-0 row is deleted first.
	                // calculateNextAlarm's not-taken branch reads the stored original alarm, so
	                // the deletion must come before that call.
	                if (config || original_alarm == null) {
	                    if (config) {
	                        PillReminderDb.deleteContraceptionAlarm(context, 0);
	                    }
	
	                    original_alarm = getCurrentDateWithAlarmTime(prefs);
	                    if(original_alarm != null) {
		                    // calculate (if) target time!
		                    Object[] result = calculateNextAlarm(context, contraception, original_alarm);
		                    original_alarm = (LocalDateTime) result[0];
		                    target_alarm = (LocalDateTime) result[1];
	                    } else {
	                    	// When no alarm time is stored, the call returns here. The previous
	                    	// alarm was already cancelled above and no new one is set.
	                    	LOGGER.error("recalculateContraceptionAlarm(): config == true || original_alarm == null - No alarm time set!");
	                    	return;
	                    }
	                } else {
	                	if(original_alarm != null) {
		                    // calculate (if) target time!
		                    Object[] result = calculateNextAlarm(context, contraception, original_alarm);
		                    original_alarm = (LocalDateTime) result[0];
		                    target_alarm = (LocalDateTime) result[1];
	                	}
	                }
	
	                // Only a positive day number leads to a new alarm. Otherwise the method just
	                // logs, and the alarm cancelled above stays cancelled.
	                int contraception_day = contraception.getDayNumber(original_alarm);
	                if(contraception_day > 0) {
	                    LOGGER.debug("recalculateContraceptionAlarm(): Alarm time to be set: " + fmt.print(target_alarm));
	                    String title = "";
	                    String message = "";
	                    
	                    // With privacy off, the text is chosen from the contraception type and the
	                    // day type. With it on, the user's own title and message from preferences
	                    // are used, falling back to resource defaults.
	                    if(!prefs.getBoolean("cb_privacy_enable", false)) {
	                        LOGGER.debug("recalculateContraceptionAlarm(): Privacy disabled: set default notification");
	
	                        title = context.getResources().getString(R.string.app_name);
	                        String message_message = "";
	
	                        // By resource name, type 0 uses the pill strings, 1 the ring strings
	                        // and 2 the patch strings. Any other type gets no body template.
	                        switch (contraception.getCurrentType()) {
	                            case 0:
		                            // Day type 2 selects the placebo body instead of the normal
		                            // pill body.
		                            if (contraception.getDayType(original_alarm) == 2) {
		                                LOGGER.debug("recalculateContraceptionAlarm(): PLACEBO message: " + original_alarm + " type: " + contraception.getDayNumber(original_alarm));
		                                message_message = context.getResources().getString(R.string.placebo_notification_message_body);
		                            } else {
		                                message_message = context.getResources().getString(R.string.pill_notification_message_body);
		                            }
		                            
	                                break;
	                            case 1:				            	
	                                // For types 1 and 2, only day types 0, 4 and 5 have a body
	                                // string. Any other day type leaves the template empty, so the
	                                // formatted message has no text.
	                                switch(contraception.getDayType(original_alarm)) {
		                            	case 0:
		                            		message_message = context.getResources().getString(R.string.ring_insert_notification_message_body);
		                            		break;
		                            	case 4:
		                            		message_message = context.getResources().getString(R.string.ring_change_notification_message_body);
		                            		break;
		                            	case 5:
		                            		message_message = context.getResources().getString(R.string.ring_end_notification_message_body);
		                            		break;
		                            	default:
		                            		message_message = "";
	                                }
	                                break;
	                            case 2:
	                                switch(contraception.getDayType(original_alarm)) {
		                            	case 0:
		                            		message_message = context.getResources().getString(R.string.patch_apply_notification_message_body);
		                            		break;
		                            	case 4:
		                            		message_message = context.getResources().getString(R.string.patch_change_notification_message_body);
		                            		break;
		                            	case 5:
		                            		message_message = context.getResources().getString(R.string.patch_end_notification_message_body);
		                            		break;
		                            	default:
		                            		message_message = "";
	                                }
	                                break;
	                                default:
	                                	message_message = "";
	                        }

	                        java.text.DateFormat date_format = android.text.format.DateFormat.getDateFormat(context);
	                        
	                        LOGGER.debug("recalculateContraceptionAlarm(): contraception.getPeriod(): " + contraception.getCycleLength());
	                        LOGGER.debug("recalculateContraceptionAlarm(): contraception_day: " + contraception_day);
	                        String number_str = "";
	                        // The ordinal suffix has its own string for days 1, 2 and 3. Every
	                        // other number, such as 11 or 21, uses the shared
	                        // other_number_abbreviation.
	                        switch(contraception_day) {
		                        case 1:
		                        	number_str = context.getResources().getString(R.string.first_number_abbreviation);
		                        	break;
		                        case 2:
		                        	number_str = context.getResources().getString(R.string.second_number_abbreviation);
		                        	break;
		                        case 3:
		                        	number_str = context.getResources().getString(R.string.third_number_abbreviation);
		                        	break;
		                        default:
		                        	number_str = context.getResources().getString(R.string.other_number_abbreviation);
	                        }
	                        // Arguments are the day number, the ordinal suffix and the formatted
	                        // end date of the active cycle. String.format ignores arguments a
	                        // template does not use, so a template may use any subset of them.
	                        message = String.format(
                        		message_message, contraception_day, number_str, date_format.format(contraception.getActiveCycleEnd(original_alarm).toDate())
	                        );
	                        LOGGER.debug("recalculateContraceptionAlarm(): message: " + message);
	                    } else {
	                        LOGGER.debug("recalculateContraceptionAlarm(): Privacy enabled: set custom notification");
	                        title = prefs.getString("et_privacy_title", context.getResources().getString(R.string.pref_privacy_title_default));
	                        message = prefs.getString("et_privacy_message", context.getResources().getString(R.string.pref_privacy_message_default));
	                    }
	
	                    // A return value of -1 or less means the row was not stored, which leads
	                    // to the failure toast. The returned id becomes both the PendingIntent
	                    // request code and the NotificationData id.
	                    int alarmid = PillReminderDb.scheduleAlarmDefault(context, 0, original_alarm, target_alarm, title, message);
	                    if (alarmid > -1) {
	                        // The intent carries original_alarm in its data, while AlarmManager
	                        // fires at target_alarm. A delayed alarm therefore still refers to the
	                        // day it belongs to.
	                        registerAlarm(context, alarmid, 0, target_alarm, createAlarmIntent(context, alarmid, 0, title, message, original_alarm), prefs);
	                        LOGGER.info("New Alarm was registered with original time: " + original_alarm + " and target time: " + target_alarm);
	
	                        // This runs after scheduling because printNotificationMessage reads
	                        // the newly stored target for type 0.
	                        if(showToast) {
	                            printNotificationMessage(context, 0);
	                        }
	                    } else {
	                        LOGGER.fatal("New Alarm could not be registered with original time: " + original_alarm + " and target time: " + target_alarm);
	                        showToast(context, context.getResources().getString(R.string.set_notification_failed_message));
	                    }
	                } else {
	                	LOGGER.error("recalculateContraceptionAlarm(): Contraception day not ok: " + contraception_day);
	                }
	            } else {
	            	LOGGER.error("recalculateContraceptionAlarm(): Contraception object is null: " + contraception);
	            }
	        }
    	} catch(Exception ex) {
    		LOGGER.error("recalculateContraceptionAlarm() - ERROR: ", ex);
    	}
    }
    
    /**
     * Passes -1 as the note id, which createAlarmIntent treats as having no note.
     */
    public static Intent createAlarmIntent(Context context, int alarmid, int alarm_type, String title, String message, LocalDateTime original_alarm) {
    	return createAlarmIntent(context, alarmid, alarm_type, title, message, original_alarm, -1);
    }
    
    /**
     * Builds an explicit intent for AlarmReceiver with no action. Two PendingIntents for it differ
     * only by request code, which is the alarm id. The note id is stored only when it is above -1,
     * and the date only when it is non-null. The id also goes into the plain "myID" extra.
     */
    public static Intent createAlarmIntent(Context context, int alarmid, int alarm_type, String title, String message, LocalDateTime original_alarm, long alarm_note_id) {
    	Intent intent = new Intent(context, AlarmReceiver.class);
        NotificationData notification_data = new NotificationData();
        notification_data.setId(alarmid);
        notification_data.setType(alarm_type);
        notification_data.setTitle(title);
        notification_data.setMessage(message);
        if(alarm_note_id > -1) {
        	notification_data.setNoteId(alarm_note_id);
        }
        if(original_alarm != null) {
        	notification_data.setDate(original_alarm);
        }
        intent.putExtra("myID", notification_data.getId());
        intent.putExtra(NOTIFICATION_DATA_EXTRA, NotificationDataSerializer.serialize(notification_data));
        return intent;
    }
    
    /**
     * The action is set to the alarm id as text. PendingIntent matching compares actions but not
     * extras, so notifications for different alarms get separate PendingIntents even though
     * buildNotification uses fixed request codes.
     */
    public static Intent createNotificationIntent(Context context, NotificationData notification_data) {
    	Intent intent = new Intent(context, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("myID", notification_data.getId());
        intent.setAction(String.valueOf(notification_data.getId()));
        intent.putExtra(NOTIFICATION_DATA_EXTRA, NotificationDataSerializer.serialize(notification_data));
        
        return intent;
    }
    
    /**
     * FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same id and replaces its
     * extras. Re-registering an alarm therefore updates it rather than adding a second one. A
     * repeat interval of 0 or less sets a one-shot alarm. If reading the interval throws, the
     * alarm is set to repeat every 60000 ms.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void registerAlarm(Context context, int alarmid, int alarm_type, LocalDateTime target_time, Intent intent, SharedPreferences prefs) {
        PendingIntent pending_intent = PendingIntent.getBroadcast(context, alarmid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        try {
            LOGGER.debug("registerAlarm(): Notification alarm_date: " + target_time + " id: " + alarmid + " type: " + alarm_type);
            int repeat_every = getNotificationRepeatInterval(context, alarm_type, prefs);
            if(repeat_every > 0) {
                LOGGER.debug("registerAlarm(): Notification repeat: repeat_every: " + repeat_every);
                // LocalDateTime.toDate interprets the local time in the device's default time
                // zone, which gives the wall-clock epoch milliseconds that RTC_WAKEUP expects.
                setAlarm(context, pending_intent, target_time.toDate().getTime(), repeat_every);
            } else {
                LOGGER.debug("registerAlarm(): Notification repeat: disabled");
                setAlarm(context, pending_intent, target_time.toDate().getTime());
            }
        } catch (Exception ex) {
            LOGGER.error("registerAlarm(): Notification repeat parse error, fallback to default setting: every minute", ex);
            setAlarm(context, pending_intent, target_time.toDate().getTime(), 1000*60);
        }
    }
    
    public static void setAlarm(Context context, PendingIntent pending_intent, long time) {
    	setAlarm(context, pending_intent, time, 0);
    }
    
    /**
     * Below API 19 a positive repeat_every uses setRepeating and anything else uses set. From API
     * 19 to 22 setExact is used, and from API 23 setExactAndAllowWhileIdle. On API 19 and later
     * repeat_every is not used, so each firing is a single exact alarm. The alarm uses RTC_WAKEUP,
     * so it wakes the device at the given wall-clock time.
     */
    public static void setAlarm(Context context, PendingIntent pending_intent, long time, int repeat_every) {
        int sdk_int = Build.VERSION.SDK_INT; 
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (sdk_int < Build.VERSION_CODES.KITKAT) {
            if(repeat_every > 0) {
            	LOGGER.info("Register notification for legacy Android on date " + new DateTime(time) + " with repeating every: " + repeat_every);
                am.setRepeating(AlarmManager.RTC_WAKEUP, time, repeat_every, pending_intent);
            } else {
            	LOGGER.info("Register notification for KITKAT or newer Android on date " + new DateTime(time) + " with repeating every: " + repeat_every);
                am.set(AlarmManager.RTC_WAKEUP, time, pending_intent);
            }
        } else if(sdk_int >= Build.VERSION_CODES.KITKAT && sdk_int < Build.VERSION_CODES.M){
        	LOGGER.info("Register notification for KITKAT and pre Android M on date " + new DateTime(time) + " without repeating");
        	am.setExact(AlarmManager.RTC_WAKEUP, time, pending_intent);
        } else if(sdk_int >= Build.VERSION_CODES.M) {
        	LOGGER.info("Register notification for Android M or newer on date " + new DateTime(time) + " without repeating");
        	am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pending_intent);
        }
    }
    
    /**
     * Passes -1 as the type. The row check in reloadAlarms accepts every alarm_type when the type
     * is -1.
     */
    public static void reloadAllAlarms(Context context) {
    	reloadAlarms(context, -1);
    }
    
    /**
     * Re-registers every row that has a non-null alarm_target and a matching type, rebuilding the
     * intent from the row so it matches the original registration. Other rows are logged and
     * skipped. An exception stops the loop for the remaining rows, and the finally block closes
     * the cursor in every case.
     */
    public static void reloadAlarms(Context context, int type) {
    	LOGGER.debug("reloadAlarm(): type=" + type);
        Cursor cursor = PillReminderDb.getAlarmDataForType(context, type);
        try {
            if(cursor != null){
                while (cursor.moveToNext()) {
                	// A NULL alarm_note_id column becomes -1, which createAlarmIntent treats as
                	// having no note.
                	long alarm_note_id = -1;
                	if(!cursor.isNull(cursor.getColumnIndex("alarm_note_id"))) {
                		alarm_note_id = cursor.getLong(cursor.getColumnIndex("alarm_note_id"));
                	}
                    Intent intent = createAlarmIntent(context, 
                    	cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getInt(cursor.getColumnIndex("alarm_type")),
                        cursor.getString(cursor.getColumnIndex("alarm_title")),
                        cursor.getString(cursor.getColumnIndex("alarm_message")),
                        PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_original"))),
                        alarm_note_id
                    );

                    if(!cursor.isNull(cursor.getColumnIndex("alarm_target")) && (type == -1 || type == cursor.getInt(cursor.getColumnIndex("alarm_type")))) {
                        registerAlarm(context, 
                        	cursor.getInt(cursor.getColumnIndex("_id")),
                            cursor.getInt(cursor.getColumnIndex("alarm_type")),
                            PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_target"))),
                            intent,
                            SettingsActivity.getAppPreferences((ContextWrapper) context)
                        );
                    } else {
                        LOGGER.warn("reloadAlarm() - WARNING: There is alarm data present that is not reloadable!");
                    }
                }
            } else {
                LOGGER.warn("reloadAlarm() - WARNING: There is no alarm data present to reload!");
            }
        } catch(Exception ex) {
        	LOGGER.error("reloadAlarm() - ERROR: ", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Passes -1 as the note id, matching createAlarmIntent's two-argument overload.
     */
    public static void cancelAlarm(Context context, int alarmid, int alarm_type, String title, String message, LocalDateTime alarm_date) {
    	cancelAlarm(context, alarmid, alarm_type, title, message, alarm_date, -1);
    }
    
    /**
     * FLAG_NO_CREATE returns null when no PendingIntent matches, and then nothing happens.
     * Matching uses the request code and the intent's target class but not its extras, so the
     * alarm id alone decides the match. Cancelling the PendingIntent itself as well means a later
     * lookup no longer finds it.
     */
    public static void cancelAlarm(Context context, int alarmid, int alarm_type, String title, String message, LocalDateTime alarm_date, long alarm_note_id) {    	    	
    	LOGGER.info("Cancel alarm: id=" + alarmid + ", type=" + alarm_type + ", title=" + title + ", message=" + message + ", date=" + alarm_date + " note_id=" + alarm_note_id);
        PendingIntent pending_intent = PendingIntent.getBroadcast(context, alarmid, createAlarmIntent(context, alarmid, alarm_type, title, message, alarm_date, alarm_note_id), PendingIntent.FLAG_NO_CREATE);

        if(pending_intent != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pending_intent);
            pending_intent.cancel();
        }
    }
    
    /**
     * A single vibration lasting 1500 ms. The Vibrator service is used without a null check.
     */
    public static void vibrateDevice(Context mcontext) {
    	Vibrator vb=(Vibrator)mcontext.getSystemService(Context.VIBRATOR_SERVICE);
    	vb.vibrate(1500);
    }
    
    /**
     * Builds an ongoing, high-priority notification that opens NotificationActivity, with "ok" and
     * "later" action buttons. small suppresses the ticker text. popup together with sp_headup sets
     * a vibration pattern. LED colours depend on the notification type. The expanded text adds the
     * alarm's date and time unless the alarm falls in the current minute.
     */
    public static Notification buildNotification(Context context, SharedPreferences prefs, NotificationData notification_data, boolean small, boolean popup) {
    	java.text.DateFormat time_format = android.text.format.DateFormat.getTimeFormat(context);
    	java.text.DateFormat date_format = android.text.format.DateFormat.getDateFormat(context);
    	
    	Intent notification_intent = createNotificationIntent(context, notification_data);
      
        // Intents for the action buttons
        Intent ok_notification_intent = createNotificationIntent(context, notification_data);
        // Each button intent carries its choice in the "action_button" extra, which
        // NotificationActivity reads from the intent.
        ok_notification_intent.putExtra("action_button", "ok");
        Intent later_notification_intent = createNotificationIntent(context, notification_data);
        later_notification_intent.putExtra("action_button", "later");
        Intent bought_notification_intent = createNotificationIntent(context, notification_data);
        bought_notification_intent.putExtra("action_button", "bought");
      
        // Building the notification itself
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.pillreminder)
        .setContentTitle(notification_data.getTitle())
        .setContentText(notification_data.getMessage())
        .setContentIntent(PendingIntent.getActivity(context, 0, notification_intent, PendingIntent.FLAG_UPDATE_CURRENT))
        .setOnlyAlertOnce(true)
        .setOngoing(true);
        
        // Priority 1 is NotificationCompat.PRIORITY_HIGH. Request codes 0, 1 and 2 keep the
        // content and button PendingIntents apart, because their intents differ only in extras,
        // which PendingIntent matching ignores.
        mBuilder.setPriority(1).addAction(R.drawable.ic_action_done, context.getResources().getString(R.string.button_ok), PendingIntent.getActivity(context, 1, ok_notification_intent, PendingIntent.FLAG_UPDATE_CURRENT))
        .addAction(R.drawable.ic_action_schedule, context.getResources().getString(R.string.button_later), PendingIntent.getActivity(context, 2, later_notification_intent, PendingIntent.FLAG_UPDATE_CURRENT));
        
        if(popup) {
            // The vibration pattern is set only when popup is true and sp_headup is on, with its
            // default taken from a boolean resource.
            if (prefs.getBoolean("sp_headup", context.getResources().getBoolean(R.bool.default_pref_sp_headup))) {
            	mBuilder.setVibrate(new long[0]);
            }
        }
        
        if(!small) {
        	mBuilder.setTicker(notification_data.getTitle() + ": " + notification_data.getMessage());
        } 
        
        // LED lights are set only for types 0 and 2, each with its own colour preference
        // defaulting to 4, on for 1000 ms and off for 3000 ms. Other types get no lights.
        if(prefs.getBoolean("cb_notification_led", false)) {
        	switch (notification_data.getType()) {
	            case 0:
	            	mBuilder.setLights(prefs.getInt("cpp_notification_led_color", 4), 1000, 3000);
	                break;
	            case 2:
	            	mBuilder.setLights(prefs.getInt("cpp_notification_led_color_note", 4), 1000, 3000);
	                break;
	        }
        }
        
        if(notification_data.getTimestamp() != null) {
        	mBuilder.setWhen(notification_data.getDate());
        }        
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle(mBuilder);
        if(notification_data.getDateTime() != null) {
        	// The alarm time is compared with now truncated to the minute. Example: an alarm for
        	// 08:00 built at 08:00:40 shows only the message, while one built at 08:05 also shows
        	// the date and time. If formatting throws, only the message is shown.
        	if(!LocalDateTime.now().withSecondOfMinute(0).withMillisOfSecond(0).equals(notification_data.getDateTime())) {
        		try {
		        	bigStyle.bigText(notification_data.getMessage() + "\n\n" + date_format.format(notification_data.getTimestamp()) + " " + time_format.format(notification_data.getTimestamp()));
		        } catch(Exception ex) {
		        	bigStyle.bigText(notification_data.getMessage());
		        }
        	} else {
        		bigStyle.bigText(notification_data.getMessage());
        	}
        } else {
        	bigStyle.bigText(notification_data.getMessage());
        }
        
        // The style is attached to mBuilder, so this build returns the notification with every
        // builder setting applied.
        return bigStyle.build();
    }

    /**
     * Looks up the row by id. When found, it removes the shown notification (posted under the
     * row's _id), cancels the AlarmManager entry by rebuilding the intent from the row, and stops
     * NotificationSoundService. When no row matches, nothing is done and the sound service keeps
     * running. Errors are logged, and the cursor is closed in the finally block.
     */
    public static void disableNotification(Context context, int alarmid) {
        LOGGER.debug("disableNotification(): id=" + alarmid);
        
        Cursor cursor = null;

        try {
            cursor = PillReminderDb.getAlarmDataWithId(context, alarmid);
            if(cursor != null && cursor.moveToFirst()) {
                NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                notification_manager.cancel(cursor.getInt(cursor.getColumnIndex("_id")));
                // disable it for next alarm
                cancelAlarm(context, alarmid,
                    cursor.getInt(cursor.getColumnIndex("alarm_type")),
                    cursor.getString(cursor.getColumnIndex("alarm_title")),
                    cursor.getString(cursor.getColumnIndex("alarm_message")),
                    PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_original"))),
                    !cursor.isNull(cursor.getColumnIndex("alarm_note_id")) ? cursor.getLong(cursor.getColumnIndex("alarm_note_id")) : -1
                );

                context.stopService(new Intent(context, NotificationSoundService.class));
            }
        } catch(Exception ex) {
        	LOGGER.error("disableNotification(): ERROR: ", ex);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
    
    /**
     * Cancels the notification and the alarm for every row of ptype, skipping rows with a NULL
     * _id. NotificationSoundService is stopped afterwards in every case, even when the cursor is
     * null or an exception occurred.
     */
    public static void disableAllNotifications(Context context, int ptype) {
        LOGGER.debug("disableAllNotification(): ptype: " + ptype);
        
        Cursor cursor = null;

        try {
            cursor = PillReminderDb.getAlarmDataForType(context, ptype);
            if(cursor != null) {
                NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                while(cursor.moveToNext()) {
                	if (!cursor.isNull(cursor.getColumnIndex("_id"))) {
                    	int alarm_id = cursor.getInt(cursor.getColumnIndex("_id"));
                    	int type = cursor.getInt(cursor.getColumnIndex("alarm_type"));
                        String title = cursor.getString(cursor.getColumnIndex("alarm_title"));
                        String message = cursor.getString(cursor.getColumnIndex("alarm_message"));
                        LocalDateTime alarm_date = PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_original")));
                        long note_id = -1;
                        if(!cursor.isNull(cursor.getColumnIndex("alarm_note_id"))) {
                        	note_id = cursor.getLong(cursor.getColumnIndex("alarm_note_id"));
                        }
                    	    	
                    	LOGGER.debug("disableAllNotification(): id=" + alarm_id + ", type=" + type + ", title=" + title + ", message=" + message + ", date=" + alarm_date + " note_id=" + note_id);
                    
                    	notification_manager.cancel(alarm_id);
                    	// disable it for next alarm
                    	cancelAlarm(context, alarm_id, type, title, message, alarm_date, note_id);
                	}
                }                
            }
        } catch(Exception ex) {
        	LOGGER.error("disableAllNotification(): ERROR: ", ex);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        context.stopService(new Intent(context, NotificationSoundService.class));
    }
    
    /**
     * Same steps as the typed overload, but over every alarm row from getAlarmData whatever its
     * type.
     */
    public static void disableAllNotifications(Context context) {
        LOGGER.debug("disableAllNotification(): ");
        
        Cursor cursor = null;

        try {
            cursor = PillReminderDb.getAlarmData(context);
            if(cursor != null) {
                NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                while(cursor.moveToNext()) {
                	if (!cursor.isNull(cursor.getColumnIndex("_id"))) {
                    	int alarm_id = cursor.getInt(cursor.getColumnIndex("_id"));
                    	int type = cursor.getInt(cursor.getColumnIndex("alarm_type"));
                        String title = cursor.getString(cursor.getColumnIndex("alarm_title"));
                        String message = cursor.getString(cursor.getColumnIndex("alarm_message"));
                        LocalDateTime alarm_date = PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_original")));
                        long note_id = -1;
                        if(!cursor.isNull(cursor.getColumnIndex("alarm_note_id"))) {
                        	note_id = cursor.getLong(cursor.getColumnIndex("alarm_note_id"));
                        }
                    	    	
                    	LOGGER.debug("disableAllNotification(): id=" + alarm_id + ", type=" + type + ", title=" + title + ", message=" + message + ", date=" + alarm_date + " note_id=" + note_id);
                    
                    	notification_manager.cancel(alarm_id);
                    	// disable it for next alarm
                    	cancelAlarm(context, alarm_id, type, title, message, alarm_date, note_id);
                	}
                }                
            }
        } catch(Exception ex) {
        	LOGGER.error("disableAllNotification(): ERROR: ", ex);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        context.stopService(new Intent(context, NotificationSoundService.class));
    }
    
    /**
     * Returns date with its time of day replaced by the stored alarm time. A null context, or an
     * exception such as the ContextWrapper cast failing, returns date unchanged.
     */
    public static LocalDateTime getAlarmDateTime(Context context, LocalDateTime date) {
        if(context != null) {
        	try {
        		SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
            	date = addAlarmTimeToDateTime(prefs, date);
        	} catch(Exception ex) {
        		LOGGER.error("getAlarmtime(): Error: ", ex);
        	}
        }
        
        return date;
    }
    
    /**
     * Sets the hour and minute to the stored alarm time and clears the seconds and milliseconds.
     * Example: a value at 15:42:10 with a stored 08:30 becomes the same day at 08:30:00. A null
     * date is logged and returned as null, and with no stored time the date is returned unchanged.
     */
    public static LocalDateTime addAlarmTimeToDateTime(SharedPreferences prefs, LocalDateTime date) {
        if(date != null) {
        	try {
            	LOGGER.trace("addAlarmtimeToDateTime(): date: " + date);
            	
                LocalTime alarm_time = getStoredAlarmTime(prefs);
                if(alarm_time != null) {
                	LOGGER.trace("addAlarmtimeToDateTime(): alarm_time: " + alarm_time);
                	
                	date = date.withTime(alarm_time.getHourOfDay(), alarm_time.getMinuteOfHour(), 0, 0);
                }
                
                LOGGER.trace("addAlarmtimeToDateTime(): result: " + date);
            } catch(Exception ex) {
            	LOGGER.error("addAlarmtimeToDateTime(): Error: ", ex);
            }
        } else {
        	LOGGER.warn("addAlarmtimeToDateTime(): date: " + date);
        }
        
        return date;
    }
    
    /**
     * Returns null for a null context or on any error, otherwise the result of getStoredAlarmTime.
     */
    public static LocalTime getAlarmTime(Context context) {
        LocalTime local_time = null;
        if(context != null) {
        	try {
        		SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
            	local_time = getStoredAlarmTime(prefs);
        	} catch(Exception ex) {
        		LOGGER.error("getAlarmtime(): Error: ", ex);
        	}
        }
        
        return local_time;
    }
    
    /**
     * Expects "H:mm" or "HH:mm", so "8:05" gives 08:05. A missing colon, a non-numeric part or an
     * out-of-range hour throws, and the caller getStoredAlarmTime catches it.
     */
    private static LocalTime parseAlarmTime(SharedPreferences prefs) {
        String local_alarm = prefs.getString("alarm_time", null);
        LocalTime local_time = null;
        if(local_alarm != null)
        	local_time = new LocalTime(Integer.parseInt(local_alarm.split(":")[0]), Integer.parseInt(local_alarm.split(":")[1]));
        return local_time;
    }
    
    public static boolean isDstEnabled(SharedPreferences prefs) {
    	return prefs.getBoolean("cb_notification_dst", true);
    }
    
    /**
     * When cb_notification_timezone is true (the default) and alarm_time_utc is positive, the
     * stored UTC instant is converted to the device's current zone. The wall-clock time then
     * follows zone changes: 08:00 saved at UTC+1 becomes 09:00 after moving to UTC+2. Otherwise
     * the plain alarm_time string is parsed. Any exception gives null.
     */
    public static LocalTime getStoredAlarmTime(SharedPreferences prefs) {
        LocalTime alarm_time = null;

        try {
        	if(prefs.getBoolean("cb_notification_timezone", true)) {
        		// extract alarm time
                Long alarm_utc_millis = prefs.getLong("alarm_time_utc", 0);
                if(alarm_utc_millis > 0) {
                	alarm_time = new DateTime(alarm_utc_millis, org.joda.time.DateTimeZone.UTC).withZone(org.joda.time.DateTimeZone.getDefault()).toLocalTime();                	
                } else {
                	// fallback local
                	alarm_time = parseAlarmTime(prefs); 
                }
                LOGGER.trace("getAlarmTime(): result: " + alarm_time + " alarm_utc_millis: " + alarm_utc_millis);
        	} else {
        		alarm_time = parseAlarmTime(prefs);
        	}
        } catch(Exception ex) {
        	LOGGER.error("getAlarmTime(): Error: ", ex);
        }
        
        return alarm_time;
    }
    
    /**
     * Returns false for a null context or when saving throws, otherwise the result of
     * saveAlarmTime.
     */
    public static boolean setAlarmTime(Context context, LocalTime at) {
        boolean setter = false;

        if(context != null) {
        	try {
        		SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
        		setter = saveAlarmTime(prefs, at);
        	} catch(Exception ex) {
        		LOGGER.error("setAlarmtime(): Error: ", ex);
        	}
        }
                
        return setter;
    }
    
    /**
     * Writes the "HH:mm" text and the UTC milliseconds in one commit and returns the commit
     * result, or false on an exception. The milliseconds come from today's date with at's time
     * fields, in the zone toZonedDateTime assigns. getStoredAlarmTime keeps only the time of day
     * from them, so the stored date is not used.
     */
    public static boolean saveAlarmTime(SharedPreferences prefs, LocalTime at) {
        SharedPreferences.Editor editor;
	    boolean alarm_time_stored = false;

	    try {
	    	org.joda.time.format.DateTimeFormatter fmt = org.joda.time.format.DateTimeFormat.forPattern("HH:mm");
	    	editor = prefs.edit();
	    	
	        // set time for now and transform it to utc timeobject
	        DateTime alarm_utc = ReminderUtils.toZonedDateTime(LocalDateTime.now().withFields(at)).withZone(org.joda.time.DateTimeZone.UTC);
	        String alarm_str = fmt.print(at);
	        
	        LOGGER.debug("setAlarmTime(): alarm_str: " + alarm_str + " alarm_utc: " + alarm_utc);
	        
	        editor.putString("alarm_time", alarm_str);
	        
	        editor.putLong("alarm_time_utc", alarm_utc.getMillis());
	        alarm_time_stored = editor.commit();
	    } catch(Exception ex) {
	    	LOGGER.error("setAlarmTime(): Error: ", ex);
	    }

	    return alarm_time_stored;
    }
    
    /**
     * Leaves the ringer alone if it is already in mode. The first change stores the previous mode,
     * and later changes keep that first backup. Example: normal, then silent, then vibrate leaves
     * the backup as normal, so restoreRingerMode returns to normal.
     */
    public static void setRingerMode(Context context, int mode) {
    	AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	if(manager != null) {
    		if(manager.getRingerMode() != mode) {
    			SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
    			if(prefs != null) {
    				if(prefs.getInt("backup_ringer_mode", -1) == -1) {
    					prefs.edit().putInt("backup_ringer_mode", manager.getRingerMode()).commit();
    				} 
    			}
    			manager.setRingerMode(mode);
    		}
    	}
    }
    
    /**
     * Restores the saved mode and removes the key, so the next setRingerMode records a new backup.
     * Without a backup nothing changes.
     */
    public static void restoreRingerMode(Context context) {
    	AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
    	if(prefs != null && manager != null) {
    		int mode = prefs.getInt("backup_ringer_mode", -1); 
    		if(mode != -1) {
    			manager.setRingerMode(mode);
    			prefs.edit().remove("backup_ringer_mode").commit();
    		} 	
    	}
    }
    
    /**
     * -1 asks setStreamVolume only to make a muted stream audible. An audible stream is left
     * untouched.
     */
    public static void setStreamVolumeDefault(Context context, int stream) {
    	setStreamVolume(context, stream, -1);
    }
    
    /**
     * Volumes above the stream maximum are clamped. A negative request on an already audible
     * stream returns without any change. Otherwise the current volume is saved once per stream key
     * before changing anything. -1 on a muted stream sets half the maximum, for example 7 of 15. A
     * non-negative request is set as given. Flags 0 means the system volume UI is not shown.
     */
    public static void setStreamVolume(Context context, int stream, int newVolume) {
    	try {
	    	AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	    	if(manager != null) {
	    		int max = manager.getStreamMaxVolume(stream);
	    		int current = manager.getStreamVolume(stream);
	    		if(newVolume > max) {
	    			newVolume = max;
	    		}
	    		// The backup is written even for a negative value other than -1 on a muted stream,
	    		// which then sets no volume. That backup remains until restoreStreamVolume runs.
	    		if(!(current > 0 && newVolume < 0)) {
			    		SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
				    	if(prefs != null) {
		    				if(prefs.getInt("backup_stream_volume" + stream, -1) == -1) {
		    					prefs.edit().putInt("backup_stream_volume" + stream, current).commit();
		    				}
		    			}
			    		
					if(newVolume == -1 && current <= 0) {
						manager.setStreamVolume(stream, max/2, 0);
					} else {
						if(newVolume >= 0)
							manager.setStreamVolume(stream, newVolume, 0);
					}
	    		}
	    	}	    	
    	} catch(Exception ex) {
    		LOGGER.error("setStreamVolume(): type: " + stream + " level: " + newVolume, ex);
    	}
    }
    
    /**
     * The backup key is cleared after restoring, so the next setStreamVolume stores a new backup.
     */
    public static void restoreStreamVolume(Context context, int stream) {
    	try {
	    	AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	    	SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
	    	if(prefs != null && manager != null) {
	    		int volume = prefs.getInt("backup_stream_volume" + stream, -1); 
	    		if(volume != -1) {
	    			// Flags 0 sets the volume without showing the system volume UI.
	    			manager.setStreamVolume(stream, volume, 0);
	    			prefs.edit().remove("backup_stream_volume" + stream).commit();
	    		} 	
	    	}
    	} catch(Exception ex) {
    		LOGGER.error("restoreStreamVolume(): type: " + stream, ex);
    	}
    }

    /**
     * The result is in milliseconds. Types other than 0 and 2, and unparsable preferences, keep
     * 60000. A value of 0 or less disables repeating in registerAlarm. A positive value such as
     * 30000 is raised to 60000.
     */
    public static int getNotificationRepeatInterval(Context context, int ptype, SharedPreferences prefs) {
    	int repeat_every = 60000;

        try {
			// Type 0 reads lp_notification_repeat and type 2 reads lp_notification_repeat_note,
			// each with a string resource default. The value is parsed as milliseconds.
			switch (ptype) {
                case 0:
					repeat_every = Integer.parseInt(prefs.getString("lp_notification_repeat", context.getResources().getString(R.string.default_pref_lp_notification_repeat)));
					break;
                case 2:
					repeat_every = Integer.parseInt(prefs.getString("lp_notification_repeat_note", context.getResources().getString(R.string.default_pref_lp_notification_repeat_note)));
					break;
            }
        } catch (Exception e) {
        	LOGGER.error("getNotificationRepeatInterval(): ", e);
        }
        
		if(repeat_every > 0 && repeat_every < 60000) { // do not fire more often than a minute!
			repeat_every = 60000;
		}
        
        LOGGER.debug("getNotificationRepeatInterval(): repeat_every: " + repeat_every);
        
        return repeat_every;
    }

    /**
     * Formats the missed target as one date-and-time argument and the new target's date and time
     * as two separate arguments. Both times must be non-null because toDate is called on each. The
     * notification is not ongoing, has default priority 0 and has no content intent.
     */
    public static Notification buildLostNotification(Context context, LocalDateTime old_target, LocalDateTime new_target) {    	
    	java.text.DateFormat time_format = android.text.format.DateFormat.getTimeFormat(context);
    	java.text.DateFormat date_format = android.text.format.DateFormat.getDateFormat(context);
    	String notificationmessage = String.format(context.getResources().getString(R.string.notification_lost_message_big),
    		date_format.format(old_target.toDate()) + " " + time_format.format(old_target.toDate()),
    		date_format.format(new_target.toDate()),
			time_format.format(new_target.toDate())
        );
    	
    	Notification notification = null;
    	
    	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.pillreminder)
        .setContentTitle(context.getResources().getString(R.string.notification_lost_title))
        .setContentText(context.getResources().getString(R.string.notification_lost_message_short))
        .setOnlyAlertOnce(true)
        .setOngoing(false)
        .setPriority(0);
        
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle(mBuilder);
        bigStyle.bigText(notificationmessage);
        
        notification = bigStyle.build();
    	
    	return notification;
    }
    
    /**
     * Re-registers the row with this id in the same way as reloadAlarms, but without any type
     * filter. A row whose alarm_target is NULL is logged and skipped, and the cursor is closed in
     * the finally block.
     */
    public static void reloadAlarmWithId(Context context, int alarmid) {
    	LOGGER.debug("reloadAlarmWithID(): id=" + alarmid);
    	
    	Cursor cursor = PillReminderDb.getAlarmDataWithId(context, alarmid);
        try
        {
            if(cursor != null){
                while (cursor.moveToNext()) {
                	long alarm_note_id = -1;
                	if(!cursor.isNull(cursor.getColumnIndex("alarm_note_id"))) {
                		alarm_note_id = cursor.getLong(cursor.getColumnIndex("alarm_note_id"));
                	}
                    Intent intent = createAlarmIntent(context, cursor.getInt(cursor.getColumnIndex("_id")), 
                        cursor.getInt(cursor.getColumnIndex("alarm_type")),
                        cursor.getString(cursor.getColumnIndex("alarm_title")),
                        cursor.getString(cursor.getColumnIndex("alarm_message")),
                        PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_original"))),
                		alarm_note_id
                    );

                    if(!cursor.isNull(cursor.getColumnIndex("alarm_target"))) {
                        registerAlarm(context, cursor.getInt(cursor.getColumnIndex("_id")), 
                            cursor.getInt(cursor.getColumnIndex("alarm_type")),
                            PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_target"))),                            		
                            intent,
                            SettingsActivity.getAppPreferences((ContextWrapper) context)
                        );
                    } else {
                        LOGGER.warn("reloadAlarmWithID() - WARNING: There is alarm data present that is not reloadable!");
                    }
                }
            } else {
                LOGGER.warn("reloadAlarmWithID() - WARNING: There is no alarm data present to reload!");
            }
        } catch(Exception ex) {
        	LOGGER.error("reloadAlarmWithID() - ERROR: ", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    
}
