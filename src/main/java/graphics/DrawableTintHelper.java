package graphics;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables through DrawableCompat, so tinting behaves the same on every supported API level.
 */
public final class DrawableTintHelper {

    private DrawableTintHelper() {
    }

    /**
     * Returns a drawable that can be tinted; mutate it before tinting so the tint stays off other
     * users of the same drawable state.
     */
    public static Drawable wrap(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }

    public static void setTint(Drawable drawable, int tint) {
        DrawableCompat.setTint(drawable, tint);
    }
}
