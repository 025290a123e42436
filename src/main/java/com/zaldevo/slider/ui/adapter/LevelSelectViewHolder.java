/*
 * Displays one level card with its number, its recorded moves against the level's move limit, its
 * attempt count and its lock state. bind sets all of these from the level, its possibly null stats
 * and the unlocked and creator flags. The play and edit buttons pass the holder itself to the
 * listener, leaving the adapter to resolve the position.
 */
package com.zaldevo.slider.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelStats;

import holders.BaseViewHolder;

public class LevelSelectViewHolder extends BaseViewHolder<Level> {

    private LevelSelectListener listener;

    @BindView(R.id.card_level)
    CardView mCardView;

    @BindView(R.id.moves)
    TextView mMoves;

    @BindView(R.id.levelTitle)
    TextView mLevelTitle;

    @BindView(R.id.totalAttempts)
    TextView mTotalAttempts;

    @BindView(R.id.card_level_play)
    TextView mPlayButton;

    @BindView(R.id.card_level_edit)
    TextView mEditButton;

    public LevelSelectViewHolder(View view, LevelSelectListener listener) {
        super(view);
        this.listener = listener;
    }

    public static LevelSelectViewHolder create(ViewGroup parent, LevelSelectListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_level, parent, false);
        return new LevelSelectViewHolder(view, listener);
    }

    public void bind(Level level, LevelStats stats, boolean unlocked, boolean isCreator, int position) {
        mLevelTitle.setText(getContext().getString(R.string.tile_level, level.getLevelNumber()));
        // Missing stats are shown as 0 moves here and 0 attempts below.
        int moves = stats != null ? stats.getMoves() : 0;
        mMoves.setText(getContext().getString(R.string.tile_move, moves, level.getMaxMoves()));

        // A level is open when it is unlocked or the viewer created the pack; a closed card is
        // drawn at half opacity and disabled, and the play button below follows the same rule.
        if (unlocked || isCreator) {
            mCardView.setAlpha(1.0f);
            mCardView.setEnabled(true);
        } else {
            mCardView.setAlpha(.5f);
            mCardView.setEnabled(false);
        }
        int totalAttempts = stats != null ? stats.getTotalAttempts() : 0;
        mTotalAttempts.setText(getContext().getResources().getString(R.string.attempts, totalAttempts));

        mPlayButton.setEnabled(unlocked || isCreator);

        // The edit button is shown only to the pack's creator.
        mEditButton.setVisibility(isCreator ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.card_level_play)
    public void playClicked(View view) {
        // Passing the holder rather than a position lets the adapter read the position at click
        // time.
        listener.onPlay(this);
    }

    @OnClick(R.id.card_level_edit)
    public void editClicked(View view) {
        listener.onEdit(this);
    }

    public interface LevelSelectListener {
        void onPlay(LevelSelectViewHolder viewHolder);
        void onEdit(LevelSelectViewHolder viewHolder);
    }
}
