package app.slider.util;

import com.zaldevo.slider.R;

/**
 * The app's styleable attribute arrays, for the custom views to obtain their attributes.
 */
public final class StyleableIds {

    public static final int[] compatTintTextView = R.styleable.CompatTintTextView;
    public static final int[] fontView = R.styleable.FontView;

    private StyleableIds() {
    }
}
