/*
 * A text view that reads the fontView attribute and applies the typeface from the asset of that
 * name plus .ttf. It keeps the typeface in the shared FontCache under that name, so a repeated
 * name loads only once. Both constructors set up the cache before loading, because loadFont reads
 * it.
 */
package com.zaldevo.slider.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import font.FontCache;
import androidx.appcompat.widget.AppCompatTextView;
import com.zaldevo.slider.R;

public class FontTextView extends AppCompatTextView {
    private FontCache fontCache;

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fontCache = FontCache.getInstance();
        loadFont(attrs);
    }

    /**
     * CompatTintTextView calls this constructor to pass its default style attribute through.
     */
    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fontCache = FontCache.getInstance();
        loadFont(attrs);
    }

    private void loadFont(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontView);
        final String font = a.getString(R.styleable.FontView_fontView);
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
                    Log.e(FontTextView.class.getSimpleName(), "Unable to load font " + font);
                    e.printStackTrace();
                }
            }
        }
    }
}
