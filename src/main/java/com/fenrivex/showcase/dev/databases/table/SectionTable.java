/*
 * Maps a Section_pojo to and from a row of the section table, which holds one section's
 * presentation, layout group, title, description, sort value and owning collection. The schema
 * statements, the column map for writes and the cursor read all share the same COLUMN_ constants.
 * Every column, the key included, is TEXT.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.pojo.Section_pojo;

public final class SectionTable {

    private SectionTable() {
    }

    public static final String TABLE = "section";
    /**
     * The caller supplies this primary key instead of SQLite generating it, because
     * getContentValues puts it. A plain insert whose id already exists is rejected by the PRIMARY
     * KEY constraint.
     */
    public static final String COLUMN_ID = "section_id";
    public static final String COLUMN_PRESENTATION = "presentation";
    public static final String COLUMN_LAYOUT_GROUP = "layout_group";
    public static final String COLUMN_SECTION_TITLE = "section_title";
    public static final String COLUMN_DESCRIPTION = "description";
    /**
     * Sorting is stored as TEXT, so ordering by it compares strings: "10" sorts before "9".
     */
    public static final String COLUMN_SORTING = "sorting";
    public static final String COLUMN_COLLECTION_ID = "collection_id";

    public static String getCreateTableQuery() {
        // The foreign key names the parent column, so each section row points at
        // collection.collection_id.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                COLUMN_ID + " TEXT PRIMARY KEY, " +
                COLUMN_PRESENTATION + " TEXT, " +
                COLUMN_LAYOUT_GROUP + " TEXT, " +
                COLUMN_SECTION_TITLE + " TEXT, " +
                COLUMN_DESCRIPTION + " TEXT, " +
                COLUMN_SORTING + " TEXT, " +
                COLUMN_COLLECTION_ID + " TEXT, " +
                "FOREIGN KEY (" + COLUMN_COLLECTION_ID + ") REFERENCES " +
                "collection(collection_id)" +
                ");";
    }

    public static String getDropTableQuery() {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Copies each getter value unchanged. The pojo's section description goes into the description
     * column.
     */
    public static ContentValues getContentValues(Section_pojo section) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, section.getSection_id());
        values.put(COLUMN_PRESENTATION, section.getPresentation());
        values.put(COLUMN_LAYOUT_GROUP, section.getLayout_group());
        values.put(COLUMN_SECTION_TITLE, section.getSection_title());
        values.put(COLUMN_DESCRIPTION, section.getSection_description());
        values.put(COLUMN_SORTING, section.getSorting());
        values.put(COLUMN_COLLECTION_ID, section.getCollection_id());
        return values;
    }

    /**
     * Reads the current row by column name, so the cursor must already be on a row and its
     * projection must include all seven columns. A missing column gives index -1, and the read
     * then fails.
     */
    public static Section_pojo getSection(Cursor cursor) {
        final Section_pojo section = new Section_pojo();
        section.setSection_id(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        section.setPresentation(cursor.getString(cursor.getColumnIndex(COLUMN_PRESENTATION)));
        section.setLayout_group(cursor.getString(cursor.getColumnIndex(COLUMN_LAYOUT_GROUP)));
        section.setSection_title(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_TITLE)));
        section.setSection_description(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        section.setSorting(cursor.getString(cursor.getColumnIndex(COLUMN_SORTING)));
        section.setCollection_id(cursor.getString(cursor.getColumnIndex(COLUMN_COLLECTION_ID)));
        return section;
    }

}
