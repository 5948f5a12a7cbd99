package it.jalteno.PillReminderLite.task;

/**
 * Carries the values from TaskWorker.onProgressUpdate and, when run, hands them to the host task's
 * publishProgress.
 */
class ProgressRunnable implements Runnable {
    
    final TaskWorker worker;
    
    final Object[] values;
    
    ProgressRunnable(TaskWorker worker, Object[] values) {
	this.worker = worker;
	this.values = values;
    }
    
    @Override
    public void run() {
	worker.host.publishProgress(values);
    }
}
