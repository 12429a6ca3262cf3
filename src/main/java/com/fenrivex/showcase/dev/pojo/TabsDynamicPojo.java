/*
 * Holds one collection's id, title and type together with a View and a notification
 * AppCompatTextView; every field is set only through its setter and is null until then.
 */
package com.fenrivex.showcase.dev.pojo;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class TabsDynamicPojo {
    String collection_id;
    String collectionTitle;
    String collectionType;
    View view;
    AppCompatTextView tv_notification;

    /**
     * Returns the stored AppCompatTextView typed as its TextView parent, and null before
     * setTv_notification is called.
     */
    public TextView getTv_notification() {
        return tv_notification;
    }

    public void setTv_notification(AppCompatTextView tv_notification) {
        this.tv_notification = tv_notification;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getCollectionTitle() {
        return collectionTitle;
    }

    public void setCollectionTitle(String collectionTitle) {
        this.collectionTitle = collectionTitle;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }


}
