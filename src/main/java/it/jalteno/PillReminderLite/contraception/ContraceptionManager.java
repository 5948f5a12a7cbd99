/*
 * Answers calendar and reminder questions about a contraception schedule by joining per-day
 * history from PillReminderDb with the cycle model of a ContraceptionW. Most queries first set
 * their date's time to the alarm time with addAlarmtimeToDateTime. They then take the
 * ContraceptionW stored for that date, or fall back to the cached mContraception built from
 * preferences. mOldestStartdate, read at construction and by reload, bounds lookups: earlier dates
 * are moved up to it or treated as outside any cycle. getNextDay scans forward through stored and
 * computed day types. getCalendarData fills a SlotTable day by day from parsed database rows and
 * their flag bits.
 */
package it.jalteno.PillReminderLite.contraception;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Toast;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.QueryResult;
import it.jalteno.PillReminderLite.util.SlotTable;

import java.util.HashMap;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.Days;
import org.apache.log4j.Logger;

/**
 * Instances cache mOldestStartdate and mContraception, so after the database changes these values
 * stay stale until reload is called.
 */
public class ContraceptionManager implements IContraception
{
    /**
     * Bit values of the per-day flag integer in the database. The methods below test these bits by
     * literal value, and also test bit 8, which isNewCycle reads as a new-cycle mark.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_TAKEN = 1;
    public static final int FLAG_SKIPPED_PAUSE = 2;
    public static final int FLAG_DELAYED = 4;

    private static final String TAG = "ContraceptionHW";
    private final static Logger LOG = Logger.getLogger(TAG);

    /**
     * Preferences give the fallback alarm time and the fallback wrapper. getContraceptionWrapper
     * checks this for null before use; isContraceptionPending does not.
     */
    private SharedPreferences prefs = null;
    /**
     * Cached fallback wrapper, used whenever the database has no entry for a date. The constructor
     * and reload set it, getContraceptionWrapper builds it from prefs on demand, and it is the
     * only object the backward-calculation methods act on.
     */
    private ContraceptionW mContraception = null;
    private Context mContext = null;

    /**
     * Earliest stored start date, or null when there is none. When null, no date is clamped and
     * containsDay always returns false.
     */
    private LocalDateTime mOldestStartdate = null;

    public ContraceptionManager(Context context)
    {
        // prefs comes from the passed context, while only the application context is kept, so the
        // manager holds no reference to the caller's context.
        prefs = SettingsActivity.getAppPreferences((ContextWrapper) context);
        mContext = context.getApplicationContext();
        mOldestStartdate = PillReminderDb.getOldestStartdate(mContext);
        // Must run last: getCurrentContraception calls addAlarmtimeToDateTime, which needs
        // mContext and prefs, and clamps against mOldestStartdate. While this runs mContraception
        // is still null, so an empty database leads to a wrapper built from prefs.
        mContraception = getCurrentContraception();
    }

    /**
     * Sets the time to the alarm time before comparing, so the bound is checked at alarm-time
     * precision. Example: with an alarm at 20:00 and an oldest start of day D at 20:00, day D-1 at
     * 09:00 becomes D-1 20:00, which is earlier, so D 20:00 is returned. A null date is returned
     * unchanged.
     */
    public LocalDateTime clampToOldestStartdate(LocalDateTime date)
    {
        if (date != null)
        {
            date = addAlarmtimeToDateTime(date);
            if (mOldestStartdate != null && date.isBefore(mOldestStartdate))
                date = mOldestStartdate;
        }
        return date;
    }

    /**
     * Any exception from the ContraceptionW cursor constructor is logged and swallowed, so callers
     * must handle a null result.
     */
    public ContraceptionW wrapperFromCursor(Cursor cursor)
    {
        ContraceptionW tmp = null;
        try
        {
            tmp = new ContraceptionW(cursor);
        }
        catch (Exception e)
        {
            LOG.error("getContraceptionWrapper(cursor): ", e);
        }
        return tmp;
    }

    public ContraceptionW createContraceptionWrapper(int type, LocalDateTime startDate, String typeStr)
    {
        // The start date is moved to the alarm time of that day before the wrapper is built.
        final ContraceptionW contraception =
            new ContraceptionW(type, addAlarmtimeToDateTime(startDate), typeStr);
        return contraception;
    }

