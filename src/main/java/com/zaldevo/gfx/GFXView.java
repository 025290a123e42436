package com.zaldevo.gfx;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A custom SurfaceView which attaches a given thread and forwards touch input
 * and surface lifecycle events to it.
 */
public class GFXView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;

    private GFXThread thread;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed. setThread reads it so a thread
     * attached after the surface exists is still handed the holder. Volatile, since the game
     * thread reads it before each frame.
     */
    private volatile boolean surfaceReady;

    private SurfaceCallbacks callbacks;

    /**
     * Setup the attribute set constructor
     *
     * @param context The view's context
     * @param attrs   A set of view attributes
     */
    public GFXView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Setup callbacks
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Stops touch events reaching the old thread. It does not stop the thread itself.
     */
    public void detachThread() {
        thread = null;
        setOnTouchListener(null);
    }

    /**
     * Whether the surface has been created and not yet destroyed.
     **/
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is always reported as consumed, whatever the children returned.
        super.dispatchTouchEvent(event);

        try {
            // Sleep the UI thread briefly after each touch event
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    public void setCallbacks(SurfaceCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * The surface callback has already fired for an existing surface, so a newly attached thread
     * is handed the holder directly. Otherwise it would never get one.
     */
    public void setThread(GFXThread thread) {
        this.thread = thread;
        setOnTouchListener(this.thread);

        if (isSurfaceReady()) {
            this.thread.surfaceCreated(getHolder());
            if (callbacks != null) {
                callbacks.surfaceCreated(holder);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The format is set before any thread is notified and locks a canvas.
        holder.setFormat(PixelFormat.RGBA_8888);
        // Set before notifying, so a thread checking isSurfaceReady from surfaceCreated already
        // sees true.
        this.surfaceReady = true;

        if (thread != null) {
            thread.surfaceCreated(holder);
        }
        if (callbacks != null) {
            callbacks.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before notifying, so the thread's canDraw check fails from this point even
        // though it still holds the old holder.
        this.surfaceReady = false;

        if (thread != null) {
            thread.surfaceDestroyed(holder);
        }
        if (callbacks != null) {
            callbacks.surfaceDestroyed(holder);
        }
    }

    public interface SurfaceCallbacks {
        void surfaceCreated(SurfaceHolder holder);
        void surfaceDestroyed(SurfaceHolder holder);
    }
}
