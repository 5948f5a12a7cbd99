package it.jalteno.PillReminderLite.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs work on a background thread and hands the results to the UI thread through a headless {@link TaskFragment}.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    
    /**
     * One worker per task, and an AsyncTask runs at most once, so calling execute a second time on
     * the same task throws IllegalStateException.
     */
    private TaskWorker worker;
    
    /**
     * Package-private so TaskWorker can post its callbacks through it. Tasks built with the same
     * tag share this fragment and its pending queue.
     */
    TaskFragment fragment;
    
    /**
     * Creates a {@link BackgroundTask} bound to the {@link TaskFragment} with the default tag. The fragment is added to the activity if it does not exist yet.
     * 
     * @param context
     *            A valid {@link FragmentActivity} Context.
     */
    public BackgroundTask(FragmentActivity context) {
	// Every task created through this constructor shares the single fragment stored under the
	// default tag.
	this(context, TaskFragment.FRAGMENT_TAG);
    }
    
    /**
     * Creates a {@link BackgroundTask} bound to the {@link TaskFragment} with the given tag. The fragment is added to the activity if it does not exist yet.
     * 
     * @param context
     *            A valid {@link FragmentActivity} Context.
     * @param tag
     *            A tag to associate with the {@link TaskFragment}.
     */
    public BackgroundTask(FragmentActivity context, String tag) {
	FragmentManager manager = context.getSupportFragmentManager();
	// A null result means no TaskFragment exists under this tag yet, so a new one is created and
	// added. Otherwise the existing instance is reused, along with any callbacks it still holds.
	fragment = (TaskFragment) manager.findFragmentByTag(tag);
	if (fragment == null) {
	    fragment = new TaskFragment();
	    manager.beginTransaction().add(fragment, tag).commit();
	}
	worker = new TaskWorker(this);
    }
    
    /**
     * Called before {@link BackgroundTask#doInBackground(Object[])} runs.
     */
    protected void preExecute() {
    }
    
    /**
     * Executed on a background thread, here we can do any blocking calls or CPU intensive tasks.
     * 
     * @param params
     *            Any values passed to this task.
     * @return A result (Object) that will be handed to {@link BackgroundTask#onTaskResult(Object)} on the UI thread.
     */
    protected abstract Result doInBackground(Params... params);
    
    /**
     * Called on the UI thread with the result of {@link BackgroundTask#doInBackground(Object[])}.
     * 
     * @param result
     *            The result (Object) returned by {@link BackgroundTask#doInBackground(Object[])}
     */
    protected void onTaskResult(Result result) {
    }
    
    /**
     * Called on the UI thread when the task has been cancelled.
     */
    protected void onTaskCancelled() {
    }
    
    /**
     * Called on the UI thread with the values of a progress update.
     * 
     * @param values
     *            The progress values.
     */
    @SafeVarargs
    protected final void publishProgress(Progress... values) {
    }
    
    /**
     * Starts the lifecycle of this task.
     * 
     * @param params
     *            Any values passed to this task.
     * @return This {@link BackgroundTask} instance for method chaining.
     */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
	// preExecute runs on the UI thread and doInBackground on a worker thread. Then either the
	// result or the cancellation is posted through the fragment.
	worker.execute(params);
	return this;
    }
    
    /**
     * Returns the activity of the {@link TaskFragment} this task is bound to.
     * 
     * @return The activity of the bound fragment.
     */
    public FragmentActivity getActivity() {
	return fragment.getActivity();
    }
    
    /**
     * Attempts to cancel execution of this task.
     * 
     * @param interruptThread
     *            true if the thread executing this task should be interrupted; otherwise, in-progress tasks are allowed to complete.
     * @return false if the task could not be cancelled; true otherwise
     */
    public boolean cancel(boolean interruptThread) {
	// After a successful cancel, onTaskCancelled is delivered instead of onTaskResult.
	return worker.cancel(interruptThread);
    }
    
    /**
     * Returns true if this task was cancelled before it completed normally.
     * 
     * @return true if task was cancelled before it completed.
     */
    public boolean isCancelled() {
	return worker.isCancelled();
    }
    
    /**
     * Waits for and returns the result that this task has returned from {@link BackgroundTask#doInBackground(Object[])}.
     * 
     * @return the result of this task
     * @throws ExecutionException
     *             If the computation threw an exception.
     * @throws InterruptedException
     *             If the current thread was interrupted while waiting.
     */
    public Object get() throws InterruptedException, ExecutionException {
	// Blocks the calling thread until doInBackground returns. An exception thrown there surfaces
	// wrapped in ExecutionException.
	return worker.get();
    }
    
    /**
     * Waits at most the given time for the result that this task has returned from {@link BackgroundTask#doInBackground(Object[])}.
     * 
     * @param timeout
     *            Maximum amount of time to wait for a result to return from {@link BackgroundTask#doInBackground(Object[])}.
     * @param unit
     *            Time unit of the {timeout} parameter.
     * @return the result of this task
     * @throws ExecutionException
     *             If the computation threw an exception.
     * @throws InterruptedException
     *             if the current thread was interrupted while waiting
     * @throws TimeoutException
     *             if the wait timed out
     */
    public Object getWithTimeout(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
	// Throws TimeoutException if no result is ready within the timeout. The task itself keeps
	// running.
	return worker.get(timeout, unit);
    }
    
    /**
     * Returns the current status of this task.
     * 
     * @return The current status.
     */
    public AsyncTask.Status getStatus() {
	return worker.getStatus();
    }
}
