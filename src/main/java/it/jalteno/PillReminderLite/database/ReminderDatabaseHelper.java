/*
 * Builds the SQLite schema for three tables (contraception_data, alarm, note) and three views that
 * show their epoch-second columns as local date-time text, and migrates older schemas.
 * SQLiteOpenHelper calls onCreate on a fresh install and onUpgrade when the stored version is
 * lower than DATABASE_VERSION. onUpgrade first calls BackupHelper.createSupportFiles, then, from
 * version 4, creates the new tables and copies each joined log/log_detail row into
 * contraception_data inside one transaction while updating a progress notification; it falls
 * through into the version 5 step, which adds columns and creates the views. If either step
 * throws, recreateDatabase drops and rebuilds everything, and the "firstrun" preference is set to
 * true.
 */
package it.jalteno.PillReminderLite.database;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.NotificationCompat;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.contraception.ContraceptionW;
import it.jalteno.PillReminderLite.util.BackupHelper;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

/**
 * Creates the application database and upgrades it from older versions.
 * 
 * If an upgrade fails, the database is recreated from scratch and the
 * application is flagged to run its first-run setup again.
 */
public class ReminderDatabaseHelper extends SQLiteOpenHelper {
	
	// Log tag.
	private static final String LOG_TAG = "PillReminderDB";
	
	// Logger.
	private final Logger log = Logger.getLogger(LOG_TAG);
	
	// Context.
	private final Context context;
	
	// Database information.
    public static final String DATABASE_NAME = "pillreminder.db";
    
    /**
     * Current database version.
     */
    public static final int DATABASE_VERSION = 6;
    
    // Notification parameters.
    private static final int NOTIFICATION_ID = 4322;
    
	/**
	 * Construct database helper.
	 * @param context The current context.
	 */
	public ReminderDatabaseHelper(Context context) {
		// The null argument selects the default cursor factory; SQLiteOpenHelper compares the
		// version stored in the file with DATABASE_VERSION (6) to decide between onCreate and
		// onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Kept for onUpgrade, which casts it to ContextWrapper for the preferences and backup
		// calls and uses it for the progress notification, so a plain Context that is not a
		// ContextWrapper would fail there.
		this.context = context;
	}
	
