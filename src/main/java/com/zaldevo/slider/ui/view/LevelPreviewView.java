/*
 * Draws a level as a grid of rounded cells coloured by block type, optionally with a solver's path
 * drawn over it, and reports taps as block coordinates. When not in landscape, setLevel wraps the
 * level in a PortraitLevel, setLevelSolver picks the portrait solution, and toBlockPoint swaps the
 * tap axes. onMeasure fits the grid to the available space and sets the cell size and gap from it.
 * The defaults of 40 and 10 apply until a level has been measured.
 */
package com.zaldevo.slider.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import solver.LevelSolver;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.PortraitLevel;

import java.util.ArrayList;
import java.util.Iterator;

public class LevelPreviewView extends View {
    private Paint blockPaint;
    private RectF cellRect = new RectF();
    /**
     * Pixel size of a block and of the space around it; onMeasure replaces both once a level is
     * set.
     */
    private int cellSize = 40;
    private int cellGap = 10;
    private int floorColor;
    private int whiteColor, blackColor, transparentGrayColor;
    private float cornerRadius;
    private Level level;
    /**
     * Fixed at construction from a boolean resource; it decides whether levels and solutions are
     * taken in portrait form.
     */
    private boolean landscape;
    private OnBlockTouchedListener blockTouchedListener;
    private GestureDetector gestureDetector;
    /**
     * Solver steps in grid coordinates for the current orientation; when null, no path is drawn.
     */
    private ArrayList<LevelSolver.SolutionStep> solutionPath;
    private Paint pathPaint = new Paint();

    public LevelPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        blockPaint = new Paint();
        blockPaint.setAntiAlias(true);
        blockPaint.setStyle(Paint.Style.FILL);
        landscape = getResources().getBoolean(R.bool.landscape);

        floorColor = getContext().getResources().getColor(R.color.floor);
        whiteColor = getContext().getResources().getColor(R.color.white);
        blackColor = getContext().getResources().getColor(R.color.black);
        transparentGrayColor = getContext().getResources().getColor(R.color.transparent_gray);

        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setColor(getContext().getResources().getColor(R.color.transparent_white));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setAntiAlias(true);

        gestureDetector = new GestureDetector(getContext(), tapListener);

        cornerRadius = getResources().getDimension(R.dimen.rounding);
    }

    /**
     * Any value other than the four block types is drawn transparent.
     */
    private int colorForBlock(int block) {
        switch (block) {
            case Level.BLOCK_EMPTY:
                return floorColor;
            case Level.BLOCK_OBSTACLE:
                return whiteColor;
            case Level.BLOCK_START:
                return blackColor;
            case Level.BLOCK_END:
                return transparentGrayColor;
        }
        return Color.TRANSPARENT;
    }

    private GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Point tapBlock = toBlockPoint(e.getX(), e.getY());
            if (blockTouchedListener != null) {
                blockTouchedListener.onBlockTouched(tapBlock.x, tapBlock.y);
            }
            // The tap is consumed even when no listener is set.
            return true;
        }
    };

    private Point toBlockPoint(float xTouch, float yTouch) {
        // Each block and its gap span cellSize + cellGap pixels, so with 40 and 10 a tap at x 125
        // falls in column 2.
        int x = (int) (xTouch / (cellSize + cellGap));
        int y = (int) (yTouch / (cellSize + cellGap));
        if (landscape) {
            return new Point(x, y);
        } else {
            // In portrait the drawn row becomes x and the drawn column is counted from the far
            // side: with width 10, drawn (3, 2) gives (2, 6).
            return new Point(y, level.getWidth() - 1 - x);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level != null) {
            // Cells start one gap in from the top-left and advance by cellSize + cellGap each
            // step.
            int yPos = cellGap;
            int xStart = cellGap;
            int h = level.getHeight();
            int w = level.getWidth();
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    // getElement takes (x, y), so j is the column and i the row.
                    blockPaint.setColor(colorForBlock(level.getElement(j, i)));
                    cellRect.set(xStart, yPos, xStart + cellSize, yPos + cellSize);
                    canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, blockPaint);
                    xStart += cellSize + cellGap;
                }
                xStart = cellGap;
                yPos += cellSize + cellGap;
            }
            if (solutionPath != null) {

                Path path = new Path();
                Iterator<LevelSolver.SolutionStep> iterator = solutionPath.iterator();
                if (iterator.hasNext()) {
                    LevelSolver.SolutionStep step = iterator.next();
                    // Each step goes to the centre of its cell: with size 40 and gap 10, step (2,
                    // 1) lands at (130, 80).
                    path.moveTo(cellGap + (cellSize / 2) + step.getX() * (cellGap + cellSize), cellGap + (cellSize / 2) + step.getY() * (cellGap + cellSize));

                    while (iterator.hasNext()) {
                        step = iterator.next();
                        path.lineTo(cellGap + (cellSize / 2) + step.getX() * (cellGap + cellSize), cellGap + (cellSize / 2) + step.getY() * (cellGap + cellSize));
                    }
                }
                // With an empty solution the path has no points and nothing visible is drawn.
                canvas.drawPath(path, pathPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (level != null) {
            int unpaddedWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Height follows the level's shape: a width of 900 for an 18 by 10 grid gives 500.
            int unpaddedHeight = (int) (unpaddedWidth * ((float) level.getHeight() / level.getWidth()));
            int windowHeight = MeasureSpec.getSize(heightMeasureSpec);
            // If that height does not fit, or the width is unbounded, the height limit is used and
            // the width is derived from it: height 400 for 18 by 10 gives 720.
            if (unpaddedHeight > windowHeight || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                unpaddedHeight = windowHeight;
                unpaddedWidth = (int) (unpaddedHeight * ((float) level.getWidth() / level.getHeight()));
            }
            // Each cell's space is split 8/9 block, 1/9 gap
            cellSize = (int) ((float) (unpaddedWidth / level.getWidth()) * (8.0 / 9.0));
            cellGap = (int) ((float) (unpaddedWidth / level.getWidth()) * (1.0 / 9.0));
            // The path stroke is a quarter of a block, e.g. 11 pixels for 44-pixel cells.
            pathPaint.setStrokeWidth(cellSize / 4);
            setMeasuredDimension(unpaddedWidth, unpaddedHeight);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector and is consumed, so the detector sees the full
        // down and up sequence.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setLevel(Level level) {
        this.level = level;
        // Only a level that is not already a PortraitLevel is wrapped, so a wrapped level is never
        // wrapped twice.
        if (!landscape && !(level instanceof PortraitLevel)) {
            this.level = new PortraitLevel(level);
        }
        invalidate();
    }

    public void setLevelSolver(LevelSolver levelSolver) {
        // A null solver clears the path.
        if (levelSolver == null) {
            solutionPath = null;
        } else if (landscape) {
            // The solution matches the orientation used for the level, so its steps line up with
            // the drawn cells.
            solutionPath = levelSolver.getLandscapeSolution();
        } else {
            solutionPath = levelSolver.getPortraitSolution();
        }
        invalidate();
    }

    public void setOnBlockTouchedListener(OnBlockTouchedListener blockTouchedListener) {
        this.blockTouchedListener = blockTouchedListener;
    }

    /**
     * Receives the block coordinates from toBlockPoint for each single tap.
     */
    public interface OnBlockTouchedListener {
        public void onBlockTouched(int x, int y);
    }
}
