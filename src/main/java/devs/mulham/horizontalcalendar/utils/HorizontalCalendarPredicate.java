package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

/**
 * Dates for which test returns true are shown disabled and cannot be selected.
 */
public interface HorizontalCalendarPredicate {
    boolean test(Calendar date);
}
