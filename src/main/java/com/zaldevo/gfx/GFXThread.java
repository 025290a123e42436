package com.zaldevo.gfx;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import timer.FrameTimer;

/**
 * This is the lifecycle manager for drawing onto the given {@link GFXView} in the context
 * of a loop. This loop lifecycle is managed by the {@link GFXThread#gameLoop()} method.
 * <p>
 * An implementation for this game loop is provided you only need to provide a custom update
 * and draw method and provide an instance of the thread to a custom {@link GFXView} instance.
 */
public class GFXThread extends Thread implements View.OnTouchListener,
        GFXView.SurfaceCallbacks {

    /**
     * Hardware canvases are available from API 26.
     */
    private static final boolean useHardwareCanvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    private InputState inputState = new InputState();

    private volatile boolean running = false;
    /**
     * The frames per second that the harness is currently accounting for
     */
    private int fps = 0;
    private long lastFrameTime = 0;
    private int frameDuration;
    private long currentTime;
    private int frameCount = 0;
    private int frameTotal = 0;
    private Paint paint;

    private boolean frameUpdated = false;

    private Canvas canvas;
    private SurfaceHolder holder;
    private final Object frameLock = new Object();

    private boolean paused;

    private Drawer drawer;
    private Updater updater;

    /**
     * The timer which draws frames
     */
    private FrameTimer
            frameTimer = new FrameTimer(
            frameTimerCapacity(), new FrameTimer.FrameListener() {

        /**
         * Locks the canvas and draws the frame, unless the frame rate is too low
         * or the surface is not ready.
         */
        @Override
        public void onFrame(long averageFrameTimeMillis) {
            if (running) {

                // Integer division of the average frame time in milliseconds. For example, 40 ms
                // gives 25 fps and is drawn; 50 ms gives 20 fps and is dropped. Frames are drawn
                // only above 20 fps.
                long fps = 1000L / averageFrameTimeMillis;
                if (fps + 10L <= 30L) {
                    Log.d(TAG, "Dropping frame");
                } else {

                    // Immediately skip drawing any frames if we are not ready for observable changes yet
                    if (!canDraw()) {
                        Log.d(TAG, "Draw skipped, surface not ready. Latching wait for surfaceCreated");
                    } else {

                        // Lock the canvas for drawing
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            canvas = holder.lockHardwareCanvas();
                        } else {
                            canvas = holder.lockCanvas();
                        }
                        // lockCanvas returns null when the surface can't be locked. Nothing is
                        // drawn then.
                        if (canvas == null)
                            return;
                        // The canvas stays locked here. gameLoop unlocks and posts it once it sees
                        // the field is non-null.
                        synchronized (canvas) {
                            drawer.draw(canvas);
                        }
                    }
                }
            }
        }
    });

    /**
     * Capacity of the frame timer, smaller when a hardware canvas is available.
     */
    private static int frameTimerCapacity() {
        return useHardwareCanvas ? 16 : 28;
    }

    private static final String TAG = "GFXThread";

    /**
     * Helper method to determine if we are bound to a surface
     */
    private boolean canDraw() {
        // After surfaceDestroyed the view reports not ready, so drawing stops even while holder is
        // still set.
        return view != null &&
                holder != null &&
                view.isSurfaceReady();
    }

    /**
     * Updates the frame timing information
     */
    private void updateFrameTiming() {
        currentTime = System.currentTimeMillis();
        // The first call only records a timestamp, since there is no previous frame to measure
        // against.
        if (lastFrameTime != 0) {
            frameDuration = (int) (currentTime - lastFrameTime);
            frameTotal += frameDuration;
            frameCount++;
            if (frameCount == 10) {
                // Averaged over 10 frames, 10 × 1000 ms. For example, a total of 400 ms gives 25
                // fps. Totals above 10000 ms give 0.
                fps = 10000 / Math.max(frameTotal, 1); //protected from dividing by zero
                frameTotal = 0;
                frameCount = 0;
            }
        }
        lastFrameTime = currentTime;
    }

    /**
     * Updates the game state for the next frame
     */
    private void updateGame() {
        updateFrameTiming();
        int fps = this.fps;
        // Scale the update step relative to 30 fps, capped at 1.5
        double dropRate = fps != 0 ? 30f / fps : 1.0;

        dropRate = Math.min(1.5f, dropRate);

        // Held across update and clear, so a touch arriving meanwhile waits for the next update.
        synchronized (inputState) {
            updater.update(inputState, dropRate);

            //Clear the input event. We already consumed it.
            inputState.clear();
        }
    }

    /**
     * Runs the game loop until the thread is stopped.
     */
    private synchronized void gameLoop() {
        Log.d(TAG, "Entering game loop");
        while (running) {
            if (paused) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Held for the whole frame, so surfaceDestroyed waits until the canvas is posted.
                synchronized (frameLock) {
                    //We need to reset the canvas before each frame.
                    //Android will only give us a fresh instance when we lock it
                    canvas = null;
                    try {
                        // Exactly one update per frame. After an update, the loop only ticks the
                        // timer until it returns true.
                        if (!frameUpdated) {
                            updateGame();
                            frameUpdated = true;
                        }

                        //Run the next update once the frame timer reports true
                        if (frameTimer.tick())
                            frameUpdated = false;

                    } finally {
                        // Done in finally so an exception in update or draw still releases the
                        // locked canvas.
                        if (canvas != null) {
                            // Unlock the canvas and post the drawing
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }
        Log.d(TAG, "Exiting game loop");
    }

    /**
     * Getter for the "running" field.
     *
     * @return If this is running
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Setter for the "running" field.
     *
     * @param running Whether the drawing loop should be running
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Creates the thread with the given updater and drawer.
     */
    public GFXThread(Updater updater, Drawer drawer) {
        Log.d(TAG, "Thread created");
        this.drawer = drawer;
        this.updater = updater;
        paint = new Paint();
        paint.setARGB(255, 255, 0, 0);
        paint.setTextSize(64);
        setPriority(MAX_PRIORITY);
    }

    /**
     * Replaces the {@link com.zaldevo.gfx.GFXView} that this thread is linked to.
     *
     * @param newView The new view instance to attach to
     */
    public void attachView(GFXView newView) {
        // The old view is detached so it stops forwarding touches here. holder is cleared so
        // nothing draws until the new surface supplies one.
        if (view != null) {
            holder = null;
            view.detachThread();

            // Empty any old drawings
            canvas = null;
        }

        //Now replace the old view with the new
        view = newView;

        // Registers this thread for touches, and calls surfaceCreated immediately if the surface
        // is ready. That may start this thread.
        view.setThread(this);
    }

    private GFXView view;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // A copy, since the framework recycles the event once it is dispatched.
        synchronized (inputState) {
            inputState.setMotionEvent(MotionEvent.obtain(event));
        }
        return true;
    }

    public void stopThread() {
        Log.d(TAG, "Stopping thread");
        // running is volatile, so the loop sees the change at its next iteration check.
        running = false;

        if (view != null)
            view.detachThread();
        // Wait for the game loop to finish
        try {
            // Blocks the caller until gameLoop returns. If interrupted, it returns without
            // waiting.
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        gameLoop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "Surface created");
        // If we don't set up the new holder to this thread
        // we will be drawing to the old view
        this.holder = holder;

        // Start the loop if it is not running yet
        if (!running) {
            setRunning(true);
            start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "Surface destroyed");
        // Waits for a frame in progress. The view already reports the surface gone, so no later
        // frame locks it.
        synchronized (frameLock) {
        }
    }

    /**
     * Holds only the latest key and motion event since the previous update. A newer event
     * overwrites an unconsumed older one.
     */
    public static class InputState {
        private KeyEvent keyEvent;
        private MotionEvent motionEvent;

        private void setKeyEvent(KeyEvent keyEvent) {
            this.keyEvent = keyEvent;
        }

        private void setMotionEvent(MotionEvent motionEvent) {
            this.motionEvent = motionEvent;
        }

        public void clear() {
            keyEvent = null;
            motionEvent = null;
        }

        public KeyEvent getKeyEvent() {
            return keyEvent;
        }

        public MotionEvent getMotionEvent() {
            return motionEvent;
        }

        public boolean hasKeyEvent() {
            return keyEvent != null;
        }

        public boolean hasMotionEvent() {
            return motionEvent != null;
        }
    }

    /**
     * Stores the key event for the next update.
     */
    public boolean onKeyEvent(KeyEvent event) {
        synchronized (inputState) {
            inputState.setKeyEvent(event);
        }
        return true;
    }

    public interface Drawer {
        /**
         * Called with the locked canvas while holding that canvas's monitor.
         */
        void draw(Canvas canvas);
    }

    public interface Updater {
        /**
         * dropRate is above 0 and at most 1.5.
         */
        void update(InputState inputState, double dropRate);
    }
}
