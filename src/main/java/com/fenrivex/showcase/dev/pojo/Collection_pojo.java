/*
 * Holds one collection entry (id, type, title, icon, url) read from a JSON object, plus a
 * timestamp supplied by the caller rather than taken from the JSON. It implements Serializable, so
 * every field type must stay serializable.
 */
package com.fenrivex.showcase.dev.pojo;

import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;

import java.io.Serializable;

import org.json.JSONObject;

public class Collection_pojo implements Serializable {

    /**
     * These fields are package-private, so code in this package can read and write them directly,
     * bypassing the icon normalization in the setter.
     */
    String collection_id;
    String collection_type;
    String collection_title;
    String collection_icon;
    String collection_url;
    private long collection_timestamp;

    /**
     * Each string goes through its setter, so the icon is normalized here as well. What a missing
     * key yields depends on Global_function.hasJsonString.
     */
    public Collection_pojo(JSONObject object, long timestamp) {
        setCollection_id(Global_function.hasJsonString(object, Commons.ID));
        setCollection_type(Global_function.hasJsonString(object, Commons.TYPE));
        setCollection_title(Global_function.hasJsonString(object, Commons.TITLE));
        setCollection_icon(Global_function.hasJsonString(object, Commons.ICON));
        setCollection_url(Global_function.hasJsonString(object, Commons.URL));
        setCollection_timestamp(timestamp);
    }

    /**
     * Leaves every string field null and the timestamp 0 until the setters run.
     */
    public Collection_pojo() {
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getCollection_type() {
        return collection_type;
    }

    public void setCollection_type(String collection_type) {
        this.collection_type = collection_type;
    }

    public String getCollection_title() {
        return collection_title;
    }

    public void setCollection_title(String collection_title) {
        this.collection_title = collection_title;
    }

    public String getCollection_icon() {
        return collection_icon;
    }

    /**
     * Replaces every hyphen with an underscore, so "book-open" becomes "book_open"; null stays
     * null.
     */
    public void setCollection_icon(String collection_icon) {
        this.collection_icon = collection_icon != null ? collection_icon.replace("-", "_") : null;
    }

    public String getCollection_url() {
        return collection_url;
    }

    public void setCollection_url(String collection_url) {
        this.collection_url = collection_url;
    }

    public long getCollection_timestamp() {
        return collection_timestamp;
    }

    public void setCollection_timestamp(long collection_timestamp) {
        this.collection_timestamp = collection_timestamp;
    }
}
