/*
 * Handler subclass that gates its messages on a paused flag. While paused, handleMessage copies
 * each message that acceptMessage accepts into a queue. resume() clears the flag and sends the
 * queued copies back through the handler in arrival order. While running, every message goes
 * straight to processMessage. Subclasses supply only acceptMessage and processMessage.
 */
package it.jalteno.PillReminderLite.util;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * Handler that holds its messages back while paused and hands them on when resumed, so that
 * nothing is shown on an activity that is not in front. It starts paused: messages sent before
 * the first resume() wait for it.
 */
public abstract class MessageBuffer extends Handler
{
    /**
     * Messages kept while paused, in the order they came.
     */
    private final Vector<Message> buffer = new Vector<Message>();

    private boolean paused = true;

    /**
     * Resume: the kept messages are sent again, in order, and new ones are processed at once.
     */
    public final void resume()
    {
        paused = false;
        // The queue is drained from the front, which keeps the order of arrival.
        while (buffer.size() > 0)
        {
            final Message msg = buffer.elementAt(0);
            buffer.removeElementAt(0);
            // sendMessage only queues the copy, and it comes back through handleMessage. If
            // pause() is called before it is delivered, it is kept again, provided acceptMessage
            // still accepts it.
            sendMessage(msg);
        }
    }

    /**
     * Pause: from now on messages are kept (if acceptMessage takes them) until resume().
     */
    public final void pause()
    {
        paused = true;
    }

    /**
     * Whether a message that arrives while paused is kept for later.
     * @param msg the message.
     * @return true to keep it, false to drop it.
     */
    protected abstract boolean acceptMessage(Message msg);

    /**
     * Process a message while not paused.
     * @param msg the message to process.
     */
    protected abstract void processMessage(Message msg);

    @Override
    public final void handleMessage(Message msg)
    {
        if (paused)
        {
            if (acceptMessage(msg))
            {
                // The handed message is recycled after handleMessage returns, so a copy is kept.
                Message copy = new Message();
                copy.copyFrom(msg);
                buffer.add(copy);
            }
        }
        else
        {
            processMessage(msg);
        }
    }
}
