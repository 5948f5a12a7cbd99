/*
 * Touch listener that stops the parent from intercepting gestures while the finger is down on the
 * view. It then hands every event on to the view itself.
 */
package it.jalteno.PillReminderLite;

import android.view.MotionEvent;
import android.view.View;

class NoteTouchListener implements View.OnTouchListener {

	final NoteActivity activity;

	NoteTouchListener(NoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		// Keep the parent from intercepting touches while this view is pressed
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			view.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		view.onTouchEvent(ev);
		// Returning true consumes each event, so the direct onTouchEvent call above is what still
		// lets the view react.
		return true;
	}

}
