/*
 * Listeners set a sprite's state, and update(delta) calls them in order. draw then paints the
 * bitmap at (x, y) with the current alpha once the sprite is shown. Positions are whole pixels,
 * advanced by moveX and moveY with rounding. Named attributes hold numbers that default to 0.
 */
package sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bitmap at an integer pixel position with an alpha, named numeric attributes and update
 * listeners. A sprite draws nothing until {@link #show()} is called.
 */
public class Sprite {

    private Bitmap bitmap;
    private boolean shown;
    private int x;
    private int y;
    private float alpha = 1f;
    /**
     * One Paint per sprite, reused across draws; only its alpha is ever changed.
     */
    private final Paint paint = new Paint();
    private final Map<String, Double> attributes = new HashMap<>();
    // A listener may release this sprite, clearing the list while it is being iterated.
    private final List<SpriteUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public Sprite() {
    }

    public Sprite(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void show() {
        shown = true;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Moves by speed x delta pixels, rounded to the nearest pixel; a step that isn't zero moves at
     * least one pixel, so a slide's first step leaves its tile in either direction.
     */
    public void moveX(int speed, double delta) {
        x += pixels(speed * delta);
    }

    public void moveY(int speed, double delta) {
        y += pixels(speed * delta);
    }

    private static int pixels(double distance) {
        // Speed 120 and delta 0.016 give 1.92, which rounds to 2. A distance of 0.3 rounds to 0
        // but is lifted to 1, and -0.3 becomes -1 through copySign.
        long pixels = Math.max(1L, Math.round(Math.abs(distance)));
        return distance == 0 ? 0 : (int) Math.copySign(pixels, distance);
    }

    /**
     * Clamped to 0..1.
     */
    public void setAlpha(float alpha) {
        this.alpha = Math.max(0f, Math.min(1f, alpha));
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAttribute(String name, double value) {
        attributes.put(name, value);
    }

    /**
     * 0 when the attribute was never set.
     */
    public double getAttribute(String name) {
        Double value = attributes.get(name);
        // A missing name reads as 0.0, the same as one set to 0.
        return value != null ? value : 0.0;
    }

    public void addUpdateListener(SpriteUpdateListener listener) {
        listeners.add(listener);
    }

    public void update(double delta) {
        // CopyOnWriteArrayList iterates over a snapshot, so a listener added during update is
        // first called on the next update.
        for (SpriteUpdateListener listener : listeners) {
            listener.onSpriteUpdate(this, delta);
        }
    }

    /**
     * Drops the listeners and the bitmap reference. The bitmap is not recycled, since sprites
     * share bitmaps.
     */
    public void release() {
        listeners.clear();
        bitmap = null;
    }

    public void draw(Canvas canvas) {
        // Read once into a local, so the null check and the draw use the same reference even if
        // release runs in between.
        Bitmap bitmap = this.bitmap;
        if (shown && bitmap != null) {
            // Alpha from 0 to 1 maps onto Paint's 0 to 255; 0.5 gives round(127.5) = 128.
            paint.setAlpha(Math.round(alpha * 255));
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }
}
