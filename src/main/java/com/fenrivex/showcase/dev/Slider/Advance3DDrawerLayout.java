package com.fenrivex.showcase.dev.Slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

/**
 * <p>
 * A {@link AdvanceDrawerLayout} to support advanced 3D effect
 * </p>
 *
 */

public class Advance3DDrawerLayout extends AdvanceDrawerLayout {

    private static final String TAG = "Advance3DDrawerLayout";

    public Advance3DDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public Advance3DDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Advance3DDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Puts the background into a 3d rotation, or the default zoom out effect when no degree is set
     *
     * @param slideOffset, rotating according to offset
     */


    void updateSlideOffset(@NonNull CardView background, @NonNull Setting customSetting, float marginSize, float slideOffset, boolean isLeft) {
        //with 3d rotating customSetting, update this view
        if (customSetting.degree > 0) {
            //update position
            float degreeRatio = customSetting.degree / 90f;
            // With a 45 degree setting and full slide (offset 1), a 400px wide card shifts left by
            // 400/2 * 0.5 * 1 = 100px. The width is halved as an int, so an odd width drops half a
            // pixel.
            float sizeChange = background.getWidth() / 2 * degreeRatio * slideOffset;
            // This offsets the move toward the margin so the rotated card keeps its visual edge
            // near the margin, e.g. 1 * 200 - 100 = 100px.
            float translation = slideOffset * marginSize - sizeChange;

            ViewCompat.setX(background, translation);


            // The sign makes a left drawer turn the card the opposite way from a right drawer. The
            // angle grows from 0 to the full degree as the offset goes from 0 to 1.
            ViewCompat.setRotationY(background, (isLeft ? -1 : 1) * customSetting.degree * slideOffset);
        } else {
            //by default, zoom out it through super method
            super.updateSlideOffset(background, slideOffset);
        }
    }

    /**
     * This only delegates, so the overload above reaches the plain zoom-out effect when no degree
     * above 0 is set.
     */
    @Override
    public void updateSlideOffset(@NonNull View view, float slideOffset) {
        super.updateSlideOffset(view, slideOffset);
    }

    /**
     * The additional setting class
     */
    class Setting extends AdvanceDrawerLayout.Setting {
        //degree of y-axis rotating
        float degree;
    }

}