    public ContraceptionW getContraceptionWrapper(LocalDateTime date)
    {
        LOG.trace("getContraceptionWrapper(): date: " + date + " mOldestStartdate: "
                + mOldestStartdate);
        // Lookup order: the database entry for the clamped date first, then the cached wrapper.
        // For dates before mOldestStartdate the wrapper found at the oldest start is used.
        ContraceptionW contraception = getStoredContraception(clampToOldestStartdate(date));
        if (contraception == null)
        {
            // The prefs wrapper is built once and then reused until reload replaces it.
            if (mContraception == null && prefs != null)
                mContraception = new ContraceptionW(prefs);
            contraception = mContraception;
        }
        return contraception;
    }

    public boolean containsDay(LocalDateTime date)
    {
        // True only when an oldest start date is known and the date, at alarm time, is not before
        // it.
        return meetsPrerequisites(addAlarmtimeToDateTime(date));
    }

    public ContraceptionW getCurrentContraception()
    {
        return getContraceptionWrapper(LocalDateTime.now());
    }

    public ContraceptionW findContraception(LocalDateTime date)
    {
        // Uses getContraceptionHistory instead of getContraception, with the same alarm-time step
        // but no clamping and no fallback to the cached wrapper.
        return PillReminderDb.getContraceptionHistory(mContext, addAlarmtimeToDateTime(date));
    }

    public ContraceptionW getStoredContraception(LocalDateTime date)
    {
        return PillReminderDb.getContraception(mContext, addAlarmtimeToDateTime(date));
    }

    public ContraceptionW getLatestContraception()
    {
        // Passes null in place of a date, so no alarm-time step and no prefs fallback apply here.
        return PillReminderDb.getContraception(mContext, null);
    }

    public int getCurrentType()
    {
        ContraceptionW c = getCurrentContraception();
        // -1 signals that no wrapper is available, whether stored or from prefs.
        return c == null ? -1 : c.getContraceptionType();
    }

