/*
 * Keeps the canvas and save count from beginDraw in fields so getCanvas and endDraw can reach
 * them, which means only one draw can be open at a time.
 */
package sprite;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Draws a width x height pixel board scaled uniformly into the canvas, centred, with the
 * background colour filling the margins.
 */
public class GameViewImpl implements GameView {

    private final int width;
    private final int height;
    private int backgroundColor = Color.BLACK;

    private Canvas canvas;
    private int saveCount;

    public GameViewImpl(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public void beginDraw(Canvas canvas) {
        // The background is drawn before the transform, so it covers the whole canvas, margins
        // included.
        canvas.drawColor(backgroundColor);
        saveCount = canvas.save();

        // The smaller ratio fits the whole board; the leftover space on the other axis is split
        // evenly on both sides.
        float scale = Math.min(canvas.getWidth() / (float) width, canvas.getHeight() / (float) height);
        // For a 100 x 50 board on a 400 x 400 canvas, scale is min(4, 8) = 4 and the board fills
        // 400 x 200. That gives offsetX 0 and offsetY 100.
        float offsetX = (canvas.getWidth() - width * scale) / 2f;
        float offsetY = (canvas.getHeight() - height * scale) / 2f;
        // Translating before scaling keeps the offset in canvas pixels rather than board pixels.
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);

        this.canvas = canvas;
    }

    @Override
    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    public void endDraw(Canvas canvas) {
        // restoreToCount undoes the translate and scale, along with any saves left open since
        // beginDraw.
        canvas.restoreToCount(saveCount);
        this.canvas = null;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
