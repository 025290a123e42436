/*
 * Keeps sprites in a CopyOnWriteArrayList and passes update and draw to each one in the order they
 * were added. Every loop and iterator walks a snapshot taken when it begins. A sprite added during
 * a pass therefore waits for the next pass, and a sprite removed mid-pass is still updated or
 * drawn in that pass.
 */
package sprite;

import android.graphics.Canvas;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ordered group of sprites, updated and drawn in the order they were added. The group may be
 * changed during its own update and from another thread while it is drawn; iteration sees a
 * snapshot.
 */
public class SpriteGroup implements Iterable<Sprite> {

    private final List<Sprite> sprites = new CopyOnWriteArrayList<>();

    /**
     * Creates a sprite without a bitmap, adds it to the group and returns it.
     */
    public Sprite add() {
        Sprite sprite = new Sprite();
        sprites.add(sprite);
        return sprite;
    }

    public void remove(Sprite sprite) {
        // Removes the first equal entry. A sprite that is not in the group leaves the list
        // unchanged.
        sprites.remove(sprite);
    }

    public void clear() {
        sprites.clear();
    }

    @Override
    public Iterator<Sprite> iterator() {
        return sprites.iterator();
    }

    public void update(double delta) {
        for (Sprite sprite : sprites) {
            sprite.update(delta);
        }
    }

    public void draw(Canvas canvas) {
        for (Sprite sprite : sprites) {
            sprite.draw(canvas);
        }
    }
}
