/*
 * Runs a sliding puzzle board in which the player piece, once sent in a direction by a D-pad key
 * or a swipe, keeps moving until it hits an obstacle, and reaching the end tile completes the
 * level. loadLevel clears the sprite groups and builds sprites from the level's cells, after which
 * update polls input, moves the player, checks collisions and spawns fading trail sprites each
 * frame, and draw paints the layers in order. Subclasses supply the views, board-change callback,
 * completion handling and extra saved state. saveState and restoreState keep positions and
 * directions in landscape orientation so a rotation can convert them back.
 */
package com.zaldevo.slider.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import com.zaldevo.gfx.GFXThread.InputState;
import com.zaldevo.slider.R;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelImpl;
import com.lorsavia.api.model.Move;
import com.lorsavia.api.model.PortraitLevel;

import app.slider.util.BitmapLoader;

import app.analytics.FrictionlessDatabase;

import sprite.GameView;
import sprite.GameViewImpl;
import sprite.Sprite;
import sprite.SpriteGroup;
import sprite.SpriteUpdateListener;

import java.util.Arrays;

abstract public class GameActivity extends com.zaldevo.gfx.GameActivity {

    /**
     * In portrait mode this holds the level wrapped in PortraitLevel, so cell lookups match the
     * rotated board.
     */
    private Level level;
    /**
     * Counts direction changes that started a movement; reset by buildBoard and restartLevel.
     */
    private int moveCount;
    private GameView boardView;

    // Game assets
    private Sprite startSprite;
    private Sprite finishSprite;
    private Sprite playerSprite;
    private SpriteGroup floorSprites;
    private SpriteGroup wallSprites;
    private SpriteGroup trailSprites;
    private Bitmap wallBitmap;
    private Bitmap floorBitmap;
    private Bitmap trailBitmap;
    /**
     * Indexed [x][y] by tile; only floor cells get a sprite, so start, end and obstacle cells stay
     * null and are never dimmed.
     */
    private Sprite[][] tileGrid;

    private int backgroundColor;
    private int backgroundColorDark;
    private Drawable gameIcon;

    // Input
    private boolean playerInteractEnabled = true;
    /**
     * NONE means the player is at rest; update only reads new input while it is NONE.
     */
    private Move.Direction playerDirection = Move.Direction.NONE;
    /**
     * A value of -1 marks that no swipe is in progress; the next touch-down or move event records
     * its start.
     */
    private float touchStartX = -1.f;
    private float touchStartY = -1.f;

    /**
     * Pixel position of the start cell, used by restartLevel to put the player back without
     * rebuilding sprites.
     */
    private Point startPoint; // Where we started so we can easily restart
    /**
     * Swipe distance in pixels, from 25 dp in initialize; at a density of 2 this is 50 px.
     */
    private float swipeThreshold;
    private Handler handler;
    private boolean landscape;
    /**
     * Records the moves of the current attempt; replaced on load and restart, and paused and
     * resumed with the activity lifecycle.
     */
    private LevelAttempt.Builder attemptBuilder;
    private FrictionlessDatabase soundPlayer;

    protected abstract void onLevelCompleted(Level level, LevelAttempt attempt);

    /**
     * Disabling interaction first keeps update from calling this again on later frames while the
     * player still sits on the end cell.
     */
    private void finishLevel() {
        playerInteractEnabled = false;

        LevelAttempt attempt = attemptBuilder.build();
        onLevelCompleted(level, attempt);
    }

