package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

/**
 * Dates for which test returns true show the events mark under their text.
 */
public interface CalendarEventsPredicate {
    boolean test(Calendar date);
}
