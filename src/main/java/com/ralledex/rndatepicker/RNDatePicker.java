/*
 * A LinearLayout that hosts a horizontal scrolling date calendar and reports selection, click and
 * scroll changes to one listener. Props arrive through the setters in any order. The calendar is
 * built only once a date range, a selected date, a mode and a nonzero item count are all present,
 * and init rebuilds it from scratch. Later changes to range, selection, colours and text size are
 * applied to the existing calendar instead. The overridden requestLayout then forces a measure and
 * layout pass.
 */
package com.ralledex.rndatepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarView;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RNDatePicker extends LinearLayout {

    private static final String TAG = "RCTDateHorizontalPicker";

    private Context mContext;
    private View calendarView;
    private HorizontalCalendar horizontalCalendar;
    private HashMap<String, Object> rectSize;
    private HashMap<String, Object> textStyle;
    private ArrayList<Calendar> dateRange;
    private Calendar selectedDate;

    /**
     * A numberOfItems of 0 means the count is not set yet, and it keeps init from building the
     * calendar.
     */
    private int numberOfItems, selectedColor, noSelectedColor;
    private HorizontalCalendar.Mode type;
    private OnRNDatePickerListener listener;

    private boolean isEnable;

    public RNDatePicker(Context context) {
        super(context);
        this.mContext = context;
        this.dateRange = null;
        this.selectedDate = null;
        this.noSelectedColor = Color.parseColor("#000000");
        this.selectedColor = Color.parseColor("#ff8080");
        this.rectSize = null;
        // The size is stored as a Double because init and setTextStyle unbox it through a double
        // cast. A map from ReadableMap.toHashMap also holds its numbers as Double.
        this.textStyle = new HashMap<String, Object>() {{
            put("size" , (double) 20);
            put("family", "");
        }};
        this.numberOfItems = 0;
        this.type = null;
    }

    // Props
    public void setDateRange(ArrayList<Calendar> range) {
        // range must hold the start at index 0 and the end at index 1. The first call tries to
        // build the calendar, and later calls only reset the range on the existing calendar and
        // refresh it.
        if (this.dateRange == null) {
            this.dateRange = range;
            init();
        } else {
            this.dateRange = range;
            if (horizontalCalendar != null) {
                horizontalCalendar.setRange(range.get(0), range.get(1));
                horizontalCalendar.refresh();
            }
        }
    }

    public void  setSelectedDate(final Calendar postCalendar) {
        // Only the first call goes through init. Later calls post the selection to the calendar
        // view's queue so it runs after that view's pending work, then force a relayout so the new
        // position is drawn.
        if (this.selectedDate == null) {
            this.selectedDate = postCalendar;
            init();
        } else {
            this.selectedDate = postCalendar;
            if (horizontalCalendar != null) {
                horizontalCalendar.getCalendarView().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("[selectDate]props",postCalendar.getTime().toString());
                        horizontalCalendar.selectDate(postCalendar, true);
                        requestLayout();
                    }
                });

            }
        }
    }

    public void setRectSize(HashMap<String, Object> rect) {
        this.rectSize = rect;
    }

    public void setTextStyle(HashMap<String, Object> style) {
        this.textStyle = style;
        //设置字体大小
        if (horizontalCalendar != null) {
            // Once the calendar exists, top and bottom text get half the given size and middle
            // text the full size, so size 20 gives 10, 20 and 10. Before that, the style is only
            // stored for init.
            int txtSize = (int) (double) style.get("size");
            horizontalCalendar.getConfig()
                    .setSizeBottomText(txtSize / 2)
                    .setSizeMiddleText(txtSize)
                    .setSizeTopText(txtSize / 2);
        }
    }

    public void setNumberOfItems(int number) {
        this.numberOfItems = number;
        // The calendar is built only if it does not exist yet, so a later count change is stored
        // but does not rebuild it.
        if (horizontalCalendar == null) {
            init();
        }
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        if (horizontalCalendar != null) {
            horizontalCalendar.getSelectedItemStyle().setColorTopText(color).setColorMiddleText(color).setColorBottomText(color);
        }
    }
    public void setNoSelectedColor(int color) {
        this.noSelectedColor = color;
        if (horizontalCalendar != null) {
            horizontalCalendar.getDefaultStyle().setColorTopText(color).setColorMiddleText(color).setColorBottomText(color);
        }
    }

    public void setType(HorizontalCalendar.Mode type) {
        // Each real mode change rebuilds the whole calendar, because init passes the mode only to
        // the builder.
        if (this.type == type) { return;} //没有更新，忽略此次更新
        this.type = type;
        init();
    }

    //初始化视图
    public void init() {
        if (this.dateRange == null || this.selectedDate == null || this.type == null || this.numberOfItems == 0) {
            return;
        }
        // Removing the previous layout keeps repeated init calls from stacking two calendars.
        if (getChildCount() != 0) {
            this.removeAllViews();
        }

        calendarView = LayoutInflater.from(mContext).inflate(R.layout.groupview_calendar, null, false);
        this.addView(calendarView);
        // Initial text sizes are 0.6, 1.2 and 0.6 times the style size, so the default 20 gives
        // 12, 24 and 12.
        int txtSize = (int) (double) textStyle.get("size");
        // The builder looks up R.id.calendarView inside this layout, which is why the inflated
        // view is added first.
        horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(this.dateRange.get(0), this.dateRange.get(1))
                .datesNumberOnScreen(numberOfItems)
                .mode(type)
                .configure()
                    .formatTopText("EEE")
                    .formatMiddleText("d")
                    .formatBottomText("MMM")
                    .textColor(noSelectedColor, selectedColor)
                    .showTopText(true)
                    .showBottomText(true)
                    .textSize(txtSize * 0.6F, txtSize * 1.2F, txtSize * 0.6F)
                .end()
                .defaultSelectedDate(this.selectedDate)
                .build();

        // The calendar callbacks map onto the listener as follows: a selection reports
        // onDateChanged, an item click reports onItemSnap, and scrolling reports onScrolled with
        // the date of the item currently at the centre.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                if (listener != null) {
                    listener.onDateChanged(RNDatePicker.this, date.getTime());
                }
            }

            @Override
            public void onItemClick(Calendar date, int position) {
                if (listener != null) {
                    listener.onItemSnap(RNDatePicker.this, date.getTime());
                }
            }

            @Override
            public void onCalendarScroll(HorizontalCalendarView calendarView, int dx, int dy) {
                if (listener != null) {
                    int id = calendarView.getPositionOfCenterItem();
                    final Calendar date = calendarView.getAdapter().getItem(id);
                    listener.onScrolled(RNDatePicker.this, date.getTime());;
                }
            }
        });
        return;
    }


    //监听器定义
    interface OnRNDatePickerListener {
        void onDateChanged(RNDatePicker view, Date date);
        void onItemSnap(RNDatePicker view, Date date);
        void onScrolled(RNDatePicker view, Date date);

    }
    public void setRNDatePickerListener(OnRNDatePickerListener listener) {
        this.listener = listener;
    }

    /**
     * On the next pass of the UI thread queue, the view is re-measured exactly at its current
     * width and height and laid out at its current bounds. Then scaleDownView is called on the
     * calendar's layout manager.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
                if( horizontalCalendar != null){
                    horizontalCalendar.getCalendarView().getLayoutManager().scaleDownView();
                }
            }
        });
    }
}
