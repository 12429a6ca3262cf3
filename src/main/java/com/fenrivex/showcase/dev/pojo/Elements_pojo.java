package com.fenrivex.showcase.dev.pojo;

import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One element (hotspot or media) of a document page, read from the stored elements JSON.
 * Missing values are read as "" (false for autoplay), and the slideshow is never null.
 */
public class Elements_pojo {

    String elementType;
    String elementX;
    String elementY;
    String elementW;
    String elementH;
    String elementUrl;
    boolean autoplay;
    String youtubeId;
    String vimeoId;
    List<SlideShowPojo> slideshow = new ArrayList<>();

    public Elements_pojo(JSONObject jsonObject) throws JSONException {
        elementType = Global_function.hasJsonString(jsonObject, Commons.TYPE);
        elementX = Global_function.hasJsonString(jsonObject, "x");
        elementY = Global_function.hasJsonString(jsonObject, "y");
        elementW = Global_function.hasJsonString(jsonObject, "w");
        elementH = Global_function.hasJsonString(jsonObject, "h");
        elementUrl = Global_function.hasJsonString(jsonObject, Commons.URL);
        autoplay = jsonObject.optBoolean(Commons.AUTOPLAY, false);
        youtubeId = Global_function.hasJsonString(jsonObject, Commons.YOUTUBE_ID);
        vimeoId = Global_function.hasJsonString(jsonObject, Commons.VIMEO_ID);
        if (jsonObject.has(Commons.IMAGES)) {
            JSONArray images = jsonObject.getJSONArray(Commons.IMAGES);
            String id = Global_function.hasJsonString(jsonObject, Commons.ID);
            for (int i = 0; i < images.length(); i++)
                slideshow.add(new SlideShowPojo(images.getJSONObject(i), id));
        }
    }

    public String getElementType() {
        return elementType;
    }

    public String getElementX() {
        return elementX;
    }

    public String getElementY() {
        return elementY;
    }

    public String getElementW() {
        return elementW;
    }

    public String getElementH() {
        return elementH;
    }

    public String getElementUrl() {
        return elementUrl;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getVimeoId() {
        return vimeoId;
    }

    public List<SlideShowPojo> getSlideshow() {
        return slideshow;
    }
}
