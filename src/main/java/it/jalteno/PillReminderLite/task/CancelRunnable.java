package it.jalteno.PillReminderLite.task;

/**
 * Posted by TaskWorker.onCancelled so the host task's onTaskCancelled runs through the fragment
 * dispatcher.
 */
class CancelRunnable implements Runnable {
    
    final TaskWorker worker;
    
    CancelRunnable(TaskWorker worker) {
	this.worker = worker;
    }
    
    @Override
    public void run() {
	worker.host.onTaskCancelled();
    }
}
