/*
 * Converts Collection_pojo objects to and from rows of the collection table, and supplies the
 * statements that create and drop it. getContentValues and getCollection use the same column
 * constants, so a collection written with one is read back field by field with the other. The
 * timestamp is the only non-text value: it is stored as INTEGER and read back with getLong.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.pojo.Collection_pojo;

public final class CollectionTable
{
    public static final String TABLE = "collection";
    public static final String COLUMN_ID = "collection_id";
    public static final String COLUMN_COLLECTION_TYPE = "collection_type";
    public static final String COLUMN_COLLECTION_TITLE = "collection_title";
    public static final String COLUMN_COLLECTION_ICON = "collection_icon";
    public static final String COLUMN_COLLECTION_URL = "collection_url";
    public static final String COLUMN_COLLECTION_TIMESTAMP = "collection_timestamp";

    private CollectionTable()
    {

    }

    public static String getCreateTableQuery()
    {
        // collection_id is the primary key, so a second row with the same id conflicts with the
        // existing one unless the caller inserts with a replace strategy. The documents table
        // references this key through its own collection_id. A row inserted without a timestamp
        // gets 0.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_COLLECTION_TYPE + " TEXT, "
                + COLUMN_COLLECTION_TITLE + " TEXT, " + COLUMN_COLLECTION_ICON + " TEXT, "
                + COLUMN_COLLECTION_URL + " TEXT, "
                + COLUMN_COLLECTION_TIMESTAMP + " INTEGER DEFAULT 0" + ");";
    }

    public static String getDropTableQuery()
    {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    public static ContentValues getContentValues(final Collection_pojo collectionPojo)
    {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID, collectionPojo.getCollection_id());
        contentValues.put(COLUMN_COLLECTION_TYPE, collectionPojo.getCollection_type());
        contentValues.put(COLUMN_COLLECTION_TITLE, collectionPojo.getCollection_title());
        contentValues.put(COLUMN_COLLECTION_ICON, collectionPojo.getCollection_icon());
        contentValues.put(COLUMN_COLLECTION_URL, collectionPojo.getCollection_url());
        contentValues.put(COLUMN_COLLECTION_TIMESTAMP, collectionPojo.getCollection_timestamp());
        return contentValues;
    }

    /**
     * Reads the row the cursor currently points at, so callers must position the cursor first. The
     * projection must include all six columns, because getColumnIndex yields -1 for an absent one.
     */
    public static Collection_pojo getCollection(final Cursor cursor)
    {
        final Collection_pojo collectionPojo = new Collection_pojo();
        collectionPojo.setCollection_id(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        collectionPojo.setCollection_type(cursor.getString(cursor.getColumnIndex(COLUMN_COLLECTION_TYPE)));
        collectionPojo.setCollection_title(cursor.getString(cursor.getColumnIndex(COLUMN_COLLECTION_TITLE)));
        collectionPojo.setCollection_icon(cursor.getString(cursor.getColumnIndex(COLUMN_COLLECTION_ICON)));
        collectionPojo.setCollection_url(cursor.getString(cursor.getColumnIndex(COLUMN_COLLECTION_URL)));
        collectionPojo.setCollection_timestamp(cursor.getLong(cursor.getColumnIndex(COLUMN_COLLECTION_TIMESTAMP)));
        return collectionPojo;
    }
}
