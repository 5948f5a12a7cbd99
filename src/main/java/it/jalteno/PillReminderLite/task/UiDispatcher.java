package it.jalteno.PillReminderLite.task;

/**
 * Runs posted work on the UI thread, or holds it until the dispatcher is resumed.
 */
public interface UiDispatcher {
    
    public boolean isTaskResumed();
    
    /**
     * Runs r at once while resumed; otherwise keeps it to run later.
     */
    public void post(Runnable r);
    
}
