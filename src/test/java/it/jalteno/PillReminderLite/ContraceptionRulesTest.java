/*
 * Checks the Contraception subclasses on their own, with no Android host. Each one is given the
 * start S and a type string, then asked for day codes, day numbers and cycle bounds at day offsets
 * from S. For "21-7-n" the shown results give active offsets 0–20, break offsets 21–27, and a next
 * cycle starting at 28.
 */
package it.jalteno.PillReminderLite;

import static org.junit.Assert.*;

import org.joda.time.LocalDateTime;
import org.junit.Test;

import it.jalteno.PillReminderLite.contraception.Contraception;
import it.jalteno.PillReminderLite.contraception.PatchContraception;
import it.jalteno.PillReminderLite.contraception.PillContraception;
import it.jalteno.PillReminderLite.contraception.RingContraception;

/** The cycle rules of the pill, ring and patch schedules (day codes and cycle dates). */
public class ContraceptionRulesTest {
    /**
     * S has a time of day, 09:30, and the bounds the rules return keep it, since they are compared
     * with S plus whole days.
     */
    private static final LocalDateTime S = new LocalDateTime(2026, 3, 2, 9, 30);

    /**
     * Generic, so each test keeps the subclass type for calls only that subclass has, such as
     * enableBackwardCalculation.
     */
    private static <T extends Contraception> T of(T c, String type) {
        c.setStartDate(S);
        c.setType(type);
        return c;
    }

    /**
     * Maps each offset to getDayType at S plus that many days; a negative offset falls before the
     * start.
     */
    private static int[] codes(Contraception c, int... days) {
        int[] out = new int[days.length];
        for (int i = 0; i < days.length; i++) {
            out[i] = c.getDayType(S.plusDays(days[i]));
        }
        return out;
    }

    @Test
    public void pillWithBreak() {
        PillContraception pill = of(new PillContraception(), "21-7-n");
        // Offset -1 is before the start (-1), offsets 0 and 20 are the first and last pill days
        // (0), 21 and 27 are break days (1), and 28 opens the next cycle (0).
        assertArrayEquals(new int[] {-1, 0, 0, 1, 1, 0}, codes(pill, -1, 0, 20, 21, 27, 28));
        // Without backward calculation, a day before the start has number 0.
        assertEquals(0, pill.getDayNumber(S.minusDays(1)));
        // Offset 32 = 28 + 4, which is day 5 of the second cycle; day numbers start at 1.
        assertEquals(5, pill.getDayNumber(S.plusDays(32)));
        LocalDateTime day5 = S.plusDays(4);
        assertEquals(S, pill.getActiveCycleStart(day5));
        assertEquals(S.plusDays(20), pill.getActiveCycleEnd(day5));
        assertEquals(S.plusDays(21), pill.getPauseStart(day5));
        assertEquals(S.plusDays(27), pill.getCycleEnd(day5));
        // Offset 22 is in the break, so the next pill day is offset 28; from offset 25 the
        // previous one is the last pill day, 20.
        assertEquals(S.plusDays(28), pill.getNextDay(S.plusDays(22)));
        assertEquals(S.plusDays(20), pill.getPreviousDay(S.plusDays(25)));
    }

    /** With backward calculation on, the days before the start count back from the end of the period. */
    @Test
    public void backwardCalculationBeforeTheStart() {
        PillContraception pill = of(new PillContraception(), "21-7-n");
        pill.enableBackwardCalculation();
        // One day before the start counts as day 28, the last of the 28-day period, and two days
        // before as day 27.
        assertEquals(28, pill.getDayNumber(S.minusDays(1)));
        assertEquals(27, pill.getDayNumber(S.minusDays(2)));
    }

    @Test
    public void pillWithPlaceboOrWithoutBreak() {
        PillContraception placebo = of(new PillContraception(), "21-7-p");
        // With placebo, offsets 21–27 give code 2 instead of 1, there is no pause start, and
        // getNextDay of a placebo day is that same day.
        assertArrayEquals(new int[] {0, 2, 2, 0}, codes(placebo, 20, 21, 27, 28));
        assertNull(placebo.getPauseStart(S.plusDays(4)));
        assertEquals(S.plusDays(27), placebo.getCycleEnd(S.plusDays(4)));
        assertEquals(S.plusDays(22), placebo.getNextDay(S.plusDays(22)));

        PillContraception continuous = of(new PillContraception(), "28-0-n");
        // "28-0-n" gives code 0 every day, and its cycle still ends at offset 27.
        assertArrayEquals(new int[] {0, 0, 0}, codes(continuous, 0, 27, 28));
        assertNull(continuous.getPauseStart(S.plusDays(4)));
        assertEquals(S.plusDays(27), continuous.getCycleEnd(S.plusDays(4)));
    }

    @Test
    public void ringIsInsertedWornAndRemoved() {
        RingContraception ring = of(new RingContraception(), "21-7-21");
        // The start day gives 0, offsets 1–20 give 3, offset 21 gives 5, offsets 22–27 give the
        // break's 1, and offset 28 gives 0 again.
        assertArrayEquals(new int[] {0, 3, 3, 5, 1, 1, 0}, codes(ring, 0, 1, 20, 21, 22, 27, 28));
        // From offset 1 the next ring day is offset 21; from offset 22 it is the next cycle's
        // start, 28.
        assertEquals(S.plusDays(21), ring.getNextDay(S.plusDays(1)));
        assertEquals(S.plusDays(28), ring.getNextDay(S.plusDays(22)));
        // without a break the ring is changed on the first day of each later cycle
        RingContraception continuous = of(new RingContraception(), "21-0-21");
        assertArrayEquals(new int[] {0, 3, 4}, codes(continuous, 0, 1, 21));
    }

    @Test
    public void patchIsChangedEachWeek() {
        PatchContraception patch = of(new PatchContraception(), "21-7-7");
        // The patch gives 4 at offsets 7 and 14, a week apart, 5 at offset 21, and 1 in the break.
        assertArrayEquals(new int[] {0, 3, 4, 4, 5, 1, 0}, codes(patch, 0, 1, 7, 14, 21, 22, 28));
        assertEquals(S.plusDays(7), patch.getNextDay(S.plusDays(1)));
    }
}
