package it.jalteno.PillReminderLite.util;

import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;

import org.apache.log4j.Logger;

/**
 * Message buffer that shows or dismisses dialogs on the current activity.
 */
public class DialogMessageBuffer extends MessageBuffer
{
    /**
     * Show dialog.
     */
    public static final int SHOW_DIALOG = 0;

    /**
     * Remove dialog.
     */
    public static final int DISMISS_DIALOG = 1;

    /**
     * Tag for logging purposes.
     */
    private static final String LOG_TAG = "DialogMessageBuffer";

    /**
     * Logger.
     */
    private final Logger LOG = Logger.getLogger(LOG_TAG);
    
    /**
     * The fragment activity where to show dialog.
     */
    protected FragmentActivity activity;
    
    /**
     * Set the activity where to show dialogs.
     */
    public void setActivity(FragmentActivity activity)
    {
    	// Null is allowed; it turns every later message into a no-op until an activity is set
    	// again.
    	this.activity = activity;
    }
    
    /**
     * Check if the message can be processed.
     * @param msg the message to process.
     * @return true if the message can be processed, false otherwise.
     */
    @Override
    protected boolean acceptMessage(Message msg)
    {
    	// Every message is acceptable!
        return true;
    }
    
    /**
     * Process the current message.
     * @param msg the message to process.
     */
    @Override
    protected void processMessage(Message msg)
    {
        // Get the fragment activity.
    	FragmentActivity act = activity;
        
        // Get the dialog message: it contains the dialog to show.
        DialogWrapper dialog_message = (DialogWrapper) msg.obj;
        // msg.obj must be a DialogWrapper or null; anything else throws ClassCastException on the
        // cast above.
        LOG.trace("processMessage(): what: " + msg.what + 
        		                   " activity: " + act +
        		       " dialog_wrapper: " + dialog_message);

        // If object is not null, show the dialog.
        if (dialog_message != null)
	    {
        	// The activity was copied to a local once, so the null check and the show call use the
        	// same reference.
        	DialogFragment dialog = dialog_message.getDialog();
    	    // Messages are dropped without a log when the activity or the dialog is missing.
    	    // Values of what other than SHOW_DIALOG and DISMISS_DIALOG are ignored.
    	    if (act != null && dialog != null)
    	    {
    	      // Show the dialog to the user.
    		  if (msg.what == SHOW_DIALOG)
    		  {
    			  dialog.show(act.getSupportFragmentManager(), dialog_message.getDialogTag());
    		  }
    		  else if (msg.what == DISMISS_DIALOG)
              {
                  // Exceptions while dismissing are logged and swallowed so that message
                  // processing continues.
                  try
                  {
                      if (dialog != null && dialog.isAdded() && dialog.isResumed())
                      {
                          dialog.dismiss();
                      }
                      // Fai il dismiss del dialog indipendentemente dal suo stato.
                      else if (dialog != null)
                      {
                          dialog.dismissAllowingStateLoss();
                      }
                  }
                  catch (Exception e)
                  {
                      LOG.error("processMessage(): error: ", e);
                  }
              }
    	    }
	    }
    }
}
