/*
 * Builds a calendar legend: each row gets a themed icon and a label, and the contraception type
 * picks the title and which rows show. The type goes into the arguments in newInstance, is read in
 * onCreate and is saved in onSaveInstanceState, so a recreated fragment keeps it. onCreateView
 * reads that field, so it depends on onCreate having run first, which the fragment lifecycle
 * ensures. Rows from "taken" onward get the same label for every type; the get, pause, change, end
 * and placebo rows are labelled and shown or hidden per type.
 */
package it.jalteno.PillReminderLite.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.ThemeManager;

import org.apache.log4j.Logger;

public class LegendFragment extends Fragment {

	private static final String TAG="LegendFragment";
	
	/**
	 * The framework recreates fragments through this public empty constructor, so the type cannot
	 * be a constructor parameter and travels in the arguments instead.
	 */
	public LegendFragment() {
		super();
		
	}

	private final Logger logger = Logger.getLogger(TAG);
	
	/**
	 * Used as an index into arr_str_methods and as the switch value in onCreateView(LayoutInflater,
	 * ViewGroup, Bundle). The switch handles 0, 1 and 2.
	 */
	private int mContraceptionType=0;

	
	/**
	 * Use this instead of the constructor: ctype is stored in the argument bundle, which the
	 * framework keeps across recreation. For example, newInstance(1) stores 1 under
	 * "contraception_type", and onCreate reads it back when there is no saved state.
	 */
	public static LegendFragment newInstance(int ctype) {
		LegendFragment f=new LegendFragment();

		// Supply the contraception type as an argument.
		Bundle args = new Bundle();
		// This key must match the one read back in onCreate(Bundle) when there is no saved state.
		args.putInt("contraception_type", ctype);
		f.setArguments(args);

		return f;
	}


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restore state
		if(savedInstanceState!=null) {
			// Saved state takes priority over the arguments; a missing key gives 0.
			mContraceptionType=savedInstanceState.getInt("mContraceptionType", 0);
		}
		else {
			// Relies on the arguments set by newInstance(int); getInt returns 0 when the key is
			// absent.
			mContraceptionType = getArguments().getInt("contraception_type");
		}
		
				
		logger.trace("onCreate(): mContraceptionType: "+mContraceptionType);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.trace("onActivityCreated():");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		logger.trace("onCreateView():");

		View layout = inflater.inflate(R.layout.calendar_legend, container, false);
		
		// Converts 24 dp to pixels for the current screen density; at density 2.0 this is 48.0.
		// The (int) casts below drop any fraction.
		float dim=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

		String[] types=getResources().getStringArray(R.array.arr_str_methods);

		TextView txt_cont_title=(TextView) layout.findViewById(R.id.tv_cont_title);
		// The title is the array entry at mContraceptionType; for example, type 2 shows the third
		// entry.
		txt_cont_title.setText(types[mContraceptionType]);
		
		TextView txt_contraception_get=(TextView) layout.findViewById(R.id.tv_contraception_get);
		// setCompoundDrawables draws with the bounds already on the drawable, so each icon first
		// gets a dim by dim box. The icon goes in the left slot and the other three slots stay
		// empty. Every row below repeats this pattern.
		Drawable icon_get = ThemeManager.getDrawable("contraception_get_legend");
		icon_get.setBounds(0, 0, (int) dim, (int) dim);
		txt_contraception_get.setCompoundDrawables(icon_get, null, null, null);	
		
		TextView txt_contraception_pause=(TextView) layout.findViewById(R.id.tv_contraception_pause);
		Drawable icon_pause = ThemeManager.getDrawable("contraception_pause_legend");
		icon_pause.setBounds(0, 0, (int) dim, (int) dim);
		txt_contraception_pause.setCompoundDrawables(icon_pause, null, null, null);	
				
		TextView txt_contraception_change=(TextView) layout.findViewById(R.id.tv_contraception_change);
		Drawable icon_change = ThemeManager.getDrawable("contraception_change_legend");
		icon_change.setBounds(0, 0, (int) dim, (int) dim);
		txt_contraception_change.setCompoundDrawables(icon_change, null, null, null);	

		TextView txt_contraception_end=(TextView) layout.findViewById(R.id.tv_contraception_end);
		Drawable icon_end = ThemeManager.getDrawable("contraception_end_legend");
		icon_end.setBounds(0, 0, (int) dim, (int) dim);
		txt_contraception_end.setCompoundDrawables(icon_end, null, null, null);	

		TextView txt_contraception_placebo=(TextView) layout.findViewById(R.id.tv_contraception_placebo);
		Drawable icon_placebo = ThemeManager.getDrawable("contraception_placebo_legend");
		icon_placebo.setBounds(0, 0, (int) dim, (int) dim);
		txt_contraception_placebo.setCompoundDrawables(icon_placebo, null, null, null);	
						
		TextView txt_contraception_taken=(TextView) layout.findViewById(R.id.tv_contraception_taken);
		Drawable icon_taken = ThemeManager.getDrawable("contraception_taken_legend");
		icon_taken.setBounds(0, 0, (int) dim, (int) dim);
		txt_contraception_taken.setCompoundDrawables(icon_taken, null, null, null);	
		// From this row on, each label is set here and does not depend on the contraception type.
		txt_contraception_taken.setText(R.string.legend_dialog_taken);
		