    /**
     * Walks the level as a flat index, turning each cell into a sprite placed at 54 px per tile,
     * the 48 px piece plus 6 px gap used for the board size in initialize.
     */
    private void buildBoard() {
        moveCount = 0;

        for (int i=0; i < level.getSize(); i++) {
            // With a board 10 tiles wide, index 23 gives x = 3 and y = 2, drawn at pixel (162,
            // 108).
            int x = i % getBoardWidth();
            int y = i / getBoardWidth();
            int element = level.getElement(x, y);
            switch (element) {
                case Level.BLOCK_OBSTACLE:
                    Sprite newWall = wallSprites.add();
                    newWall.setBitmap(wallBitmap);
                    newWall.show();
                    newWall.setPosition(x * 54, (y * 54));
                    break;

                // The player is placed on the start cell here, so a level with no start cell
                // leaves the player and startPoint where they were before.
                case Level.BLOCK_START:
                    startSprite.setPosition(x * 54, (y * 54));
                    startSprite.show();

                    startPoint = new Point(x * 54, y * 54);

                    playerSprite.setPosition(x * 54, (y * 54));
                    playerSprite.show();
                    break;

                case Level.BLOCK_END:
                    finishSprite.setPosition(x * 54, (y * 54));
                    finishSprite.show();
                    break;

                case Level.BLOCK_EMPTY:
                    Sprite newFloor = floorSprites.add();
                    newFloor.setBitmap(floorBitmap);
                    newFloor.show();
                    newFloor.setPosition(x * 54, (y * 54));
                    tileGrid[x][y] = newFloor;
                    break;
            }
        }

        // Posted rather than called directly so onBoardChanged runs after the board is built, from
        // the handler's queue.
        postBoardRefresh();
    }

    /**
     * The level's X and Y sizes swap in portrait, matching the rotated PortraitLevel grid.
     */
    private int getBoardWidth() {
        if (landscape) {
            return LevelImpl.SIZE_X;
        } else {
            return LevelImpl.SIZE_Y;
        }
    }

    private int getBoardHeight() {
        if (landscape) {
            return LevelImpl.SIZE_Y;
        } else {
            return LevelImpl.SIZE_X;
        }
    }

    /**
     * Must run after initialize, which creates tileGrid and the sprite groups this method clears.
     */
    public void loadLevel(Level level) {
        if (!landscape && !(level instanceof PortraitLevel)) {
            level = new PortraitLevel(level);
        }

        // Old floor references are cleared so a tile absent from the new level cannot be dimmed by
        // update.
        for (Sprite[] row : tileGrid) {
            Arrays.fill(row, null);
        }

        floorSprites.clear();
        wallSprites.clear();
        trailSprites.clear();

        this.level = level;
        this.attemptBuilder = new LevelAttempt.Builder();

        buildBoard();
    }

    /**
     * Resets only player state and floor alpha; wall and floor sprites are reused because the
     * level itself is unchanged.
     */
    protected void restartLevel() {
        if(level == null) return;

        moveCount = 0;
        playerDirection = Move.Direction.NONE;
        attemptBuilder = new LevelAttempt.Builder();

        if(startPoint != null) {
            playerSprite.setPosition(startPoint.x, startPoint.y);
        }

        // Undoes the 0.5 alpha that update applies to floor tiles the player has moved into.
        for (Sprite floor : floorSprites) {
            floor.setAlpha(1.f);
        }

        postBoardRefresh();
    }

    public void setInteractive(boolean enabled) {
        playerInteractEnabled = enabled;
    }

    /**
     * Returns a direction from this frame's input, or NONE if none was decided; D-pad presses win
     * over touch and discard any half-done swipe.
     */
    private Move.Direction pollDirection(InputState input, Move.Direction currentDirection) {
        Move.Direction direction = Move.Direction.NONE;

        KeyEvent keyEvent = input.getKeyEvent();
        boolean hasKeyEvent = input.hasKeyEvent();
        boolean dpadPressed = false;

        // Dpad has priority
        if (hasKeyEvent && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = Move.Direction.UP;
                    dpadPressed = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = Move.Direction.DOWN;
                    dpadPressed = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direction = Move.Direction.RIGHT;
                    dpadPressed = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = Move.Direction.LEFT;
                    dpadPressed = true;
                    break;
            }

            if(dpadPressed) {
                touchStartX = -1.f;
                touchStartY = -1.f;
            }
        }

