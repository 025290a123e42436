/*
 * Fills the level pack list from a shared LevelPackManager, asking it to load packs on each
 * onResume and handling its callbacks. A full load replaces the list, a change is merged into it,
 * and an error is shown through the base list fragment. Tapping the error layout reloads. Liking a
 * pack needs a logged-in session; without one, only a toast is shown.
 */
package com.zaldevo.slider.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.LevelPackRegistry;

import java.util.List;

import app.analytics.LevelPackManager;
import app.api.ApiError;
import app.api.SessionManager;

public class RecentsLevelPackListFragment extends LevelPackListFragment implements LevelPackManager.LevelPackListener {
    
    /**
     * The shared manager from onCreate; this fragment registers itself as its listener through
     * loadFilteredPacks.
     */
    private LevelPackManager presenter;
    private SessionManager session;

    public static RecentsLevelPackListFragment newInstance() {
        return new RecentsLevelPackListFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops manager callbacks from reaching this fragment. onResume passes this fragment to the
        // manager again through loadLevelPacks.
        presenter.removeListener(this);
    }

    @Override
    protected View createFooterView(FrameLayout frameLayout) {
        LayoutInflater inflater = LayoutInflater.from(frameLayout.getContext());
        return inflater.inflate(R.layout.level_pack_list_empty, frameLayout, false);
    }

    @Override
    protected View createHeaderView(FrameLayout frameLayout) {
        LayoutInflater inflater = LayoutInflater.from(frameLayout.getContext());
        return inflater.inflate(R.layout.level_pack_list_error, frameLayout, false);
    }

    @Override
    protected void loadLevelPacks() {
        // Passes this fragment as the listener, so results come back through onLoaded, onChanged
        // or onError.
        presenter.loadFilteredPacks(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every onResume, so the list is refetched each time.
        loadLevelPacks();
    }
    
    @Override
    public void onPublish(LevelPackRegistry levelPack) {
        
    }

    @Override
    public void onLike(LevelPackRegistry levelPack) {
        // Without a logged-in session, no like request is sent at all.
        if (session.isLoggedIn()) {
            presenter.toggleLike(levelPack);
        } else {
            Toast.makeText(getContext(), R.string.requires_account, Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onChanged(List<LevelPackRegistry> levelPacks) {
        // Changes go through mergeLevelPacks, while a full load in onLoaded goes through
        // setLevelPacks.
        mergeLevelPacks(levelPacks);
    }
    
    @Override
    public void onLoaded(List<LevelPackRegistry> levelPacks) {
        setLevelPacks(levelPacks);
    }

    @OnClick(R.id.errorLayout)
    public void onErrorLayoutClicked(View v) {
        // reload is inherited from the base list fragment.
        reload();
    }

    @Override
    public void onError(ApiError error) {
        // The error is handed to the base fragment to display.
        setLoadError(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are shared instances. onDestroy, onResume and onLike rely on them being set here.
        presenter = LevelPackManager.getInstance(getContext());
        session = SessionManager.getInstance();
    }
}
