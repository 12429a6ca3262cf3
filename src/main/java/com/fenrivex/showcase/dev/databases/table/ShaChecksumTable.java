/*
 * Stores a SHA-1 checksum string for each document id in the sha_checksum table, taking both
 * values from a Documents_pojo on write. getSha returns only the checksum of the cursor's current
 * row, so the caller's query decides which document is read.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.pojo.Documents_pojo;

public final class ShaChecksumTable {

    private ShaChecksumTable() {
    }

    public static final String TABLE = "sha_checksum";
    public static final String COLUMN_DOCUMENT_ID = "document_id";
    public static final String COLUMN_SHA1_CHECKSUM = "sha1_checksum";

    /**
     * Neither column is a key or UNIQUE, so inserting again for the same document adds another
     * row, and a lookup by document_id can then return more than one checksum.
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                COLUMN_DOCUMENT_ID + " TEXT, " +
                COLUMN_SHA1_CHECKSUM + " TEXT" +
                ");";
    }


    public static String getDropTableQuery() {
        return "DROP TABLE IF EXISTS " + TABLE;
    }


    public static ContentValues getContentValues(Documents_pojo data) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DOCUMENT_ID, data.getDocument_id());
        values.put(COLUMN_SHA1_CHECKSUM, data.getSha_checksum());
        return values;
    }

    /**
     * The cursor must be on a row whose projection includes sha1_checksum. A NULL checksum is
     * returned as null.
     */
    public static String getSha(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_SHA1_CHECKSUM));
    }
}
