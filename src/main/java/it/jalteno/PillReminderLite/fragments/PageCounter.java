package it.jalteno.PillReminderLite.fragments;

/**
 * One-method interface that returns a count as an int.
 */
public interface PageCounter {
	int count();
}
