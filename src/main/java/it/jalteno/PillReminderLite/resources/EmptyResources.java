/*
 * Declares a final class with no fields or methods, so it holds no resource values.
 */
package it.jalteno.PillReminderLite.resources;

public final class EmptyResources {
}
