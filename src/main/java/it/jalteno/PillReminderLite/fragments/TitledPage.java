/*
 * One-method contract that lets a settings page report its title as a string resource id.
 */
package it.jalteno.PillReminderLite.fragments;

/**
 * Implemented by settings pages; returns the string resource id of the page title.
 */
public interface TitledPage {
	int getTitleId();
}
