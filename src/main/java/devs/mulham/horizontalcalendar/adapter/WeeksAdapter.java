/*
 * Supplies a horizontal calendar with one cell per week, from startDate to endDate, with
 * shiftCells extra cells on each side. getItem turns a position into the Sunday that opens that
 * week. A full bind fills the three text rows (a label, the week number and the month
 * abbreviation) and then passes to showEvents and applyStyle. A bind that carries payloads only
 * reapplies the style.
 */
package devs.mulham.horizontalcalendar.adapter;

import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.R;
import devs.mulham.horizontalcalendar.model.HorizontalCalendarConfig;
import devs.mulham.horizontalcalendar.utils.CalendarEventsPredicate;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarPredicate;
import devs.mulham.horizontalcalendar.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class WeeksAdapter extends HorizontalCalendarBaseAdapter<DateViewHolder, Calendar> {

    public WeeksAdapter(HorizontalCalendar horizontalCalendar, Calendar startDate, Calendar endDate,
                        HorizontalCalendarPredicate predicate, CalendarEventsPredicate calendarEventsPredicate) {
        super(R.layout.hc_item_calendar, horizontalCalendar, startDate, endDate, predicate, calendarEventsPredicate);
    }

    @Override
    protected DateViewHolder createViewHolder(View view, int itemWidth) {
        DateViewHolder dateViewHolder = new DateViewHolder(view);
        // Gives each cell at least the item width passed in by the base adapter.
        dateViewHolder.layoutContent.setMinimumWidth(itemWidth);
        return dateViewHolder;
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        Calendar date = getItem(position);
        HorizontalCalendarConfig config = horizontalCalendar.getConfig();

        Integer selectorColor = horizontalCalendar.getConfig().getSelectorColor();
        if (selectorColor != null) {
            holder.selectionView.setBackgroundColor(selectorColor);
        }
        // Passes Calendar.MONTH as given, which is zero-based (January is 0).
        String weekNum = String.valueOf(Utils.calcWeeknumByYearMonth(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)));
        Typeface fontFamily = Typeface.createFromAsset(horizontalCalendar.getContext().getAssets(), "fonts/DINPro-Bold.ttf");
        holder.textMiddle.setTypeface(fontFamily);
        holder.textMiddle.setText(weekNum);
        holder.textMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getSizeMiddleText());
        holder.textTop.setTypeface(fontFamily);
        holder.textTop.setText(R.string.week);
        holder.textTop.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getSizeTopText());
        holder.textBottom.setTypeface(fontFamily);
        // The month comes from the week's Sunday, so a week that spans two months shows the
        // earlier one.
        holder.textBottom.setText(DateFormat.format("MMM", date.getTime()));
        holder.textBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getSizeBottomText());

        showEvents(holder, date);

        applyStyle(holder, date, position);
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position, List<Object> payloads) {

        // A non-empty payload means only the style needs refreshing, so the text and events
        // already bound are kept.
        if (payloads != null && !payloads.isEmpty()) {
            Calendar date = getItem(position);
            applyStyle(holder, date, position);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public Calendar getItem(int position) throws IndexOutOfBoundsException {
        if (position >= itemsCount) {
            throw new IndexOutOfBoundsException();
        }
        // Shift cells come before startDate. With shiftCells 2, position 0 gives offset -2, two
        // weeks before the start.
        int offset = position - horizontalCalendar.getShiftCells();
        Calendar day = (Calendar) startDate.clone();
        day.add(Calendar.WEEK_OF_YEAR, offset);
        // move back to the Sunday that starts this week
        day.setFirstDayOfWeek(Calendar.SUNDAY);
        // For a Wednesday (DAY_OF_WEEK 4) this adds 1 - 4 = -3 days, which lands on Sunday.
        day.add(Calendar.DAY_OF_MONTH, day.getFirstDayOfWeek() - day.get(Calendar.DAY_OF_WEEK));
        return day;
    }

    @Override
    protected int calculateItemsCount(Calendar startDate, Calendar endDate) {
        // The padding is counted on both sides. For 10 weeks with shiftCells 3 this gives 10 + 6 =
        // 16 items.
        int weeksCount = Utils.weeksBetween(startDate, endDate) + horizontalCalendar.getShiftCells() * 2;
        return weeksCount;
    }
}
