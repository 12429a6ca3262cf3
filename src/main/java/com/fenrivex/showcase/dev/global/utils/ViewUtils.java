package com.fenrivex.showcase.dev.global.utils;

import android.content.res.Resources;

import com.fenrivex.showcase.dev.global.Commons;

public class ViewUtils {

    /**
     * Reads a "WIDTHxHEIGHT" cover size, e.g. "200x280" gives {200, 280}. Decimal sides are
     * rounded. An empty or malformed value gives the default cover size.
     */
    public static int[] parseCoverSize(String coverSize) {
        try {
            String[] sides = coverSize.trim().split("x");
            int width = (int) Math.round(Double.parseDouble(sides[0].trim()));
            int height = (int) Math.round(Double.parseDouble(sides[1].trim()));
            if (width > 0 && height > 0) {
                return new int[]{width, height};
            }
        } catch (RuntimeException e) {
            // falls back to the default size below
        }
        return new int[]{Commons.COVER_DEFAULT_WIDTH_PX, Commons.COVER_DEFAULT_HEIGHT_PX};
    }

    /**
     * Gives the cover size as whole pixels in the form "WIDTHxHEIGHT".
     */
    public static String convertCoverSizeToPx(String coverSize) {
        int[] size = parseCoverSize(coverSize);
        return size[0] + "x" + size[1];
    }

    public static int toPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Fits width x height inside maxWidth x maxHeight keeping its ratio, e.g. a 100x200 cover in a
     * 300x300 box gives {150, 300}.
     */
    public static int[] calculateAspectRatio(int maxWidth, int maxHeight, int width, int height) {
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }
}
