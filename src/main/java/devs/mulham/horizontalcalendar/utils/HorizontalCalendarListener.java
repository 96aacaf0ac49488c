package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

import devs.mulham.horizontalcalendar.HorizontalCalendarView;

/**
 * Told when a date becomes the selected one, when an item is clicked, and on each scroll step.
 */
public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);

    public void onItemClick(Calendar date, int position) {
    }

    public void onCalendarScroll(HorizontalCalendarView calendarView, int dx, int dy) {
    }
}
