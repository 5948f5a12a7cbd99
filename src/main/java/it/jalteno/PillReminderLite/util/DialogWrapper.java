package it.jalteno.PillReminderLite.util;

import android.support.v4.app.DialogFragment;

/**
 * Simple class to wrap dialog fragment.
 */
public class DialogWrapper
{
  // The dialog to show.
  private int       dialog_type = 0;
  private DialogFragment dialog = null;
  private String      dialog_tag = "";
    
  /**
	* Create a new DialogWrapper.
   */
  public DialogWrapper(int type, String tag, DialogFragment dialog)
  {
	  // Values are stored as given. The tag is what DialogMessageBuffer passes when it shows the
	  // dialog.
	  dialog_type = type;
	  dialog_tag = tag;
	  this.dialog = dialog;
  }
  
  /**
   * Return the dialog tag.
   */
  public String getDialogTag()
  {
      return dialog_tag;
  }
  
  /**
   * Return the dialog to show.
   * @return the dialog to show.
   */
  public DialogFragment getDialog()
  {
      return dialog;
  }
  
  /**
   * Return the dialog type.
   * @return the dialog type.
   */
  public int getDialogType()
  {
      return dialog_type;
  }
}
