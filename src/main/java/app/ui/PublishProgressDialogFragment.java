/*
 * Shows a non-cancelable progress dialog while a level pack is published through the shared API
 * client, then rewrites the local copy with the server's ids. On first creation onCreate loads the
 * pack and starts the request; on recreation it restores the saved request key instead, and in
 * both cases it subscribes. onResult either replaces the stored pack and registry or passes on the
 * error, and then closes the dialog. The key is saved across recreation, and the subscription is
 * dropped in onDestroy.
 */
package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;

import app.analytics.LevelPackDatabase;
import app.api.ApiClient;
import app.api.ApiResponse;
import app.api.RequestManager;
import app.api.SessionManager;

public class PublishProgressDialogFragment extends ButterKnifeDialogFragment implements RequestManager.ResultCallback<LevelPackRegistry>
{
    /**
     * Request key for this fragment
     */
    private RequestManager.RequestKey requestKey;

    /**
     * Request manager for publishing
     */
    private ApiClient requestManager = ApiClient.getInstance();

    /**
     * Play level database access
     */
    private LevelPackDatabase database;

    /**
     * id for level pack
     */
    private long levelPackId;

    /**
     * Listen for result from request
     */
    private PublishResultListener listener;

    /**
     * Session manager
     */
    private SessionManager sessionManager;

    /**
     * Order matters here. The builder starts from the stored pack, so the pack must be read before
     * deletePack removes it. It is then saved again with the server-assigned user id and pack id,
     * together with the registry.
     */
    private void handleRegistry(LevelPackRegistry registry)
    {
        LevelPack.Builder newPack = new LevelPack.Builder(database.getPack(levelPackId));
        database.deletePack(levelPackId);
        newPack.setUserId(registry.getUserId());
        newPack.setId(registry.getLevelPackId());
        database.savePackAndRegistry(newPack.build(), registry);
        listener.onPublished(registry);
        // dismissAllowingStateLoss lets the result close the dialog even when it arrives after the
        // host has saved its state.
        dismissAllowingStateLoss();
    }

    public static PublishProgressDialogFragment newInstance(long levelPackId)
    {
        PublishProgressDialogFragment frag = new PublishProgressDialogFragment();
        Bundle args = new Bundle();
        // The key "levelPack" differs from the confirmation dialog's "levelpackId"; each one must
        // match its own onCreate.
        args.putLong("levelPack", levelPackId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A platform ProgressDialog with an indeterminate spinner replaces the base class's
        // no-title dialog.
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.message_publish));
        return dialog;
    }

    @Override
    public void onResult(RequestManager.RequestKey key, ApiResponse<LevelPackRegistry> response)
    {
        if (response.isSuccess())
        {
            handleRegistry(response.getResult());
        }
        else
        {
            // On failure only the error's message text reaches the listener, and the stored pack
            // is left unchanged.
            listener.onError(response.getError().getMessage());
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The same lookup rule as the confirmation dialog: an existing parent fragment must
        // implement PublishResultListener, and the host context is used only when there is no
        // parent.
        if (getParentFragment() != null)
        {
            if (getParentFragment() instanceof PublishResultListener)
                listener = (PublishResultListener) getParentFragment();
            else
                throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + PublishResultListener.class.getSimpleName());
        }
        else if (context instanceof PublishResultListener)
        {
            listener = (PublishResultListener) context;
        }
        else
            throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + PublishResultListener.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sessionManager = SessionManager.getInstance();
        if (getArguments() != null)
        {
            levelPackId = getArguments().getLong("levelPack");
        }

        database = new LevelPackDatabase(getContext());

        // On recreation the saved key is reused, so no second publish request is sent; only a
        // first creation starts one.
        if (savedInstanceState != null)
            requestKey = (RequestManager.RequestKey) savedInstanceState.getSerializable("requestKey");
        else
        {
            LevelPack pack = database.getPack(levelPackId);
            if (pack != null)
                requestKey = requestManager.publishLevelPack(pack, this);
            else
            {
                // When the pack cannot be loaded, the listener is told and the dialog dismisses
                // itself before any request or subscription exists.
                listener.onError("Unable to load level");
                dismiss();
                return;
            }
        }

        setCancelable(false);

        // The subscription is made for both a new and a restored key, matching the unsubscribe in
        // onDestroy.
        if (requestKey != null)
            requestManager.subscribe(requestKey, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The key is serialized so that a recreated fragment can reach the same request; it is
        // null if no request was started.
        outState.putSerializable("requestKey", requestKey);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A recreated dialog subscribes again with the saved key.
        if (requestKey != null)
            requestManager.unsubscribe(requestKey, this);
    }

    public interface PublishResultListener
    {
        void onError(String errorMessage);

        void onPublished(LevelPackRegistry pack);
    }
}
