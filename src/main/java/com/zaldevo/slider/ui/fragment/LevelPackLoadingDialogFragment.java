/*
 * Shows a progress dialog while one level pack, identified by its id, is loaded through the shared
 * LevelPackCache, then reports the outcome to a Listener. newInstance stores the id in the
 * arguments, and onCreate reads it back and starts the load with this fragment as callback.
 * onLoaded and onError dismiss the dialog and notify the listener. Cancelling or destroying the
 * fragment removes the pending request from the cache.
 */
package com.zaldevo.slider.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;

import app.analytics.LevelPackCache;

public class LevelPackLoadingDialogFragment extends DialogFragment implements
    LevelPackCache.PackLoadListener {
    private long levelPackId;
    private Listener listener;

    private LevelPackCache packCache;

    /**
     * Keeps only the registry entry's id, so the pack is loaded by id alone.
     */
    public static LevelPackLoadingDialogFragment newInstanceFromRegistry(LevelPackRegistry levelPack) {
        return newInstance(levelPack.getLevelPackId());
    }

    public static LevelPackLoadingDialogFragment newInstance(long levelPackId) {
        LevelPackLoadingDialogFragment fragment = new LevelPackLoadingDialogFragment();

        Bundle args = new Bundle();
        args.putLong("levelPackId", levelPackId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Withdraws this fragment's request from the cache once the fragment is destroyed.
        packCache.removeRequest(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("Loading Levels");
        // Registers the fragment itself as cancel listener, so a back press or outside touch ends
        // in onCancel below.
        dialog.setOnCancelListener(this);

        return dialog;
    }

    @Override
    public void onLoaded(LevelPack levelPack) {
        dismiss();
        // The dialog is dismissed before the listener gets the loaded pack.
        listener.onLevelPackLoaded(levelPack);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        packCache.removeRequest(this);

        // Reports the id read from the arguments, while onError reports the id passed in by the
        // cache.
        listener.onLoadCancelled(levelPackId);
    }

    @Override
    public void onError(long levelPackId) {
        dismiss();
        listener.onLoadCancelled(levelPackId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment takes priority. If a parent exists but lacks Listener, this throws
        // even when the context implements it.
        if(getParentFragment() != null ) {
            if(getParentFragment() instanceof Listener) {
                listener = (Listener) getParentFragment();
                return;
            }
        } else if(context instanceof Listener) {
            listener = (Listener) context;
            return;
        }
        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + Listener.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only when the fragment was built through newInstance.
        levelPackId = getArguments().getLong("levelPackId");

        packCache = LevelPackCache.getInstance(getContext());
        // onAttach runs before onCreate, so listener is already set when the load is requested.
        packCache.loadPack(levelPackId, this);
    }

    public interface Listener {
        void onLoadCancelled(long levelPackId);
        void onLevelPackLoaded(LevelPack pack);
    }
}
