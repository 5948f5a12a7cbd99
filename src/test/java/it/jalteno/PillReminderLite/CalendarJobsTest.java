package it.jalteno.PillReminderLite;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarJobsTest {

    @Test
    public void calendarFromDrawer() throws Exception {
        CalendarSetup.setUp(10);
        PillReminderMain main = CalendarSetup.openDrawerItem(R.id.drawer_section2_calendar);
        CalendarSetup.save(main, "calendar");
    }
}
