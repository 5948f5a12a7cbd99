package it.jalteno.PillReminderLite.dialogs;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps an enclosing scrolling parent from taking the list's gestures.
 */
class ListTouchListener implements View.OnTouchListener {

    final ListDialog listDialog;

    ListTouchListener(ListDialog listDialog) {
        this.listDialog = listDialog;
    }


    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // Disallow ScrollView to intercept touch events.
                // From down until up, the parent may not intercept, so vertical drags scroll the
                // list rather than the dialog.
                v.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Allow ScrollView to intercept touch events.
                v.getParent()
                        .requestDisallowInterceptTouchEvent(false);
                break;
        }

// Handle AdapterView item clicks here.
        v.onTouchEvent(event);
        return true;
    }
}
