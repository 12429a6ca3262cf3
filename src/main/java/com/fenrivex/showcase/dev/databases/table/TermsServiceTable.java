/*
 * Keeps the terms-of-service text and the privacy and terms URLs in the terms_service table, using
 * Subscription_pojo to carry them. On write, the pojo's title goes to the text column, its policy
 * URL to privacy_url and its terms_services value to terms_of_service_url. getSubscription
 * reverses the same three pairings into a new pojo.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.pojo.Subscription_pojo;

public final class TermsServiceTable {

    private TermsServiceTable() {
    }

    public static final String TABLE = "terms_service";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_PRIVACY_URL = "privacy_url";
    public static final String COLUMN_TERMS_OF_SERVICE_URL = "terms_of_service_url";

    /**
     * There is no key column, so each insert adds a row. Replacing the stored terms takes a delete
     * before the insert, or an update.
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                COLUMN_TEXT + " TEXT, " +
                COLUMN_PRIVACY_URL + " TEXT, " +
                COLUMN_TERMS_OF_SERVICE_URL + " TEXT" +
                ");";
    }


    public static String getDropTableQuery() {
        return "DROP TABLE IF EXISTS " + TABLE;
    }


    public static ContentValues getContentValues(Subscription_pojo terms) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TERMS_OF_SERVICE_URL, terms.getTerms_services());
        values.put(COLUMN_PRIVACY_URL, terms.getPolicy_url());
        values.put(COLUMN_TEXT, terms.getTitle());

        return values;
    }

    /**
     * Only the three terms fields of the returned pojo are filled. Its subscription fields are not
     * set.
     */
    public static Subscription_pojo getSubscription(Cursor cursor) {
        final Subscription_pojo terms = new Subscription_pojo();
        terms.setTerms_services(cursor.getString(cursor.getColumnIndex(COLUMN_TERMS_OF_SERVICE_URL)));
        terms.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TEXT)));
        terms.setPolicy_url(cursor.getString(cursor.getColumnIndex(COLUMN_PRIVACY_URL)));

        return terms;
    }
}
