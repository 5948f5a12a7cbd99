package it.jalteno.PillReminderLite.task;

/**
 * Carries the result from TaskWorker.onPostExecute and, when run, passes it to the host task's
 * onTaskResult callback.
 */
class ResultRunnable implements Runnable {
    
    final TaskWorker worker;
    
    final Object result;
    
    ResultRunnable(TaskWorker worker, Object result) {
	this.worker = worker;
	this.result = result;
    }
    
    @Override
    public void run() {
	worker.host.onTaskResult(result);
    }
}
