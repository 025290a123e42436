/*
 * Defines the draw cycle for a fixed-size board. beginDraw prepares the canvas, sprites draw into
 * getCanvas in board pixels, and endDraw undoes the preparation. The calls must come in that order
 * within one frame.
 */
package sprite;

import android.graphics.Canvas;

/**
 * A board of fixed pixel size drawn into a surface canvas of any size. Sprites position themselves
 * in board pixels; the view scales and centres the board so it fits the canvas.
 */
public interface GameView {

    void setBackgroundColor(int color);

    /**
     * Fills the canvas with the background colour, saves it and transforms it so the board fits
     * inside it, centred and with its aspect ratio kept. Pair with {@link #endDraw(Canvas)}.
     */
    void beginDraw(Canvas canvas);

    /**
     * The canvas being drawn between beginDraw and endDraw, already transformed to board pixels.
     * Null outside a draw.
     */
    Canvas getCanvas();

    /**
     * Restores the canvas saved by {@link #beginDraw(Canvas)}.
     */
    void endDraw(Canvas canvas);

    /**
     * Board width in pixels.
     */
    int getWidth();
}
