/*
 * A content provider over SQLite tables contraception_data, log_detail, alarm and note, plus two
 * read-only joined views, calendar_data and log_data. URI_MATCHER turns each URI into a code, and
 * insert, query, update, delete and getType each switch on that code; unknown URIs throw
 * IllegalArgumentException. Item URIs end in a numeric id that restricts the row by _id. Every
 * write calls notifyUriChanged, which also notifies the joined views when log or note rows change,
 * and query cursors register for notification on their URI. applyBatch runs a list of operations
 * inside one database transaction.
 */
package it.jalteno.PillReminderLite.providers;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import it.jalteno.PillReminderLite.util.MyContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PillReminderProvider extends MyContentProvider {

  public static final String TAG = "PillReminderProvider";

  // Paths without a table of their own
  private static final String CALENDAR_DATA_PATH = "calendar_data";
  /**
   * These paths are registered only as directories, with no "/#" item form.
   */
  private static final String LOG_DATA_PATH = "log_data";

  // Single or multiple results
  private static final int CONTRACEPTION_DATA_DIR = 101;
  /**
   * Match codes need only be distinct; each table has a DIR code for all rows and an ITEM code for
   * one row by id.
   */
  private static final int CONTRACEPTION_DATA_ITEM = 102;
  private static final int ALARM_DIR = 401;
  private static final int ALARM_ITEM = 402;
  private static final int NOTE_DIR = 501;
  private static final int NOTE_ITEM = 502;
  private static final int CALENDAR_DATA_DIR = 601;// only dir!
  private static final int LOG_DATA_DIR = 602;// only dir!
  private static final int LOG_DETAIL_DIR = 201;
  private static final int LOG_DETAIL_ITEM = 202;

  /**
   * A default authority for the content provider build with the full name of
   * the provider class, lower case.
   */
  public static final String AUTHORITY = PillReminderProvider.class.getName().toLowerCase(Locale.US);
  
  /**
   * Contraception data content uri.
   */
  public static final Uri CONTRACEPTION_DATA_URI = Uri.parse("content://" + AUTHORITY + "/contraception_data");
  /**
   * Calendar data content uri.
   */
  public static final Uri CALENDAR_DATA_URI = Uri.parse("content://" + AUTHORITY + "/" + CALENDAR_DATA_PATH);

  /**
   * Alarm content uri.
   */
  public static final Uri ALARM_URI = Uri.parse("content://" + AUTHORITY + "/alarm");
  /**
   * Note content uri.
   */
  public static final Uri NOTE_URI = Uri.parse("content://" + AUTHORITY + "/note");

  /**
   * Log data content uri.
   */
  public static final Uri LOG_DATA_URI = Uri.parse("content://" + AUTHORITY + "/" + LOG_DATA_PATH);

  /**
   * Log detail content uri.
   */
  public static final Uri LOG_DETAIL_URI = Uri.parse("content://" + AUTHORITY + "/log_detail");



  /**
   * The MIME types of a directories (multiple rows).
   */
  private static final String CONTRACEPTION_DATA_DIR_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "/contraception_data";
  /**
   * Types returned by getType; the vnd.android.cursor.dir prefix marks URIs that can yield many
   * rows.
   */
  private static final String LOG_DETAIL_DIR_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "/log_detail";
  private static final String ALARM_DIR_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "/alarm";
  private static final String NOTE_DIR_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "/note";
  /**
   * Calendar and log data have only dir types because the matcher registers no item path for them.
   */
  private static final String CALENDAR_DATA_DIR_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "/" + CALENDAR_DATA_PATH;// only dir!
  private static final String LOG_DATA_DIR_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "/" + LOG_DATA_PATH;// only dir!


  /**
   * The MIME types of a single item matched via a _id (single item).
   */
  private static final String CONTRACEPTION_DATA_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "/contraception_data";
  /**
   * The vnd.android.cursor.item prefix marks a URI that addresses one row by its id.
   */
  private static final String LOG_DETAIL_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "/log_detail";
  private static final String ALARM_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "/alarm";
  private static final String NOTE_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "/note";


  /**
   * Built once at class load; match returns NO_MATCH for unregistered paths, which every switch
   * sends to its default branch.
   */
  private static final UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "contraception_data", CONTRACEPTION_DATA_DIR);
    // "#" matches only a numeric segment, so "contraception_data/abc" gives NO_MATCH rather than
    // an item code.
    URI_MATCHER.addURI(AUTHORITY, "contraception_data/#", CONTRACEPTION_DATA_ITEM);
    URI_MATCHER.addURI(AUTHORITY, "alarm", ALARM_DIR);
    URI_MATCHER.addURI(AUTHORITY, "alarm/#", ALARM_ITEM);
    URI_MATCHER.addURI(AUTHORITY, "note", NOTE_DIR);
    URI_MATCHER.addURI(AUTHORITY, "note/#", NOTE_ITEM);
    URI_MATCHER.addURI(AUTHORITY, CALENDAR_DATA_PATH, CALENDAR_DATA_DIR);
    URI_MATCHER.addURI(AUTHORITY, LOG_DATA_PATH, LOG_DATA_DIR);
    URI_MATCHER.addURI(AUTHORITY, "log_detail", LOG_DETAIL_DIR);
    URI_MATCHER.addURI(AUTHORITY, "log_detail/#", LOG_DETAIL_ITEM);
  }

  @Override
  public boolean onCreate() {
    // Opens nothing here; each operation gets its database from getDbHelper when it runs.
    return true;
  }
  /**
   * Gets the MIME type of the requested data by the URI.
   */
  @Override
  public String getType(Uri uri) {
    switch (URI_MATCHER.match(uri)) {
      case CONTRACEPTION_DATA_DIR: {
        return CONTRACEPTION_DATA_DIR_TYPE;
      }

      case CONTRACEPTION_DATA_ITEM: {
        return CONTRACEPTION_DATA_ITEM_TYPE;
      }
      case LOG_DETAIL_DIR: {
        return LOG_DETAIL_DIR_TYPE;
      }

      case LOG_DETAIL_ITEM: {
        return LOG_DETAIL_ITEM_TYPE;
      }
      case ALARM_DIR: {
        return ALARM_DIR_TYPE;
      }

      case ALARM_ITEM: {
        return ALARM_ITEM_TYPE;
      }
      case NOTE_DIR: {
        return NOTE_DIR_TYPE;
      }

      case NOTE_ITEM: {
        return NOTE_ITEM_TYPE;
      }
      case CALENDAR_DATA_DIR: {
        return CALENDAR_DATA_DIR_TYPE;
      }
      case LOG_DATA_DIR: {
        return LOG_DATA_DIR_TYPE;
      }

      default: {
        throw new IllegalArgumentException("Unsupported URI: " + uri);
      }
    }
  }

  /**
   * Notifies that the data changed. Changes to contraception data or notes
   * also notify the calendar and log data uris.
   */
  private void notifyUriChanged(Uri uri){
    ContentResolver cr = getContext().getContentResolver();
    // calendar_data and log_data are built by joining contraception_data with note, so changes to
    // either table must also refresh them; alarm and log_detail changes notify only their own URI.
    // E.g. an update of note/5 notifies calendar_data, log_data, then note/5.
    switch (URI_MATCHER.match(uri)) {
      case CONTRACEPTION_DATA_DIR: {
        cr.notifyChange(CALENDAR_DATA_URI, null);
        cr.notifyChange(LOG_DATA_URI, null);
        break;
      }
      case CONTRACEPTION_DATA_ITEM: {
        cr.notifyChange(CALENDAR_DATA_URI, null);
        cr.notifyChange(LOG_DATA_URI, null);
        break;
      }
      case NOTE_DIR: {
        cr.notifyChange(CALENDAR_DATA_URI, null);
        cr.notifyChange(LOG_DATA_URI, null);
        break;
      }
      case NOTE_ITEM: {
        cr.notifyChange(CALENDAR_DATA_URI, null);
        cr.notifyChange(LOG_DATA_URI, null);
        break;
      }
    }
    cr.notifyChange(uri, null);
  }
  /**
   * Deletes one or more rows in a table.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int res = 0;
    // Writes always use the writable database, even when the selection matches nothing.
    SQLiteDatabase db = getDbHelper().getWritableDatabase();
    switch (URI_MATCHER.match(uri)) {

      case CONTRACEPTION_DATA_ITEM: {
        // Restricts to the id in the URI and ANDs any caller selection in parentheses, e.g. note/5
        // with "x = ?" gives "_id = 5 AND (x = ?)"; selectionArgs bind only the caller's
        // placeholders.
        res = db.delete(
          "contraception_data",
            "_id"
                + " = " + uri.getLastPathSegment()
                + ((!TextUtils.isEmpty(selection)) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
      case CONTRACEPTION_DATA_DIR: {
        // With a null selection, SQLiteDatabase.delete removes every row of the table.
        res = db.delete("contraception_data", selection, selectionArgs);
        break;
      }

      case LOG_DETAIL_ITEM: {
        res = db.delete(
                "log_detail",
                "_id"
                        + " = " + uri.getLastPathSegment()
                        + ((!TextUtils.isEmpty(selection)) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
      case LOG_DETAIL_DIR: {
        res = db.delete("log_detail", selection, selectionArgs);
        break;
      }
      case ALARM_ITEM: {
        res = db.delete(
                "alarm",
                "_id"
                        + " = " + uri.getLastPathSegment()
                        + ((!TextUtils.isEmpty(selection)) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
      case ALARM_DIR: {
        res = db.delete("alarm", selection, selectionArgs);
        break;
      }
      case NOTE_ITEM: {
        res = db.delete(
                "note",
                "_id"
                        + " = " + uri.getLastPathSegment()
                        + ((!TextUtils.isEmpty(selection)) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
      case NOTE_DIR: {
        res = db.delete("note", selection, selectionArgs);
        break;
      }
      default: {
        throw new IllegalArgumentException("Unsupported URI: " + uri);
      }
    }
    // Observers are notified even when no row was deleted.
    notifyUriChanged(uri);
    return res;
  }

  /**
   * Inserts a row into the given table and returns the uri of the new row,
   * built on the given content uri.
   */
  private Uri insertRow(Uri uri, SQLiteDatabase db, String table, ContentValues values, Uri contentUri){
    long res = 0;
    // SQLiteDatabase.insert returns the new rowid, or -1 on error, so only a positive value counts
    // as success.
    res = db.insert(table, null, values);

    // Check if row was inserted
    if (res > 0) {
      // The new row's URI is the table URI plus its rowid, e.g. alarm/12.
      Uri rowUri = ContentUris.withAppendedId(contentUri, res);
      // Notify data changed
      notifyUriChanged(uri);
      return rowUri;
    }
    else {
      // An android.database.SQLException is unchecked, so it reaches the caller without a throws
      // clause.
      throw new SQLException("Failed to insert row into " + uri);
    }
  }

  /**
   * Inserts one row into a table. {@link ContentValues} may be {@code null}.
   */
  @Override
  public Uri insert(Uri uri, ContentValues cv) {
    SQLiteDatabase db = getDbHelper().getWritableDatabase();

    if (cv == null) {
      cv = new ContentValues();
    }
    switch (URI_MATCHER.match(uri)) {
      case CONTRACEPTION_DATA_DIR: {
        return insertRow(uri, db, "contraception_data", cv, CONTRACEPTION_DATA_URI);
      }
      // Insert through an item URI writes to the same table as the directory URI; the id in the
      // URI is ignored and the database assigns a new one.
      case CONTRACEPTION_DATA_ITEM: {
        return insertRow(uri, db, "contraception_data", cv, CONTRACEPTION_DATA_URI);
      }
      case LOG_DETAIL_DIR: {
        return insertRow(uri, db, "log_detail", cv, LOG_DETAIL_URI);
      }
      case LOG_DETAIL_ITEM: {
        return insertRow(uri, db, "log_detail", cv, LOG_DETAIL_URI);
      }
      case ALARM_DIR: {
        return insertRow(uri, db, "alarm", cv, ALARM_URI);
      }
      case ALARM_ITEM: {
        return insertRow(uri, db, "alarm", cv, ALARM_URI);
      }
      case NOTE_DIR: {
        return insertRow(uri, db, "note", cv, NOTE_URI);
      }
      case NOTE_ITEM: {
        return insertRow(uri, db, "note", cv, NOTE_URI);
      }
      default: {
        throw new IllegalArgumentException("Unsupported URI: " + uri);
      }
    }

  }

  /**
   * Queries a table without grouping. When idColumn is given, the query is
   * restricted to the row whose id is the last path segment of the uri.
   */
  private Cursor queryTable(Uri uri, SQLiteDatabase db, String table, String idColumn, String[] projection, String selection, String[] selectionArgs,  String sortOrder){
    // Same as queryTableWithGroup with no GROUP BY and no HAVING.
    return queryTableWithGroup(uri,db,table,idColumn,projection,selection,selectionArgs,sortOrder, null, null);
  }


  private Cursor queryTableWithGroup(Uri uri, SQLiteDatabase db, String table, String idColumn, String[] projection, String selection, String[] selectionArgs,  String sortOrder, String groupBy, String having){
    Cursor cursor = null;
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables(table);
    if (idColumn != null) {
      // SQLiteQueryBuilder ANDs this id condition with the caller's selection when it builds the
      // query.
      builder.appendWhere(idColumn + " = " + uri.getLastPathSegment());
    }
    cursor = builder.query(
            db,
            projection,
            selection,
            selectionArgs,
            groupBy,
            having,
            sortOrder
    );
    // Registers the cursor on the request URI, so notifyChange on that URI prompts the cursor's
    // observers to reload.
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  /**
   * Returns one row per log entry or note-only day between two dates, with counts of notes and of
   * notes with an alarm time. It unions log rows left-joined to same-day notes with notes on days
   * that have no log row, then groups the union. Days are compared by local calendar date of the
   * stored Unix-second timestamps. The caller's projection, selection and sort order are not used;
   * selectionArgs must hold the start and end dates as its first two entries.
   */
  private Cursor queryCalendarData(Uri uri, SQLiteDatabase db,String[] selectionArgs){

    String arg[] = selectionArgs;
    //Get log entries
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    // Joins each log row with every note on the same local day, so a day with two notes yields two
    // rows before grouping.
    builder.setTables("contraception_data LEFT OUTER JOIN note ON "
       + "date(contraception_data.log_date, 'unixepoch', 'localtime') = "
       + "date(note.note_date, 'unixepoch', 'localtime')");

    String query = builder.buildQuery(new String[]{
            "log_date",
            "log_contraception_day",
            "log_contraception_flags",
            "log_cont_type",

            "log_cont_startdate",
            "log_cont_template",

            "note._id as note_id",
            "note_alarm_time"

    },
            "date(log_date, 'unixepoch', 'localtime') between date(?) and date(?)", null, null, null, null, null);

    //Add notes for dates without a log entry
    builder.setTables(
            "note LEFT OUTER JOIN contraception_data ON "
                    + "date(note.note_date, 'unixepoch', 'localtime') = "
                    + "date(contraception_data.log_date, 'unixepoch', 'localtime')"
    );

    // appendWhere is added after the first query string was built, so it filters only the second
    // query, keeping notes whose day has no log row.
    builder.appendWhere("contraception_data._id is null");


    // note_date is aliased to log_date so both halves of the union share column names; the log
    // columns are null in this half.
    String queryNotExist = builder.buildQuery(new String[]{
            "note_date as log_date",
            "log_contraception_day",
            "log_contraception_flags",
            "log_cont_type",

            "log_cont_startdate",
            "log_cont_template",
            "note._id as note_id",
            "note_alarm_time"
    },
            "date(note_date, 'unixepoch', 'localtime') between date(?) and date(?)", null, null, null, null, null);

    query = builder.buildUnionQuery(new String[]{query, queryNotExist}, null, null);


    // A fresh builder wraps the union as a subquery named result, so the grouping runs over both
    // halves together.
    builder = new SQLiteQueryBuilder();
    builder.setTables("(" + query +  ") result");
    builder.setDistinct(true);

    // count() skips nulls, so a day without notes gets note_id 0; e.g. a log day with two notes,
    // one of them with an alarm time, gives note_id 2 and note_reminder 1.
    query = builder.buildQuery(new String[]{
             "log_date",
             "log_contraception_day",
             "log_contraception_flags",
             "log_cont_type",

             "log_cont_startdate",
             "log_cont_template",

            "count(note_id) as note_id",
            "count(note_alarm_time) as note_reminder"

    }, null, null,
             "log_date, log_contraception_day, log_contraception_flags, log_cont_type, log_cont_startdate, log_cont_template",
             null, "log_date asc"
    , null);
    // The SQL holds four "?" placeholders, two per half of the union, so the two dates are
    // repeated as start, end, start, end in query order; fewer than two args throw
    // ArrayIndexOutOfBoundsException.
    if (selectionArgs != null) {
      List l = new ArrayList();
      l.add(selectionArgs[0]);
      l.add(selectionArgs[1]);
      l.add(selectionArgs[0]);
      l.add(selectionArgs[1]);
      arg = (String[]) l.toArray(new String[l.size()]);
    }
    Cursor cursor = db.rawQuery(query, arg);
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;



  }

  /**
   * Gets the result table described by the uri applying the selectionArgs.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Reads use the readable database; no table is changed here.
    SQLiteDatabase db = getDbHelper().getReadableDatabase();
    switch (URI_MATCHER.match(uri)) {
      case CONTRACEPTION_DATA_DIR: {
        return  queryTable(uri,db,"contraception_data",null,projection,selection,selectionArgs,sortOrder);
      }
      case CONTRACEPTION_DATA_ITEM: {
        return  queryTable(uri,db,"contraception_data","_id",projection,selection,selectionArgs,sortOrder);
      }
      case LOG_DETAIL_DIR: {
        return  queryTable(uri,db,"log_detail",null,projection,selection,selectionArgs,sortOrder);
      }
      case LOG_DETAIL_ITEM: {
        return  queryTable(uri,db,"log_detail","_id",projection,selection,selectionArgs,sortOrder);
      }
      case ALARM_DIR: {
        return  queryTable(uri,db,"alarm",null,projection,selection,selectionArgs,sortOrder);
      }
      case ALARM_ITEM: {
        return  queryTable(uri,db,"alarm","_id",projection,selection,selectionArgs,sortOrder);
      }
      case NOTE_DIR: {
        return  queryTable(uri,db,"note",null,projection,selection,selectionArgs,sortOrder);
      }
      case NOTE_ITEM: {
        return  queryTable(uri,db,"note","_id",projection,selection,selectionArgs,sortOrder);
      }
      case CALENDAR_DATA_DIR: {
        return queryCalendarData(uri, db, selectionArgs);
      }
      case LOG_DATA_DIR: {
        // Log data is each contraception row left-joined to its same-day notes, grouped by the
        // contraception row's columns so each row appears once; the caller supplies projection,
        // selection, args and sort order.
        return queryTableWithGroup(
                uri,
                db,
                "contraception_data LEFT OUTER JOIN note"
                      + " ON (date(contraception_data.log_date, 'unixepoch', 'localtime') = "
                        + "date(note.note_date, 'unixepoch', 'localtime'))",
                null,
                projection,
                selection,
                selectionArgs,
                sortOrder,
                "contraception_data._id, " +
                        "contraception_data.log_date, " +
                        "contraception_data.log_offset, " +
                        "contraception_data.log_contraception_flags", null);
      }
      default: {
        throw new IllegalArgumentException("Unsupported URI: " + uri);
      }
    }
  }

  /**
   * Updates rows in a table.
   */
  @Override
  public int update(Uri uri, ContentValues cv, String selection, String[] selectionArgs) {
    int res = 0;
    SQLiteDatabase db = getDbHelper().getWritableDatabase();
    switch (URI_MATCHER.match(uri)) {
      case CONTRACEPTION_DATA_DIR: {
        // With a null selection, every row of the table is updated.
        res = db.update("contraception_data", cv, selection, selectionArgs);
        break;
      }
      case CONTRACEPTION_DATA_ITEM: {
        // Same id-plus-selection where clause as in delete, e.g. alarm/3 with no selection gives
        // "_id = 3".
        res = db.update(
          "contraception_data",
          cv,
                "_id"
                  + " = " + uri.getLastPathSegment()
                  + ((!TextUtils.isEmpty(selection)) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
      case LOG_DETAIL_DIR: {
        res = db.update("log_detail", cv, selection, selectionArgs);
        break;
      }
      case LOG_DETAIL_ITEM: {
        res = db.update(
                "log_detail",
                cv,
                "_id"
                        + " = " + uri.getLastPathSegment()
                        + ((!TextUtils.isEmpty(selection)) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
      case ALARM_DIR: {
        res = db.update("alarm", cv, selection, selectionArgs);
        break;
      }
      case ALARM_ITEM: {
        res = db.update(
                "alarm",
                cv,
                "_id"
                        + " = " + uri.getLastPathSegment()
                        + ((!TextUtils.isEmpty(selection)) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
      case NOTE_DIR: {
        res = db.update("note", cv, selection, selectionArgs);
        break;
      }
      case NOTE_ITEM: {
        res = db.update(
                "note",
                cv,
                "_id"
                        + " = " + uri.getLastPathSegment()
                        + ((!TextUtils.isEmpty(selection)) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }

      default: {
        throw new IllegalArgumentException("Unsupported URI: " + uri);
      }
    }
    // Notification is sent whether or not any row changed.
    notifyUriChanged(uri);
    return res;
  }

  /**
   * Applies a batch of operations in a single transaction. If all operations
   * are successful, the transaction is committed, otherwise the transaction is
   * aborted (rolled back).
   */
  @Override
  public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
    // Each operation calls back into this provider's insert, update or delete while the
    // transaction is open.
    SQLiteDatabase db = getDbHelper().getWritableDatabase();
    db.beginTransaction();
    try {
      int numOperations = operations.size();
      ContentProviderResult[] results = new ContentProviderResult[numOperations];

      for (int i = 0; i < numOperations; i++) {
        // Passing results and the index lets an operation read back-references to earlier results,
        // such as the id of a row inserted before it.
        results[i] = operations.get(i).apply(this, results, i);
      }
      // Any exception thrown before this line skips it, so endTransaction rolls back every
      // operation; each operation's change notification has already been sent by then.
      db.setTransactionSuccessful();
      return results;
    }
    finally {
      db.endTransaction();
    }
  }
}
