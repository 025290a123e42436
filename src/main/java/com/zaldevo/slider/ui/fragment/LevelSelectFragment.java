/*
 * Shows the levels of one level pack as a list and passes play, edit and create requests to a host
 * Listener. The pack registry comes in through the arguments. If no pack is loaded yet,
 * onViewCreated shows a loading dialog, and its result arrives in onLevelPackLoaded. That method
 * builds the adapter from the pack plus per-level stats read through getDatabaseHelper(). onResume
 * then either refreshes the stats in the existing adapter or, for a created registry, rereads the
 * whole pack from levelStore and rebuilds the list. The pack and registry are saved with the
 * instance state, so a recreated fragment can skip the dialog.
 */
package com.zaldevo.slider.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;
import com.lorsavia.api.model.LevelStats;
import com.zaldevo.slider.ui.adapter.LevelSelectAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import app.analytics.LevelPackDatabase;
import app.ui.ButterKnifeFragment;

public class LevelSelectFragment extends ButterKnifeFragment implements LevelSelectAdapter.LevelSelectAdapterListener,
        LevelPackLoadingDialogFragment.Listener {
    
    /**
     * Set in onAttach to the parent fragment or, when there is none, to the host context; it
     * receives title, play, edit and create requests.
     */
    private Listener listener;
    /**
     * Created in onCreate; onResume reads created packs from it by the registry's pack id.
     */
    private LevelPackDatabase levelStore;
    /**
     * Stays null until a pack has reached the view; onResume relies on that to skip the stats
     * refresh.
     */
    private LevelSelectAdapter adapter;
    
    /**
     * Stays null until the loading dialog delivers a pack or it is restored from saved state.
     */
    private LevelPack levelPack;
    /**
     * Set in onViewCreated when a dialog already exists or is shown, and dropped once a pack
     * reaches the view.
     */
    private LevelPackLoadingDialogFragment loadingDialog;
    /**
     * Read from the arguments on first creation and from saved state afterwards.
     */
    private LevelPackRegistry registry;

    @BindView(R.id.recyclerViewLevels)
    RecyclerView mRecyclerView;
    @BindView(R.id.createFab)
    FloatingActionButton mCreateButton;
    @BindView(R.id.emptyText)
    TextView mEmptyText;
    
    /**
     * A created registry shows the create button, takes its level count from the registry, and has
     * its pack reread from levelStore in onResume.
     */
    private boolean isRegistryCreated() {
        return registry.isCreated();
    }
    
    /**
     * Stores the registry under "registry"; onViewCreated reads it back from here only when there
     * is no saved state.
     */
    public static LevelSelectFragment newInstance(LevelPackRegistry registry) {
        LevelSelectFragment fragment = new LevelSelectFragment();
        Bundle args = new Bundle();
        args.putSerializable("registry", registry);
        fragment.setArguments(args);
        return fragment;
    }

    private void setEmptyTextVisible(boolean visible) {
        mEmptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_level_select, container, false);
    }

    @Override
    public void onLoadCancelled(long id) {
        // Only a toast is shown, so the list stays empty and levelPack stays null.
        Toast.makeText(getContext(), "Unable to load levels!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && !isRegistryCreated()) { // No adapter if loading dialog is waiting.
            // For a pack that was not created by the user, stats and level count come from the
            // database helper and are pushed into the existing adapter instead of rebuilding it.
            ArrayList<LevelStats> stats = getDatabaseHelper().getLevelStatsForPack(levelPack.getId());
            int levelCount = getDatabaseHelper().getLastLevelNumber(levelPack.getId());
            adapter.updateStats(levelCount, stats);
        }
        // A created pack may have changed while another screen was open, so it is reread from
        // levelStore and the whole adapter is rebuilt through onLevelPackLoaded.
        if (isRegistryCreated()) {
            LevelPack pack = levelStore.getPack(registry.getLevelPackId());
            onLevelPackLoaded(pack);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A saved pack makes levelPack non-null after recreation, so onViewCreated skips the
        // loading dialog.
        outState.putSerializable("levelPack", levelPack);
        outState.putSerializable("registry", registry);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            levelPack = (LevelPack) savedInstanceState.getSerializable("levelPack");
            registry = (LevelPackRegistry) savedInstanceState.getSerializable("registry");
        } else {
            registry = (LevelPackRegistry) getArguments().getSerializable("registry");
        }
        mCreateButton.setVisibility(registry.isCreated() ? View.VISIBLE : View.GONE);

        // Looking up a dialog that the child fragment manager restored by tag keeps a rotation
        // during loading from showing a second one.
        loadingDialog = (LevelPackLoadingDialogFragment) getChildFragmentManager().findFragmentByTag("loading");
        if (levelPack == null && loadingDialog == null) {
            loadingDialog = LevelPackLoadingDialogFragment.newInstanceFromRegistry(registry);
            loadingDialog.show(getChildFragmentManager(), "loading");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With a restored pack this builds the list at once; with null it only stores null and
        // waits for the dialog's callback.
        onLevelPackLoaded(levelPack);
    }

    @Override
    public void onLevelPackLoaded(LevelPack levelPack) {
        this.levelPack = levelPack;
        // The callback may arrive before the view exists, or with no pack; in that case the pack
        // is only stored, and onViewCreated passes it back here later.
        if (getView() != null && levelPack != null) {
            listener.setTitle(levelPack.getName());
            
            ArrayList<LevelStats> stats = getDatabaseHelper().getLevelStatsForPack(this.levelPack.getId());
            // A created registry supplies its own level count; otherwise the count is the last
            // level number stored for the pack.
            int levelCount = isRegistryCreated() ? registry.getLevelCount() :
                    getDatabaseHelper().getLastLevelNumber(this.levelPack.getId());
            adapter = new LevelSelectAdapter(this.levelPack, stats, levelCount, this);
            mRecyclerView.setAdapter(adapter);
            // Brings position count minus 3 into view, near the end of the list: a count of 10
            // scrolls to position 7, while a count of 2 clamps to 0.
            mRecyclerView.scrollToPosition(Math.max(0, levelCount - 3));
            setEmptyTextVisible(levelPack.getLevels().isEmpty());
            // The pack has reached the view, so the dialog reference is no longer kept.
            loadingDialog = null;
        }
    }

    @OnClick(R.id.createFab)
    public void createFabClicked(View view) {
        listener.createLevel();
    }
    
    //// LevelSelectAdapterListener
    
    @Override
    public void onPlay(Level level) {
        listener.playLevel(this.levelPack, level);
    }

    @Override
    public void onEdit(Level level) {
        listener.editLevel(level);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment, when there is one, must implement Listener; otherwise the host
        // context must. Either mismatch throws IllegalStateException at attach time.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof Listener) {
                listener = (Listener) getParentFragment();
            } else {
                throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + Listener.class.getSimpleName());
            }
        } else {
            if (context instanceof Listener) {
                listener = (Listener) context;
            } else {
                throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + Listener.class.getSimpleName());
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        levelStore = new LevelPackDatabase(getContext());
    }

    public interface Listener {
        
        void playLevel(LevelPack levelPack, Level level);

        void editLevel(Level level);
        
        void createLevel();
        
        void setTitle(String title);

    }
}
