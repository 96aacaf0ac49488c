/*
 * Drives a horizontal RecyclerView calendar: Builder and ConfigBuilder collect range, mode, item
 * count and text styling, and build() constructs the calendar and runs init, which wires the
 * layout manager, snap helper and a day or week adapter. The selection is one adapter position. It
 * changes when a scroll settles on an enabled centred item, or through selectDate. Each change
 * restyles the old and new items and tells the listener. Positions are offset by shiftCells, half
 * the visible count, and selectDate clamps to that margin at both ends.
 */
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import devs.mulham.horizontalcalendar.adapter.DaysAdapter;
import devs.mulham.horizontalcalendar.adapter.HorizontalCalendarBaseAdapter;
import devs.mulham.horizontalcalendar.adapter.WeeksAdapter;
import devs.mulham.horizontalcalendar.model.CalendarItemStyle;
import devs.mulham.horizontalcalendar.model.HorizontalCalendarConfig;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;
import devs.mulham.horizontalcalendar.utils.Utils;

/**
 * A scrolling row of days or weeks in a HorizontalCalendarView of the root view. The item that a
 * scroll leaves in the middle, or that is clicked, becomes the selected date.
 */
public class HorizontalCalendar {

    public enum Mode {DAYS, WEEKS}

    private final View rootView;
    private final int calendarId;
    private final Mode mode;
    private final int numberOfDatesOnScreen;
    private final HorizontalCalendarConfig config;
    private final CalendarItemStyle defaultStyle;
    private final CalendarItemStyle selectedItemStyle;
    private Calendar startDate;
    private HorizontalCalendarView calendarView;
    private HorizontalCalendarBaseAdapter<?, Calendar> adapter;
    /**
     * A no-op listener, so select and the scroll callbacks can call it before setCalendarListener
     * runs; onCalendarScroll keeps HorizontalCalendarListener's own body.
     */
    private HorizontalCalendarListener calendarListener = new HorizontalCalendarListener() {
        @Override
        public void onDateSelected(Calendar date, int position) {
        }
    };
    /**
     * NO_POSITION until the first select, which skips restyling an old item while the field holds
     * it.
     */
    private int selectedDatePosition = RecyclerView.NO_POSITION;

    private HorizontalCalendar(Builder builder, ConfigBuilder configBuilder) {
        rootView = builder.rootView;
        calendarId = builder.viewId;
        mode = builder.mode;
        numberOfDatesOnScreen = builder.numberOfDatesOnScreen;
        startDate = builder.startDate;
        config = configBuilder.config;
        defaultStyle = new CalendarItemStyle(configBuilder.defaultColor);
        selectedItemStyle = new CalendarItemStyle(configBuilder.selectedColor);
    }

