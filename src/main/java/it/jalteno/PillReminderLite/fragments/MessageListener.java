/*
 * Callback for passing a text message to a listener.
 */
package it.jalteno.PillReminderLite.fragments;

public interface MessageListener {
	void onMessage(String message);
}
