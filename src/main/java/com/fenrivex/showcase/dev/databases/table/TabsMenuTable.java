/*
 * Stores named colors in the tabsMenuBackgroundColor table as pairs of a text key and a value, and
 * SQLite assigns each row's integer id. getContentValues writes the key and value from a
 * TabsViewPojo, and getTabsView reads the id, key and value of the cursor's current row into a new
 * pojo.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.pojo.TabsViewPojo;

public final class TabsMenuTable {

    private TabsMenuTable() {
    }

    public static final String TABLE = "tabsMenuBackgroundColor";
    /**
     * AUTOINCREMENT id that getContentValues never puts and getTabsView reads with getInt. Only
     * pojos that came from the database carry it.
     */
    public static final String COLUMN_ID = "tabsMenuid";
    public static final String COLUMN_COLOR_TEXT = "colorText";
    public static final String COLUMN_COLOR_VALUE = "colorValue";

    public static String getCreateTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_COLOR_TEXT + " TEXT, " +
                COLUMN_COLOR_VALUE + " TEXT" +
                ");";
    }


    public static String getDropTableQuery() {
        return "DROP TABLE IF EXISTS " + TABLE;
    }


    /**
     * The pojo's key goes into colorText and its value into colorValue. Its tabs id is ignored, so
     * an update made with these values never changes a row's id.
     */
    public static ContentValues getContentValues(TabsViewPojo menuPojo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_COLOR_TEXT, menuPojo.getKey());
        values.put(COLUMN_COLOR_VALUE, menuPojo.getValue());
        return values;
    }

    /**
     * The cursor must be on a row whose projection includes the id, colorText and colorValue
     * columns.
     */
    public static TabsViewPojo getTabsView(Cursor cursor) {
        final TabsViewPojo tabsView = new TabsViewPojo();
        tabsView.setTabs_id(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        tabsView.setKey(cursor.getString(cursor.getColumnIndex(COLUMN_COLOR_TEXT)));
        tabsView.setValue(cursor.getString(cursor.getColumnIndex(COLUMN_COLOR_VALUE)));

        return tabsView;
    }
}
