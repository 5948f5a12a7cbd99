package it.jalteno.PillReminderLite.util;

/**
 * Interface to receive asynchronous task results.
 */
public interface ResultListener
{
    /**
     * Method called after task processing.
     * @param ris object with task results.
     */
    void onResult(Object ris);
}
