package com.zaldevo.gfx;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A base activity which owns the game thread and manages its lifecycle.
 */
public abstract class GameActivity extends AppCompatActivity
        implements GFXThread.Updater, GFXThread.Drawer {

    private GFXThread gfxThread;

    private List<Integer> handledKeys;
    private GFXView gfxView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before initialize so that setView, called from there, can attach the view to it
        // straight away.
        gfxThread = new GFXThread(this, this);
        initialize();

        // If initialize finished the activity, the view check and startup are skipped.
        if (!isFinishing()) {
            if (gfxView == null) {
                throw new IllegalStateException("setView must be called in the init method");
            }

            // restoreState runs only when saveState returned a bundle last time. onFirstStart runs
            // only with no saved state at all. A recreation without a "save" entry calls neither.
            if (savedInstanceState != null) {
                if (savedInstanceState.getBundle("save") != null)
                    restoreState(savedInstanceState.getBundle("save"));
            } else {
                onFirstStart();
            }
            startGame();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handledKeys starts null, so setHandledKeys must be called before key events arrive.
        // Listed keys are consumed and never reach super.
        if (handledKeys.contains(keyCode) && gfxThread != null) {
            gfxThread.onKeyEvent(event);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopThread joins, so onPause blocks until the game loop exits.
        gfxThread.stopThread();
    }

    @Override
    protected void onResume() {
        // A Thread can be started only once, so a stopped one is replaced. Attaching it starts it
        // if the surface already exists.
        if (gfxThread == null || !gfxThread.isRunning()) {
            gfxThread = new GFXThread(this, this);
            gfxThread.attachView(gfxView);
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Bundle bundle = saveState();
        if (bundle != null) {
            outState.putBundle("save", bundle);
        }

        super.onSaveInstanceState(outState);
    }

    public void setView(GFXView gfxView) {
        this.gfxView = gfxView;
        if (gfxThread != null)
            this.gfxThread.attachView(gfxView);
    }

    /**
     * Called during onCreate. Implementations must call {@link #setView(GFXView)} here,
     * otherwise an {@link IllegalStateException} is thrown.
     */
    public abstract void initialize();

    /**
     * Replaces any keys set by an earlier call.
     */
    protected void setHandledKeys(int... keys) {
        handledKeys = new ArrayList<>();
        for (int i : keys) {
            handledKeys.add(i);
        }
    }

    /**
     * Called the first time that this activity starts
     */
    public abstract void onFirstStart();

    /**
     * If {@link GameActivity#saveState()} returns a {@link Bundle} then this method will be called with
     * the same contents when the activity is recreated.
     *
     * @param bundle Bundle to restore from
     */
    public abstract void restoreState(Bundle bundle);

    /**
     * Saves the state of the activity.
     *
     * @return The state of the activity in a {@link Bundle}
     */
    public abstract Bundle saveState();

    /**
     * Called at the end of onCreate
     */
    public abstract void startGame();

}
