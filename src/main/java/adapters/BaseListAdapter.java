/*
 * Holds the list behind a RecyclerView and reports each change. Replacing or clearing the list
 * notifies a full refresh, while updateAt and removeItem notify a single row. getItem and
 * getItemCount read the same list, so positions passed in must lie inside it.
 */
package adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import holders.BaseViewHolder;

/**
 * A RecyclerView adapter over a list of items.
 * <p>
 * {@link #setItems(List)} keeps the given list itself rather than a copy, so a caller that
 * edits its list by index stays aligned with the rows, and removals made here show in it.
 */
public abstract class BaseListAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    /**
     * Never null, because setItems and clear swap in an empty list instead.
     */
    private List<T> items = new ArrayList<>();

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shared binding step, called by subclasses from onBindViewHolder before binding their own
     * views. Nothing is shared yet.
     */
    protected void bindHolder(VH holder, int position) {
    }

    /**
     * Shows the given items in place of the current ones.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Empties the adapter. The list given to setItems is let go, not cleared.
     */
    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void updateAt(T item, int position) {
        // A position outside the list throws IndexOutOfBoundsException, and the list given to
        // setItems is changed as well.
        items.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Does nothing when the item is not shown.
     */
    public void removeItem(T item) {
        // indexOf compares with equals and takes the first match, so with duplicates only the
        // first equal item goes.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
