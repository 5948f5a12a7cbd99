/*
 * Builds the note editor from the launching intent's extras: a theme-tinted toolbar, the text
 * field, a reminder checkbox and a time picker. Saving goes through the editor action listener,
 * which reads the package-private fields, while delete and Up finish directly from the menu. When
 * the intent has no extras, the day stays null, the id stays -1 and the fields start empty with no
 * reminder.
 */
package it.jalteno.PillReminderLite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import it.jalteno.PillReminderLite.fragments.NotesFragment;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

import java.util.Date;

import org.apache.log4j.Logger;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Editor for one note of a contraception day, started by NotesFragment for a new note or for an
 * existing one (extra mNoteID). It only hands the text and the optional reminder time back: result
 * 1 saves (through Done or the save item), result 2 deletes. NotesFragment does the writing.
 */
public class NoteActivity extends MyFragmentActivity {
	private static final String TAG = "NoteA";

	private final Logger logger = Logger.getLogger(TAG);

	/**
	 * Package-private: the listeners at the package root read them.
	 */
	EditText noteEditText;
	/**
	 * Stays null when the intent has no extras; it is handed back unchanged in the delete result.
	 */
	Date contraceptionDay = null;
	/**
	 * -1 marks a note that is not stored yet.
	 */
	long noteId = -1;
	CheckBox reminderCheckBox;
	TimePicker reminderTimePicker;
	/**
	 * Loaded once from R.anim.shake in onCreate.
	 */
	Animation errorAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.trace("onCreate(): ");

		ReminderUtils.makeWindowTranslucent(this);

		setContentView(R.layout.pillreminder_note);

		// Setup toolbar:
		Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.actionBar);
		// The layout may lack the toolbar; then no support action bar is set from it, and the
		// title is set only if some action bar exists.
		if (actionBarToolbar != null) {
			setSupportActionBar(actionBarToolbar);
			actionBarToolbar.setBackgroundColor(ThemeManager.getPrimaryColor(this));
		}
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle(R.string.note_dialog_title);
		}
		// -- Setup toolbar end.

		String noteText = null;
		String noteReminderTime = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			contraceptionDay = (Date) extras.getSerializable("mContraceptionDay");
			// A new note comes without an id and keeps -1.
			noteId = extras.getLong("mNoteID", -1);
			noteText = extras.getString("mNoteText");
			// Absent when the note has no reminder.
			noteReminderTime = extras.getString("mNoteReminderTime");
		}
		logger.debug("onCreate(): mContraceptionDay: " + contraceptionDay + " mNoteID: " + noteId);

		errorAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

		noteEditText = (EditText) findViewById(R.id.etNoteText);
		if (noteText != null) {
			noteEditText.setText(noteText);
			// Puts the cursor after the existing text, so typing continues the note.
			noteEditText.setSelection(noteText.length());
		}
		noteEditText.setOnEditorActionListener(new NoteEditorActionListener(this));
		noteEditText.setOnTouchListener(new NoteTouchListener(this));

		reminderCheckBox = (CheckBox) findViewById(R.id.cb_note_reminder);
		// Checked exactly when the note arrived with a reminder time.
		reminderCheckBox.setChecked(noteReminderTime != null);

		reminderTimePicker = (TimePicker) findViewById(R.id.tp_note_reminder_time);
		// The picker follows the device's 12/24-hour setting.
		reminderTimePicker.setIs24HourView(DateFormat.is24HourFormat(this));
		// The picker opens at the note's reminder time, or else at the current time. The time
		// comes as "HH:mm" from the list and as "H:m" from this editor.
		LocalTime time = noteReminderTime != null ? LocalTime.parse(noteReminderTime, DateTimeFormat.forPattern("H:m")) : LocalTime.now();
		// getHourOfDay is 0 to 23. For example, "21:30" sets hour 21 and minute 30, which the
		// 12-hour view shows as 9:30 PM.
		reminderTimePicker.setCurrentHour(time.getHourOfDay());
		reminderTimePicker.setCurrentMinute(time.getMinuteOfHour());

		// The keyboard is asked for once the field is laid out.
		noteEditText.requestFocus();
		// 200 ms after layout, NoteShowKeyboardTask runs on the UI thread with this activity.
		noteEditText.postDelayed(new NoteShowKeyboardTask(this), 200);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.note_menu, menu);
		// Each item's icon is replaced by the copy that the theme's color filter returns.
		for (int i = 0; i < menu.size(); ++i)
			menu.getItem(i).setIcon(ThemeManager.applyItemColorFilter(menu.getItem(i).getIcon()));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_note_save:
			// The same path as the keyboard's Done: an empty note is refused there.
			noteEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
			return true;
		case R.id.menu_note_delete:
			// NotesFragment deletes the note with this id. For a new note the result is ignored,
			// so the note is just dropped.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("mContraceptionDay", contraceptionDay);
			resultIntent.putExtra("mNoteID", noteId);
			setResult(NotesFragment.RESULT_DELETED, resultIntent);
			finish();
			return true;
		case android.R.id.home:
			// Up leaves without a result, so nothing is written.
			finish();
			return true;
		}
		// Items not handled above go to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
