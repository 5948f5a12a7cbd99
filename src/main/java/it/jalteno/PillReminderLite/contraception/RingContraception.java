package it.jalteno.PillReminderLite.contraception;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

/**
 * Ring schedule. activeDays of use are split into rings of offset days each, followed by breakDays
 * out. The parameters come from "use-pause-effect", for example 21-7-21 or 63-7-21.
 */
public class RingContraception extends Contraception implements IContraception {
    private static final String TAG4 = "Ring";
    private static final Logger LOG = Logger.getLogger(TAG4);
    /**
     * Recomputed from startDate.getDayOfWeek() on every setStartDate call. It stays 0 while startDate is
     * null.
     */
    protected int phase = 0;

    /*****************************************
        Configuration
     *****************************************/
    private void updatePhase() {
        if (startDate != null) {
            phase = startDate.getDayOfWeek();
        }
    }

    @Override
    public void setStartDate(LocalDateTime startDate) {
        super.setStartDate(startDate);
		updatePhase();
    }

	/*****************************************
        Simulation
     *****************************************/
	@Override
	public int getContraceptionForDay(LocalDateTime targetDate, int day) {
		// A day of -1 means it is computed from targetDate. An offset of 0 makes the modulo below
		// throw; that exception is caught and -1 is returned.
		try {
			LOG.trace("getContraception(): days: " + activeDays);
			LOG.trace("getContraception(): days_pause: " + breakDays);

			long dayNumber = day;

			if (dayNumber == -1) {
				//Calculate rings day
				dayNumber = calculateContraceptionDay(targetDate);
			}

			if (dayNumber > 0) {
				LOG.trace("getContraception(): day: " + dayNumber);

				//Contraception Start date
				if (dayNumber == 1) {
					//Last ring never pull out
					if ((breakDays == 0) && (targetDate.equals(startDate) == false)) {
						// With no pause, day 1 of a later cycle is a ring change (4) and not an
						// insertion (0). Only the start date itself gives 0.
						return 4;
					}
					return 0;
				}
				//End contraception date
				else if (dayNumber == (getCycleLength() + 1)) {
					return 5;
				}
				//No Contraception
				else if (dayNumber > (getCycleLength() + 1)) {
					return 1;
				}
				//Change rings
				else {
					// With offset 21, days 22 and 43 of a 63-day use give 4. Every other day gives
					// 3.
					if (((dayNumber - 1) % offset) == 0) {
						return 4;
					}
					return 3;
				}
			}
			else {
				LOG.trace("getContraception(): startDate isn't set! Ring Object not fully initialized!");
			}
		} catch (Exception e) {
			LOG.error("getContraception(): Error: ", e);
		}

		return -1;
	}

    /**
     * Gets next day with new commands, starting from specified date.
     * @param targetDate The date we're starting the search from.
     * @return Next date with a command.
     */
    @Override
    public LocalDateTime getNextDay(LocalDateTime targetDate) {
        // targetDate itself is tested first. The loop has no limit and ends only when getDayType
        // returns -2, -1, 0, 4 or 5.
        LocalDateTime tmp_date;
        int result = -1;

        tmp_date = targetDate;
        LOG.trace("getNextDay(): tmp_date: " + tmp_date);

        do {
            result = getDayType(tmp_date);

            //No extra op, only refill, return to init state
            if ((result == -2)
                    || (result == -1)
                    || (result == 4)
                    || (result == 5)
                    || (result == 0)) {
                break;
            }
            //Keep searching
            else {
                tmp_date = tmp_date.plusDays(1);
            }

        } while (true);

        if (result == -1) {
            LOG.error("getNextDay(): Contraception error: date=" + targetDate + " tmp_date=" + tmp_date);
        }

        LOG.trace("getNextDay(): result: " + result);
        LOG.trace("getNextDay(): nextDay: " + tmp_date);

        return tmp_date;
    }

    /**
     * Rounds up day / offset. With offset 21, day 42 gives 2 and day 43 gives 3. Any exception,
     * offset 0 included, gives 0.
     */
    public int getCycleCount(LocalDateTime targetDate) {
        int result;

        try {
            long date_diff;

            date_diff = calculateContraceptionDay(targetDate);
            result = (int) date_diff / offset;

            if (((date_diff % offset) > 0)) {
                result++;
            }
            return result;
        } catch (Exception e) {
            LOG.error("getContraception(): Error: ", e);
        }
        return 0;
    }

    /**
     * Returns a string composed by: days of ring in use - days of pause - days of effect
     *
     * @return days_of_use - days_of_pause - days_of_effect (e.g. 21-7-21)
     */
    @Override
    public String getType() {
        return activeDays + "-" + breakDays + "-" + offset;
    }

    /**
     * Sets internal state given a parameter string generated by getType.
     *
     * @param Params contraception parameters (e.g. 21-7-21)
     */
    @Override
    public void setType(String Params) {
        // A null Params throws. Fields are assigned left to right, so a bad second field leaves
        // activeDays already changed. A string without three fields only logs a warning and keeps
        // the old values.
        String[] arr;

        arr = Params.split("-");

        if (arr.length == 3) {
            activeDays = Integer.parseInt(arr[0]);
            breakDays = Integer.parseInt(arr[1]);
            offset = Integer.parseInt(arr[2]);
        } else {
            LOG.warn("setType(): String format not valid: " + Params);
        }

        LOG.trace("setType(): mDays: " + activeDays + " mDaysPause: " + breakDays + " mDurationEffectDays: " + offset);
    }

    /**
     * Gets previous day with new commands, starting from specified date.
     * @param targetDate The date we're starting the search from.
     * @return Previous date with a command.
     */
    @Override
    public LocalDateTime getPreviousDay(LocalDateTime targetDate) {
        // Starts at targetDate.minusDays(1), so targetDate is skipped even when it carries a matching
        // code.
        LocalDateTime tmp_date;
        int result = -1;

        tmp_date = targetDate.minusDays(1);
        LOG.trace("getPreviousDay(): tmp_date: " + tmp_date);

        do {
            result = getDayType(tmp_date);

            //No extra op, only refill, return to init state
            if ((result == -2)
                    || (result == -1)
                    || (result == 4)
                    || (result == 5)
                    || (result == 0)) {
                break;
            }
            //Keep searching, get previous day
            else {
                tmp_date = tmp_date.minusDays(1);
            }

        } while (true);

        if (result == -1) {
            LOG.warn("getPreviousDay(): Contraception error: date=" + targetDate + " tmp_date=" + tmp_date);
        }

        LOG.trace("getPreviousDay(): result: " + result);
        LOG.trace("getPreviousDay(): nextDay: " + tmp_date);

        return tmp_date;
    }
}