    public IContraception getContraception()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? null : c.getContraception();
    }

    private boolean meetsPrerequisites(LocalDateTime date)
    {
        LOG.trace("meetsPrerequisites(): mOldestStartdate: " + mOldestStartdate + " date: " + date);
        // A null mOldestStartdate always fails, so without stored history no date counts as
        // contained.
        return mOldestStartdate != null && !date.isBefore(mOldestStartdate);
    }

    @Override
    public int getDayType(final LocalDateTime date)
    {
        // The wrapper is chosen for the clamped date, but the day type is asked for the original
        // date at alarm time. For a date before mOldestStartdate, the cycle of the oldest wrapper
        // is therefore extended backward.
        ContraceptionW contraception = getContraceptionWrapper(date);
        return contraception == null ? -1 : contraception.getDayType(addAlarmtimeToDateTime(date));
    }

    @Override
    public int getContraceptionForDay(final LocalDateTime date, final int option)
    {
        ContraceptionW contraception = getContraceptionWrapper(date);
        return contraception == null ? -1 : contraception.getContraceptionForDay(addAlarmtimeToDateTime(date), option);
    }

    @Override
    public int getDayNumber(final LocalDateTime date)
    {
        ContraceptionW contraception = getContraceptionWrapper(date);
        return contraception == null ? -1 : contraception.getDayNumber(addAlarmtimeToDateTime(date));
    }

    /**
     * The getters without a date below all read the wrapper for now, which queries the database on
     * each call. They return 0, "" or null when no wrapper exists.
     */
    @Override
    public int getActiveDays()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? 0 : c.getActiveDays();
    }

    @Override
    public int getPauseDays()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? 0 : c.getPauseDays();
    }

    /**
     * Finds the first day from date onward whose contraception day is neither 1 nor 3 and which is
     * not taken yet. A date where date.isBefore(mOldestStartdate) holds is first replaced by the oldest
     * start date.
     */
    @Override
    public LocalDateTime getNextDay(final LocalDateTime date)
    {
        LocalDateTime result = null;
        LocalDateTime tmp_date = date;
        ContraceptionW contraception = null;

        // Same clamping as the cycle-boundary methods, so a search never starts before stored
        // history.
        if (mOldestStartdate != null && tmp_date.isBefore(mOldestStartdate))
        {
            tmp_date = mOldestStartdate;
        }

        contraception = getContraceptionWrapper(tmp_date);
        if (contraception != null)
        {
            // The time is taken from NotificationHelper.getAlarmDateTime here, not from the
            // per-date stored alarm time that addAlarmtimeToDateTime uses.
            tmp_date = NotificationHelper.getAlarmDateTime(mContext, tmp_date);
            // Drops seconds and milliseconds so dates match at minute precision; for example
            // 20:00:37.250 becomes 20:00:00.000.
            tmp_date = tmp_date.minusMillis(tmp_date.getMillisOfSecond()).minusSeconds(tmp_date.getSecondOfMinute());
            // The scan covers only the rest of the current cycle. Later days are handled by the
            // fallback loop.
            LocalDateTime end_date = contraception.getCycleEnd(tmp_date);

            // load data from database
            HashMap<String, ContraceptionW> database =
                PillReminderDb.getContraceptionMap(mContext, tmp_date, end_date);
            if (database != null)
            {
                ContraceptionW cw = null;
                // The key format must match the keys produced by getContraceptionMap, otherwise
                // every lookup misses and only the base wrapper is used.
                org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd");
                // The loop bound is inclusive, so both ends are scanned. Example: day D to cycle
                // end D+27 gives 27, and the loop visits 28 days (i from 0 to 27).
                int maxIterations = Days.daysBetween(tmp_date, end_date).getDays();
                for (int i = 0; i <= maxIterations; i++)
                {
                    // A wrapper stored for that exact day overrides the base one for that day
                    // only.
                    cw = database.get(formatter.print(tmp_date));
                    if (cw == null)
                        cw = contraception;
                    final int contraception_day = cw.getDayType(tmp_date);
                    // Day types 1 and 3 are passed over like taken days; the first other day that
                    // is not yet taken wins.
                    if (contraception_day != 3
                        && contraception_day != 1
                        && PillReminderDb.isTaken(mContext, tmp_date) == false)
                    {
                        result = tmp_date;
                        break;
                    }
                    tmp_date = tmp_date.plusDays(1);
                    // Carries the last wrapper used into the fallback loop, so that loop continues
                    // the most recent stored schedule.
                    contraception = cw;
                }
            }
            // fall back to stepping through the cycle of the last known contraception
            if (result == null)
            {
                // The fallback starts either from the day after the scanned cycle or, when the map
                // was null, from the snapped start. Each step asks the wrapper for its next day
                // and moves one day past it if that day is taken, for at most 1025 attempts.
                for (int i = 0; i <= 1024; i++)
                {
                    tmp_date = contraception.getNextDay(tmp_date);

                    if (PillReminderDb.isTaken(mContext, tmp_date) == false)
                    {
                        result = tmp_date;
                        break;
                    }

                    tmp_date = tmp_date.plusDays(1);
                }
            }

            // Reached only when a wrapper exists, so a null result caused by a missing wrapper is
            // not logged.
            if (result == null)
            {
                LOG.error("getNextDay(): Too much iterations when calculating next contraception date, interrupt calculation!");
            }
        }

        return result;
    }

    @Override
    public int getCycleLength()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? 0 : c.getCycleLength();
    }

    @Override
    public LocalDateTime getStartDate()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? null : c.getStartDate();
    }

    @Override
    public String getLabel()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? "" : c.getLabel();
    }

    @Override
    public String getDescription()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? "" : c.getDescription();
    }

    @Override
    public String getSummary()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? "" : c.getSummary();
    }

    @Override
    public int getPeriodLength()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? 0 : c.getPeriodLength();
    }

    @Override
    public void setActiveDays(int flag)
    {
        // The setters of IContraception have no effect on this class. Values are always read from
        // the current ContraceptionW.
        return;
    }

    @Override
    public void setPauseDays(int value)
    {
        return;
    }

    public void setName(String name)
    {
        return;
    }

    public void setNames(String name, String shortName)
    {
        return;
    }

    @Override
    public void setStartDate(LocalDateTime startdate)
    {
        return;
    }

    @Override
    public String getType()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? "" : c.getType();
    }

    @Override
    public void setType(String type)
    {
        return;
    }

    @Override
    public String toString()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? "" : c.toString();
    }

    @Override
    public int getDurationDays()
    {
        ContraceptionW c = getCurrentContraception();
        return c == null ? 0 : c.getDurationDays();
    }

    @Override
    public void setDurationDays(int flag)
    {
        return;
    }

    public void reload()
    {
        if (mContext != null)
            mOldestStartdate = PillReminderDb.getOldestStartdate(mContext);
        mContraception = getCurrentContraception();
    }

    public LocalDateTime getOldestStart()
    {
        return mOldestStartdate;
    }

    /**
     * days sets the number of slots; startDay and endDay only bound the database query. The
     * returned cursor is not closed here and is handed to the caller inside the result.
     */
    public QueryResult getCalendarData(final LocalDateTime startDay, final LocalDateTime endDay, final int days)
    {
        LOG.trace("getCalendarData(): startDay: " + startDay + " endDay: " + endDay + " days: "
                + days + " mOldestStartdate: " + mOldestStartdate);
        org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd");
        LocalDateTime tmp_start = addAlarmtimeToDateTime(startDay);
        LocalDateTime tmp_end = addAlarmtimeToDateTime(endDay);
        // Slot dates step from startDay with seconds and milliseconds removed, so they match the
        // yyyy-MM-dd keys day by day.
        LocalDateTime tmp_date = tmp_start.minusMillis(tmp_start.getMillisOfSecond()).minusSeconds(tmp_start.getSecondOfMinute());
        LOG.trace("getCalendarData(): tmp_date: " + tmp_date + " startDay: " + tmp_start
                + " endDay: " + tmp_end);
        final SlotTable table = new SlotTable(days);

        ContraceptionW tmp_contraception = null;
        String key_date;
        Object[] row = null;
        final Cursor cursor = PillReminderDb.queryCalendarData(mContext, tmp_start, tmp_end);
        HashMap<String, Object[]> values = PillReminderDb.parseCalendarData(cursor);
        // Leaves the cursor at its first row before it is returned to the caller.
        cursor.moveToFirst();

        // Starting wrapper for days without rows. Rows that carry full contraception data replace
        // it, and the replacement is used for all later days without rows.
        tmp_contraception = getContraceptionWrapper(tmp_start);
        LOG.trace("getCalendarData(): BEGIN tmp_contraception " + tmp_contraception
                + " mContraception: " + mContraception);
        // i and tmp_date advance together, so slot i always stands for startDay plus i days.
        for (int i = 0; i < days; ++i, tmp_date = tmp_date.plusDays(1))
        {
            key_date = formatter.print(tmp_date);

            row = values.get(key_date);
            // A row is used only when its start date (row[3]) is set. Otherwise the day is
            // computed as if no row existed, although its note counts are still read below.
            if (row != null && row[3] != null)
            {
                LOG.trace("getCalendarData(): DATA -  0: " + row[0] + " 1: " + row[1] + " 2: "
                        + row[2] + " 3: " + row[3] + " 4: " + row[4] + " 5: " + row[5] + " 6: "
                        + row[6]);
                try
                {
                    // Bit 1 of row[1] gives the taken slot. Example: flags 5 gives taken 1, and
                    // delay 1 further down.
                    final int taken = ((Integer) row[1]).intValue() & 1;
                    table.setTaken(i, taken == 1 ? 1 : 0);
                }
                catch (NumberFormatException e)
                {
                    table.setTaken(i, 0);
                }

                LOG.trace("getCalendarData(): DATA - mContraceptionTakenCache: " + table.getTaken(i));
                try
                {
                    // Bit 2 sets the new-cycle slot first.
                    final int skip_pause = ((Integer) row[1]).intValue() & 2;
                    table.setNewCycle(i, (skip_pause == 2) ? 1 : 0);
                }
                catch (NumberFormatException e)
                {
                    LOG.error("getCalendarData(): DATA - mContraceptionNewCycleCache: i: " + i
                        + " data[1]: " + row[1]);
                    table.setNewCycle(i, 0);
                }
                try
                {
                    final int new_cycle = ((Integer) row[1]).intValue() & 8;
                    final int value = (new_cycle == 8) ? 1 : 0;
                    // Bit 8 is applied only when bit 2 did not already set the slot, so the
                    // new-cycle slot is 1 if either bit is set. Example: flags 8 or 10 give 1,
                    // flags 1 gives 0.
                    if (table.getNewCycle(i) == 0)
                        table.setNewCycle(i, value);
                }
                catch (NumberFormatException e)
                {
                    LOG.error("getCalendarData(): DATA - mContraceptionNewCycleCache: i: " + i
                        + " data[1]: " + row[1]);
                    table.setNewCycle(i, 0);
                }
                LOG.trace("getCalendarData(): DATA - mContraceptionNewCycleCache: " + table.getNewCycle(i));
                try
                {
                    final int delay = ((Integer) row[1]).intValue() & 4;
                    final int value = (delay == 4) ? 1 : 0;
                    table.setDelay(i, value);
                }
                catch (NumberFormatException e)
                {
                    LOG.error("getCalendarData(): DATA - mContraceptionDelayCache: i: " + i
                        + " data[1]: " + row[1]);
                    table.setDelay(i, 0);
                }
                LOG.trace("getCalendarData(): DATA - mContraceptionDelayCache: " + table.getDelay(i));

                // A stored day type other than -1 is used as it is. If the row also holds a type,
                // a start date and a non-empty type string, it becomes the wrapper for later days.
                if (((Integer) row[0]).intValue() != -1)
                {
                    try
                    {
                        table.setContraceptionDay(i, ((Integer) row[0]).intValue());
                    }
                    catch (NumberFormatException e)
                    {
                        table.setContraceptionDay(i, -1);
                    }
                    if (((Integer) row[2]).intValue() != -1
                        && row[3] != null
                        && !((String) row[4]).contentEquals(""))
                    {
                        tmp_contraception = new ContraceptionW(((Integer) row[2]).intValue(),
                                (LocalDateTime) row[3],
                                (String) row[4]);
                    }
                }
                else
                {
                    // With a stored day type of -1, the day type is computed from the row's own
                    // wrapper. If the row lacks that data, this slot's day type is not written at
                    // all. Any exception sets it to -1.
                    try
                    {
                        if (((Integer) row[2]).intValue() != -1
                            && row[3] != null
                            && !((String) row[4]).contentEquals(""))
                        {
                            tmp_contraception = new ContraceptionW(((Integer) row[2]).intValue(),
                                        (LocalDateTime) row[3],
                                            (String) row[4]);
                            table.setContraceptionDay(i, tmp_contraception.getDayType(tmp_date));
                        }
                    }
                    catch (Exception e)
                    {
                        table.setContraceptionDay(i, -1);
                    }
                }
                LOG.trace("getCalendarData(): DATA - tmp_contraception: " + tmp_contraception);
            }
            else
            {
                // Without a known contraception, or when tmp_date.isBefore(mOldestStartdate) holds, the
                // day gets -1 and every flag is 0.
                if (tmp_contraception != null && (tmp_date.isBefore(mOldestStartdate) == false))
                {
                    LOG.trace("getCalendarData(): NO DATA - tmp_contraception calculation: startdate: "
                        + tmp_contraception.getLabel() + " date: " + tmp_date.toString());
                    // The day type is computed from the carried wrapper, with every flag cleared
                    // because there is no row.
                    int day_raw = tmp_contraception.getDayType(tmp_date);
                    table.setContraceptionDay(i, day_raw);
                    table.setTaken(i, 0);
                    table.setNewCycle(i, 0);
                    table.setDelay(i, 0);
                    table.setNote(i, 0);
                }
                else
                {
                    table.setContraceptionDay(i, -1);
                    table.setTaken(i, 0);
                    table.setNewCycle(i, 0);
                    table.setDelay(i, 0);
                    table.setNote(i, 0);
                }
            }

            // Decided after the branch above, so a row with note counts overrides the 0 note
            // written there. row[5] above 0 gives 1, and row[6] above 0 raises it to 2. Example:
            // row[5]=3 and row[6]=0 give 1.
            if (row != null && ((Long) row[5]).longValue() > 0)
            {
                LOG.trace("getCalendarData(): DATA - note contained => 1: date: " + key_date);
                if (((Long) row[6]).longValue() > 0)
                    table.setNote(i, 2);
                else
                    table.setNote(i, 1);
            }
            else
            {
                LOG.trace("getCalendarData(): DATA - note not contained => 0: date: " + key_date);
                table.setNote(i, 0);
            }

            row = null;
        }

        QueryResult result = new QueryResult();
        result.table = table;
        result.cursor = cursor;
        return result;
    }

    public LocalDateTime addAlarmtimeToDateTime(LocalDateTime date)
    {
        // An alarm time stored for the date takes precedence over the time in the settings.
        LocalTime alarmTime = PillReminderDb.getAlarmTime(mContext, date);
        LocalDateTime dateTime = null;

        if (alarmTime != null)
        {
            LOG.trace("addAlarmtimeToDateTime(): getAlarmTime() is not null!");
            // Seconds and milliseconds are zeroed. Example: an alarm at 21:30 turns D 07:12:05
            // into D 21:30:00.000.
            dateTime = date.withTime(alarmTime.getHourOfDay(), alarmTime.getMinuteOfHour(), 0, 0);
        }
        else
        {
            LOG.trace("addAlarmtimeToDateTime(): getAlarmTime() is null, fallback to settings!");
            dateTime = NotificationHelper.addAlarmTimeToDateTime(prefs, date);
        }
        return dateTime;
    }

    /**
     * The six cycle-boundary methods share one shape: move a date before mOldestStartdate up to
     * it, pick the wrapper, and ask for the boundary at alarm time. Unlike getDayType, they pass
     * the clamped date. null means no wrapper.
     */
    @Override
    public LocalDateTime getActiveCycleStart(LocalDateTime date)
    {
        if (mOldestStartdate != null && date.isBefore(mOldestStartdate))
        {
            date = mOldestStartdate;
        }
        ContraceptionW contraception = getContraceptionWrapper(date);
        return contraception == null ? null : contraception.getActiveCycleStart(addAlarmtimeToDateTime(date));
    }

    @Override
    public LocalDateTime getActiveCycleEnd(LocalDateTime date)
    {
        if (mOldestStartdate != null && date.isBefore(mOldestStartdate))
        {
            date = mOldestStartdate;
        }
        ContraceptionW contraception = getContraceptionWrapper(date);
        return contraception == null ? null : contraception.getActiveCycleEnd(addAlarmtimeToDateTime(date));
    }

    @Override
    public LocalDateTime getPauseStart(LocalDateTime date)
    {
        if (mOldestStartdate != null && date.isBefore(mOldestStartdate))
        {
            date = mOldestStartdate;
        }
        ContraceptionW contraception = getContraceptionWrapper(date);
        return contraception == null ? null : contraception.getPauseStart(addAlarmtimeToDateTime(date));
    }

    @Override
    public LocalDateTime getPauseEnd(LocalDateTime date)
    {
        if (mOldestStartdate != null && date.isBefore(mOldestStartdate))
        {
            date = mOldestStartdate;
        }
        ContraceptionW contraception = getContraceptionWrapper(date);
        return contraception == null ? null : contraception.getPauseEnd(addAlarmtimeToDateTime(date));
    }

    @Override
    public LocalDateTime getCycleStart(LocalDateTime date)
    {
        if (mOldestStartdate != null && date.isBefore(mOldestStartdate))
        {
            date = mOldestStartdate;
        }
        ContraceptionW contraception = getContraceptionWrapper(date);
        return contraception == null ? null : contraception.getCycleStart(addAlarmtimeToDateTime(date));
    }

    @Override
    public LocalDateTime getCycleEnd(LocalDateTime date)
    {
        if (mOldestStartdate != null && date.isBefore(mOldestStartdate))
        {
            date = mOldestStartdate;
        }
        ContraceptionW contraception = getContraceptionWrapper(date);
        return contraception == null ? null : contraception.getCycleEnd(addAlarmtimeToDateTime(date));
    }

    /**
     * Acts only on the cached mContraception, which is not re-read here. When none is cached,
     * nothing happens and isBackwardCalculation returns false.
     */
    @Override
    public void enableBackwardCalculation()
    {
        if (mContraception != null)
        {
            mContraception.enableBackwardCalculation();
        }
    }

    @Override
    public void disableBackwardCalculation()
    {
        if (mContraception != null)
        {
            mContraception.disableBackwardCalculation();
        }
    }

    @Override
    public boolean isBackwardCalculation()
    {
        return mContraception != null ? mContraception.isBackwardCalculation() : false;
    }

    public boolean canSkipPause(LocalDateTime date)
    {
        boolean result = false;
        LocalDateTime tmp_date = addAlarmtimeToDateTime(date);
        LocalDateTime pause_cycle_start = null;
        LocalDateTime pause_cycle_end = null;
        pause_cycle_start = getPauseStart(date);
        pause_cycle_end = getPauseEnd(date);

        LOG.trace("isPauseSkippable(): pause_cycle_start: " + pause_cycle_start
            + " pause_cycle_end: " + pause_cycle_end + " date: " + date);

        if (pause_cycle_start != null
            && pause_cycle_start.plusHours(4).isAfter(LocalDateTime.now())
            && tmp_date.compareTo(pause_cycle_start) >= 0
            && tmp_date.compareTo(pause_cycle_end) <= 0)
            result = true;

        return result;
    }

    public boolean canSetTaken(LocalDateTime date)
    {
        boolean result = false;
        LocalDateTime tmp_date = addAlarmtimeToDateTime(date);
        final int day_raw = getDayType(date);
        LOG.trace("isTakeable(): date: " + date + " day: " + tmp_date + " contraception_day: "
            + day_raw);

        // Allowed only for days not yet taken, on a calendar day before today (before today's
        // midnight), with day type 0, 2, 4 or 5. Example: yesterday with day type 0 passes; any
        // time today fails.
        if (PillReminderDb.isTaken(mContext, tmp_date) == false
                && tmp_date.isBefore(new LocalDateTime().withTime(0, 0, 0, 0))
                && (((day_raw == 4)
                || (day_raw == 5)
                || (day_raw == 0) || (day_raw == 2))))
        {
            result = true;
        }
        return result;
    }

    public boolean canEditTakenTime(LocalDateTime date)
    {
        boolean result = false;
        LocalDateTime tmp_date = addAlarmtimeToDateTime(date);

        LOG.trace("isTakentimeEditable(): date: " + date + " day: " + tmp_date);

        // Depends only on the stored taken state, whatever the day type or the date.
        if (PillReminderDb.isTaken(mContext, tmp_date))
        {
            result = true;
        }

        return result;
    }
    
    public boolean canSetNotTaken(LocalDateTime date)
    {
        // Shares the rule of canEditTakenTime: a day can be reset exactly when it is taken.
        return canEditTakenTime(date);
    }

    public boolean canPlanDelay(LocalDateTime date)
    {
        boolean result = false;
        final LocalDateTime tmp_date = addAlarmtimeToDateTime(date);
        LOG.trace("isDelayable(): day: " + tmp_date + " date: " + date);
        // The alarm time must still be ahead, and getTakeState must report 0, meaning not taken
        // and a day type other than -1, 1 or 3.
        if (tmp_date.isAfter(LocalDateTime.now())
                && getTakeState(tmp_date) == 0)
            result = true;
        return result;
    }

    public boolean isContraceptionPending()
    {
        boolean result = false;

        // Checks run in a fixed order: notifications enabled, then taken, then day type. Each
        // failing check shows its own toast and returns false. An exception is only logged and
        // returns false with no toast.
        if (prefs.getBoolean("cb_notification_enable", false) == false)
        {
            Toast.makeText(mContext, R.string.calendar_feedback_no_notification, Toast.LENGTH_LONG)
                .show();
        }
        else
        {
            try
            {
                final LocalDateTime today = addAlarmtimeToDateTime(new LocalDateTime());
                int day = getDayType(today);
                if (PillReminderDb.isTaken(mContext, today))
                {
                    Toast.makeText(mContext, R.string.calendar_feedback_contraception_taken,
                        Toast.LENGTH_LONG).show();
                }
                else if (day == -1 || day == 3
                    || day == 1)
                {
                    Toast.makeText(mContext, R.string.calendar_feedback_no_contraception,
                        Toast.LENGTH_LONG).show();
                }
                else
                {
                    result = true;
                }
            }
            catch (Exception e)
            {
                LOG.error("isTodayActionPossible(): Exception: ", e);
            }
        }
        return result;
    }

    public boolean isSkippedPause(LocalDateTime date)
    {
        final LocalDateTime tmp_date = addAlarmtimeToDateTime(date);
        final int data = PillReminderDb.getContraceptionFlags(mContext, tmp_date);
        LOG.trace("isSkippedPause(): flags: " + data);
        // Bit 2 of the stored flags, matching FLAG_SKIPPED_PAUSE.
        return (data & 2) == 2;
    }

    public boolean isNewCycle(LocalDateTime date)
    {
        final LocalDateTime tmp_date = addAlarmtimeToDateTime(date);
        final int data = PillReminderDb.getContraceptionFlags(mContext, tmp_date);
        LOG.trace("isNewCycle(): flags: " + data);
        // Bit 8 of the stored flags; no named constant is declared for this bit.
        return (data & 8) == 8;
    }

    public boolean canStartNewCycle(LocalDateTime date)
    {
        boolean result = false;
        final LocalDateTime tmp_date = addAlarmtimeToDateTime(date);
        final int data = PillReminderDb.getContraceptionFlags(mContext, tmp_date);

        LOG.trace("isNewCyclePossible(): flags: " + data);

        // Four conditions must hold: the alarm time of the day must be no more than 4 hours in the
        // past, neither bit 2 nor bit 8 may be set, and the day must not be taken. Other bits,
        // such as 4, do not block it, and a day with no intake (state 2) still passes.
        if (tmp_date.plusHours(4).isAfter(LocalDateTime.now())
                && (data & 2) != 2
                && (data & 8) != 8
                && getTakeState(tmp_date) != 1)
        {
            result = true;
        }

        return result;
    }

    public boolean canRemoveNewCycle(LocalDateTime date)
    {
        boolean result = false;
        LocalDateTime tmp_date = addAlarmtimeToDateTime(date);

        // The reverse of canStartNewCycle: the day must already carry bit 8, with the same 4-hour
        // window and not-taken rule.
        if (isNewCycle(date)
                && tmp_date.plusHours(4).isAfter(LocalDateTime.now())
                && getTakeState(date) != 1)
        {
            result = true;
        }

        return result;
    }

    public boolean canRemoveSkippedPause(LocalDateTime date)
    {
        boolean result = false;
        LocalDateTime tmp_date = addAlarmtimeToDateTime(date);

        // Same window and not-taken rule as canRemoveNewCycle, but checks bit 2 instead of bit 8.
        if (isSkippedPause(date)
                && tmp_date.plusHours(4).isAfter(LocalDateTime.now())
                && getTakeState(date) != 1)
        {
            result = true;
        }

        return result;
    }

    // 1: already taken, 0: intake due, 2: no intake on this day
    public int getTakeState(LocalDateTime date)
    {
        // The day type is read only when the day is not taken, so a taken day reports 1 whatever
        // its type.
        int result = 1;
        if (PillReminderDb.isTaken(mContext, addAlarmtimeToDateTime(date)) == false)
        {
            final int day_raw = getDayType(date);
            if (day_raw == -1 || day_raw == 3
                    || day_raw == 1)
                result = 2;
            else
                result = 0;
        }
        return result;
    }

    public boolean isSelectable(LocalDateTime date, LocalDateTime dateMin, LocalDateTime dateMax)
    {
        // Computes the day type through getDayType and leaves the decision to isSelectableDay.
        return isSelectableDay(date, getDayType(date), dateMin, dateMax);
    }

    public boolean isSelectableDay(LocalDateTime date, int day_raw, LocalDateTime dateMin, LocalDateTime dateMax)
    {
        boolean result = false;
        // A date on today's calendar day can pass only through the first condition, which needs
        // dateMin, dateMax and dateMin before dateMax before date. Any other date passes only if
        // it lies before now. Example: yesterday passes, tomorrow never does.
        boolean modeFuture = date.toLocalDate().isEqual(LocalDate.now());

        if ((dateMax != null && dateMin != null && date.isAfter(dateMax) && dateMax.isAfter(dateMin) && modeFuture)
                || (modeFuture == false && date.isBefore(LocalDateTime.now())))
        {
            // Day types 1, 3 and -1 are never selectable, even inside the allowed window.
            if (day_raw == 1
                    || day_raw == 3
                    || day_raw == -1)
            {
                result = false;
            }
            else
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * For a date where date.isBefore(mOldestStartdate) holds, this steps back with date.minusDays(1) and never
     * consults a contraception. It does the same when no contraception is found.
     */
    @Override
    public LocalDateTime getPreviousDay(LocalDateTime date)
    {
        LocalDateTime result = null;

        if (mOldestStartdate != null && date.isBefore(mOldestStartdate))
        {
            result = date.minusDays(1);
        }
        else
        {
            // With a wrapper, the step back starts from NotificationHelper.getAlarmDateTime of the
            // date rather than from the per-date stored alarm time.
            ContraceptionW contraception = getContraceptionWrapper(date);
            result = contraception == null
                ? date.minusDays(1) : contraception.getPreviousDay(NotificationHelper.getAlarmDateTime(mContext, date));
        }
        return result;
    }
}
