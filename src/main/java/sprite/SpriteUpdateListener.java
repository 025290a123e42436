package sprite;

/**
 * Called by {@link Sprite#update(double)} once per update for each listener added to the sprite.
 */
public interface SpriteUpdateListener {

    /**
     * May remove or release the sprite. The result is not used by Sprite; return true.
     */
    boolean onSpriteUpdate(Sprite sprite, double delta);
}
