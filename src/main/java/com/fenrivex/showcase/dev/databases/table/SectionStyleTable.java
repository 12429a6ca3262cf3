/*
 * Maps per-section display styling between a SectionUiPojo and one row of the section_doc_styles
 * SQLite table. getCreateTableQuery and getDropTableQuery give the schema statements for a caller
 * to execute, getContentValues turns a pojo into the column map for an insert or update, and
 * getSection turns the cursor's current row back into a pojo. All of them share the COLUMN_
 * constants, so changing a constant's value changes the schema, the writes and the reads together.
 * A table that already exists keeps its old column names until it is dropped and created again.
 * Every style value, radii included, sits in a TEXT column and is read back as a string.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.pojo.SectionUiPojo;

/**
 * Holds only static members, so callers use the class name and its constants directly.
 */
public final class SectionStyleTable {

    /**
     * Private so that no instance can be made.
     */
    private SectionStyleTable() {
    }

    /**
     * Table name shared by the CREATE and DROP statements built below.
     */
    public static final String TABLE = "section_doc_styles";
    /**
     * Primary key of this table. SQLite fills it through AUTOINCREMENT because getContentValues
     * never puts it, and AUTOINCREMENT also stops the id of a deleted row from being handed out
     * again. getSection does not read this column, so a pojo built from a cursor carries no row
     * id.
     */
    public static final String COLUMN_ID = "menu_navigation_id";
    /**
     * The next three columns style the section header: the title text color, the background color
     * and the subtitle text color, each kept as TEXT.
     */
    public static final String COLUMN_SECTION_HEADER_TITLE_TEXT_COLOR = "section_header_title_text_color";
    public static final String COLUMN_SECTION_HEADER_BACKGROUND_COLOR = "section_header_background_color";
    public static final String COLUMN_SECTION_HEADER_SUBTITLE_TEXT_COLOR = "section_header_subtitle_text_color";
    /**
     * Colors for the new and update badges, each stored as a text color and a background color.
     */
    public static final String COLUMN_SECTION_PUBLICATION_NEW_BADGE_TEXT_COLOR = "section_publication_new_badge_text_color";
    public static final String COLUMN_SECTION_PUBLICATION_NEW_BADGE_BACKGROUND_COLOR = "section_publication_new_badge_background_color";
    public static final String COLUMN_SECTION_PUBLICATION_UPDATE_BADGE_TEXT_COLOR = "section_publication_update_badge_text_color";
    public static final String COLUMN_SECTION_PUBLICATION_UPDATE_BADGE_BACKGROUND_COLOR = "section_publication_update_badge_background_color";
    /**
     * Colors for a publication's title, comment and meta text, followed by the cover shadow color.
     */
    public static final String COLUMN_SECTION_PUBLICATION_TITLE_TEXT_COLOR = "section_publication_title_text_color";
    public static final String COLUMN_SECTION_PUBLICATION_COMMENT_TEXT_COLOR = "section_publication_comment_text_color";
    public static final String COLUMN_SECTION_PUBLICATION_META_TEXT_COLOR = "section_publication_meta_text_color";
    public static final String COLUMN_SECTION_PUBLICATION_COVER_SHADOW_COLOR = "section_publication_cover_shadow_color";
    /**
     * From here to the open button, each of five buttons (download, delete, update, preview, open)
     * has the same four columns: text color, background color, border color and radius. The radius
     * is declared TEXT like the colors, so whatever reads it gets a string and must turn it into a
     * number itself.
     */
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_TEXT_COLOR = "section_publication_button_download_text_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_BACKGROUND_COLOR = "section_publication_button_download_background_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_BORDER_COLOR = "section_publication_button_download_border_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_RADIUS = "section_publication_button_download_radius";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_TEXT_COLOR = "section_publication_button_delete_text_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_BACKGROUND_COLOR = "section_publication_button_delete_background_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_BORDER_COLOR = "section_publication_button_delete_border_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_RADIUS = "section_publication_button_delete_radius";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_TEXT_COLOR = "section_publication_button_update_text_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_BACKGROUND_COLOR = "section_publication_button_update_background_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_BORDER_COLOR = "section_publication_button_update_border_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_RADIUS = "section_publication_button_update_radius";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_TEXT_COLOR = "section_publication_button_preview_text_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_BACKGROUND_COLOR = "section_publication_button_preview_background_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_BORDER_COLOR = "section_publication_button_preview_border_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_RADIUS = "section_publication_button_preview_radius";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_TEXT_COLOR = "section_publication_button_open_text_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_BACKGROUND_COLOR = "section_publication_button_open_background_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_BORDER_COLOR = "section_publication_button_open_border_color";
    public static final String COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_RADIUS = "section_publication_button_open_radius";
    /**
     * Link columns to the section and collection rows. Neither is UNIQUE, so a second insert for
     * the same section adds a second row instead of replacing the first, and a lookup by
     * section_id can return several rows.
     */
    public static final String COLUMN_SECTION_ID = "section_id";
    public static final String COLUMN_COLLECTION_ID = "collection_id";

