package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import devs.mulham.horizontalcalendar.adapter.HorizontalCalendarBaseAdapter;

/**
 * The row of dates of a HorizontalCalendar.
 */
public class HorizontalCalendarView extends RecyclerView {

    public HorizontalCalendarView(Context context) {
        super(context);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressWarnings("unchecked")
    public HorizontalCalendarBaseAdapter<?, Calendar> getAdapter() {
        return (HorizontalCalendarBaseAdapter<?, Calendar>) super.getAdapter();
    }

    @Override
    public HorizontalLayoutManager getLayoutManager() {
        return (HorizontalLayoutManager) super.getLayoutManager();
    }

    /** The adapter position of the item nearest to the middle of the view. */
    public int getPositionOfCenterItem() {
        float mid = getWidth() / 2f;
        int nearest = NO_POSITION;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float d = Math.abs((child.getLeft() + child.getRight()) / 2f - mid);
            if (d < distance) {
                distance = d;
                nearest = getChildAdapterPosition(child);
            }
        }
        return nearest;
    }
}
