/*
 * Keeps one DialogMessageBuffer in a retained fragment, so the buffer outlives activity
 * re-creation. Each onAttach hands the same buffer to the new activity, which must implement
 * PillReminderListener. The buffer is bound to the current activity and resumed in onResume,
 * paused in onPause, and unbound in onDestroy.
 */
package it.jalteno.PillReminderLite.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import it.jalteno.PillReminderLite.util.DialogMessageBuffer;

import org.apache.log4j.Logger;

public final class PillReminderStateFragment extends Fragment {

	public static final String TAG = "PillReminderState";

	private final Logger log = Logger.getLogger(TAG);

	private PillReminderListener listener = null;

	public DialogMessageBuffer pillState = new DialogMessageBuffer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.trace("onCreate(): ");
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		log.trace("onResume(): ");
		super.onResume();
		
		pillState.setActivity(getActivity());
		pillState.resume();
	}

	@Override
	public void onPause() {
		log.trace("onPause(): ");
		super.onPause();
		pillState.pause();
	}

	@Override
	public void onDestroy() {
		log.trace("onDestroy(): ");
		super.onDestroy();
		pillState.setActivity(null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement the interface causes the cast to fail. The
			// failure is rethrown with the activity named in the message, and onPillStateReady is
			// not called.
			listener = (PillReminderListener) activity;
			listener.onPillStateReady(pillState);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onLoadMessageBufferListener");
		}
	}

}
