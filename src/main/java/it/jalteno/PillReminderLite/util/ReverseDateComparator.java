/*
 * Orders Date values newest first by comparing the second to the first; listBackups sorts with it.
 */
package it.jalteno.PillReminderLite.util;

import java.util.Comparator;
import java.util.Date;

/**
 * ReverseDateComparator class: class to order backup list.
 */
final class ReverseDateComparator implements Comparator
{
    public int compareDatesDescending(Date d1, Date d2)
    {
        return d2.compareTo(d1);
    }

    @Override
    public int compare(Object first, Object second)
    {
        return compareDatesDescending((Date) first, (Date) second);
    }
}