	/**
	 * Called when database is first created.
	 * @param db The database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every time column is stored as INTEGER seconds since the epoch, which is why each view
		// wraps it in datetime(..., 'unixepoch', 'localtime'); log_date is UNIQUE and defaults to
		// the current second. The same table definitions are repeated in the version 4 upgrade
		// step and must be kept identical to these.
		log.info("First database initialization...");
		
		//========================================
		// TABLE: contraception_data
		//========================================
		db.execSQL("CREATE TABLE contraception_data ("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"log_date INTEGER UNIQUE NOT NULL DEFAULT (strftime('%s', 'now'))," +
				"log_offset INTEGER," +
				"log_contraception_day INTEGER," +
				"log_contraception_flags INTEGER DEFAULT 0," +                      
				"log_planned_notification INTEGER," +
				"log_executed_notification INTEGER," +
				"log_executed_notification_count INTEGER DEFAULT 0," +
				"log_notification_interval INTEGER DEFAULT 60000," +
				"log_closed_notification INTEGER," +
                //CONTRACEPTION DATA
				"log_cont_startdate INTEGER NOT NULL," +
				"log_cont_type INTEGER NOT NULL," +
				"log_cont_template TEXT NOT NULL," +
				"log_cont_active_days INTEGER NOT NULL," +
				"log_cont_pause_days INTEGER NOT NULL," +
                "log_cont_placebo INTEGER NOT NULL CHECK (log_cont_placebo = 0 OR log_cont_placebo = 1) DEFAULT 0," +
				"log_cont_duration_days INTEGER," + // may be null
				"log_delay_notification_min INTEGER);");
		
		//========================================
		// TABLE: alarm
		//========================================
		
		db.execSQL("CREATE TABLE alarm ("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"alarm_original INTEGER NOT NULL," +
				"alarm_target INTEGER NOT NULL," +
				"alarm_title TEXT NOT NULL," +
				"alarm_message TEXT NOT NULL," +                 
				"alarm_type INTEGER," +
				"alarm_log_id INTEGER REFERENCES contraception_data (_id) ON DELETE SET NULL," +
				"alarm_note_id INTEGER REFERENCES note (_id) ON DELETE CASCADE);");


        //========================================
        // TABLE: note
        //========================================
        db.execSQL("CREATE TABLE note ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "note_date INTEGER NOT NULL," +
                "note_timestamp INTEGER NOT NULL," +
                "note_text TEXT NOT NULL," +
                "note_alarm_time TEXT," +
                "note_alarm_confirmed INTEGER);");

		//========================================
		// VIEW: contraception_view
		//========================================
		db.execSQL("create view contraception_view as "+
				"SELECT _id, " +
				"datetime(log_date, 'unixepoch', 'localtime') as log_date, " +
				"log_offset, " +
				"log_contraception_day, " +
				"log_contraception_flags, " +
				"datetime(log_planned_notification, 'unixepoch', 'localtime') as log_planned_notification, " +
				"datetime(log_executed_notification, 'unixepoch', 'localtime') as log_executed_notification, " +
				"log_executed_notification_count, " +
				"log_notification_interval, " +
				"datetime(log_closed_notification, 'unixepoch', 'localtime') as log_closed_notification, " +
				"datetime(log_cont_startdate, 'unixepoch', 'localtime') as log_cont_startdate, " +
				"log_cont_type, " +
				"log_cont_template, " +
				"log_cont_active_days, " +
				"log_cont_pause_days, " +
                "log_cont_placebo, " +
				"log_cont_duration_days, " +
				"log_delay_notification_min "+
                "FROM contraception_data;");
				
		
		//==========================================
		// VIEW: alarm_view
		//==========================================	
		db.execSQL("create view alarm_view as "+
				"SELECT _id, " +
				"datetime(alarm_original, 'unixepoch', 'localtime') as alarm_original, " +
				"datetime(alarm_target, 'unixepoch', 'localtime') as alarm_target, " +
				"alarm_title, " +
				"alarm_message, " +
				"alarm_type, " +
				"alarm_log_id, " +
				"alarm_note_id "+
                "FROM alarm;");

		//========================================
		// VIEW: note_view
		//========================================
		db.execSQL("create view note_view as SELECT _id, datetime(note_date, 'unixepoch', 'localtime') as note_date, datetime(note_timestamp, 'unixepoch', 'localtime') as note_timestamp, note_text, note_alarm_time, datetime(note_alarm_confirmed, 'unixepoch', 'localtime') as note_alarm_confirmed FROM note;");
		
	}
	
	/**
	 * Drops all views and tables (including the old ones) and creates the
	 * schema again.
	 * @param db The database.
	 */
	private void recreateDatabase(SQLiteDatabase db){
		// Views are dropped before the tables they read, and each statement has its own empty
		// catch so that a view or table that does not exist (the plain DROP VIEW has no IF EXISTS)
		// cannot stop the remaining drops. The log and log_detail tables belong to the version 4
		// layout and are dropped so a half-migrated database is cleared too.
		log.info("Database reinitialization...");
		try{ db.execSQL("drop view note_view;");} catch(Exception ex){}
		try{ db.execSQL("drop view alarm_view;");} catch(Exception ex){}
		try{ db.execSQL("drop view contraception_view;");} catch(Exception ex){}
		try{ db.execSQL("DROP TABLE IF EXISTS log;");} catch(Exception ex){}
		try{ db.execSQL("DROP TABLE IF EXISTS log_detail;");} catch(Exception ex){}
		try{ db.execSQL("DROP TABLE IF EXISTS contraception_data;");} catch(Exception ex){}
		try{ db.execSQL("DROP TABLE IF EXISTS alarm;");} catch(Exception ex){}
		try{ db.execSQL("DROP TABLE IF EXISTS note;");} catch(Exception ex){}
		// Rebuilding through onCreate means the recovered schema, views included, is exactly that
		// of a fresh install.
		this.onCreate(db);
	}
	