		TextView txt_contraception_not_taken=(TextView) layout.findViewById(R.id.tv_contraception_not_taken);
		Drawable icon_not_taken = ThemeManager.getDrawable("contraception_not_taken_legend");		
		icon_not_taken.setBounds(0, 0, (int) dim, (int) dim);
		txt_contraception_not_taken.setCompoundDrawables(icon_not_taken, null, null, null);	
		txt_contraception_not_taken.setText(R.string.legend_dialog_not_taken);

		TextView txt_contraception_planned_delay=(TextView) layout.findViewById(R.id.tv_contraception_planned_delay);
		Drawable icon_planned_delay = ThemeManager.getDrawable("contraception_planned_delay_legend");		
		icon_planned_delay.setBounds(0, 0, (int) dim, (int) dim);
		txt_contraception_planned_delay.setCompoundDrawables(icon_planned_delay, null, null, null);	
		txt_contraception_planned_delay.setText(R.string.legend_dialog_planned_delay);
				
		TextView txt_contraception_new_cycle=(TextView) layout.findViewById(R.id.tv_contraception_new_cycle);
		Drawable icon_new_cycle = ThemeManager.getDrawable("contraception_new_cycle_legend");		
		icon_new_cycle.setBounds(0, 0, (int) dim, (int) dim);
		txt_contraception_new_cycle.setCompoundDrawables(icon_new_cycle, null, null, null);	
		txt_contraception_new_cycle.setText(R.string.legend_dialog_new_cycle);

		TextView txt_note=(TextView) layout.findViewById(R.id.tv_note);
		Drawable icon_note = ThemeManager.getDrawable("note_legend");		
		icon_note.setBounds(0, 0, (int) dim, (int) dim);
		txt_note.setCompoundDrawables(icon_note, null, null, null);	
		txt_note.setText(R.string.legend_dialog_note);

		TextView txt_note_reminder=(TextView) layout.findViewById(R.id.tv_note_reminder);
		Drawable icon_note_reminder = ThemeManager.getDrawable("note_reminder_legend");		
		icon_note_reminder.setBounds(0, 0, (int) dim, (int) dim);		
		txt_note_reminder.setCompoundDrawables(icon_note_reminder, null, null, null);	
		txt_note_reminder.setText(R.string.legend_dialog_note_reminder);

		//
		// set texts and visibility for the contraception type
		//
		
		switch(mContraceptionType) {
		// Type 0 shows get, pause and placebo and hides change and end. Types 1 and 2 show get,
		// pause, change and end and hide placebo. Any other value leaves these five rows with the
		// text and visibility from the layout.
		case 0:
			txt_contraception_get.setText(R.string.legend_dialog_pill_pill);
			txt_contraception_pause.setText(R.string.legend_dialog_pill_nopill);
			txt_contraception_placebo.setText(R.string.legend_dialog_pill_placebo);
			
			txt_contraception_get.setVisibility(View.VISIBLE);
			txt_contraception_placebo.setVisibility(View.VISIBLE);
			txt_contraception_pause.setVisibility(View.VISIBLE);
			txt_contraception_change.setVisibility(View.GONE);
			txt_contraception_end.setVisibility(View.GONE);			
			break;
		case 1:
			txt_contraception_get.setText(R.string.legend_dialog_ring_ring);
			txt_contraception_change.setText(R.string.legend_dialog_ring_changering);
			txt_contraception_pause.setText(R.string.legend_dialog_ring_noring);
			txt_contraception_end.setText(R.string.legend_dialog_ring_endring);
			
			txt_contraception_get.setVisibility(View.VISIBLE);
			txt_contraception_pause.setVisibility(View.VISIBLE);
			txt_contraception_end.setVisibility(View.VISIBLE);
			txt_contraception_change.setVisibility(View.VISIBLE);
			txt_contraception_placebo.setVisibility(View.GONE);
			break;
		// Same visibility as type 1; only the string resources differ.
		case 2:
			txt_contraception_get.setText(R.string.legend_dialog_patch_patch);
			txt_contraception_change.setText(R.string.legend_dialog_patch_changepatch);
			txt_contraception_end.setText(R.string.legend_dialog_patch_endpatch);
			txt_contraception_pause.setText(R.string.legend_dialog_patch_nopatch);

			txt_contraception_get.setVisibility(View.VISIBLE);
			txt_contraception_pause.setVisibility(View.VISIBLE);
			txt_contraception_end.setVisibility(View.VISIBLE);
			txt_contraception_change.setVisibility(View.VISIBLE);
			txt_contraception_placebo.setVisibility(View.GONE);
			break;
		}
		
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		logger.trace("onSaveInstanceState():");
		
		// This key must match the one restored in onCreate(Bundle).
		savedInstanceState.putInt("mContraceptionType", mContraceptionType);
		
		// Puts the current type in the bundle that onCreate(Bundle) receives when the fragment is
		// rebuilt.
		super.onSaveInstanceState(savedInstanceState);
	}

}
