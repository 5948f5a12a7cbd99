/*
 * Supplies the legend pager with one LegendFragment per entry of the type list, built from that
 * entry's int value.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import it.jalteno.PillReminderLite.fragments.LegendFragment;

class LegendPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList contraceptionTypes;
    final LegendDialogFragment dialog;

    public LegendPagerAdapter(LegendDialogFragment dialog, FragmentManager fm,ArrayList contraceptionTypes) {
        super(fm);
        this.dialog = dialog;
        this.contraceptionTypes = contraceptionTypes;
    }

    @Override
    public Fragment getItem(int position) {
        dialog.log.trace("getItem(): position: "+position);
        // The cast fails if an entry is not an Integer. The position is always below getCount, so
        // get stays in range.
        return LegendFragment.newInstance(((Integer) contraceptionTypes.get(position)).intValue());
    }

    @Override
    public int getCount() {
        // The page count tracks the list size, so every position passed to getItem is in range.
        return contraceptionTypes.size();
    }
}
