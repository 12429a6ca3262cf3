/*
 * Maps AccessTagsIapPojo objects to and from rows of the access_tags_iap SQLite table, and
 * supplies the statements that create and drop that table. getContentValues turns a pojo into
 * column values for an insert or update. getAccessTagsIap reads the cursor's current row back into
 * a new pojo. Both directions use the same column-name constants, so renaming a constant changes
 * the schema and both mappings together.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.pojo.AccessTagsIapPojo;

public final class AccessTagsIapTable
{
    public static final String TABLE = "access_tags_iap";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_DEFAULT = "default_";
    public static final String COLUMN_IAP_DISABLED = "iap_disabled";

    private AccessTagsIapTable()
    {

    }

    public static String getCreateTableQuery()
    {
        // All five columns are TEXT, and none is a primary key or unique, so inserting the same id
        // twice stores two separate rows.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + COLUMN_ID + " TEXT, " + COLUMN_NAME + " TEXT, "
                + COLUMN_DESCRIPTION + " TEXT, " + COLUMN_DEFAULT + " TEXT, "
                + COLUMN_IAP_DISABLED + " TEXT);";
    }

    public static String getDropTableQuery()
    {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    public static ContentValues getContentValues(final AccessTagsIapPojo accessTagsIapPojo)
    {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID, accessTagsIapPojo.getId());
        contentValues.put(COLUMN_NAME, accessTagsIapPojo.getName());
        contentValues.put(COLUMN_DESCRIPTION, accessTagsIapPojo.getDescription());
        contentValues.put(COLUMN_DEFAULT, accessTagsIapPojo.getDefault_());
        contentValues.put(COLUMN_IAP_DISABLED, accessTagsIapPojo.getIap_disabled());
        return contentValues;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move the cursor onto a row
     * first. getColumnIndex returns -1 for a column that is not in the query's projection, so the
     * query must select all five columns.
     */
    public static AccessTagsIapPojo getAccessTagsIap(final Cursor cursor)
    {
        final AccessTagsIapPojo accessTagsIapPojo = new AccessTagsIapPojo();
        accessTagsIapPojo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        accessTagsIapPojo.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        accessTagsIapPojo.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        accessTagsIapPojo.setDefault_(cursor.getString(cursor.getColumnIndex(COLUMN_DEFAULT)));
        accessTagsIapPojo.setIap_disabled(cursor.getString(cursor.getColumnIndex(COLUMN_IAP_DISABLED)));
        return accessTagsIapPojo;
    }
}
