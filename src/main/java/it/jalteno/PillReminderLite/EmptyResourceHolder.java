/*
 * Declares a final class with no members and no behaviour.
 */
package it.jalteno.PillReminderLite;

public final class EmptyResourceHolder {

}
