package com.zaldevo.recyclerviewsquire;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.LayoutManager} that displays items in a grid with as many columns
 * of a fixed width as fit into the available width.
 */
public class DynamicGridLayoutManager extends GridLayoutManager {
    /**
     * Compared directly with the measured width from the width spec, in pixels.
     */
    private int columnWidth = 100;
    private Context context;

    private int spanCount = -1;

    public DynamicGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * The span count is recalculated from the width spec on every call, before delegating.
     */
    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state,
                   final int widthSpec, final int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        // For example, a width of 350 gives 3 columns. A width under 100, including 0, still gives
        // 1, never 0.
        int span = Math.max(1, width / columnWidth);

        spanCount = span;
        setSpanCount(span);

        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}