	/**
	 * Upgrade database between versions.  Eg. Add or remove tables, add
	 * or remove columns.
	 * @param db The database.
	 * @param oldVersion The previous version.
	 * @param newVersion The current version.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// newVersion is only logged; which steps run depends solely on oldVersion.
		log.info("Upgrading database from version "+oldVersion+" to "+newVersion+"!");
		try {
			// Any failure here is logged and the upgrade goes on regardless, so the schema change
			// does not depend on these support files.
			BackupHelper.createSupportFiles((ContextWrapper) context, true);
		} catch (Exception e3) {
			log.error("Database Upgrade Error: ", e3);
		}
		// Case 4 has no break, so after it succeeds the version 5 views are made too. An old version
		// other than 4 or 5 matches no case, so only the backup step runs.
		switch(oldVersion){
			
			//changes from 4
			case 4:
				// The whole version 4 step sits in one try, so any exception, including one
				// rethrown after the transaction below is rolled back, ends in the rebuild in the
				// catch block.
				try{
				log.info("Applying update for version 4...");
				// CREATE TABLE without IF NOT EXISTS: if any of these tables already exists the
				// step throws and the database is rebuilt from scratch.
				db.execSQL("CREATE TABLE contraception_data ("+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"log_date INTEGER UNIQUE NOT NULL DEFAULT (strftime('%s', 'now'))," +
						"log_offset INTEGER," +
						"log_contraception_day INTEGER," +
						"log_contraception_flags INTEGER DEFAULT 0," +                      
						"log_planned_notification INTEGER," +
						"log_executed_notification INTEGER," +
						"log_executed_notification_count INTEGER DEFAULT 0," +
						"log_notification_interval INTEGER DEFAULT 60000," +
						"log_closed_notification INTEGER," +
		                //CONTRACEPTION DATA
						"log_cont_startdate INTEGER NOT NULL," +
						"log_cont_type INTEGER NOT NULL," +
						"log_cont_template TEXT NOT NULL," +
						"log_cont_active_days INTEGER NOT NULL," +
						"log_cont_pause_days INTEGER NOT NULL," +
		                "log_cont_placebo INTEGER NOT NULL CHECK (log_cont_placebo = 0 OR log_cont_placebo = 1) DEFAULT 0," +
						"log_cont_duration_days INTEGER," + // may be null
						"log_delay_notification_min INTEGER);");
				
				//========================================
				// TABLE: alarm
				//========================================
				
				db.execSQL("CREATE TABLE alarm ("+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"alarm_original INTEGER NOT NULL," +
						"alarm_target INTEGER NOT NULL," +
						"alarm_title TEXT NOT NULL," +
						"alarm_message TEXT NOT NULL," +                 
						"alarm_type INTEGER," +
						"alarm_log_id INTEGER REFERENCES contraception_data (_id) ON DELETE SET NULL," +
						"alarm_note_id INTEGER REFERENCES note (_id) ON DELETE CASCADE);");


                //========================================
                // TABLE: note
                //========================================
                db.execSQL("CREATE TABLE note ("+
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "note_date INTEGER NOT NULL," +
                        "note_timestamp INTEGER NOT NULL," +
                        "note_text TEXT NOT NULL," +
                        "note_alarm_time TEXT," +
                        "note_alarm_confirmed INTEGER);");

				// Each result row is one log_detail row with its parent's log_date and log_offset;
				// since l._id is not selected, the only _id column is the one from log_detail, and
				// that is the value carried into the new table.
				Cursor contraceptions;
					//get contraceptions and contraceptions details.
					contraceptions = db.rawQuery("SELECT l.log_date, l.log_offset, d.* FROM log l join log_detail d on l._id = d.logd_log_id", null);
					// One ContentValues instance is reused for every row and emptied after each
					// insert attempt, so no column from one row can leak into the next.
					ContentValues cv = new ContentValues();
					NotificationManager mNM = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
					// progress notification: title, text and small icon
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.context);
					// The title and text strings are fixed in code rather than read from
					// resources.
					mBuilder.setContentTitle((CharSequence) "Database upgrade").setContentText((CharSequence) "Upgrade in progress")
			        .setSmallIcon(R.drawable.pillreminder);
					Intent resultIntent = new Intent();
					// A content intent is attached to the notification; the empty Intent only
					// gives the PendingIntent something to point at.
					PendingIntent resultPendingIntent = PendingIntent.getActivity(this.context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					mBuilder.setContentIntent(resultPendingIntent);
					// The preferences are passed to NotificationHelper.addAlarmTimeToDateTime,
					// which combines each date read below with the configured alarm time.
					SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) this.context);
			        // Declared once outside the loop and reset at the top of every iteration, so a
			        // value parsed for one row is never reused for the next.
			        Integer id, offset, contraceptionDays, 
			        	intervalNotification, pause, placebo, durationDays;
			        int contractionType;
			        LocalDateTime logTime, startDate;
			        Long plannedNotification, closedNotification, executedNotification;
			        int executedNotificationCount;
			        String contraceptionTemplate;
			        boolean validData;
			        int progress = 0;
                    // The row count is the maximum of the progress bar; with an empty result the
                    // loop body never runs and only the old tables are dropped.
                    int max = contraceptions.getCount();
			        log.info("Contraception data to upgrade: "+max);
			        // The inserts and the two DROP TABLE statements share this transaction, so
			        // either every migrated row is committed together with the removal of the old
			        // tables, or nothing is.
			        db.beginTransaction();
					try{
				        while(contraceptions.moveToNext()){
				        	// -1 marks "no id": in that case _id is left out of the insert and
				        	// AUTOINCREMENT assigns a new one.
				        	id = -1;
				        	offset = null;
					        logTime = null;
					        startDate = null;
					        plannedNotification = null;
					        closedNotification = null;
					        executedNotification = null;
					        executedNotificationCount = 0;
					        intervalNotification = null;
					        contractionType = 0;
					        contraceptionTemplate = "";
					        contraceptionDays = null;
					        pause = null;
					        placebo = null;
					        // Unlike the other optional numbers, the duration defaults to 0 rather
					        // than null, so log_cont_duration_days is always written with a value.
					        durationDays = 0;
					        validData = true;
					        
					        try{
						        // getColumnIndex returns -1 for a missing column and the following
						        // call then throws, which the catch turns into the same "no id"
						        // result as a NULL value.
						        if(!contraceptions.isNull(contraceptions.getColumnIndex("_id"))){
							        id = contraceptions.getInt(contraceptions.getColumnIndex("_id"));
						        }
					        }
					        catch (Exception e) {
					        	id = -1;
								log.error("onUpgrade(): id", e);
							}
					        
					        try{
						        if(!contraceptions.isNull(contraceptions.getColumnIndex("log_offset"))){
							        offset = contraceptions.getInt(contraceptions.getColumnIndex("log_offset"));
						        }
					        }
					        catch (Exception e) {
					        	offset = null;
								log.error("onUpgrade(): offset", e);
							}
					        
					        try{
					        	// log_date is read with parseCompactDate while the start date
					        	// below uses parseDate, because the two old columns are read in
					        	// different formats; a null from either the parse or the
					        	// alarm-time step makes the row invalid.
					        	logTime = 
						        		ReminderUtils.parseCompactDate(
						        				contraceptions.getString(contraceptions.getColumnIndex("log_date")));
					        	if(logTime == null){
					        		validData = false;
					        	}
					        	else{
					        		logTime = NotificationHelper.addAlarmTimeToDateTime(prefs, logTime);
					        		if(logTime == null){
					        			validData = false;
					        		}
					        	}
					        	log.debug("onUpgrade(): date: "+logTime+" valid: "+validData);
					        }
					        catch (Exception e) {
								log.error("date(): id", e);
								validData = false;
							}
					        
					        
					        try{
					        	// The start date is required: if it cannot be parsed or combined
					        	// with the alarm time, the row is not migrated.
					        	startDate = 
						        		ReminderUtils.parseDate(
						        				contraceptions.getString(contraceptions.getColumnIndex("logd_cont_startdate")));
					        	if(startDate == null){
					        		validData = false;
					        	}
					        	else{
					        		startDate = NotificationHelper.addAlarmTimeToDateTime(prefs, startDate);
					        		if(startDate == null)
					        			validData = false;
					        	}
					        	log.debug("onUpgrade(): startdate: "+startDate+" valid: "+validData);
					        }
					        catch (Exception e) {
					        	log.error("onUpgrade(): startdate", e);
					        	validData = false;
							}
					        
					        try{
					        	// A missing or unreadable count silently stays 0, which matches
					        	// the column default in the new table.
					        	executedNotificationCount = contraceptions.getInt(
					        			contraceptions.getColumnIndex("logd_executed_notification_count"));
					        }
					        catch (Exception e) {
							}


				        	try{
				        		// A NULL interval stays null and is then left out of the insert,
				        		// so the column default of 60000 applies; a stored value such as
				        		// 120000 is copied unchanged.
				        		intervalNotification = 
						        		contraceptions.isNull(
						        				contraceptions.getColumnIndex("logd_notification_interval")) ? null : 
						        					contraceptions.getInt(contraceptions.getColumnIndex("logd_notification_interval")); 
					        }
					        catch (Exception e) {
							}
					        
					        try{
				        		// Type, active days, pause days, placebo and template are all
				        		// required: a NULL or an exception marks the row invalid instead
				        		// of inventing a value.
				        		if(!contraceptions.isNull(contraceptions.getColumnIndex("logd_cont_type"))){
				        			contractionType = contraceptions.getInt(contraceptions.getColumnIndex("logd_cont_type"));
				        		}
				        		else
				        			validData = false;
					        }
					        catch (Exception e) {
					        	contractionType = 0;
					        	validData = false;
								log.error("onUpgrade(): contraception_type", e);
							}

                            try{
                                if(!contraceptions.isNull(contraceptions.getColumnIndex("logd_cont_active_days"))){
                                    contraceptionDays = contraceptions.getInt(contraceptions.getColumnIndex("logd_cont_active_days"));
                                }
                                else
                                    validData = false;
                            }
                            catch (Exception e) {
                                contraceptionDays = null;
                                validData = false;
                                log.error("onUpgrade(): cont_active_days", e);
                            }

					        try{
					        	if(!contraceptions.isNull(contraceptions.getColumnIndex("logd_cont_pause_days"))){
					        		pause = contraceptions.getInt(contraceptions.getColumnIndex("logd_cont_pause_days"));
						        }
						        else
						        	validData = false;
					        }
					        catch (Exception e) {
					        	pause = null;
					        	validData = false;
								log.error("onUpgrade(): cont_pause_days", e);
							}

                            try{
                                // The new column has a CHECK that allows only 0 or 1, so any other
                                // stored value makes the insert fail and only the log message
                                // records it.
                                if(!contraceptions.isNull(contraceptions.getColumnIndex("logd_cont_placebo"))){
                                    placebo = contraceptions.getInt(contraceptions.getColumnIndex("logd_cont_placebo"));
                                }
                                else
                                    validData = false;
                            }
                            catch (Exception e) {
                                placebo = null;
                                validData = false;
                                log.error("onUpgrade(): cont_placebo", e);
                            }
					        
					        try{
					        	// Any failure reading the duration falls back to 0 without
					        	// logging.
					        	durationDays = contraceptions.getInt(
						        			contraceptions.getColumnIndex("logd_cont_duration_days"));
					        }
					        catch (Exception e) {
					        	durationDays = 0;
					        } 
					        
					        try{
					        	// NULL stays null; otherwise the old date-time text is parsed and
					        	// turned into epoch seconds by PillReminderDb.toDbSeconds, the
					        	// same unit used by the new table.
					        	plannedNotification = contraceptions.isNull(
					        			contraceptions.getColumnIndex("logd_planned_notification")) ? null :  
					        				PillReminderDb.toDbSeconds(
							        				ReminderUtils.parseDateTime(
									        			contraceptions.getString(contraceptions.getColumnIndex("logd_planned_notification"))));
					        	}
					        catch (Exception e) {
					        	plannedNotification = null;
								log.error("onUpgrade(): planned_notification", e);
							}
						        
					        try{
					        	  // These two columns have no NULL check; any exception during
					        	  // reading or parsing simply leaves the value null, so the column
					        	  // is not written.
					        	  executedNotification = 
					        			  PillReminderDb.toDbSeconds(
						        				ReminderUtils.parseDateTime(
								        			contraceptions.getString(contraceptions.getColumnIndex("logd_executed_notification"))));	        	
					        }
					        catch (Exception e) {
					        	executedNotification = null;
					        } 
					        
					        try{
					        	closedNotification = 
					        			  PillReminderDb.toDbSeconds(
						        				ReminderUtils.parseDateTime(
								        			contraceptions.getString(contraceptions.getColumnIndex("logd_closed_notification"))));
					        }     
					        catch (Exception e) {
					        	closedNotification = null;
							}
					        
				        	try{
				        		// The template is also required by ContraceptionW below, which
				        		// computes the day type from it.
				        		if(!contraceptions.isNull(
				    		        			contraceptions.getColumnIndex("logd_cont_template"))){
					        		contraceptionTemplate = contraceptions.getString(contraceptions.getColumnIndex("logd_cont_template"));
				        		}
				        		else{
				        			contraceptionTemplate = "";
						        	validData = false;
				        		}
					        }
					        catch (Exception e) {
					        	contraceptionTemplate = "";
					        	validData = false;
								log.error("onUpgrade(): contraception_template", e);
							}
				        	
					        // Rows marked invalid are only logged and are not carried over; the
					        // old tables are dropped after the loop regardless.
					        if(validData){
					        	log.debug("Contraception data + "+progress+" is valid!");
					        try{
				        		// The stored day type is derived here from the type, start date
				        		// and template, evaluated at the row's log time, instead of being
				        		// copied from the old data.
				        		cv.put("log_contraception_day", (new ContraceptionW(contractionType, startDate, contraceptionTemplate)).getDayType(logTime));
						        if(id != -1)
					            	cv.put("_id", id);
						        if(closedNotification != null)
						        	cv.put("log_contraception_flags", 1);
					            if(offset != null)
					            	cv.put("log_offset", offset);
					            if(intervalNotification != null)
					            	cv.put("log_notification_interval", intervalNotification);
					            cv.put("log_date", PillReminderDb.toDbSeconds(logTime));
					            cv.put("log_cont_startdate", PillReminderDb.toDbSeconds(startDate));
					            cv.put("log_executed_notification_count", executedNotificationCount);
					            cv.put("log_cont_type", contractionType);
                                cv.put("log_cont_active_days", contraceptionDays);
                                cv.put("log_cont_pause_days", pause);
                                cv.put("log_cont_placebo", placebo);
					            cv.put("log_cont_duration_days", durationDays);
					            if(plannedNotification != null)
					            	cv.put("log_planned_notification", plannedNotification);
					            if(executedNotification != null)
					        		cv.put("log_executed_notification", executedNotification);
					            if(closedNotification != null)
					        		cv.put("log_closed_notification", closedNotification);
					            cv.put("log_cont_template", contraceptionTemplate);
					            // SQLiteDatabase.insert returns -1 instead of throwing on a
					            // constraint error; for example two detail rows with the same
					            // log_date and the same alarm time produce equal seconds, and the
					            // UNIQUE log_date rejects the second.
					            if(db.insert("contraception_data", null, cv) == -1)
					            	log.error("row not converted...");
				        	}
				        	catch (Exception e) {
					        	// Catching per row keeps one failing conversion from rolling back
					        	// the rows already inserted in this transaction.
					        	log.error("Error: row "+id+" not converted: ", e);
							}				            
					        // Runs after both the success and the failure path, so the next row
					        // always starts from empty values.
					        cv.clear();
					       }
					       else
				        	log.debug("Contraception data + "+progress+" is NOT valid!");
				        // Counted for valid and invalid rows alike, so with 30 rows the bar
				        // reaches 30 of 30 when the loop ends.
				        progress++;
				        // update the progress bar of the notification
				        mBuilder.setProgress(max, progress, false);
						// Posting with the same id replaces the previous notification instead of
						// adding a new one for every row.
						mNM.notify(NOTIFICATION_ID, mBuilder.build());
				       }
				       // log_detail is dropped before log, the table it points to.
				       db.execSQL("DROP TABLE IF EXISTS log_detail;");
				       db.execSQL("DROP TABLE IF EXISTS log;");
				       // Without this call endTransaction would roll back every insert and both
				       // drops.
				       db.setTransactionSuccessful();
					}
					finally{
						// Runs even when an exception escapes the loop, ending the transaction (as
						// a rollback in that case) and closing the cursor before the outer catch
						// rebuilds the database.
						db.endTransaction();
						contraceptions.close();
					}
			        // The progress notification is removed only when the migration reaches this
			        // point without an exception.
			        mNM.cancel(NOTIFICATION_ID);
				}
				catch (Exception e) {
		        	log.error("Database upgrade error: ", e);
		        	// recreateDatabase already creates all views through onCreate, so the return
		        	// below is needed: falling through to case 5 would try to create the same
		        	// views again and fail.
		        	recreateDatabase(db);
		        	// commit() writes the flag synchronously, so it is stored before the upgrade
		        	// returns.
		        	SettingsActivity.getAppPreferences((ContextWrapper) this.context).edit().putBoolean("firstrun", true).commit();
		        	return;
				}
			// Reached directly when upgrading from version 5, or by falling through after the
			// version 4 step has finished without an exception.
			case 5:
				try{
				log.info("Applying update for version 5...");
                // The columns are added only for a version 5 database; after the version 4 step
                // the note and alarm tables were just created with these columns, and adding them
                // again would fail as duplicate columns.
                if (oldVersion == 5) {
                db.execSQL("ALTER TABLE note ADD COLUMN note_alarm_time TEXT;");
                db.execSQL("ALTER TABLE note ADD COLUMN note_alarm_confirmed INTEGER;");
                db.execSQL("ALTER TABLE alarm ADD COLUMN alarm_note_id INTEGER REFERENCES note (_id) ON DELETE CASCADE;");
                }
                // The views are created without IF NOT EXISTS, so this step expects none of them
                // to be present; if one already exists the exception leads to the rebuild in the
                // catch block.
                db.execSQL("create view contraception_view as "+
                        "SELECT _id, " +
                        "datetime(log_date, 'unixepoch', 'localtime') as log_date, " +
                        "log_offset, " +
                        "log_contraception_day, " +
                        "log_contraception_flags, " +
                        "datetime(log_planned_notification, 'unixepoch', 'localtime') as log_planned_notification, " +
                        "datetime(log_executed_notification, 'unixepoch', 'localtime') as log_executed_notification, " +
                        "log_executed_notification_count, " +
                        "log_notification_interval, " +
                        "datetime(log_closed_notification, 'unixepoch', 'localtime') as log_closed_notification, " +
                        "datetime(log_cont_startdate, 'unixepoch', 'localtime') as log_cont_startdate, " +
                        "log_cont_type, " +
                        "log_cont_template, " +
                        "log_cont_active_days, " +
                        "log_cont_pause_days, " +
                        "log_cont_placebo, " +
                        "log_cont_duration_days, " +
                        "log_delay_notification_min "+
                        "FROM contraception_data;");


                //==========================================
                // VIEW: alarm_view
                //==========================================
                db.execSQL("create view alarm_view as "+
                        "SELECT _id, " +
                        "datetime(alarm_original, 'unixepoch', 'localtime') as alarm_original, " +
                        "datetime(alarm_target, 'unixepoch', 'localtime') as alarm_target, " +
                        "alarm_title, " +
                        "alarm_message, " +
                        "alarm_type, " +
                        "alarm_log_id, " +
                        "alarm_note_id "+
                        "FROM alarm;");

                //========================================
                // VIEW: note_view
                //========================================
                db.execSQL("create view note_view as SELECT _id, datetime(note_date, 'unixepoch', 'localtime') as note_date, datetime(note_timestamp, 'unixepoch', 'localtime') as note_timestamp, note_text, note_alarm_time, datetime(note_alarm_confirmed, 'unixepoch', 'localtime') as note_alarm_confirmed FROM note;");
				}
				catch (Exception e) {
					// Same recovery as in the version 4 step; no return is needed because this is
					// the last case of the switch.
					log.error("Database upgrade error: ", e);
		        	recreateDatabase(db);
		        	SettingsActivity.getAppPreferences((ContextWrapper) this.context).edit().putBoolean("firstrun", true).commit();
				}
		}
	}
	
}
