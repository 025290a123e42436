/*
 * A button that reads the fontView attribute and applies the typeface loaded from the asset of
 * that name plus .ttf. Loaded typefaces are stored in the shared FontCache, so later views with
 * the same name reuse them instead of reading the asset again.
 */
package com.zaldevo.slider.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import com.zaldevo.slider.R;

import font.FontCache;

public class FontButton extends AppCompatButton {
    private FontCache fontCache;

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fontCache = FontCache.getInstance();
        loadFont(attrs);
    }

    private void loadFont(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontView);
        final String font = a.getString(R.styleable.FontView_fontView);
        // The string is read before recycling; if the attribute is absent, font is null and the
        // default typeface stays.
        a.recycle();

        if (font != null) {
            if (fontCache.contains(font)) {
                setTypeface(fontCache.get(font));
            } else {
                try {
                    Typeface tf = Typeface.createFromAsset(getContext().getAssets(), font + ".ttf");
                    fontCache.put(font, tf);
                    setTypeface(tf);
                } catch (RuntimeException e) {
                    Log.e(FontButton.class.getSimpleName(), "Unable to load font " + font);
                    e.printStackTrace();
                }
            }
        }
    }
}
