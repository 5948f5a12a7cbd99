/*
 * A retained headless fragment that runs posted runnables on its activity's UI thread. While it is
 * not marked resumed, it queues them instead. onActivityCreated sets the flag and drains the queue
 * in order, and onDetach clears it, so later posts wait for the next activity.
 */
package it.jalteno.PillReminderLite.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.LinkedList;
import java.util.List;

/**
 * A headless {@link Fragment} that runs posted work on the UI thread, queuing it while it is not resumed.
 */
public class TaskFragment extends Fragment implements UiDispatcher {
    
    /**
     * Default tag of this fragment.
     */
    public static final String FRAGMENT_TAG = "TaskManagerFragment";
    
    /**
     * Guards every read and write of resumed and of pending.
     */
    protected final Object lock = new Object();
    
    protected Boolean resumed = false;
    
    protected List pending = new LinkedList();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives activity recreation, so its queue and the BackgroundTask's
        // reference to it remain valid.
        setRetainInstance(true);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        setResumed(false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        synchronized (lock) {
            resumed = true;
            
            // Run all pending Runnables
            for (int i = pending.size(); i > 0; i--) {
                runNow((Runnable) pending.remove(0));
            }
        }
    }
    
    @Override
    public boolean isTaskResumed() {
        synchronized (lock) {
            return resumed;
        }
    }
    
    protected void setResumed(boolean resumed) {
        synchronized (lock) {
            this.resumed = resumed;
        }
    }
    
    protected void enqueue(Runnable r) {
        synchronized (lock) {
            pending.add(r);
        }
    }
    
    @Override
    public void post(Runnable r) {
        if (isTaskResumed()) {
            runNow(r);
        } else {
            enqueue(r);
        }
    }
    
    protected void runNow(Runnable r) {
        // getActivity must be non-null here, which holds only while an activity is attached.
        getActivity().runOnUiThread(r);
    }
    
}
