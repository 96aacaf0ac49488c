package devs.mulham.horizontalcalendar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.model.CalendarItemStyle;
import devs.mulham.horizontalcalendar.utils.CalendarEventsPredicate;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarPredicate;

/**
 * The items of the range from startDate to endDate, with shiftCells padding items at each end so
 * that the first and last dates can reach the centre. A click on an enabled item selects it.
 */
public abstract class HorizontalCalendarBaseAdapter<VH extends DateViewHolder, T extends Calendar> extends RecyclerView.Adapter<VH> {

    private final int itemResId;
    protected final HorizontalCalendar horizontalCalendar;
    protected Calendar startDate;
    protected int itemsCount;
    private final HorizontalCalendarPredicate disablePredicate;
    private final CalendarEventsPredicate eventsPredicate;

    protected HorizontalCalendarBaseAdapter(int itemResId, HorizontalCalendar horizontalCalendar, Calendar startDate, Calendar endDate,
                                            HorizontalCalendarPredicate disablePredicate, CalendarEventsPredicate eventsPredicate) {
        this.itemResId = itemResId;
        this.horizontalCalendar = horizontalCalendar;
        this.disablePredicate = disablePredicate;
        this.eventsPredicate = eventsPredicate;
        update(startDate, endDate);
    }

    protected abstract VH createViewHolder(View view, int itemWidth);

    public abstract T getItem(int position) throws IndexOutOfBoundsException;

    protected abstract int calculateItemsCount(Calendar startDate, Calendar endDate);

    public void update(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        itemsCount = calculateItemsCount(startDate, endDate);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemResId, parent, false);
        // the layout manager knows the width it lays out in even while the row is measured
        VH holder = createViewHolder(view, horizontalCalendar.getCalendarView().getLayoutManager().getWidth() / horizontalCalendar.getNumberOfDatesOnScreen());
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || !isEnabled(position)) {
                return;
            }
            horizontalCalendar.getCalendarListener().onItemClick(getItem(position), position);
            horizontalCalendar.selectDate(getItem(position), false);
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return itemsCount;
    }

    /** Padding items and dates the predicate disables cannot be selected. */
    public boolean isEnabled(int position) {
        int shift = horizontalCalendar.getShiftCells();
        return position >= shift && position < itemsCount - shift
                && (disablePredicate == null || !disablePredicate.test(getItem(position)));
    }

    protected void showEvents(VH holder, Calendar date) {
        holder.eventsView.setVisibility(eventsPredicate != null && eventsPredicate.test(date) ? View.VISIBLE : View.INVISIBLE);
    }

    /** The selected item gets the selected style and its mark; padding items show nothing. */
    protected void applyStyle(VH holder, Calendar date, int position) {
        int shift = horizontalCalendar.getShiftCells();
        holder.itemView.setVisibility(position < shift || position >= itemsCount - shift ? View.INVISIBLE : View.VISIBLE);
        boolean selected = position == horizontalCalendar.getSelectedDatePosition();
        CalendarItemStyle style = selected ? horizontalCalendar.getSelectedItemStyle() : horizontalCalendar.getDefaultStyle();
        holder.textTop.setTextColor(style.getColorTopText());
        holder.textMiddle.setTextColor(style.getColorMiddleText());
        holder.textBottom.setTextColor(style.getColorBottomText());
        holder.textTop.setVisibility(horizontalCalendar.getConfig().isShowTopText() ? View.VISIBLE : View.GONE);
        holder.textBottom.setVisibility(horizontalCalendar.getConfig().isShowBottomText() ? View.VISIBLE : View.GONE);
        holder.selectionView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setAlpha(isEnabled(position) ? 1f : 0.4f);
    }
}
