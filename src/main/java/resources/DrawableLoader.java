package resources;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads drawables, including vectors, with the given theme on every API level.
 */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    /**
     * Null if the resource can't be loaded as a drawable.
     */
    public static Drawable load(Resources resources, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(resources, id, theme);
    }
}
