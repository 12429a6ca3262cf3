/*
 * Stores one JSON text result per document in the elements table, and converts between those rows
 * and ElementsJsonPojo alongside the create and drop statements. The JSON passes through as an
 * opaque string and is not parsed here.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.pojo.ElementsJsonPojo;

public final class ElementsTable
{
    public static final String TABLE = "elements";
    public static final String COLUMN_DOCUMENT_ID = "document_id";
    public static final String COLUMN_JSON_RESULT = "json_result";

    private ElementsTable()
    {

    }

    public static String getCreateTableQuery()
    {
        // document_id is the primary key, so each document has at most one stored result. Writing
        // a second result for the same id conflicts unless the insert replaces the existing row.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + COLUMN_DOCUMENT_ID + " TEXT PRIMARY KEY, " + COLUMN_JSON_RESULT + " TEXT);";
    }

    public static String getDropTableQuery()
    {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    public static ContentValues getContentValues(final ElementsJsonPojo elementsJsonPojo)
    {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_DOCUMENT_ID, elementsJsonPojo.getDocument_id());
        contentValues.put(COLUMN_JSON_RESULT, elementsJsonPojo.getJson_result());
        return contentValues;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first
     * and select both columns.
     */
    public static ElementsJsonPojo getElement(final Cursor cursor)
    {
        final ElementsJsonPojo elementsJsonPojo = new ElementsJsonPojo();
        elementsJsonPojo.setDocument_id(cursor.getString(cursor.getColumnIndex(COLUMN_DOCUMENT_ID)));
        elementsJsonPojo.setJson_result(cursor.getString(cursor.getColumnIndex(COLUMN_JSON_RESULT)));
        return elementsJsonPojo;
    }
}
