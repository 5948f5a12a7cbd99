/*
 * Models a repeating schedule of activeDays followed by breakDays, anchored at startDate, and maps
 * any date to a day number and a day type within that schedule. calculateContraceptionDay is the
 * core. The day-number, day-type and boundary methods all rely on it, except
 * getContraceptionForDay when it is handed a day, and they treat a result of 0 or less as no
 * schedule. The boundary getters add day offsets to the passed date, so their results keep its
 * time of day. startDate must be set first, and the backward flag changes how dates before it are
 * counted.
 */
package it.jalteno.PillReminderLite.contraception;

import org.joda.time.LocalDateTime;
import org.joda.time.Days;
import org.apache.log4j.Logger;

public abstract class Contraception implements IContraception {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PILL = 1;
    public static final int TYPE_PLACEBO = 2;
    public static final int TYPE_BREAK = 3;
    public static final int TYPE_EXTRA = 4;
    public static final int TYPE_OTHER = 5;

    public static final int TYPE_UNKNOWN = -1;

    private final static String TAG = "Contraception";
    private static final Logger log = Logger.getLogger(TAG);

    /**
     * DATE_TIME_FORMAT is built once, when the class initialises, so later assignments to
     * DATE_FORMAT or TIME_FORMAT do not change it. The three string getters read these patterns on
     * every call.
     */
    public static String DATE_FORMAT = "dd-MM-yyyy";
    public static String TIME_FORMAT = "HH:mm";
    public static String DATE_TIME_FORMAT = DATE_FORMAT + " " + TIME_FORMAT;

    // ATTRIBUTES

    protected LocalDateTime startDate = null;
    /**
     * activeDays counts the active days and breakDays the pause days. Their sum is the period length
     * used as the modulo below.
     */
    protected int activeDays;
    protected int breakDays;
    /**
     * offset is reached only through getDurationDays and setDurationDays; no calculation in this
     * class reads it.
     */
    protected int offset = 0;
    /**
     * When true, dates before startDate are counted backwards instead of returning 0.
     * enableBackwardCalculation() and disableBackwardCalculation() toggle it.
     */
    protected boolean double_calculation = false;

    @Override
    public void setStartDate(LocalDateTime startDate) {
        this.startDate = startDate;
    }

    @Override
    public LocalDateTime getStartDate() {
        return startDate;
    }

    @Override
    public String getLabel() {
        String out;
        // Formats startDate as date plus time. If formatting throws, the error is logged and the
        // label falls back to an empty string.
        try {
            out = org.joda.time.format.DateTimeFormat.forPattern(DATE_TIME_FORMAT).print(startDate);
        } catch (Exception e) {
            log.error("getStartDateTimeAsString(): ", e);
            out = "";
        }
        return out;
    }

    @Override
    public String getSummary() {
        String out = "";
        try {
            // Prints only the date part of startDate; on any exception the empty initial value is
            // returned.
            out = org.joda.time.format.DateTimeFormat.forPattern(DATE_FORMAT).print(startDate);
        } catch (Exception e) {
            log.error("getStartDateAsString(): ", e);
        }
        return out;
    }

    @Override
    public String getDescription() {
        String out = "";
        try {
            // Prints only the hour and minute of startDate; on any exception the empty initial
            // value is returned.
            out = org.joda.time.format.DateTimeFormat.forPattern(TIME_FORMAT).print(startDate);
        } catch (Exception e) {
            log.error("getStartTimeAsString(): ", e);
        }
        return out;
    }
    @Override
    public int getActiveDays() {
         return activeDays;
     }

	@Override
	public void setActiveDays(int days) {
		this.activeDays = days;
	}

	@Override
	public int getPauseDays() {
         return breakDays;
     }

    @Override
    public int getCycleLength() {
        // Returns the active days only, while getPeriodLength adds the pause days.
        // getActiveCycleEnd uses this value to find the last active day.
        return activeDays;
    }

    @Override
    public int getPeriodLength() {
        // One full period, for example 21 + 7 = 28. calculateContraceptionDay and getPauseEnd
        // count against it.
        return activeDays+breakDays;
    }

	@Override
	public void setPauseDays(int pause) {
		this.breakDays = pause;
	}

