/*
 * Turns the checked radio button of the setup contraception group into an index in
 * SetupStep1Fragment.selectedType.
 */
package it.jalteno.PillReminderLite.fragments;

import android.widget.RadioGroup;

import it.jalteno.PillReminderLite.R;

class ContraceptionTypeListener implements RadioGroup.OnCheckedChangeListener
{

	final SetupStep1Fragment	fragment;

	ContraceptionTypeListener(final SetupStep1Fragment f)
	{
		fragment = f;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The mapping is pill 0, ring 1 and patch 2, and any other id falls back to 0. It is the
		// inverse of SetupStep1Fragment.selectType.
		switch (checkedId)
		{
		case R.id.r_pill_type:
			{
				fragment.selectedType = 0;
				break;
			}
		case R.id.r_ring_type:
			{
				fragment.selectedType = 1;
				break;
			}
		case R.id.r_patch_type:
			{
				fragment.selectedType = 2;
				break;
			}
		default:
			{
				fragment.selectedType = 0;
				break;
			}
		}
	}
}