    private void init(Calendar endDate, Calendar defaultSelectedDate) {
        calendarView = rootView.findViewById(calendarId);
        calendarView.setHasFixedSize(true);
        calendarView.setLayoutManager(new HorizontalLayoutManager(getContext()));
        // The snap helper makes scrolls settle with an item centred, and the idle check below
        // reads that centred item.
        new LinearSnapHelper().attachToRecyclerView(calendarView);
        adapter = mode == Mode.WEEKS ? new WeeksAdapter(this, startDate, endDate, null, null)
                : new DaysAdapter(this, startDate, endDate, null, null);
        calendarView.setAdapter(adapter);
        calendarView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                calendarListener.onCalendarScroll(calendarView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Selects only when scrolling is idle, the centre position exists, the adapter
                // enables it and it differs from the current one; a scroll that settles on the
                // same or a disabled date changes nothing.
                int position = calendarView.getPositionOfCenterItem();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION
                        && adapter.isEnabled(position) && position != selectedDatePosition) {
                    select(position);
                }
            }
        });
        selectDate(defaultSelectedDate, true);
    }

    public void setRange(Calendar startDate, Calendar endDate) {
        // The selected date is read before the update, because afterwards the same position maps
        // to another date; it is then re-selected, clamped to the new range.
        Calendar selected = adapter.getItem(selectedDatePosition);
        this.startDate = startDate;
        adapter.update(startDate, endDate);
        selectDate(selected, true);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Brings the date to the middle and selects it: at once when immediate, else by a scroll whose
     * end selects it. A date outside the range stops at the range's end.
     */
    public void selectDate(Calendar date, boolean immediate) {
        // Clamps to [shift, count - shift - 1]. With 5 on screen, shift is 2; for 30 items, a date
        // 40 days after start gives 42, clamped to 27.
        int position = Math.max(shiftCells(), Math.min(adapter.getItemCount() - shiftCells() - 1, positionOf(date)));
        if (immediate) {
            // Putting position - shift at the left edge leaves the target shift cells in: for
            // position 5 with shift 2, item 3 is first and 5 is the middle of five.
            calendarView.getLayoutManager().scrollToPositionWithOffset(position - shiftCells(), 0);
            select(position);
        } else {
            int center = calendarView.getPositionOfCenterItem();
            // Selects directly when the date is already centred or no child exists to measure a
            // width from.
            if (center == position || center == RecyclerView.NO_POSITION || calendarView.getChildCount() == 0) {
                select(position);
            } else {
                // Assumes every item has the first child's width: 3 items at 80 px scroll 240 px.
                // The scroll listener selects once scrolling goes idle.
                calendarView.smoothScrollBy((position - center) * calendarView.getChildAt(0).getWidth(), 0);
            }
        }
    }

    private int positionOf(Calendar date) {
        // In days mode the offset is the day count, so start plus 3 days becomes position 5 with
        // shift 2; weeks mode uses weeksBetween minus one.
        int offset = mode == Mode.WEEKS ? Utils.weeksBetween(startDate, date) - 1 : Utils.daysBetween(startDate, date);
        return offset + shiftCells();
    }

    private void select(int position) {
        int old = selectedDatePosition;
        selectedDatePosition = position;
        // Both items get the "style" payload, which reaches the adapter's partial bind.
        if (old != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(old, "style");
        }
        adapter.notifyItemChanged(position, "style");
        // The field is updated first, so getSelectedDatePosition already returns the new position
        // inside the callback.
        calendarListener.onDateSelected(adapter.getItem(position), position);
    }

    private int shiftCells() {
        // Integer halving: 5 gives 2, and 4 also gives 2, which leaves the selected item at the
        // third of four, right of centre.
        return numberOfDatesOnScreen / 2;
    }

    public int getShiftCells() {
        return shiftCells();
    }

    public int getNumberOfDatesOnScreen() {
        return numberOfDatesOnScreen;
    }

    public int getSelectedDatePosition() {
        return selectedDatePosition;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public HorizontalCalendarView getCalendarView() {
        return calendarView;
    }

    public HorizontalCalendarConfig getConfig() {
        return config;
    }

    public CalendarItemStyle getDefaultStyle() {
        return defaultStyle;
    }

    public CalendarItemStyle getSelectedItemStyle() {
        return selectedItemStyle;
    }

    public HorizontalCalendarListener getCalendarListener() {
        return calendarListener;
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * Defaults to 5 items on screen in DAYS mode. build() always goes through configure(), so the
     * config defaults apply even when configure was never called.
     */
    public static class Builder {
        private final View rootView;
        private final int viewId;
        private Calendar startDate;
        private Calendar endDate;
        private Calendar defaultSelectedDate;
        private int numberOfDatesOnScreen = 5;
        private Mode mode = Mode.DAYS;
        private ConfigBuilder configBuilder;

        public Builder(View rootView, int viewId) {
            this.rootView = rootView;
            this.viewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int numberOfItemsOnScreen) {
            this.numberOfDatesOnScreen = numberOfItemsOnScreen;
            return this;
        }

        public Builder mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Returns the same ConfigBuilder on every call, so earlier configure() chains are kept;
         * end() returns to this builder.
         */
        public ConfigBuilder configure() {
            if (configBuilder == null) {
                configBuilder = new ConfigBuilder(this);
            }
            return configBuilder;
        }

        public Builder defaultSelectedDate(Calendar date) {
            this.defaultSelectedDate = date;
            return this;
        }

        public HorizontalCalendar build() {
            HorizontalCalendar calendar = new HorizontalCalendar(this, configure());
            calendar.init(endDate, defaultSelectedDate == null ? Calendar.getInstance() : defaultSelectedDate);
            return calendar;
        }
    }

    public static class ConfigBuilder {
        private final Builder builder;
        private final HorizontalCalendarConfig config = new HorizontalCalendarConfig();
        private int defaultColor = Color.DKGRAY;
        private int selectedColor = Color.BLACK;

        ConfigBuilder(Builder builder) {
            this.builder = builder;
        }

        public ConfigBuilder formatTopText(String format) {
            config.setFormatTopText(format);
            return this;
        }

        public ConfigBuilder formatMiddleText(String format) {
            config.setFormatMiddleText(format);
            return this;
        }

        public ConfigBuilder formatBottomText(String format) {
            config.setFormatBottomText(format);
            return this;
        }

        public ConfigBuilder textColor(int textColorNormal, int textColorSelected) {
            defaultColor = textColorNormal;
            selectedColor = textColorSelected;
            return this;
        }

        public ConfigBuilder showTopText(boolean show) {
            config.setShowTopText(show);
            return this;
        }

        public ConfigBuilder showBottomText(boolean show) {
            config.setShowBottomText(show);
            return this;
        }

        public ConfigBuilder textSize(float topTextSize, float middleTextSize, float bottomTextSize) {
            config.setSizeTopText(topTextSize).setSizeMiddleText(middleTextSize).setSizeBottomText(bottomTextSize);
            return this;
        }

        public Builder end() {
            return builder;
        }
    }
}