    /**
     * Builds the CREATE statement from the column constants in the order they are declared.
     * Because of IF NOT EXISTS, running it against a database that already has the table does
     * nothing. A new or renamed column therefore only appears after getDropTableQuery has run
     * first, and that drop deletes every stored style row.
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_SECTION_HEADER_TITLE_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_HEADER_BACKGROUND_COLOR + " TEXT, " +
                COLUMN_SECTION_HEADER_SUBTITLE_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_NEW_BADGE_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_NEW_BADGE_BACKGROUND_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_UPDATE_BADGE_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_UPDATE_BADGE_BACKGROUND_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_TITLE_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_COMMENT_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_META_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_COVER_SHADOW_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_BACKGROUND_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_BORDER_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_RADIUS + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_BACKGROUND_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_BORDER_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_RADIUS + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_BACKGROUND_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_BORDER_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_RADIUS + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_BACKGROUND_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_BORDER_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_RADIUS + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_TEXT_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_BACKGROUND_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_BORDER_COLOR + " TEXT, " +
                COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_RADIUS + " TEXT, " +
                COLUMN_SECTION_ID + " INTEGER, " +
                COLUMN_COLLECTION_ID + " INTEGER, " +
                "FOREIGN KEY (" + COLUMN_COLLECTION_ID + ") REFERENCES collection, " +
                "FOREIGN KEY (" + COLUMN_SECTION_ID + ") REFERENCES section);";
    }

    /**
     * Removes the table and all its rows. IF EXISTS makes it do nothing when the table was never
     * created, so it can safely run before getCreateTableQuery on a new database.
     */
    public static String getDropTableQuery() {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Copies the pojo into a column map for an insert or update. COLUMN_ID is left out, so an
     * insert gets a fresh autoincrement id and an update made with these values never changes the
     * key. A null from any getter becomes NULL in its column. The pojo itself must not be null, or
     * the first getter call throws a NullPointerException.
     */
    public static ContentValues getContentValues(SectionUiPojo sectionStyle) {
        ContentValues values = new ContentValues();
        // The ids go into INTEGER columns, whose affinity turns numeric text into numbers. An id
        // that arrives as the text "12" is stored as the integer 12, while non-numeric text such
        // as "12a" is kept as text.
        values.put(COLUMN_COLLECTION_ID, sectionStyle.getCollection_id());
        values.put(COLUMN_SECTION_ID, sectionStyle.getSection_id());
        values.put(COLUMN_SECTION_HEADER_TITLE_TEXT_COLOR, sectionStyle.getSection_header_title_text_color());
        values.put(COLUMN_SECTION_HEADER_TITLE_TEXT_COLOR, sectionStyle.getSection_header_title_text_color());
        values.put(COLUMN_SECTION_HEADER_BACKGROUND_COLOR, sectionStyle.getSection_header_background_color());
        values.put(COLUMN_SECTION_HEADER_SUBTITLE_TEXT_COLOR, sectionStyle.getSection_header_subtitle_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_NEW_BADGE_TEXT_COLOR, sectionStyle.getSection_publication_new_badge_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_NEW_BADGE_BACKGROUND_COLOR, sectionStyle.getSection_publication_new_badge_background_color());
        values.put(COLUMN_SECTION_PUBLICATION_UPDATE_BADGE_TEXT_COLOR, sectionStyle.getSection_publication_update_badge_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_UPDATE_BADGE_BACKGROUND_COLOR, sectionStyle.getSection_publication_update_badge_background_color());
        values.put(COLUMN_SECTION_PUBLICATION_TITLE_TEXT_COLOR, sectionStyle.getSection_publication_title_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_COMMENT_TEXT_COLOR, sectionStyle.getSection_publication_comment_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_META_TEXT_COLOR, sectionStyle.getSection_publication_meta_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_COVER_SHADOW_COLOR, sectionStyle.getSection_publication_cover_shadow_color());
        // The button values follow button by button, in the order download, delete, update,
        // preview and open, four values each.
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_TEXT_COLOR, sectionStyle.getSection_publication_button_download_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_BACKGROUND_COLOR, sectionStyle.getSection_publication_button_download_background_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_BORDER_COLOR, sectionStyle.getSection_publication_button_download_border_color());
        // The radius goes through the same put as the colors, so a string radius such as "8" or
        // "8dp" is stored exactly as given.
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_RADIUS, sectionStyle.getSection_publication_button_download_radius());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_TEXT_COLOR, sectionStyle.getSection_publication_button_delete_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_BACKGROUND_COLOR, sectionStyle.getSection_publication_button_delete_background_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_BORDER_COLOR, sectionStyle.getSection_publication_button_delete_border_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_RADIUS, sectionStyle.getSection_publication_button_delete_radius());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_TEXT_COLOR, sectionStyle.getSection_publication_button_update_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_BACKGROUND_COLOR, sectionStyle.getSection_publication_button_update_background_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_BORDER_COLOR, sectionStyle.getSection_publication_button_update_border_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_RADIUS, sectionStyle.getSection_publication_button_update_radius());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_TEXT_COLOR, sectionStyle.getSection_publication_button_preview_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_BACKGROUND_COLOR, sectionStyle.getSection_publication_button_preview_background_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_BORDER_COLOR, sectionStyle.getSection_publication_button_preview_border_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_RADIUS, sectionStyle.getSection_publication_button_preview_radius());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_TEXT_COLOR, sectionStyle.getSection_publication_button_open_text_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_BACKGROUND_COLOR, sectionStyle.getSection_publication_button_open_background_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_BORDER_COLOR, sectionStyle.getSection_publication_button_open_border_color());
        values.put(COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_RADIUS, sectionStyle.getSection_publication_button_open_radius());
        return values;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     * Every column named here must be in the query's projection. getColumnIndex returns -1 for a
     * missing column, and the read then fails instead of returning null. A NULL column comes back
     * as null. Every column that getContentValues writes is copied, the ids included.
     */
    public static SectionUiPojo getSection(Cursor cursor) {
        final SectionUiPojo sectionStyle = new SectionUiPojo();
        // getString on an INTEGER column returns its text form, so a stored 12 comes back as "12".
        sectionStyle.setCollection_id(cursor.getString(cursor.getColumnIndex(COLUMN_COLLECTION_ID)));
        sectionStyle.setSection_id(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_ID)));
        // Each setter is matched to its column by name, so these lines need not follow the CREATE
        // order. Adding a column means adding a line here, a line in getContentValues and a clause
        // in the CREATE statement.
        sectionStyle.setSection_header_background_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_HEADER_BACKGROUND_COLOR)));
        sectionStyle.setSection_header_title_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_HEADER_TITLE_TEXT_COLOR)));
        sectionStyle.setSection_header_subtitle_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_HEADER_SUBTITLE_TEXT_COLOR)));
        sectionStyle.setSection_publication_button_download_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_TEXT_COLOR)));
        sectionStyle.setSection_publication_title_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_TITLE_TEXT_COLOR)));
        sectionStyle.setSection_publication_meta_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_META_TEXT_COLOR)));
        sectionStyle.setSection_publication_comment_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_COMMENT_TEXT_COLOR)));
        sectionStyle.setSection_publication_button_download_background_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_BACKGROUND_COLOR)));
        sectionStyle.setSection_publication_button_download_border_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_BORDER_COLOR)));
        // Radii come back as the same strings that were stored. Nothing here converts them to
        // numbers.
        sectionStyle.setSection_publication_button_download_radius(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_DOWNLOAD_RADIUS)));
        sectionStyle.setSection_publication_button_delete_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_TEXT_COLOR)));
        sectionStyle.setSection_publication_button_delete_background_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_BACKGROUND_COLOR)));
        sectionStyle.setSection_publication_button_delete_border_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_BORDER_COLOR)));
        sectionStyle.setSection_publication_button_delete_radius(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_DELETE_RADIUS)));
        sectionStyle.setSection_publication_button_preview_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_TEXT_COLOR)));
        sectionStyle.setSection_publication_button_preview_background_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_BACKGROUND_COLOR)));
        sectionStyle.setSection_publication_button_preview_border_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_BORDER_COLOR)));
        sectionStyle.setSection_publication_button_preview_radius(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_PREVIEW_RADIUS)));
        sectionStyle.setSection_publication_new_badge_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_NEW_BADGE_TEXT_COLOR)));
        sectionStyle.setSection_publication_new_badge_background_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_NEW_BADGE_BACKGROUND_COLOR)));
        sectionStyle.setSection_publication_update_badge_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_UPDATE_BADGE_TEXT_COLOR)));
        sectionStyle.setSection_publication_update_badge_background_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_UPDATE_BADGE_BACKGROUND_COLOR)));
        sectionStyle.setSection_publication_cover_shadow_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_COVER_SHADOW_COLOR)));
        sectionStyle.setSection_publication_button_update_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_TEXT_COLOR)));
        sectionStyle.setSection_publication_button_update_background_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_BACKGROUND_COLOR)));
        sectionStyle.setSection_publication_button_update_border_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_BORDER_COLOR)));
        sectionStyle.setSection_publication_button_update_radius(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_UPDATE_RADIUS)));
        // The open button's four values close the read, matching the last four style columns that
        // getContentValues writes.
        sectionStyle.setSection_publication_button_open_text_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_TEXT_COLOR)));
        sectionStyle.setSection_publication_button_open_background_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_BACKGROUND_COLOR)));
        sectionStyle.setSection_publication_button_open_border_color(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_BORDER_COLOR)));
        sectionStyle.setSection_publication_button_open_radius(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_PUBLICATION_BUTTON_OPEN_RADIUS)));

        // The pojo is new on each call and keeps only strings, so the caller can move or close the
        // cursor afterwards.
        return sectionStyle;
    }

}
