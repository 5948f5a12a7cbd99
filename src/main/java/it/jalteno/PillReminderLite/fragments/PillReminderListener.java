/*
 * Callback a host activity implements to receive the shared pill-state buffer.
 */
package it.jalteno.PillReminderLite.fragments;

import it.jalteno.PillReminderLite.util.DialogMessageBuffer;

public interface PillReminderListener {

	public void onPillStateReady(DialogMessageBuffer pillState);
}
