/*
 * Shows level pack search results for a query string. loadLevelPacks asks the shared
 * LevelPackManager to search, and results, errors and later changes come back through the
 * LevelPackListener callbacks. An empty query skips the request and sets an empty list, and
 * onEmptyState then prompts for a search. onCreate takes the query from saved state or the
 * arguments, and onSaveInstanceState stores it under the same key. setQuery replaces the query and
 * reloads, and the fragment stops listening to the manager when destroyed.
 */
package com.zaldevo.slider.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.LevelPackRegistry;

import java.util.ArrayList;
import java.util.List;

import app.analytics.LevelPackManager;

import app.api.ApiError;

public class SearchLevelPackListFragment extends LevelPackListFragment implements LevelPackManager.LevelPackListener {

    @BindView(R.id.emptyText)
    TextView mEmptyView;

    private LevelPackManager presenter;
    private String query = "";

    public static SearchLevelPackListFragment newInstance() {
        return new SearchLevelPackListFragment();
    }

    /**
     * The header is the error layout and the footer the empty-state layout. Both are inflated
     * without attaching, leaving placement to the base class.
     */
    @Override
    protected View createHeaderView(FrameLayout mFrameLayout) {
        LayoutInflater inflater = LayoutInflater.from(mFrameLayout.getContext());
        return inflater.inflate(R.layout.level_pack_list_error, mFrameLayout, false);
    }

    @Override
    protected View createFooterView(FrameLayout mFrameLayout) {
        LayoutInflater inflater = LayoutInflater.from(mFrameLayout.getContext());
        return inflater.inflate(R.layout.level_pack_list_empty, mFrameLayout, false);
    }

    @Override
    protected void loadLevelPacks() {
        // An empty or null query never reaches the manager; the list is simply cleared.
        if(!TextUtils.isEmpty(query)) {
            presenter.searchPacks(query, this);
        } else {
            setLevelPacks(new ArrayList<>());
        }
    }

    @Override
    public void onLoaded(List<LevelPackRegistry> results) {
        setLevelPacks(results);
    }

    @Override
    public void onError(ApiError error) {
        setLoadError(error);
    }

    @Override
    public void onChanged(List<LevelPackRegistry> levelPacks) {
        // Changes are merged into the shown list instead of replacing it, unlike onLoaded.
        mergeLevelPacks(levelPacks);
    }

    @Override
    public void onLike(LevelPackRegistry levelPack) {
        // Delegated to the manager, which also holds this fragment as a listener.
        presenter.toggleLike(levelPack);
    }

    @Override
    public void onPublish(LevelPackRegistry levelPack) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches this fragment from the manager so it is no longer registered as a listener
        // after destruction.
        presenter.removeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = LevelPackManager.getInstance(getContext());

        // Saved state wins over the arguments, so a query set through setQuery survives recreation
        // even if the arguments hold another one.
        if(savedInstanceState != null && savedInstanceState.containsKey("search")) {
            query = savedInstanceState.getString("search");
        } else if(getArguments() != null && getArguments().containsKey("search")) {
            query = getArguments().getString("search");
        }
    }

    @Override
    protected void onEmptyState() {
        super.onEmptyState();

        // Separates "no query yet", which prompts for a search, from "a query that found nothing".
        if(TextUtils.isEmpty(query)) {
            mEmptyView.setText(R.string.enter_search);
        } else {
            mEmptyView.setText(R.string.level_select_list_empty);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "search" key that onCreate reads back.
        outState.putString("search", query);
    }

    public void setQuery(String query) {
        this.query = query;
        // The query is stored before reload so the next load uses it. presenter is set in
        // onCreate, so this must not run earlier.
        reload();
    }
}
