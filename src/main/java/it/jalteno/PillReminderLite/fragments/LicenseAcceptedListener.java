/*
 * Callback that DisclaimerCheckListener calls with each new accept state of the disclaimer
 * checkbox.
 */
package it.jalteno.PillReminderLite.fragments;

public interface LicenseAcceptedListener
{
	public abstract void onAcceptChanged(final boolean accepted);
}
