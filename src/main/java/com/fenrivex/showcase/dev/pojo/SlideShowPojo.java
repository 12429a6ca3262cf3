/*
 * Holds one slideshow image entry (a title, the original, big and thumb strings, and the id of its
 * source) and can be passed between Android components as a Parcelable. Instances come from JSON
 * plus a separate id, or from a Parcel written by writeToParcel in a fixed field order.
 */
package com.fenrivex.showcase.dev.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SlideShowPojo implements Parcelable {
    String title;
    String original;
    String big;
    String thumb;
    String source_id;

    public SlideShowPojo() {
    }

    /**
     * source_id comes from the id argument rather than the JSON; the other four fields are read by
     * key.
     */
    public SlideShowPojo(JSONObject jsonObject, String id) {
        setSource_id(id);
        setTitle(Global_function.hasJsonString(jsonObject, Commons.TITLE));
        setOriginal(Global_function.hasJsonString(jsonObject, "original"));
        setBig(Global_function.hasJsonString(jsonObject, "big"));
        setThumb(Global_function.hasJsonString(jsonObject, "thumb"));

    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. Changing only one of
     * the two orders would put values into the wrong fields on the receiving side.
     */
    protected SlideShowPojo(Parcel in) {
        title = in.readString();
        original = in.readString();
        big = in.readString();
        thumb = in.readString();
        source_id = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    /**
     * The Android framework uses this static CREATOR to rebuild single instances and typed arrays
     * from a Parcel.
     */
    public static final Creator<SlideShowPojo> CREATOR = new Creator<SlideShowPojo>() {
        @Override
        public SlideShowPojo createFromParcel(Parcel in) {
            return new SlideShowPojo(in);
        }

        @Override
        public SlideShowPojo[] newArray(int size) {
            return new SlideShowPojo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(original);
        dest.writeString(big);
        dest.writeString(thumb);
        dest.writeString(source_id);
    }
}
