package it.jalteno.PillReminderLite.util;

import android.content.Context;

/**
 * ContextTask: abstract class for asynchronous tasks.
 */
public abstract class ContextTask implements Runnable
{
    /**
     * Context of application.
     */
    protected Context context = null;

    /**
     * Generic input data used for the task.
     */
    protected Object input = null;

    /**
     * Listener where returns the task result.
     */
    protected ResultListener listener = null;

    /**
     * Class constructor.
     * @param context context.
     */
    public ContextTask(Context context)
    {
        this.context = context;
    }

    /**
     * Set the result listener.
     * @param listener the result listener.
     */
    public void setListener(ResultListener listener)
    {
        this.listener = listener;
    }

    /**
     * Set task input.
     * @param input object with task input datas.
     */
    public void setInput(Object input)
    {
        this.input = input;
    }

    @Override
    public void run()
    {
        // Without a listener the task does nothing, not even compute(). The listener is called on
        // whichever thread runs run().
        if (listener != null)
        {
            Object ris = compute(context, input);
            listener.onResult(ris);
        }
    }

    /**
     * Perform the background task.
     * @param contesto the context.
     * @param input object with input datas.
     * @return object with results.
     */
    public abstract Object compute(Context contesto, Object input);

}
