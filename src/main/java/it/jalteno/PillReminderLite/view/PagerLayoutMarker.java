/*
 * Declares no methods, so implementing it only adds a type that code can test with instanceof.
 */
package it.jalteno.PillReminderLite.view;

interface PagerLayoutMarker {

}
