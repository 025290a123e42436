/*
 * Checks the three ways FontFamilyTypefaceBuilder makes a Typeface: from one font resource, from a
 * family entry listing several files, and from FontInfo file URIs. In each case an entry that
 * cannot be loaded is skipped, the first usable one decides the result, and null comes back when
 * none loads. NATIVE graphics mode gives Paint real glyph metrics, which isMonospaced needs to
 * tell typefaces apart.
 */
package app.typeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

import com.zaldevo.slider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * res/font/dejavu_sans_mono.ttf is monospaced: a typeface made from it draws "iii" as wide as "MMM".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontFamilyTypefaceBuilderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();
    private final FontFamilyTypefaceBuilder builder = new FontFamilyTypefaceBuilder();

    @Test
    public void fromFontResource() {
        assertTrue(isMonospaced(builder.createFromResourcesFontFile(app, res, R.font.dejavu_sans_mono,
                "res/font/dejavu_sans_mono.ttf", Typeface.NORMAL)));
        // Control case: the default typeface fails the check, so a pass above really depends on
        // the font.
        assertFalse(isMonospaced(Typeface.DEFAULT));
        // A layout resource is not a font file; the builder returns null instead of throwing.
        assertNull(builder.createFromResourcesFontFile(app, res, R.layout.dialog_info, "res/layout/dialog_info.xml",
                Typeface.NORMAL));
    }

    @Test
    public void fromFontFamilyFiles() {
        FontFileResourceEntry font = new FontFileResourceEntry("dejavu_sans_mono", 400, false, null, 0,
                R.font.dejavu_sans_mono);
        // Listed first so the builder has to skip it; it declares weight 700 and upright, like the
        // requested style only in weight.
        FontFileResourceEntry notAFont = new FontFileResourceEntry("dialog_info", 700, false, null, 0,
                R.layout.dialog_info);
        Typeface typeface = builder.createFromFontFamilyFilesResourceEntry(app,
                new FontFamilyFilesResourceEntry(new FontFileResourceEntry[]{notAFont, font}), res, Typeface.BOLD_ITALIC);
        // With BOLD_ITALIC requested, the result reports weight 700 and italic, although the only
        // file that loaded was declared 400 and upright.
        assertTrue(isMonospaced(typeface));
        assertEquals(700, typeface.getWeight());
        assertTrue(typeface.isItalic());
        // A family whose only entry cannot load gives null.
        assertNull(builder.createFromFontFamilyFilesResourceEntry(app,
                new FontFamilyFilesResourceEntry(new FontFileResourceEntry[]{notAFont}), res, Typeface.NORMAL));
    }

    @Test
    public void fromFontInfos() throws Exception {
        File file = new File(app.getCacheDir(), "mono.ttf");
        // Copies the font out of the resources into the cache directory so it can be reached
        // through a file Uri.
        try (InputStream in = res.openRawResource(R.font.dejavu_sans_mono)) {
            Files.copy(in, file.toPath());
        }
        FontInfo font = new FontInfo(Uri.fromFile(file), 0, 400, false, 0);
        FontInfo missing = new FontInfo(Uri.fromFile(new File(app.getCacheDir(), "missing.ttf")), 0, 700, false, 0);
        // The entry whose file does not exist comes first and is skipped; with NORMAL requested,
        // the result keeps the 400 weight of the file that loaded.
        Typeface typeface = builder.createFromFontInfo(app, null, new FontInfo[]{missing, font}, Typeface.NORMAL);
        assertTrue(isMonospaced(typeface));
        assertEquals(400, typeface.getWeight());
        assertFalse(typeface.isItalic());
        assertNull(builder.createFromFontInfo(app, null, new FontInfo[]{missing}, Typeface.NORMAL));
    }

    private static boolean isMonospaced(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        // Exact float equality: three narrow and three wide glyphs match only when every glyph has
        // the same advance.
        return paint.measureText("iii") == paint.measureText("MMM");
    }
}
