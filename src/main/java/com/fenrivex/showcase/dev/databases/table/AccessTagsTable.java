/*
 * Keeps access tags as text in the single column of the access_tags table. It supplies the create
 * and drop statements, a one-value ContentValues for writing, and a reader for the cursor's
 * current row.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

public final class AccessTagsTable
{
    public static final String TABLE = "access_tags";
    public static final String COLUMN_ACCESS_TAGS = "access_tags";


    private AccessTagsTable()
    {

    }

    public static String getCreateTableQuery()
    {
        // No key is declared, so every insert adds a row, even when the same text is already
        // stored.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_ACCESS_TAGS + " TEXT);";
    }

    public static String getDropTableQuery()
    {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    public static ContentValues getContentValues(final String accessTags)
    {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ACCESS_TAGS, accessTags);
        return contentValues;
    }

    public static String getAccessTag(final Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex(COLUMN_ACCESS_TAGS));
    }
}
