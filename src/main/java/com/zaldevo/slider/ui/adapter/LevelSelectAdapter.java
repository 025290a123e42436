/*
 * Lists the levels of one LevelPack for selection, pairing each level with a stats entry and an
 * unlocked flag. The item count and level lookups come from the pack, and stats are matched by
 * list index. Positions below unlockedCount count as unlocked. updateStats swaps in new progress
 * and redraws every row. Play and edit taps come back as holders, are resolved to a Level and sent
 * to the adapter listener.
 */
package com.zaldevo.slider.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelStats;

import java.util.ArrayList;

public class LevelSelectAdapter extends RecyclerView.Adapter<LevelSelectViewHolder> implements LevelSelectViewHolder.LevelSelectListener {

    private LevelPack levelPack;
    private ArrayList<LevelStats> stats;
    /**
     * Positions 0 to unlockedCount - 1 are unlocked; with unlockedCount 3, positions 0, 1 and 2
     * are open and position 3 is locked.
     */
    private int unlockedCount;

    private LevelSelectAdapterListener listener;

    public LevelSelectAdapter(LevelPack levelPack, ArrayList<LevelStats> stats, int unlockedCount, LevelSelectAdapterListener listener) {
        this.levelPack = levelPack;
        this.listener = listener;
        this.stats = stats;
        this.unlockedCount = unlockedCount;
        setHasStableIds(true);
    }

    /**
     * Stats are matched by list index, not level number; a null list, or one shorter than the
     * pack, yields null, which the holder shows as zeros.
     */
    private LevelStats getStats(int position) {
        if (stats != null && stats.size() > position) {
            return stats.get(position);
        }
        return null;
    }

    @Override
    public LevelSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return LevelSelectViewHolder.create(parent, this);
    }

    @Override
    public void onBindViewHolder(LevelSelectViewHolder holder, int position) {
        // For a pack the user created, the holder treats every level as playable whatever the
        // unlocked flag says.
        holder.bind(levelPack.get(position), getStats(position), position < unlockedCount, levelPack.isCreated(), position);
    }

    @Override
    public int getItemCount() {
        return levelPack.getAmount();
    }

    @Override
    public long getItemId(int position) {
        // Stable IDs come from level numbers, so these must be distinct within the pack.
        return levelPack.get(position).getLevelNumber();
    }

    public void updateStats(int unlockedCount, ArrayList<LevelStats> stats) {
        this.unlockedCount = unlockedCount;
        this.stats = stats;
        // notifyDataSetChanged rebinds every row, since both lock state and stats may have changed
        // at any position.
        notifyDataSetChanged();
    }

    @Override
    public void onEdit(LevelSelectViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A click is ignored when getAdapterPosition() returns RecyclerView.NO_POSITION.
        if (position != RecyclerView.NO_POSITION) {
            Level level = levelPack.get(position);
            listener.onEdit(level);
        }
    }

    @Override
    public void onPlay(LevelSelectViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            Level level = levelPack.get(position);
            listener.onPlay(level);
        }
    }

    public interface LevelSelectAdapterListener {
        void onPlay(Level level);
        void onEdit(Level level);
    }
}
