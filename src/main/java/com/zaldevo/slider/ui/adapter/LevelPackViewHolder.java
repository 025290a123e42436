/*
 * Renders one level pack row and routes its buttons and popup menu to a position-based listener.
 * bind fills the texts and uses the pack's created, liked and play-mode values to choose which
 * controls show. It re-attaches the overflow button so the popup is built from the registry bound
 * last. Button taps and menu choices pass getAdapterPosition() to the listener. The open popup is
 * kept in a field so the adapter can dismiss it, and onDismiss clears that field when the popup
 * closes.
 */
package com.zaldevo.slider.ui.adapter;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.Constants;
import com.lorsavia.api.model.LevelPackRegistry;
import com.lorsavia.api.model.PlayMode;

import holders.BaseViewHolder;

public class LevelPackViewHolder extends BaseViewHolder<LevelPackRegistry> implements PopupMenu.OnDismissListener, PopupMenu.OnMenuItemClickListener {

    private LevelPackListener listener;
    /**
     * Holds the popup currently shown, or null; set by showMenu, cleared by onDismiss and used by
     * dismissMenu.
     */
    private PopupMenu popupMenu;

    @BindView(R.id.textViewLevelPackName)
    TextView mName;

    @BindView(R.id.textViewLevelPackCreator)
    TextView mUser;

    @BindView(R.id.textViewLevelPackLevels)
    TextView mLevels;

    @BindView(R.id.textViewLevelPackFavorites)
    TextView mFavorites;

    @BindView(R.id.imageViewLike)
    ImageView mFavorite;

    @BindView(R.id.more_options)
    ImageView mMoreOptions;

    @BindView(R.id.buttonPublish)
    TextView mPublishButton;

    @BindView(R.id.imageViewPlayIcon)
    ImageView mPlayModeIcon;

    @BindView(R.id.buttonRestart)
    TextView mRestartButton;

    @BindView(R.id.buttonLevels)
    TextView mLevelsButton;

    /**
     * Clicks reach listener as the int returned by getAdapterPosition(), not as the registry; the adapter turns
     * that int back into an item.
     */
    public LevelPackViewHolder(View view, LevelPackListener listener) {
        super(view);
        this.listener = listener;
    }

    public static LevelPackViewHolder create(ViewGroup parent, LevelPackListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_pack_registry, parent, false);
        return new LevelPackViewHolder(view, listener);
    }

    public void bind(LevelPackRegistry registry, int position) {
        mName.setText(registry.getName());
        mUser.setText(registry.getUsername());
        // getQuantityString picks the plural form from the count and also formats that count into
        // the text, so 1 level and 12 levels get different wording.
        mLevels.setText(getContext().getResources().getQuantityString(R.plurals.levels, registry.getLevelCount(), registry.getLevelCount()));
        // The likes value is narrowed to int only to select the plural form; the unconverted value
        // is what gets formatted into the text.
        mFavorites.setText(getContext().getResources().getQuantityString(R.plurals.favorites, (int)registry.getLikes(), registry.getLikes()));
        // The publish button and the like icon follow opposite rules: a created pack shows publish
        // and hides the like icon, any other pack shows the like icon and hides publish.
        mPublishButton.setVisibility(registry.isCreated() ? View.VISIBLE : View.GONE);
        mFavorite.setSelected(registry.isLiked());
        mFavorite.setVisibility(registry.isCreated() ? View.GONE : View.VISIBLE);
        // Restart appears only for TIMED packs and the levels button only for PLAY packs; a pack
        // in any other mode shows neither.
        mRestartButton.setVisibility(registry.getMode() == PlayMode.TIMED ? View.VISIBLE : View.GONE);
        mLevelsButton.setVisibility(registry.getMode() == PlayMode.PLAY ? View.VISIBLE : View.GONE);

        // Packs for which Constants.isSliderLevelPack returns true get no overflow button, so no
        // popup can be opened for them.
        if (Constants.isSliderLevelPack(registry)) {
            mMoreOptions.setVisibility(View.GONE);
        } else {
            mMoreOptions.setVisibility(View.VISIBLE);
        }
        if (registry.getMode() == PlayMode.TIMED) {
            mPlayModeIcon.setVisibility(View.VISIBLE);
            mPlayModeIcon.setImageResource(R.drawable.ic_timed);
        } else {
            mPlayModeIcon.setVisibility(View.GONE);
        }

        // The click listener is replaced on every bind so the lambda captures the registry now
        // shown, not one bound earlier to this recycled holder.
        mMoreOptions.setOnClickListener(view -> showMenu(registry, view));
    }

    /**
     * Builds the menu by inflating up to three menu resources into one PopupMenu, each under its
     * own condition: report for packs neither created nor local, remove for non-local packs from
     * the database, rename for created packs. For example a created, non-local pack from the
     * database gets remove and rename but not report.
     */
    private void showMenu(LevelPackRegistry registry, View view) {
        popupMenu = new PopupMenu(view.getContext(), view);
        if (!registry.isCreated() && !registry.isLocal()) {
            popupMenu.inflate(R.menu.report);
        }
        if (!registry.isLocal() && registry.isFromDatabase()) {
            popupMenu.inflate(R.menu.remove);
        }
        if (registry.isCreated()) {
            popupMenu.inflate(R.menu.rename);
        }
        // The item-click and dismiss listeners both point at this holder; onDismiss is what resets
        // the popupMenu field.
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.setOnDismissListener(this);
    }

    @OnClick(R.id.imageViewLike)
    public void onLikeClicked(View view) {
        // The position is read at click time and can be NO_POSITION; the adapter filters that out.
        listener.onLike(getAdapterPosition());
    }

    @OnClick(R.id.buttonPlay)
    public void onPlayClicked(View view) {
        listener.onPlay(getAdapterPosition());
    }

    @OnClick(R.id.buttonPublish)
    public void onPublishClicked(View view) {
        listener.onPublish(getAdapterPosition());
    }

    @OnClick(R.id.buttonRestart)
    public void onRestartClicked(View view) {
        listener.onRestart(getAdapterPosition());
    }

    @OnClick(R.id.buttonLevels)
    public void levelsClicked(View view) {
        listener.onLevels(getAdapterPosition());
    }

    /**
     * Called by the adapter before recycling; does nothing when no popup is open.
     */
    public void dismissMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Matches the item ID against the three actions the menu can contain; any other ID
        // triggers no callback, and false is returned in every case.
        if (item.getItemId() == R.id.action_report) {
            listener.onReport(getAdapterPosition());
        } else if (item.getItemId() == R.id.action_remove) {
            listener.onRemove(getAdapterPosition());
        } else if (item.getItemId() == R.id.action_rename) {
            listener.onRename(getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Drops the reference so a later dismissMenu does not act on a popup already closed.
        popupMenu = null;
    }

    public interface LevelPackListener {
        void onLike(int position);
        void onPlay(int position);
        void onPublish(int position);
        void onReport(int position);
        void onRemove(int position);
        void onRename(int position);
        void onRestart(int position);
        void onLevels(int position);
    }
}
