/*
 * A text view that, when the compoundDrawableTint attribute is set, tints each of its four
 * compound drawables with that colour through DrawableCompat. It inherits font loading from
 * FontTextView and then reads its own attribute, using textViewStyle as the default style.
 */
package com.zaldevo.slider.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zaldevo.slider.R;

public class CompatTintTextView extends FontTextView {
    public CompatTintTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CompatTintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resolves the attribute from the layout first, then from the style named by defStyleAttr.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompatTintTextView, defStyleAttr, 0);
        // With no tint set, the compound drawables are left as they are.
        if (a.hasValue(R.styleable.CompatTintTextView_compoundDrawableTint)) {
            int tint = a.getColor(R.styleable.CompatTintTextView_compoundDrawableTint, 0);
            Drawable[] drawables = getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    // mutate gives the drawable its own state, so the tint does not change other
                    // users of the same resource.
                    drawables[i] = DrawableCompat.wrap(drawables[i]).mutate();
                    DrawableCompat.setTint(drawables[i], tint);
                }
            }
            // The wrapped drawables are what the view shows from now on.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        // Returns the TypedArray to the system, after which it must not be read.
        a.recycle();
    }
}
