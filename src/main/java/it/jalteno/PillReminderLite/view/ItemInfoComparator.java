/*
 * Orders ItemInfo entries by ascending position; both arguments are cast to ItemInfo.
 */
package it.jalteno.PillReminderLite.view;

import java.util.Comparator;

final class ItemInfoComparator implements Comparator {

    @Override
    public int compare(Object obj, Object obj1) {
        return compareItems((ItemInfo) obj, (ItemInfo) obj1);
    }

    public int compareItems(ItemInfo ii, ItemInfo ii1) {
        // A negative result means the first comes earlier: positions 2 and 5 give -3.
        return ii.position - ii1.position;
    }

    ItemInfoComparator() {
        super();
    }
}
