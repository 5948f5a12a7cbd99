/*
 * Joda-Time zone provider built on java.util.TimeZone. The id set is loaded once from the platform
 * when the class loads. Each lookup returns a fixed-offset zone matching that id's offset at the
 * moment of the call.
 */
package it.jalteno.PillReminderLite.util;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

/**
 * Fast implementation of date time zone provider
 * 
 */
public class FastDateTimeZoneProvider implements Provider {

    /**
     * Available time zones.
     */
    public static final Set ZONE_IDS = new HashSet();

    /**
     * Static initialization.
     */
    static {
        ZONE_IDS.addAll(Arrays.asList(TimeZone.getAvailableIDs()));
    }
    
    /*
     * (non-Javadoc)
     * @see org.joda.time.tz.Provider#a(java.lang.String)
     */
    @Override
    public DateTimeZone getZone(String id) {
        DateTimeZone offset = null;
        if(id == null) {
             offset = DateTimeZone.UTC;
        }
        else {
            TimeZone timeZone = TimeZone.getTimeZone(id);
            if(timeZone == null) {
                offset = DateTimeZone.UTC;
            }
            else {
                /* Get millis */
                int millis = timeZone.getRawOffset();
                // A null id gives UTC. Otherwise the offset is fixed when getZone runs, so the
                // returned zone does not follow later daylight saving changes. For example, a raw
                // offset of +1h currently in daylight time with a 1h saving gives +02:00.
                if(timeZone.inDaylightTime(new Date()))
                    millis += timeZone.getDSTSavings();
                offset = DateTimeZone.forOffsetMillis(millis);
            }
        }
        return offset;
    }
    
    /*
     * (non-Javadoc)
     * @see org.joda.time.tz.Provider#getAvailableIDs()
     */
    @Override
    public Set getAvailableIDs() {
        return ZONE_IDS;
    }
}
