/*
 * Shows a list of LevelPackRegistry items in a RecyclerView and turns row clicks into registry
 * callbacks. Each row holder reports a click as an adapter position. The adapter checks that
 * position against the current item count, looks up the registry and forwards it to the
 * LevelPackAdapterListener given at construction. Rows carry stable IDs taken from the pack ID.
 */
package com.zaldevo.slider.ui.adapter;

import android.view.ViewGroup;

import com.lorsavia.api.model.LevelPackRegistry;

import adapters.BaseListAdapter;

public class LevelPackAdapter extends BaseListAdapter<LevelPackRegistry, LevelPackViewHolder> implements LevelPackViewHolder.LevelPackListener {

    /**
     * Receives every forwarded click and is dereferenced without a null check, so callers must
     * pass a non-null listener.
     */
    private LevelPackAdapterListener listener;

    public LevelPackAdapter(LevelPackAdapterListener listener) {
        this.listener = listener;
        // Stable IDs let RecyclerView match rows across data changes; they come from getItemId, so
        // level pack IDs must be distinct within the list.
        setHasStableIds(true);
    }

    @Override
    public LevelPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter itself is each holder's listener, so every row click comes back through the
        // position-based methods below.
        return LevelPackViewHolder.create(parent, this);
    }

    @Override
    public void onBindViewHolder(LevelPackViewHolder holder, int position) {
        super.bindHolder(holder, position);
        holder.bind(getItem(position), position);
    }

    /**
     * Dismisses any popup still open for this holder before passing the holder on to super.onViewRecycled.
     */
    @Override
    public void onViewRecycled(LevelPackViewHolder holder) {
        holder.dismissMenu();
        super.onViewRecycled(holder);
    }

    /**
     * Rejects RecyclerView.NO_POSITION (-1), which getAdapterPosition returns for a row no longer
     * in the adapter, and any position at or past the end; with 5 items, -1 and 5 are dropped and
     * 0 to 4 pass.
     */
    private boolean isPositionValid(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * Each callback below follows the same pattern: validate the position, resolve the item,
     * forward it; an invalid position is ignored without any callback.
     */
    @Override
    public void onLike(int position) {
        if (isPositionValid(position)) {
            listener.onLike(getItem(position));
        }
    }

    @Override
    public void onPlay(int position) {
        if (isPositionValid(position)) {
            listener.onPlay(getItem(position));
        }
    }

    @Override
    public void onPublish(int position) {
        if (isPositionValid(position)) {
            listener.onPublish(getItem(position));
        }
    }

    @Override
    public void onReport(int position) {
        if (isPositionValid(position)) {
            listener.onReport(getItem(position));
        }
    }

    @Override
    public void onRemove(int position) {
        if (isPositionValid(position)) {
            listener.onRemove(getItem(position));
        }
    }

    @Override
    public void onRename(int position) {
        if (isPositionValid(position)) {
            listener.onRename(getItem(position));
        }
    }

    @Override
    public void onRestart(int position) {
        if (isPositionValid(position)) {
            listener.onRestart(getItem(position));
        }
    }

    @Override
    public void onLevels(int position) {
        if (isPositionValid(position)) {
            listener.onLevels(getItem(position));
        }
    }

    /**
     * Registry-based counterpart of LevelPackViewHolder.LevelPackListener, with one method per row
     * action.
     */
    public interface LevelPackAdapterListener {
        void onLike(LevelPackRegistry registry);
        void onPlay(LevelPackRegistry registry);
        void onPublish(LevelPackRegistry registry);
        void onReport(LevelPackRegistry registry);
        void onRemove(LevelPackRegistry registry);
        void onRename(LevelPackRegistry registry);
        void onRestart(LevelPackRegistry registry);
        void onLevels(LevelPackRegistry registry);
    }

    @Override
    public long getItemId(int position) {
        // Supplies the stable ID enabled in the constructor, so it must stay unique per pack and
        // unchanged for the same pack.
        return getItem(position).getLevelPackId();
    }
}
