/*
 * Sets the Open Sans Regular typeface on an edit text, whichever of the three constructors creates
 * it, whether from code or from a layout.
 */
package com.fenrivex.showcase.dev.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.fenrivex.showcase.dev.R;

/**
 * An edit text set in the Open Sans Regular font.
 */
public class SansOpenRegularEdittext extends AppCompatEditText {

    public SansOpenRegularEdittext(Context context) {
        super(context);
        init();
    }

    public SansOpenRegularEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SansOpenRegularEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs after super, so it replaces any typeface the style or layout attributes applied.
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.open_sans_regular));
    }
}