        // If they aren't using the dpad, check touch
        if (!dpadPressed && input.hasMotionEvent()) {

            MotionEvent touchEvent = input.getMotionEvent();
            if (touchEvent.getAction() == MotionEvent.ACTION_MOVE || touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
                int swipeEndX = (int) touchEvent.getRawX();
                int swipeEndY = (int) touchEvent.getRawY();

                // The first down or move event only records the origin, so its own distance is
                // zero and no direction comes from it.
                if (touchStartX == -1.f || touchStartY == -1.f) {
                    touchStartX = swipeEndX;
                    touchStartY = swipeEndY;
                }

                int swipeWidth = (int) Math.abs(swipeEndX - touchStartX);
                int swipeHeight = (int) Math.abs(swipeEndY - touchStartY);

                // Did we actually start our swipe anywhere?
                if (currentDirection == Move.Direction.NONE && touchStartX != -1.f && touchStartY != -1.f) {

                    // Where we're going?
                    // There should be the biggest difference between our swipe
                    // and how far we've actually swiped along the major axis
                    if (swipeWidth > swipeHeight) {
                        // Horizontal Swipe
                        if (swipeEndX - touchStartX >= swipeThreshold) {

                            // Swiped right
                            direction = Move.Direction.RIGHT;
                            // Resetting the origin makes the next swipe measure from a fresh touch
                            // point rather than from this one.
                            touchStartX = -1.f;
                            touchStartY = -1.f;

                        } else if (swipeEndX - touchStartX <= -swipeThreshold) {

                            // Swiped left
                            direction = Move.Direction.LEFT;
                            touchStartX = -1.f;
                            touchStartY = -1.f;
                        }
                    } else {

                        // Verticle Swipe
                        if (swipeEndY - touchStartY >= swipeThreshold) {

                            // Swiped down
                            direction = Move.Direction.DOWN;
                            touchStartX = -1.f;
                            touchStartY = -1.f;

                        } else if (swipeEndY - touchStartY <= -swipeThreshold) {

                            // Swiped up
                            direction = Move.Direction.UP;
                            touchStartX = -1.f;
                            touchStartY = -1.f;
                        }
                    }
                }
            }

            // A lifted or cancelled touch drops the origin so an unfinished swipe does not carry
            // into the next gesture.
            if (touchEvent.getAction() == MotionEvent.ACTION_UP ||
                    touchEvent.getAction() == MotionEvent.ACTION_OUTSIDE ||
                    touchEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                touchStartX = -1.f;
                touchStartY = -1.f;
            }
        }

