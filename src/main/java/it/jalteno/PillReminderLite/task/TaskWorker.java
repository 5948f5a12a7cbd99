package it.jalteno.PillReminderLite.task;

import android.os.AsyncTask;

/**
 * A subclass of {@link AsyncTask} that exists exclusively as a helper class for {@link BackgroundTask}.
 */
public class TaskWorker extends AsyncTask {
    
    final BackgroundTask host;
    
    /**
     * Creates a new worker for the provided task.
     * 
     * @param host
     *            The {@link BackgroundTask} associated with this task.
     */
    protected TaskWorker(BackgroundTask host) {
	super();
	this.host = host;
    }
    
    @Override
    protected void onPreExecute() {
	host.preExecute();
    }
    
    @Override
    @SafeVarargs
    protected final Object doInBackground(Object... params) {
	return host.doInBackground(params);
    }
    
    @Override
    @SafeVarargs
    protected final void onProgressUpdate(Object... values) {
	host.fragment.post(new ProgressRunnable(this, values));
    }
    
    /**
     * Runs on the UI thread. The result goes through the fragment, so it is queued while the
     * fragment is not resumed and delivered once it is.
     */
    @Override
    protected void onPostExecute(Object result) {
	host.fragment.post(new ResultRunnable(this, result));
    }
    
    /**
     * AsyncTask calls this instead of onPostExecute after a successful cancel, so a task gets
     * either a result or a cancellation, never both.
     */
    @Override
    protected void onCancelled() {
	host.fragment.post(new CancelRunnable(this));
    }
}