    /**
     * Returns the 1-based day within the period for pdate. Returns 0 for dates before startDate
     * when backward calculation is off, and -1 if startDate is unset or anything throws, including
     * a zero activeDays+breakDays.
     */
    protected long calculateContraceptionDay(LocalDateTime pdate) {
        long day;

        try {
            if (this.startDate != null) {
                // Seconds and millis are cleared so that only the calendar day, hour and minute of
                // pdate matter.
                final LocalDateTime passed_Date = pdate.withSecondOfMinute(0).withMillisOfSecond(0);
                // Puts startDate on pdate's hour and minute so that daysBetween counts calendar
                // days. Without this, a start at 20:00 and a pdate at 08:00 the next day would be
                // 0 whole days apart instead of 1.
                LocalDateTime date_startDate = this.startDate.withHourOfDay(passed_Date.getHourOfDay()).withMinuteOfHour((passed_Date.getMinuteOfHour())).withSecondOfMinute(0).withMillisOfSecond(0);

                log.trace("calculate_contraception_day(): date_startDate: " + date_startDate
                        + " passedDate: " + passed_Date
                        + " pdate: " + pdate
                        + " mBackwardCalculation: " + this.double_calculation);


                // With backward calculation off, any date before the aligned start is day 0, which
                // callers treat as no contraception.
                if (passed_Date.compareTo(date_startDate) < 0 && !this.double_calculation) {
                    log.trace("calculate_contraception_day(): passed_Date < startDate return 0 -"
                            + " date_startDate: " + date_startDate
                            + " passedDate: " + passed_Date
                            + " pdate: " + pdate
                            + " mBackwardCalculation: " + this.double_calculation);
                    return 0;
                }

                // Backward calculation before the start date: move the start date back one day
                final boolean backward = passed_Date.compareTo(date_startDate) < 0 && this.double_calculation;
                if (backward) {
                    // The one-day shift makes the reversal below land correctly. With 21/7 and a
                    // start on the 10th, the 9th gives distance 0, so day 1, which becomes 28. The
                    // 8th gives day 2, which becomes 27. Without the shift the 9th would come out
                    // as 27.
                    date_startDate = date_startDate.minusDays(1);
                    log.trace("calculate_contraception_day(): -1 Day - date_startDate: " + date_startDate
                            + " passedDate: " + passed_Date
                            + " mBackwardCalculation: " + this.double_calculation);
                }


                // daysBetween is negative for earlier dates, so abs turns the backward distance
                // into a positive count before the modulo.
                final int diff_days = Math.abs((int) Days.daysBetween(date_startDate, passed_Date).getDays());
                log.trace("calculate_contraception_day(): diff_days: " + diff_days);

                // For example, with activeDays 21, breakDays 7 and diff_days 30: 30 % 28 = 2, giving day 3.
                day = (diff_days % (activeDays+breakDays)) + 1;
                log.trace("calculate_contraception_day(): day: " + day);

                if (backward) {

                    // Reverses the count so that days before the start run down from the period
                    // length: the day just before startDate is the last day of the previous
                    // period.
                    day = ((activeDays+breakDays) - day) + 1;
                    log.trace("calculate_contraception_day(): passedDate < startDate"
                            + " - date_startDate: " + date_startDate
                            + " passedDate: " + passed_Date
                            + " day: " + day
                            + " mBackwardCalculation: " + this.double_calculation);
                }
            } else {
                log.trace("calculate_contraception_day(): startDate isn't set! Contraception Object not fully initialized!");
                // Callers handle -1 like 0: getContraceptionForDay returns -1 and the boundary
                // getters return null.
                day = -1;
            }

        } catch(Exception e ){
            log.error("calculate_contraception_day(): Error: ", e);
            day = -1;
        }


        return day;
    }

    @Override
    public int getDayNumber(LocalDateTime pdate) {
        // The narrowing cast loses nothing, because the computed day is at most the period length,
        // or 0 or -1.
        return (int) calculateContraceptionDay(pdate);
    }
    
    @Override
	public int getDayType(LocalDateTime pdate) {
        return getContraceptionForDay(pdate, -1);
    }

	/**
	 * Returns 0 for active days 1..activeDays, 1 for pause days, and -1 otherwise. A day of -1 means
	 * compute it from pdate. With 21/7, day 21 gives 0, day 22 gives 1, and day 29 gives -1.
	 */
	@Override
	public int getContraceptionForDay(LocalDateTime pdate, int day) {
		int przcontraception;

        try{
            if(day == -1)
                day = (int) calculateContraceptionDay(pdate);

            if (day > 0) {

                log.trace("getContraception(): day: " + day);

                if (day <= activeDays){
                    przcontraception = 0;
                } else if (day <= (activeDays+breakDays)) {
                    przcontraception = 1;
                }
                else {
                    przcontraception = -1;
                }

            } else {

                log.trace("getContraception(): date: " + pdate
                        + " day: " + day + " - No contraception to take.");

                przcontraception = -1;
            }
        } catch(Exception e ){
            log.error("getContraception(): ", e);
            // Any exception is reported as -1, the same as a date with no schedule.
            przcontraception = -1;
        }


        return przcontraception;

    }

