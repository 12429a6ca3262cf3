package com.fenrivex.showcase.dev;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

/**
 * Loads cover images into image views, showing a plain colour until the image arrives or when it
 * cannot be loaded.
 */
public class AppImageLoader {

    private static AppImageLoader instance;

    public static AppImageLoader getInstance() {
        if (instance == null) {
            instance = new AppImageLoader();
        }
        return instance;
    }

    public void loadImage(String url, ImageView target, @ColorRes int placeholderColor) {
        ColorDrawable placeholder = new ColorDrawable(ContextCompat.getColor(target.getContext(), placeholderColor));
        Glide.with(target)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(target);
    }
}
