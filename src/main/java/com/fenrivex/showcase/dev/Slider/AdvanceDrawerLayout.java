package com.fenrivex.showcase.dev.Slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * A {@link DrawerLayout} that zooms out and raises its content while a drawer slides over it.
 * Only the drawer sides named through setViewScale, setViewElevation or useCustomBehavior do so;
 * the others behave like a plain DrawerLayout.
 * </p>
 */
public class AdvanceDrawerLayout extends DrawerLayout {

    private final Map<Integer, Setting> settings = new HashMap<>();
    private Setting slidingSetting;

    public AdvanceDrawerLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public AdvanceDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvanceDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                slidingSetting = settings.get(side(((LayoutParams) drawerView.getLayoutParams()).gravity));
                View content = findContentView();
                if (slidingSetting != null && content != null) {
                    updateSlideOffset(content, slideOffset);
                }
            }
        });
    }

    public void setViewScale(int gravity, float percentage) {
        getSetting(gravity).percentage = percentage;
    }

    public void setViewElevation(int gravity, float elevation) {
        getSetting(gravity).elevation = elevation;
    }

    public void useCustomBehavior(int gravity) {
        getSetting(gravity);
    }

    /**
     * Zooms the content view out toward the sliding side's scale and raises it by that side's
     * elevation, both in step with the offset (0 closed, 1 open).
     */
    public void updateSlideOffset(@NonNull View view, float slideOffset) {
        float scale = 1f - (1f - slidingSetting.percentage) * slideOffset;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setElevation(slidingSetting.elevation * slideOffset);
    }

    private Setting getSetting(int gravity) {
        Setting setting = settings.get(side(gravity));
        if (setting == null) {
            setting = new Setting();
            settings.put(side(gravity), setting);
        }
        return setting;
    }

    private int side(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View findContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY) {
                return child;
            }
        }
        return null;
    }

    /**
     * How the content behaves while one drawer side slides: the scale it zooms out to and the
     * elevation (px) it rises to.
     */
    static class Setting {
        float percentage = 0.8f;
        float elevation = 8f;
    }
}
