/*
 * Lets callers work with a schedule without knowing its kind. It exposes day counts and lengths,
 * the bounds of the active phase, the pause and the whole cycle around a target date, stepping one
 * day forward or back, and text for display. A schedule is fixed by its start date, its day counts
 * and its type string, all set through the setters. Direction of calculation is switchable state
 * that implementations keep.
 */
package it.jalteno.PillReminderLite.contraception;

import org.joda.time.LocalDateTime;

/**
 * Common contract for the pill, ring and patch schedules and for ContraceptionW.
 * getContraceptionForDay returns a day code, or -1 when none applies. getType and setType
 * exchange a three-field "a-b-c" string.
 */
public interface IContraception {
    int getActiveDays();
    int getPauseDays();
	int getDurationDays();
    int getPeriodLength();

    LocalDateTime getStartDate();
	LocalDateTime getActiveCycleStart(LocalDateTime targetDate);

    LocalDateTime getActiveCycleEnd(LocalDateTime targetDate);
    LocalDateTime getPauseStart(LocalDateTime targetDate);
    LocalDateTime getCycleEnd(LocalDateTime d);

    LocalDateTime getPauseEnd(LocalDateTime targetDate);
    LocalDateTime getCycleStart(LocalDateTime targetDate);

    void setActiveDays(int days);
    void setPauseDays(int days);
	void setDurationDays(int days);

	int getCycleLength();
    void setStartDate(LocalDateTime startDate);
    String getLabel();
    String getDescription();
    String getSummary();
    String getType();
    void setType(String type);

    int getDayType(LocalDateTime targetDate);
    int getDayNumber(LocalDateTime targetDate);
    int getContraceptionForDay(LocalDateTime targetDate, int day);

    LocalDateTime getNextDay(LocalDateTime targetDate);
    LocalDateTime getPreviousDay(LocalDateTime targetDate);

	/**
	 * Backward calculation is turned on and off here, and isBackwardCalculation reports the
	 * current setting.
	 */
	void enableBackwardCalculation();
    void disableBackwardCalculation();
    boolean isBackwardCalculation();
    @Override
    String toString();
}
