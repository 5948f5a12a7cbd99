package it.jalteno.PillReminderLite.contraception;

import org.a.b.ag;

/**
 * Common contract for the pill, ring and patch schedules and for ContraceptionW.
 * getContraceptionForDay returns a day code, or -1 when none applies. getType and setType2
 * exchange a three-field "a-b-c" string.
 */
public interface Contraception2 {
    int getActiveDays();
    int getPauseDays();
	int getPlaceboDays();
    int getPeriodLength();

    ag getStartDate();
	ag getPreviousPeriodStart(ag targetDate);

    ag getPeriodStart(ag targetDate);
    ag getPeriodEnd(ag targetDate);
    ag getCurrentPeriodStart(ag d);

    ag getPlaceboStart(ag targetDate);
    ag getPlaceboEnd(ag targetDate);

    void setActiveDays(int days);
    void setPauseDays(int days);
	void setDurationDays(int days);

	int getCycleLength();
    void setStartDate(ag startDate);
    String getLabel();
    String getDescription();
    String getSummary();
    String getType();
    void setType2(String type);

    int getCycleDay(ag targetDate);
    int getDayNumber(ag targetDate);
    int getContraceptionForDay(ag targetDate, int day);

    ag getNextDay2(ag targetDate);
    ag getPreviousDay2(ag targetDate);

	void recalculate();
    void reset();
    boolean hasPlacebo();
    @Override
    String toString();
}
