package devs.mulham.horizontalcalendar.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import devs.mulham.horizontalcalendar.R;

/**
 * The views of one item of layout hc_item_calendar.
 */
public class DateViewHolder extends RecyclerView.ViewHolder {
    public final TextView textTop;
    public final TextView textMiddle;
    public final TextView textBottom;
    public final View layoutContent;
    public final View selectionView;
    public final View eventsView;

    public DateViewHolder(View itemView) {
        super(itemView);
        textTop = itemView.findViewById(R.id.hc_text_top);
        textMiddle = itemView.findViewById(R.id.hc_text_middle);
        textBottom = itemView.findViewById(R.id.hc_text_bottom);
        layoutContent = itemView.findViewById(R.id.hc_layoutContent);
        selectionView = itemView.findViewById(R.id.hc_selector);
        eventsView = itemView.findViewById(R.id.hc_events);
    }
}