    @Override
    public LocalDateTime getNextDay(LocalDateTime pdate) {
        log.trace("getNextDay(): cal: " + pdate);
        int przcontraception = -1;
        // Starts with pdate itself, unlike getPreviousDay, and moves forward one day whenever
        // getDayType returns a value outside the stop set. With the values getContraceptionForDay
        // yields (0, 1, -1), this skips pause days and stops on the first active day or on -1.
        LocalDateTime tmp_date = pdate;

        while (true) {
            przcontraception = getDayType(tmp_date);
            if (przcontraception == -2 || przcontraception == -1 || przcontraception == 2 || przcontraception == 0) {
                break;
            } else {
                tmp_date = tmp_date.plusDays(1);
            }
        }
        // A -1 result means the search reached a date with no schedule. It is logged, but that
        // date is still returned.
        if (przcontraception == -1)
            log.error("getNextDay(): Contraception error: date=" + pdate + " tmp_date=" + tmp_date);

        log.trace("getNextDay(): result: " + przcontraception);
        log.trace("getNextDay(): nextDay: " + tmp_date);

        return tmp_date;

    }

@Override
	public LocalDateTime getActiveCycleStart(LocalDateTime pdate) {
		LocalDateTime startDate;
		
		final int passed_day = (int) calculateContraceptionDay(pdate);
		log.trace("getActiveCycleStart(): date: " + pdate + " day: " + passed_day);
		
		
		if(passed_day > 0){
            // Negates the days already elapsed: day 5 gives -4, so the result is day 1 of the
            // period at pdate's time of day.
            int days_to_start = (passed_day - 1) * -1 ;
            startDate = pdate.plusDays(days_to_start);
		}else{
			// A day of 0 or -1 has no period to start, so the result is null.
			startDate = null;
		}
		return startDate;
	}

	@Override
	public LocalDateTime getActiveCycleEnd(LocalDateTime pdate) {
		LocalDateTime startDate = null;
		
		final int passed_day = (int) calculateContraceptionDay(pdate);
		log.trace("getActiveCycleEnd(): date: " + pdate + " day: " + passed_day);
		
		// As with the start, a day of 0 or -1 leaves the result null.
		if(passed_day > 0){
            // Uses getCycleLength, which is active days only. With activeDays 21, day 5 gives 16 and
            // day 25 gives -4.
            int days_to_end = getCycleLength() - passed_day;
            startDate = pdate.plusDays(days_to_end);
		}
		return startDate;
	}

    @Override
    public LocalDateTime getPauseStart(LocalDateTime pdate) {
        LocalDateTime acs_date;

        // With no pause days there is no pause start. Otherwise the pause begins the day after the
        // active end: day 5 of 21/7 gives pdate + 17.
        if(breakDays == 0)
            acs_date = null;
        else {
            acs_date = getActiveCycleEnd(pdate);
            // Passes on null from getActiveCycleEnd.
            if(acs_date != null)
                acs_date = acs_date.plusDays(1);
        }
        return acs_date;
    }

    @Override
    public LocalDateTime getPauseEnd(LocalDateTime pdate) {
        LocalDateTime pas_date = null;
        if (breakDays != 0) {
            final int passed_day = (int) calculateContraceptionDay(pdate);
            if (passed_day > 0) {

                // Offset to the last day of the period: day 5 of 21/7 gives 28 - 5 = 23 days
                // ahead.
                int days_to_end = getPeriodLength() - passed_day;
                pas_date = pdate.plusDays(days_to_end);
            }
        }
        return pas_date;
    }

    @Override
    public LocalDateTime getCycleStart(LocalDateTime pdate) {
        // The cycle start is taken as the first active day of the period.
        return getActiveCycleStart(pdate);
    }

    @Override
    public LocalDateTime getCycleEnd(LocalDateTime pdate) {
        // Without pause days the period ends on the last active day; with pause days it ends on
        // the last pause day.
        return (breakDays == 0) ? getActiveCycleEnd(pdate) : getPauseEnd(pdate);
    }

    @Override
    public String toString() {
        return getLabel();
    }

    @Override
    public int getDurationDays() {
        return offset;
    }

    @Override
    public void setDurationDays(int offset) {
         this.offset = offset;
    }

    @Override
    public void enableBackwardCalculation() {
        // Only dates before startDate in calculateContraceptionDay are affected.
        this.double_calculation = true;
    }

    @Override
    public void disableBackwardCalculation() {
        this.double_calculation = false;
    }

    @Override
    public boolean isBackwardCalculation() {
        return this.double_calculation;
    }

    /**
     * Walks back day by day, starting with the day before pdate, until getDayType
     * returns -2, -1, 0 or 2, and returns that day.
     *
     * @param pdate date to start the search from.
     * @return the day found.
     */

    @Override
    public LocalDateTime getPreviousDay(LocalDateTime pdate) {

        LocalDateTime tmp_date = pdate.minusDays(1);
        log.trace("getPreviousDay(): cal: " + tmp_date);

        int przcontraception = -1;

        while (true) {
            przcontraception = getDayType(tmp_date);
            if (przcontraception == -2 || przcontraception == -1 || przcontraception == 2 || przcontraception == 0) {
                break;
            } else {
                tmp_date = tmp_date.minusDays(1);
            }
        }
        // The same case that getNextDay logs as an error is logged here as a warning; the date is
        // returned either way.
        if (przcontraception == -1)
            log.warn("getPreviousDay(): Contraception error: date=" + pdate + " tmp_date=" + tmp_date);

        log.trace("getPreviousDay(): result: " + przcontraception);
        log.trace("getPreviousDay(): previousDay: " + tmp_date);

        return tmp_date;
    }
}