        return direction;
    }

    @Override
    public void update(InputState input, double delta) {

        if (level == null) {
            return;
        }

        updateSprites(delta);

        // If we get to the finish point, we succeed
        int positionX = playerSprite.getX() / 54;
        int positionY = playerSprite.getY() / 54;
        boolean moved = false;
        // Finishing needs the player both on the end cell and at rest, so sliding across an end
        // cell without stopping does not complete the level.
        if (level.getElement(positionX, positionY) == Level.BLOCK_END) {
            if(playerDirection == Move.Direction.NONE && playerInteractEnabled) {
                finishLevel();
            }
        }
        if (playerInteractEnabled && playerDirection == Move.Direction.NONE) {
            Move.Direction newDirection = pollDirection(input, playerDirection);
            // pollDirection is only called while at rest, so moved is true just when it returned a
            // real direction.
            moved = newDirection != playerDirection;
            playerDirection = newDirection;
        }

        // Player is going to move
        if (playerDirection != Move.Direction.NONE && playerSprite.getAttribute("speed") <= 30) {
            playerSprite.setAttribute("speed", playerSprite.getAttribute("speed") + 3 * delta);

        } else if (playerDirection == Move.Direction.NONE) {
            playerSprite.setAttribute("speed", 0.0);
        }

        // Positions are in pixels, and dividing by 54 gives the tile index. tileX and tileY are the
        // player's tile before this frame's step.
        int startX = playerSprite.getX();
        int startY = playerSprite.getY();
        int tileX = startX / 54;
        int tileY = startY / 54;
        // Tile the player is heading into; it gets dimmed below
        int wallX = 0;
        int wallY = 0;

        // Next we move the player and check for collisions
        switch (playerDirection) {
            case RIGHT:
                playerSprite.moveX((int) playerSprite.getAttribute("speed"), delta);
                int currentY = playerSprite.getY() / 54;
                // Adding one tile width finds the cell the piece's right side has entered; at x =
                // 100 this is (154 / 54) = tile 2, and an obstacle there snaps the player back to
                // x = 54.
                int nextX = (playerSprite.getX() + 54) / 54;
                wallX = nextX;
                wallY = currentY;

                if (level.getElement(nextX, currentY) == Level.BLOCK_OBSTACLE) {
                    playerSprite.setPosition((nextX - 1) * 54, currentY * 54);
                    playerDirection = Move.Direction.NONE;
                    playerSprite.setAttribute("speed", 0.0);
                }
                break;

            case LEFT:
                playerSprite.moveX(-(int) playerSprite.getAttribute("speed"), delta);
                currentY = playerSprite.getY() / 54;
                // Moving left, the piece's left edge lies in tile x / 54; from 108 a step of 10
                // reaches 98, tile 1, and an obstacle there returns the player to 108.
                nextX = playerSprite.getX() / 54;
                wallX = nextX;
                wallY = currentY;

                if (level.getElement(nextX, currentY) == Level.BLOCK_OBSTACLE) {
                    // Snaps to the tile held before this frame's step, which is the cell next to
                    // the obstacle.
                    playerSprite.setPosition(tileX * 54, tileY * 54);
                    playerDirection = Move.Direction.NONE;
                    playerSprite.setAttribute("speed", 0.0);
                }
                break;

            case UP:
                playerSprite.moveY(-(int) playerSprite.getAttribute("speed"), delta);
                nextX = playerSprite.getX() / 54;
                int nextY = playerSprite.getY() / 54;
                wallX = nextX;
                wallY = nextY;

                if (level.getElement(nextX, nextY) == Level.BLOCK_OBSTACLE) {
                    playerSprite.setPosition(tileX * 54, tileY * 54);
                    playerDirection = Move.Direction.NONE;
                    playerSprite.setAttribute("speed", 0.0);
                }
                break;

            case DOWN:
                playerSprite.moveY((int) playerSprite.getAttribute("speed"), delta);
                nextX = playerSprite.getX() / 54;
                // As with RIGHT, the tile below is found by adding one tile height before
                // dividing.
                nextY = (playerSprite.getY() + 54) / 54;
                wallX = nextX;
                wallY = nextY;

                if (level.getElement(nextX, nextY) == Level.BLOCK_OBSTACLE) {
                    playerSprite.setPosition(nextX * 54, (nextY - 1) * 54);
                    playerDirection = Move.Direction.NONE;
                    playerSprite.setAttribute("speed", 0.0);
                }
                break;
        }

        // The tile ahead is dimmed only if tileGrid holds a floor sprite there; the check keeps
        // the index below the array size.
        if (wallX < getBoardWidth() && wallY < getBoardHeight()) {
            Sprite floorTile = tileGrid[wallX][wallY];
            if (floorTile != null) {
                floorTile.setAlpha(0.5f);
            }
        }

        // A move is recorded once when movement begins, not on every frame of the slide.
        if (moved && playerDirection != Move.Direction.NONE) {
            moveCount++;
            attemptBuilder.appendMove(playerDirection);
            postBoardRefresh();
        }

        // A new trail sprite is left at the current position on each frame of movement; trailFader
        // fades and removes it.
        if (playerDirection != Move.Direction.NONE) {
            spawnTrail(playerSprite.getX(), playerSprite.getY());
        }

        updateExtras(input, delta);
    }

    protected void updateExtras(InputState input, double delta) {
    }

    /**
     * While interaction is off, these sprites are not updated, so trail fading and other sprite
     * animation pause as well; floor sprites are never updated here.
     */
    private void updateSprites(double delta) {
        if (playerInteractEnabled) {
            wallSprites.update(delta);
            trailSprites.update(delta);
            playerSprite.update(delta);
            startSprite.update(delta);
            finishSprite.update(delta);
        }
    }

    /**
     * Layers are painted back to front, so the player is drawn over its trail and the trail over
     * the tiles.
     */
    @Override
    public void draw(Canvas canvas) {
        boardView.beginDraw(canvas);
        floorSprites.draw(boardView.getCanvas());
        wallSprites.draw(boardView.getCanvas());
        startSprite.draw(boardView.getCanvas());
        finishSprite.draw(boardView.getCanvas());
        trailSprites.draw(boardView.getCanvas());
        playerSprite.draw(boardView.getCanvas());
        drawOverlay(boardView);
        boardView.endDraw(canvas);
    }

    protected void drawOverlay(GameView gameView) {
        // Optional override
    }

    @Override
    public void initialize() {

        // Registers the four D-pad keys that pollDirection reads.
        setHandledKeys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
        landscape = getResources().getBoolean(R.bool.landscape);
        // Sized from landscape, which must be read first so width and height are swapped correctly
        // in portrait.
        tileGrid = new Sprite[getBoardWidth()][getBoardHeight()];
        soundPlayer = new FrictionlessDatabase(this);
        handler = new Handler();

        TypedValue themeColor = new TypedValue();
        // The same TypedValue is reused for each theme attribute, so each result is copied out
        // before the next lookup.
        getTheme().resolveAttribute(R.attr.backgroundGameColor, themeColor, true);
        backgroundColor = themeColor.data;

        getTheme().resolveAttribute(R.attr.backgroundGameColorDark, themeColor, true);
        backgroundColorDark = themeColor.data;

        getTheme().resolveAttribute(R.attr.gameIcon, themeColor, true);
        gameIcon = ResourcesCompat.getDrawable(getResources(), themeColor.resourceId, getTheme());

        initViews();
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        swipeThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                getResources().getDisplayMetrics());

        // Each tile takes 54 px, but the gap after the last one is dropped; 10 tiles give 10 * 54
        // - 6 = 534 px.
        int gamePixelWidth = (getBoardWidth() * (48 + 6)) - 6;
        int gamePixelHeight = (getBoardHeight() * (48 + 6)) - 6;
        boardView = new GameViewImpl(gamePixelWidth, gamePixelHeight);
        boardView.setBackgroundColor(backgroundColor);

        wallSprites = new SpriteGroup();
        floorSprites = new SpriteGroup();
        trailSprites = new SpriteGroup();

        BitmapLoader bitmapLoader = new BitmapLoader(this);
        trailBitmap = bitmapLoader.decodeTinted(R.drawable.rect, R.color.transparent_black);
        wallBitmap = bitmapLoader.decodeTinted(R.drawable.rect, R.color.white);
        floorBitmap = bitmapLoader.decodeTinted(R.drawable.rect, R.color.floor);

        // Load in our game assets
        // Player
        playerSprite = new Sprite(bitmapLoader.decodeTinted(R.drawable.rect, R.color.black));
        playerSprite.show();

        finishSprite = new Sprite(bitmapLoader.decodeTinted(R.drawable.rect, R.color.finish));
        finishSprite.show();

        // The start marker is drawn with a transparent tint, leaving the start cell to look like
        // the board background.
        startSprite = new Sprite(bitmapLoader.decodeTinted(R.drawable.rect, android.R.color.transparent));
        startSprite.show();
    }

    /**
     * Trail sprites start at 0.7 alpha and rely on the update listener to remove themselves.
     */
    private void spawnTrail(int x, int y) {

        // We'll create a new trail sprite, fade it, and remove it after it's faded
        Sprite trail = trailSprites.add();
        trail.setBitmap(trailBitmap);
        trail.setPosition(x, y);
        trail.show();
        trail.setAlpha(0.7f);
        trail.addUpdateListener(trailFader);
    }

    /**
     * Alpha falls by 0.1 per unit of delta, so a trail starting at 0.7 lasts about 7 units before
     * it is removed from the group and released.
     */
    private SpriteUpdateListener trailFader = new SpriteUpdateListener() {
        @Override
        public boolean onSpriteUpdate(Sprite sprite, double delta) {

            sprite.setAlpha((float) (sprite.getAlpha() - (0.1 * delta)));

            // Remove the trail if it's gone
            if (sprite.getAlpha() <= 0f) {
                trailSprites.remove(sprite);
                sprite.release();
            }

            return true;
        }
    };

    /**
     * Handler was created in initialize, so the callback runs on that thread's message queue after
     * the current work finishes.
     */
    private void postBoardRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onBoardChanged();
            }
        });
    }

    @Override
    public void startGame() {
    }

    abstract public void initViews();
    abstract public void onBoardChanged();

    /**
     * The level is restored first because loadLevel resets moves, position and the attempt, which
     * are then overwritten from the bundle.
     */
    @Override
    public void restoreState(Bundle inState) {
        level = (Level) inState.getSerializable("level");
        // A landscape activity unwraps a saved portrait level; loadLevel wraps it again when the
        // activity is in portrait.
        if(level != null && level instanceof PortraitLevel && landscape) {
            level = ((PortraitLevel) level).unwrap();
        }

        if(level != null) {
            loadLevel(level);
        }

        playerInteractEnabled = inState.getBoolean("playerInteract");
        moveCount = inState.getInt("moves");

        int playerX;
        int playerY;

        if (landscape) {
            playerX = inState.getInt("x");
            playerY = inState.getInt("y");
        } else {
            // Inverse of saveState's portrait mapping: with saved y = width - spriteX - 48, width
            // - y - 48 recovers spriteX, and saved x was spriteY.
            playerX = boardView.getWidth()  - inState.getInt("y") - 48;
            playerY = inState.getInt("x");
        }

        playerSprite.setX(playerX);
        playerSprite.setY(playerY);

        // Stored as an ordinal in landscape terms, so portrait rotates it back after the lookup.
        playerDirection = Move.Direction.values()[inState.getInt("playerDir")];
        if(!landscape) {
            playerDirection = Move.Direction.rotateToPortrait(playerDirection);
        }
        playerSprite.setAttribute("speed", inState.getFloat("playerSpeed"));

        // attemptBuilder is non-null here only if a level was loaded above; otherwise the saved
        // attempt is not restored.
        if (attemptBuilder != null) {
            attemptBuilder = (LevelAttempt.Builder) inState.getSerializable("levelAttempt");

            if (attemptBuilder != null) {
                attemptBuilder.resume();
            }
        }

        restoreExtraState(inState);

    }

    @Override
    public Bundle saveState() {

        Bundle outState = new Bundle();
        outState.putInt("moves", moveCount);

        int playerX;
        int playerY;

        if (landscape) {
            playerX = playerSprite.getX();
            playerY = playerSprite.getY();
        } else {
            playerX = playerSprite.getY();
            // Rotates a portrait position into landscape axes, using the board width and the 48 px
            // piece size.
            playerY = boardView.getWidth() - playerSprite.getX() - 48;
        }

        outState.putInt("x", playerX);
        outState.putInt("y", playerY);
        outState.putBoolean("playerInteract", playerInteractEnabled);

        Move.Direction dir = playerDirection;
        if(!landscape) {
            dir = Move.Direction.rotateFromPortrait(dir);
        }

        outState.putInt("playerDir", dir.ordinal());
        outState.putFloat("playerSpeed", (float) playerSprite.getAttribute("speed"));

        if (level != null) {
            outState.putSerializable("level", level);
        }

        if (attemptBuilder != null) {
            // The builder is paused while serialized and resumed afterwards, so the running
            // attempt continues after the save.
            attemptBuilder.pause();
            outState.putSerializable("levelAttempt", attemptBuilder);
            attemptBuilder.resume();
        }

        saveExtraState(outState);

        return outState;
    }

    abstract public void saveExtraState(Bundle outState);
    abstract public void restoreExtraState(Bundle savedState);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The object created in initialize is released together with the activity.
        soundPlayer.close();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Keeps the attempt in step with the activity lifecycle: paused when the screen goes away,
        // resumed in onResume.
        if (attemptBuilder != null) {
            attemptBuilder.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (attemptBuilder != null) {
            attemptBuilder.resume();
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Level getLevel() {
        return level;
    }

    public int getMoves() {
        return moveCount;
    }

    public FrictionlessDatabase getSoundPlayer() {
        return soundPlayer;
    }

    public int getBackgroundColorDark() {
        return backgroundColorDark;
    }

    public Drawable getGameIcon() {
        return gameIcon;
    }
}
