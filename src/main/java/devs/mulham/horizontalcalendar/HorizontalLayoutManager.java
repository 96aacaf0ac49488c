package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out in one row and shrinks them a little the further they are from the centre.
 */
public class HorizontalLayoutManager extends LinearLayoutManager {
    private static final float SHRINK = 0.15f;

    public HorizontalLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        scaleDownView();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleDownView();
        return scrolled;
    }

    public void scaleDownView() {
        float mid = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float scale = 1f - SHRINK * Math.min(1f, Math.abs(mid - childMid) / Math.max(mid, 1f));
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
