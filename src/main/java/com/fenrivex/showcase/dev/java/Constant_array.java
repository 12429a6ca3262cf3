/*
 * Static configuration: display labels for the settings and layout lists, and maps of numeric
 * parameters for the rotating and cover-flow animations. Each getter builds a new HashMap on every
 * call, so a caller can change its map without affecting other callers.
 */
package com.fenrivex.showcase.dev.java;

import com.fenrivex.showcase.dev.global.Commons;

import java.util.HashMap;
import java.util.Map;

public class Constant_array {

    public static final String[] navigation_setting_title = new String[]{"Collection", "Logged in as", "Loaded Publications", "Version", "APNS Token"};

    /**
     * Seven entries, matched by index with layout_sub_title, which has the same length.
     */
    public static final String[] layout_title = {"Animation: Normal","Animation: Linear", "Animation: Rotierend", "Animation: CoverFlow", "Animation: CoverFlow2", "Animation: Time Machine", "Animation: Time Machine (Invertiert)"};

    public static final String[] layout_sub_title = {"Ansicht: Cover","Ansicht: Cover", "Ansicht: Cover", "Ansicht: Cover", "Ansicht: Cover", "Ansicht: Cover", "Ansicht: Cover"};


    public static final String LICENCE_KEY = "YOUR_PLAY_LICENSE_KEY";


    public static Map<String, Number> getRotierend() {
        Map<String, Number> map = new HashMap<>();
        map.put(Commons.NUMPIES, Commons.NUMPIES_VALUE);
        map.put(Commons.FARSCALE, Commons.FARSCALE_VALUE);
        map.put("viewPerspective", -0.1);
        map.put("horizontalViewPort", 0.8);
        map.put("farAlpha", 0.0);

        return map;
    }

    public static Map<String,Number> getCoverFlow() {
        Map<String, Number> map = new HashMap<>();
        map.put("yProjection", 60.0);
        // The float literal is widened to double, so the stored value is about -0.20000000298
        // rather than exactly -0.2. Likewise, 0.8f below becomes about 0.80000001192.
        map.put("scaleYFactor", (double) -0.2f);
        map.put("offsetXPercent", (double) 0.8f);

        return map;
    }
}
