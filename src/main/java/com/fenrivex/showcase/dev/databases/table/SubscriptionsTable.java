/*
 * Maps Subscription_pojo objects to rows of the subscriptions table and back. Every column, the
 * dates, duration and price included, is TEXT, so the pojo values pass through as strings and any
 * arithmetic or date handling happens elsewhere. getProductId reads only gp_product_id from the
 * current row, while getSubscription rebuilds the whole pojo from the same eight columns that
 * getContentValues writes.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.pojo.Subscription_pojo;

public final class SubscriptionsTable {

    private SubscriptionsTable() {
    }

    public static final String TABLE = "subscriptions";
    public static final String COLUMN_SUBSCRIPTION_ID = "subscription_id";
    public static final String COLUMN_CREATE_DATE = "create_date";
    public static final String COLUMN_UPDATE_DATE = "update_date";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_GP_PRODUCT_ID = "gp_product_id";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_PRICE = "price";

    /**
     * No column is a key or UNIQUE, so repeated inserts of the same subscription build up extra
     * rows. Sorting by price or duration compares text, so "9.99" sorts after "10.99".
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                COLUMN_SUBSCRIPTION_ID + " TEXT, " +
                COLUMN_CREATE_DATE + " TEXT, " +
                COLUMN_UPDATE_DATE + " TEXT, " +
                COLUMN_TITLE + " TEXT, " +
                COLUMN_DESCRIPTION + " TEXT, " +
                COLUMN_GP_PRODUCT_ID + " TEXT, " +
                COLUMN_DURATION + " TEXT, " +
                COLUMN_PRICE + " TEXT" +
                ");";
    }

    public static String getDropTableQuery() {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Price is put before description here, but ContentValues is keyed by column name, so the
     * order of the puts does not change the row.
     */
    public static ContentValues getContentValues(Subscription_pojo subscription) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUBSCRIPTION_ID, subscription.getSubscriptionId());
        values.put(COLUMN_CREATE_DATE, subscription.getCreate_date());
        values.put(COLUMN_UPDATE_DATE, subscription.getUpdate_date());
        values.put(COLUMN_TITLE, subscription.getTitle());
        values.put(COLUMN_PRICE, subscription.getPrice());
        values.put(COLUMN_DESCRIPTION, subscription.getDescription());
        values.put(COLUMN_GP_PRODUCT_ID, subscription.getGp_product_id());
        values.put(COLUMN_DURATION, subscription.getDuration());
        return values;
    }

    /**
     * The cursor must already be on a row that contains gp_product_id. A NULL product id is
     * returned as null.
     */
    public static String getProductId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_GP_PRODUCT_ID));
    }

    /**
     * Fills only the eight subscription columns. Other Subscription_pojo fields, such as the terms
     * and policy values that TermsServiceTable uses, are not set here.
     */
    public static Subscription_pojo getSubscription(Cursor cursor) {
        final Subscription_pojo subscription = new Subscription_pojo();
        subscription.setSubscriptionId(cursor.getString(cursor.getColumnIndex(COLUMN_SUBSCRIPTION_ID)));
        subscription.setCreate_date(cursor.getString(cursor.getColumnIndex(COLUMN_CREATE_DATE)));
        subscription.setUpdate_date(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_DATE)));
        subscription.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        subscription.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        subscription.setPrice(cursor.getString(cursor.getColumnIndex(COLUMN_PRICE)));
        subscription.setGp_product_id(cursor.getString(cursor.getColumnIndex(COLUMN_GP_PRODUCT_ID)));
        subscription.setDuration(cursor.getString(cursor.getColumnIndex(COLUMN_DURATION)));
        return subscription;
    }
}
