package devs.mulham.horizontalcalendar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ralledex.rndatepicker.CalendarUtils;

import org.junit.Test;

import java.util.Calendar;

public class UtilsTest {

    @Test
    public void weeksCountTheSundayStartedWeeksTheRangeTouches() {
        // Saturday 2024-01-06 and Sunday 2024-01-07 lie in two weeks; a range within one week is one
        assertEquals(2, Utils.weeksBetween(CalendarUtils.calendarFromString("2024-01-06"), CalendarUtils.calendarFromString("2024-01-07")));
        assertEquals(1, Utils.weeksBetween(CalendarUtils.calendarFromString("2024-01-07"), CalendarUtils.calendarFromString("2024-01-13")));
        assertEquals(53, Utils.weeksBetween(CalendarUtils.calendarFromString("2023-12-31"), CalendarUtils.calendarFromString("2024-12-31")));
    }

    @Test
    public void weekNumbersRunOnToTheYearsEnd() {
        assertEquals(1, Utils.calcWeeknumByYearMonth(2024, Calendar.JANUARY, 6));
        assertEquals(2, Utils.calcWeeknumByYearMonth(2024, Calendar.JANUARY, 7));
        // the last days of 2024 fall in the week that also holds January 1st 2025, but count in 2024
        assertEquals(53, Utils.calcWeeknumByYearMonth(2024, Calendar.DECEMBER, 31));
    }

    @Test
    public void dateStringsRoundTripAndBadOnesAreRefused() {
        assertEquals("2024-02-29", CalendarUtils.dateToString(CalendarUtils.calendarFromString("2024-02-29").getTime()));
        assertThrows(IllegalArgumentException.class, () -> CalendarUtils.calendarFromString("29/02/2024"));
    }
}
