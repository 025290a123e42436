package com.zaldevo.recyclerviewsquire;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A linear layout manager which measures every child to the full size of the layout manager
 */
public class FullScreenLinearLayoutManager extends LinearLayoutManager {
    public FullScreenLinearLayoutManager(final Context context, final AttributeSet attrs,
                                         final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The passed specs are ignored. The child is measured EXACTLY to getWidth() by getHeight(), whatever it
     * requests.
     */
    public void measureFullScreen(View view, int widthSpec, int heightSpec) {
        view.measure(
                View.MeasureSpec.makeMeasureSpec(this.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(this.getHeight(), View.MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void measureChildWithMargins(final View view, final int widthUsed, final int heightUsed) {
        // measureFullScreen ignores both values, so the space other children use is not taken off.
        measureFullScreen(view, widthUsed, heightUsed);
    }
}
