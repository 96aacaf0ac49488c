package devs.mulham.horizontalcalendar.adapter;

import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.R;
import devs.mulham.horizontalcalendar.model.HorizontalCalendarConfig;
import devs.mulham.horizontalcalendar.utils.CalendarEventsPredicate;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarPredicate;
import devs.mulham.horizontalcalendar.utils.Utils;

/**
 * One item a day, its three lines formatted as the config says.
 */
public class DaysAdapter extends HorizontalCalendarBaseAdapter<DateViewHolder, Calendar> {

    public DaysAdapter(HorizontalCalendar horizontalCalendar, Calendar startDate, Calendar endDate,
                       HorizontalCalendarPredicate predicate, CalendarEventsPredicate calendarEventsPredicate) {
        super(R.layout.hc_item_calendar, horizontalCalendar, startDate, endDate, predicate, calendarEventsPredicate);
    }

    @Override
    protected DateViewHolder createViewHolder(View view, int itemWidth) {
        DateViewHolder dateViewHolder = new DateViewHolder(view);
        dateViewHolder.layoutContent.setMinimumWidth(itemWidth);
        return dateViewHolder;
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        Calendar date = getItem(position);
        HorizontalCalendarConfig config = horizontalCalendar.getConfig();
        Integer selectorColor = config.getSelectorColor();
        if (selectorColor != null) {
            holder.selectionView.setBackgroundColor(selectorColor);
        }
        holder.textTop.setText(DateFormat.format(config.getFormatTopText(), date));
        holder.textTop.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getSizeTopText());
        holder.textMiddle.setText(DateFormat.format(config.getFormatMiddleText(), date));
        holder.textMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getSizeMiddleText());
        holder.textBottom.setText(DateFormat.format(config.getFormatBottomText(), date));
        holder.textBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getSizeBottomText());
        showEvents(holder, date);
        applyStyle(holder, date, position);
    }

    @Override
    public Calendar getItem(int position) throws IndexOutOfBoundsException {
        if (position >= itemsCount) {
            throw new IndexOutOfBoundsException();
        }
        Calendar day = (Calendar) startDate.clone();
        day.add(Calendar.DAY_OF_MONTH, position - horizontalCalendar.getShiftCells());
        return day;
    }

    @Override
    protected int calculateItemsCount(Calendar startDate, Calendar endDate) {
        return Utils.daysBetween(startDate, endDate) + 1 + horizontalCalendar.getShiftCells() * 2;
    }
}
