/*
 * Checks that the custom font views take their typeface from FontCache. The title screen's
 * FontButtons all share the one cached typeface their layout names. A CompatTintTextView built
 * from attributes keeps the default typeface when its font is missing, and tints its compound
 * drawables.
 */
package com.zaldevo.slider.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zaldevo.slider.R;
import com.zaldevo.slider.TestSupport;
import com.zaldevo.slider.ui.activity.TitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import font.FontCache;

/**
 * Native graphics make drawing the drawable produce real pixels to inspect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontViewsTest {

    @Test
    public void titleButtonsUseTheFontTheLayoutNames() throws Exception {
        // Reset runs first because a full TitleActivity is built right after and needs a fresh
        // session and a running server.
        TestSupport.reset();
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        Typeface font = FontCache.getInstance().get("DejaVuSans");
        assertNotNull(font);
        // Not being Typeface.DEFAULT shows the font was really loaded, not replaced by the
        // fallback.
        assertNotSame(Typeface.DEFAULT, font);
        for (int id : new int[]{R.id.buttonPlay, R.id.buttonTimed, R.id.buttonInfinite, R.id.buttonLevels, R.id.buttonMore}) {
            // assertSame requires each button to hold the very instance from the cache, not an
            // equal one loaded again.
            assertSame(font, ((FontButton) title.findViewById(id)).getTypeface());
        }
    }

    @Test
    public void tintViewTintsItsDrawablesAndSurvivesAMissingFont() {
        Context context = RuntimeEnvironment.getApplication();
        // The attributes name a drawable, a red tint and a font that does not exist, just as a
        // layout would.
        CompatTintTextView view = new CompatTintTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableLeft, "@drawable/ic_game")
                .addAttribute(R.attr.compoundDrawableTint, "#ff0000")
                .addAttribute(R.attr.fontView, "NoSuchFont")
                .build());
        // The missing font leaves no entry in the cache.
        assertFalse(FontCache.getInstance().contains("NoSuchFont"));
        // The view keeps the typeface a plain TextView gets by default.
        assertSame(new TextView(context).getTypeface(), view.getTypeface());

        // Index 0 is the left drawable.
        Drawable drawable = view.getCompoundDrawables()[0];
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        int opaque = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only fully opaque pixels are checked, since edge pixels blend the tint with
                // transparency; each one must be exactly red.
                if (Color.alpha(pixel) == 255) {
                    opaque++;
                    assertEquals(Color.RED, pixel);
                }
            }
        }
        // At least one opaque pixel proves something was drawn, so the loop above did not pass
        // with nothing to check.
        assertTrue(opaque > 0);
    }
}
