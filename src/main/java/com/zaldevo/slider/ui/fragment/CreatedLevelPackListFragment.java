/*
 * Lists the level packs the user has made and routes the create, edit, rename, like and publish
 * actions. loadLevelPacks asks LevelPackManager for the created packs, with this fragment as the
 * listener. onLoaded, onChanged and onError pass the results to the setLevelPacks, mergeLevelPacks
 * and setLoadError methods of the LevelPackListFragment base. Create and publish go to the
 * CreateListener found in onAttach. Rename opens RenameLevelPackDialogFragment as a child, and the
 * new name returns through rename to the manager. presenter and authManager are set in onCreate,
 * so the load and action methods rely on it having run.
 */
package com.zaldevo.slider.ui.fragment;

import android.content.Context;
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

public class CreatedLevelPackListFragment extends LevelPackListFragment implements LevelPackManager.LevelPackListener, RenameLevelPackDialogFragment.OnRenameListener {


    public interface CreateListener {
        void onCreateLevelPack();
        void onEditLevelPack(long levelPackId);
    }

    private CreateListener listener;
    private LevelPackManager presenter;
    private SessionManager authManager;

    public static CreatedLevelPackListFragment newInstance() {
        return new CreatedLevelPackListFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.removeListener(this);
    }

    @Override
    protected View createFooterView(FrameLayout frame) {
        return LayoutInflater.from(frame.getContext()).inflate(R.layout.level_pack_list_empty_create, frame, false);
    }

    @Override
    protected View createHeaderView(FrameLayout frame) {
        return LayoutInflater.from(frame.getContext()).inflate(R.layout.level_pack_list_error, frame, false);
    }

    @Override
    protected void loadLevelPacks() {
        // Loads every created pack, last played first, with no count, unlike the published list.
        presenter.loadCreatedPacks(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list every time onResume runs, after the superclass call.
        reload();
    }

    @OnClick(R.id.buttonEmpty)
    public void createClicked(View view) {
        // listener comes from onAttach, which runs before the view exists, so it is set by the
        // time the button can be clicked.
        listener.onCreateLevelPack();
    }

    @Override
    public void onRename(LevelPackRegistry registry) {
        // Shown through getChildFragmentManager, so the dialog's getParentFragment() is this
        // fragment.
        RenameLevelPackDialogFragment.newInstance(registry).show(getChildFragmentManager(), "rename");
    }

    @Override
    public void rename(long levelPackId, String name) {
        // The name is forwarded as given. This method does no check for empty or duplicate names.
        presenter.onPackUpdated(levelPackId, name);
    }

    @Override
    public void onChanged(List<LevelPackRegistry> levelPackRegistries) {
        mergeLevelPacks(levelPackRegistries);
    }

    @Override
    public void onLike(LevelPackRegistry levelPackRegistry) {
        if(authManager.isLoggedIn()) {
            // Liking follows the same rule as the published list: a logged-out user gets a toast,
            // and no toggle happens.
            presenter.toggleLike(levelPackRegistry);
        } else {
            Toast.makeText(getContext(), R.string.requires_account, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPublish(LevelPackRegistry levelPackRegistry) {
        // Publishing needs at least 3 levels. A pack with 3 goes on to onEditLevelPack, while one
        // with 2 only shows a long toast.
        if(levelPackRegistry.getLevelCount() >= 3) {
            listener.onEditLevelPack(levelPackRegistry.getLevelPackId());
        } else {
            Toast.makeText(getContext(), "Must have at least 3 levels!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoaded(List<LevelPackRegistry> registries) {
        setLevelPacks(registries);
    }

    @Override
    public void onError(ApiError error) {
        setLoadError(error);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-null getParentFragment() must implement CreateListener. The context is used only when getParentFragment() is null,
        // and otherwise this throws.
        if(getParentFragment() != null) {
            if(getParentFragment() instanceof CreateListener) {
                listener = (CreateListener) getParentFragment();
                return;
            }
        } else if(context instanceof CreateListener) {
            listener = (CreateListener) context;
            return;
        }

        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + CreateListener.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are used only after onCreate: authManager by onLike, and presenter by loading,
        // renaming, liking and onDestroy.
        authManager = SessionManager.getInstance();
        presenter = LevelPackManager.getInstance(getContext());
    }
}
