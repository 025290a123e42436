/*
 * Lists published level packs from the server in top or recent order, behind a terms-of-service
 * gate. loadLevelPacks, overriding LevelPackListFragment, makes no request while AppPrefs reports
 * the terms as pending. Otherwise it asks LevelPackManager for 100 packs in the current sort order
 * and passes this fragment as the listener. onLoaded, onChanged and onError hand the results to
 * the base's setLevelPacks, mergeLevelPacks and setLoadError. onEmptyState decides between the
 * terms panel and the plain empty text. Agreeing clears the pending flag, notifies the TosListener
 * found in onAttach, and reloads.
 */
package com.zaldevo.slider.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.activity.TermsOfServiceActivity;
import com.lorsavia.api.model.LevelPackRegistry;

import java.util.ArrayList;
import java.util.List;

import app.analytics.LevelPackManager;
import app.api.ApiError;
import app.api.SessionManager;
import app.slider.util.AppPrefs;

public class ApiLevelPackListFragment extends LevelPackListFragment implements LevelPackManager.LevelPackListener {


    @BindView(R.id.emptyText)
    TextView mEmptyText;
    @BindView(R.id.tosLayout)
    ViewGroup mTosLayout;

    public enum SortOrder {
        TOP,
        RECENT,
    }

    private TosListener tosListener;
    private LevelPackManager presenter;
    /**
     * Defaults to TOP, so the first load asks for the top packs.
     */
    private SortOrder sortOrder = SortOrder.TOP;
    private SessionManager authManager;
    private AppPrefs appPrefs;

    public interface TosListener {
        void onAgreed();
    }

    public static ApiLevelPackListFragment newInstance() {
        return new ApiLevelPackListFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is assigned in onCreate, so this call relies on onCreate having run.
        presenter.removeListener(this);
    }

    @Override
    protected View createFooterView(FrameLayout frame) {
        return LayoutInflater.from(frame.getContext()).inflate(R.layout.level_pack_list_empty_tos, frame, false);
    }

    @Override
    protected View createHeaderView(FrameLayout frame) {
        return LayoutInflater.from(frame.getContext()).inflate(R.layout.level_pack_list_error, frame, false);
    }

    @Override
    protected void loadLevelPacks() {
        // While isTosPending() is true no request is made, and the list is set empty instead.
        if(appPrefs.isTosPending()) {
            setLevelPacks(new ArrayList<>());
        } else {
            // SortOrder has only TOP and RECENT, so exactly one of these branches runs.
            if(sortOrder == SortOrder.TOP) {
                // 100 is the number of packs asked for, the same in both orders.
                presenter.requestTopPacks(100, this);
            } else if(sortOrder == SortOrder.RECENT) {
                presenter.requestRecentPacks(100, this);
            }
        }
    }

    @Override
    protected void onEmptyState() {
        if(appPrefs.isTosPending()) {
            mTosLayout.setVisibility(View.VISIBLE);
            mEmptyText.setVisibility(View.GONE);
        } else {
            mTosLayout.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder order) {
        // Passing the order already in use does nothing and triggers no reload. A different order
        // reloads straight away.
        if(sortOrder != order) {
            sortOrder = order;
            reload();
        }
    }

    @OnClick(R.id.buttonTOSAgree)
    public void agreeClicked(View view) {
        // Clearing the flag is what lets the next loadLevelPacks call reach the server. The
        // listener is told before reload() runs.
        appPrefs.setTosPending(false);
        tosListener.onAgreed();
        reload();
    }

    @Override
    public void onPublish(LevelPackRegistry levelPackRegistry) {
        //NO-op
    }

    @Override
    public void onChanged(List<LevelPackRegistry> levelPackRegistries) {
        mergeLevelPacks(levelPackRegistries);
    }

    @Override
    public void onLike(LevelPackRegistry levelPackRegistry) {
        // Liking requires a session. A logged-out user gets a short toast, and the presenter is
        // not called.
        if(authManager.isLoggedIn()) {
            presenter.toggleLike(levelPackRegistry);
        } else {
            Toast.makeText(getContext(), R.string.requires_account, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoaded(List<LevelPackRegistry> registries) {
        setLevelPacks(registries);
    }

    @OnClick(R.id.errorLayout)
    public void onErrorLayoutClicked(View view) {
        // Tapping the error layout retries the whole load through reload().
        reload();
    }

    @Override
    public void onError(ApiError error) {
        setLoadError(error);
    }

    @OnClick(R.id.buttonTOS)
    public void tosClicked(View view) {
        // Opens the terms screen only. Agreeing is a separate button, handled by agreeClicked.
        startActivity(TermsOfServiceActivity.createTermsIntent(getContext()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // When there is a parent fragment, only it is checked. The context is tried only when there
        // is none, so a parent fragment without TosListener throws even if the context implements it.
        if(getParentFragment() != null) {
            if(getParentFragment() instanceof TosListener) {
                tosListener = (TosListener) getParentFragment();
                return;
            }
        } else if(context instanceof TosListener) {
            tosListener = (TosListener) context;
            return;
        }

        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + TosListener.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after onAttach, so getContext() is non-null here.
        authManager = SessionManager.getInstance();
        presenter = LevelPackManager.getInstance(getContext());
        // appPrefs is read by loadLevelPacks and onEmptyState and written by agreeClicked. All
        // three depend on this assignment.
        appPrefs = new AppPrefs(getContext());
    }
}
