/*
 * Builds Typeface objects from font resources, and from font files opened through a content
 * resolver, using the platform Font, FontFamily and CustomFallbackBuilder classes. Each multi-font
 * path adds every font that loads to one family, skips any font that fails with IOException, and
 * returns null when none loaded. It then maps the requested style bits to a weight and a slant.
 * Any other exception during building also gives null instead of propagating, while the stream and
 * best-match overrides throw.
 */
package app.typeface;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompatApi29Impl;
import androidx.core.provider.FontsContractCompat;

/**
 * Builds typefaces with the platform Font and FontFamily builders; the stream and best-match paths
 * always throw here. androidx core's TypefaceCompatBaseImpl is package-private, so this extends its
 * public API 29 subclass.
 */
public class FontFamilyTypefaceBuilder extends TypefaceCompatApi29Impl
{
    @Override
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        try {
            // A single resource becomes a one-font family, and the typeface takes that font's own
            // style; the style argument is not read on this path.
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected Typeface createFromInputStream(Context context, InputStream is) {
        // This method is not used in API 29 or later.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                       FontsContractCompat.FontInfo[] fonts, int style) {
        ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder builder = null;
            for (FontsContractCompat.FontInfo font : fonts) {
                // Each descriptor is closed when its loop pass ends, and a null descriptor skips
                // that font. A cancellation from the signal surfaces as an unchecked exception,
                // which the outer catch turns into null.
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(font.getUri(), "r",
                        cancellationSignal)) {
                    if (pfd == null) {
                        continue;
                    }
                    Font f = new Font.Builder(pfd)
                            .setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex())
                            .build();
                    // The builder is created from the first font that loads, so a builder still
                    // null after the loop means no font loaded.
                    if (builder == null) {
                        builder = new FontFamily.Builder(f);
                    } else {
                        builder.addFont(f);
                    }
                } catch (IOException e) {
                    // ignore the font
                }
            }
            if (builder == null) {
                // none of fonts are added.
                return null;
            }
            // Only the BOLD and ITALIC bits are read. For example, style 3 (BOLD_ITALIC) sets both
            // and gives FONT_WEIGHT_BOLD with FONT_SLANT_ITALIC, while style 0 gives
            // FONT_WEIGHT_NORMAL with FONT_SLANT_UPRIGHT.
            FontStyle s = new FontStyle((style & Typeface.BOLD) == 0
                    ? FontStyle.FONT_WEIGHT_NORMAL : FontStyle.FONT_WEIGHT_BOLD,
                    (style & Typeface.ITALIC) == 0
                            ? FontStyle.FONT_SLANT_UPRIGHT : FontStyle.FONT_SLANT_ITALIC);
            return new Typeface.CustomFallbackBuilder(builder.build())
                    .setStyle(s)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontFamilyFilesResourceEntry(Context context,
            FontResourcesParserCompat.FontFamilyFilesResourceEntry result,
                                               Resources resources, int style) {
        try {
            FontResourcesParserCompat.FontFileResourceEntry[] fonts = result.getEntries();

            FontFamily.Builder builder = null;
            for (FontResourcesParserCompat.FontFileResourceEntry font : fonts) {
                try {
                    // Fonts are loaded by resource id rather than by descriptor, and each entry's
                    // variation settings string is applied as well; a font that fails with
                    // IOException is left out.
                    Font f = new Font.Builder(resources, font.getResourceId())
                            .setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex())
                            .setFontVariationSettings(font.getVariationSettings())
                            .build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(f);
                    } else {
                        builder.addFont(f);
                    }
                } catch (IOException e) {
                    // ignore the font
                }
            }
            if (builder == null) {
                // none of fonts are added.
                return null;
            }
            // The same style mapping as in createFromFontInfo: for example, style 1 (BOLD) gives a
            // bold upright request.
            FontStyle s = new FontStyle((style & Typeface.BOLD) == 0
                    ? FontStyle.FONT_WEIGHT_NORMAL : FontStyle.FONT_WEIGHT_BOLD,
                    (style & Typeface.ITALIC) == 0
                            ? FontStyle.FONT_SLANT_UPRIGHT : FontStyle.FONT_SLANT_ITALIC);
            return new Typeface.CustomFallbackBuilder(builder.build())
                    .setStyle(s)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected FontsContractCompat.FontInfo findBestInfo(FontsContractCompat.FontInfo[] fonts, int style) {
        // This method is not used in API 29 or later.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
