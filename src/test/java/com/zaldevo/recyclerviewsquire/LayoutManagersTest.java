/*
 * Builds a RecyclerView from an attribute set that names each layout manager by class, gives it
 * seven 50 × 50 items, then measures and lays it out at exact sizes. The tests read child
 * positions and sizes to check how each manager places items.
 */
package com.zaldevo.recyclerviewsquire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldevo.slider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each layout manager is named in the RecyclerView's attributes, as a layout would name it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutManagersTest {

    @Test
    public void gridFitsColumnsOfHundredPixels() {
        // At 350 px wide, items 0 to 2 share a row and item 3 starts the next, so there are three
        // columns, as 350 / 100 rounds down to 3.
        RecyclerView grid = recyclerView(DynamicGridLayoutManager.class);
        layout(grid, 350, 400);
        View first = grid.getChildAt(0);
        assertEquals(first.getTop(), grid.getChildAt(2).getTop());
        assertTrue(grid.getChildAt(2).getLeft() > grid.getChildAt(1).getLeft());
        assertEquals(first.getLeft(), grid.getChildAt(3).getLeft());
        assertTrue(grid.getChildAt(3).getTop() > first.getTop());

        // Narrower than one column: still one column.
        layout(grid, 80, 400);
        assertEquals(first.getLeft(), grid.getChildAt(1).getLeft());
        assertTrue(grid.getChildAt(1).getTop() > grid.getChildAt(0).getTop());
    }

    @Test
    public void fullScreenMeasuresChildrenToItsSize() {
        // Each child is measured to the RecyclerView's full 300 × 500 despite its 50 × 50 layout
        // params, so only the first of the seven items is laid out.
        RecyclerView list = recyclerView(FullScreenLinearLayoutManager.class);
        layout(list, 300, 500);
        assertEquals(300, list.getChildAt(0).getMeasuredWidth());
        assertEquals(500, list.getChildAt(0).getMeasuredHeight());
        assertEquals(1, list.getChildCount());
    }

    private static RecyclerView recyclerView(Class<?> layoutManager) {
        // RecyclerView creates the layout manager by reflection from the class name, so the assert
        // checks that each class can still be built that way.
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layoutManager, layoutManager.getName()).build());
        assertEquals(layoutManager, view.getLayoutManager().getClass());
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Fixed 50 × 50 params keep measurement predictable, so differences come from the
                // layout manager.
                item.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Seven items fill more than one row of a three-column grid.
                return 7;
            }
        });
        return view;
    }

    private static void layout(RecyclerView view, int width, int height) {
        // EXACTLY specs force the given size whatever the content, so positions depend only on the
        // width and height passed in.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
