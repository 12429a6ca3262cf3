/*
 * Keeps key/value pairs, each tagged with a document id, in the signed_qss table, built from a
 * SignedQssPojo. The only read helper, getKey, returns the key of the cursor's current row.
 * Callers read values and document ids themselves through the column constants.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.pojo.SignedQssPojo;

public final class SignedQssTable {

    private SignedQssTable() {
    }

    public static final String TABLE = "signed_qss";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_DOCUMENT_ID = "document_id";

    /**
     * There is no primary key or UNIQUE constraint, so the same key can appear many times, for the
     * same document or for different ones.
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                COLUMN_KEY + " TEXT, " +
                COLUMN_VALUE + " TEXT, " +
                COLUMN_DOCUMENT_ID + " TEXT" +
                ");";
    }


    public static String getDropTableQuery() {
        return "DROP TABLE IF EXISTS " + TABLE;
    }


    public static ContentValues getContentValues(SignedQssPojo signedQss) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, signedQss.getKey());
        values.put(COLUMN_VALUE, signedQss.getValue());
        values.put(COLUMN_DOCUMENT_ID, signedQss.getDocument_id());

        return values;
    }

    /**
     * The cursor must be on a row that includes the key column. A NULL key is returned as null.
     */
    public static String getKey(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_KEY));
    }
}
