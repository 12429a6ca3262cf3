/*
 * Maps Documents_pojo objects to and from rows of the documents table, and supplies its create and
 * drop statements. getContentValues writes each pojo field under a column constant, turning the
 * access-tag and subscription lists into JSON text with Gson. getDocument does the reverse: it
 * parses that JSON back into lists and turns the four flag columns into booleans. Each document
 * row points at a collection row through collection_id and at a section table through section_id.
 * Both mappings must stay in step with the create statement. A column missing from one of them is
 * either never written or never read back.
 */
package com.fenrivex.showcase.dev.databases.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class DocumentsTable
{
    public static final String TABLE = "documents";
    public static final String COLUMN_COLLECTION_ID = "collection_id";
    public static final String COLUMN_COLLECTION_TYPE = "collection_type";
    public static final String COLUMN_SECTION_ID = "section_id";
    public static final String COLUMN_DOCUMENT_ID = "document_id";
    public static final String COLUMN_DOCUMENT_SLUG = "document_slug";
    public static final String COLUMN_DOCUMENT_TITLE = "document_title";
    public static final String COLUMN_DOCUMENT_DESCRIPTION = "document_description";
    public static final String COLUMN_COVER = "cover";
    public static final String COLUMN_COVER_SIZE = "cover_size";
    public static final String COLUMN_PAGES = "pages";
    public static final String COLUMN_PRIVACY_MODE = "privacy_mode";
    public static final String COLUMN_MAGAZINE_PREMIUM_BLURRED = "magazine_premium_blurred";
    public static final String COLUMN_MAGAZINE_PREMIUM_BLURRED_PAGE_RANGE = "magazine_premium_blurred_page_range";
    public static final String COLUMN_SHA1_CHECKSUM = "sha1_checksum";
    public static final String COLUMN_PDF_URL = "pdf_url";
    public static final String COLUMN_FULL_PDF_URL = "full_pdf_url";
    public static final String COLUMN_PAGE_NO = "page_no";
    /**
     * Holds a JSON array of strings, written by getArrayToString and parsed by stringToArray. The
     * subscriptions column below is handled the same way.
     */
    public static final String COLUMN_ACCESS_TAGS = "access_tags";
    public static final String COLUMN_DATE_VALIDITY_FROM = "date_validity_from";
    public static final String COLUMN_DATE_VALIDITY_UNTIL = "date_validity_until";
    public static final String COLUMN_SUBSCRIPTIONS = "subscriptions";
    public static final String COLUMN_ENCRYPTION_KEY = "encryption_key";
    public static final String COLUMN_WIDTH = "width";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_GP_PRODUCT_ID = "gp_product_id";
    public static final String COLUMN_NEW_BADGE_VISIBLE = "new_badge_visible";
    public static final String COLUMN_IS_RELOAD_AVAILABLE = "isreloadavailable";
    public static final String COLUMN_COVER_TAB = "cover_tab";
    public static final String COLUMN_MAGAZINE_PAGE_TEASER = "magazine_page_teaser";
    public static final String COLUMN_MAGAZINE_PAGE_TEASER_PAGE_RANGE = "magazine_page_teaser_page_range";
    public static final String COLUMN_MAGAZINE_PAGE_TEASER_URL = "magazine_page_teaser_url";
    public static final String COLUMN_MAGAZINE_PAGE_TEASER_IMAGE_URL = "magazine_page_teaser_image_url";
    public static final String COLUMN_ELEMENTS_HIGHLIGHT_COLOR = "elements_highlight_color";

    private DocumentsTable()
    {

    }

    public static String getCreateTableQuery()
    {
        // collection_id is declared without a type, so SQLite gives it no type affinity and stores
        // values exactly as bound. page_no is INTEGER and width and height are NUMERIC. Every
        // other column is TEXT, including the boolean flags. The table has no primary key, so the
        // same document can be stored more than once. Each foreign key names only the referenced
        // table, so it targets that table's primary key. SQLite enforces foreign keys only when
        // foreign-key support is on for the connection. The column order here differs from the
        // constants, which does no harm because every read and write goes by column name.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_COLLECTION_ID + ", "
                + COLUMN_SECTION_ID + " TEXT, " + COLUMN_DOCUMENT_ID + " TEXT, "
                + COLUMN_DOCUMENT_SLUG + " TEXT, " + COLUMN_DOCUMENT_TITLE + " TEXT, "
                + COLUMN_DOCUMENT_DESCRIPTION + " TEXT, " + COLUMN_COVER + " TEXT, "
                + COLUMN_COVER_SIZE + " TEXT, " + COLUMN_PAGES + " TEXT, "
                + COLUMN_PRIVACY_MODE + " TEXT, " + COLUMN_MAGAZINE_PREMIUM_BLURRED + " TEXT, "
                + COLUMN_MAGAZINE_PREMIUM_BLURRED_PAGE_RANGE + " TEXT, " + COLUMN_SHA1_CHECKSUM + " TEXT, "
                + COLUMN_PDF_URL + " TEXT, " + COLUMN_PAGE_NO + " INTEGER, " + COLUMN_ACCESS_TAGS + " TEXT, "
                + COLUMN_DATE_VALIDITY_FROM + " TEXT, " + COLUMN_DATE_VALIDITY_UNTIL + " TEXT, "
                + COLUMN_SUBSCRIPTIONS + " TEXT, " + COLUMN_COLLECTION_TYPE + " TEXT, "
                + COLUMN_ENCRYPTION_KEY + " TEXT, " + COLUMN_FULL_PDF_URL + " TEXT, "
                + COLUMN_WIDTH + " NUMERIC, " + COLUMN_HEIGHT + " NUMERIC, "
                + COLUMN_GP_PRODUCT_ID + " TEXT, " + COLUMN_NEW_BADGE_VISIBLE + " TEXT, "
                + COLUMN_IS_RELOAD_AVAILABLE + " TEXT, "
                + COLUMN_COVER_TAB + " TEXT, "
                + COLUMN_MAGAZINE_PAGE_TEASER + " TEXT, "
                + COLUMN_MAGAZINE_PAGE_TEASER_PAGE_RANGE + " TEXT, "
                + COLUMN_MAGAZINE_PAGE_TEASER_URL + " TEXT, "
                + COLUMN_MAGAZINE_PAGE_TEASER_IMAGE_URL + " TEXT, "
                + COLUMN_ELEMENTS_HIGHLIGHT_COLOR + " TEXT, "

                + "FOREIGN KEY (" + COLUMN_COLLECTION_ID + ") REFERENCES " + CollectionTable.TABLE + ", "
                + "FOREIGN KEY (" + COLUMN_SECTION_ID + ") REFERENCES " + "section"
                + ");";
    }

    public static String getDropTableQuery()
    {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Builds the values for an insert or update from every pojo field. The four is-getters are put
     * as booleans, which SQLiteDatabase binds as 1 or 0. The TEXT affinity then stores those as
     * the strings "1" and "0", which is what getDocument compares against.
     */
    public static ContentValues getContentValues(final Documents_pojo documentsPojo)
    {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_COLLECTION_ID, documentsPojo.getCollection_id());
        contentValues.put(COLUMN_COLLECTION_TYPE, documentsPojo.getCollection_type());
        contentValues.put(COLUMN_SECTION_ID, documentsPojo.getSection_id());
        contentValues.put(COLUMN_DOCUMENT_ID, documentsPojo.getDocument_id());
        contentValues.put(COLUMN_DOCUMENT_SLUG, documentsPojo.getDocument_slug());
        contentValues.put(COLUMN_DOCUMENT_TITLE, documentsPojo.getDocument_title());
        contentValues.put(COLUMN_DOCUMENT_DESCRIPTION, documentsPojo.getDocument_description());
        contentValues.put(COLUMN_COVER, documentsPojo.getCover());
        contentValues.put(COLUMN_COVER_TAB, documentsPojo.getCoverTab());
        contentValues.put(COLUMN_COVER_SIZE, documentsPojo.getCover_size());
        contentValues.put(COLUMN_WIDTH, documentsPojo.getWidth());
        contentValues.put(COLUMN_HEIGHT, documentsPojo.getHeight());
        contentValues.put(COLUMN_PAGES, documentsPojo.getPages());
        contentValues.put(COLUMN_PRIVACY_MODE, documentsPojo.getPrivacy_mode());
        contentValues.put(COLUMN_MAGAZINE_PREMIUM_BLURRED, documentsPojo.isMagazine_premium_blurred());
        contentValues.put(COLUMN_MAGAZINE_PREMIUM_BLURRED_PAGE_RANGE, documentsPojo.getMagazine_premium_blurred_page_range());
        contentValues.put(COLUMN_MAGAZINE_PAGE_TEASER, documentsPojo.isMagazine_page_teaser());
        contentValues.put(COLUMN_MAGAZINE_PAGE_TEASER_PAGE_RANGE, documentsPojo.getMagazine_page_teaser_page_range());
        contentValues.put(COLUMN_MAGAZINE_PAGE_TEASER_URL, documentsPojo.getMagazine_page_teaser_url());
        contentValues.put(COLUMN_MAGAZINE_PAGE_TEASER_IMAGE_URL, documentsPojo.getMagazine_page_teaser_image_url());
        contentValues.put(COLUMN_SHA1_CHECKSUM, documentsPojo.getSha_checksum());
        contentValues.put(COLUMN_PDF_URL, documentsPojo.getPdf_url());
        contentValues.put(COLUMN_FULL_PDF_URL, documentsPojo.getFull_pdf_url());
        contentValues.put(COLUMN_PAGE_NO, documentsPojo.getPage_no());
        contentValues.put(COLUMN_DATE_VALIDITY_FROM, documentsPojo.getDate_valid_from());
        contentValues.put(COLUMN_DATE_VALIDITY_UNTIL, documentsPojo.getDate_valid_until());
        contentValues.put(COLUMN_NEW_BADGE_VISIBLE, documentsPojo.isNewBadgeVisible());
        contentValues.put(COLUMN_IS_RELOAD_AVAILABLE, documentsPojo.isReloadVisible());
        // Both lists go through Gson. A list of "a" and "b" is stored as ["a","b"], an empty list
        // as [], and a null list as the text null.
        contentValues.put(COLUMN_ACCESS_TAGS, getArrayToString(documentsPojo.getAccess_tags_list()));
        contentValues.put(COLUMN_SUBSCRIPTIONS, getArrayToString(documentsPojo.getSubscriptions_list()));
        contentValues.put(COLUMN_GP_PRODUCT_ID, documentsPojo.getGp_product_id());
        contentValues.put(COLUMN_ELEMENTS_HIGHLIGHT_COLOR, documentsPojo.getElementsHighlightColor());
        return contentValues;
    }

    /**
     * Fills a new pojo from the row the cursor currently points at. The caller must position the
     * cursor first and select every column, since getColumnIndex gives -1 for an absent one.
     */
    public static Documents_pojo getDocument(final Cursor cursor)
    {
        final Documents_pojo documentsPojo = new Documents_pojo();
        documentsPojo.setCollection_id(cursor.getString(cursor.getColumnIndex(COLUMN_COLLECTION_ID)));
        documentsPojo.setSection_id(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_ID)));
        documentsPojo.setDocument_id(cursor.getString(cursor.getColumnIndex(COLUMN_DOCUMENT_ID)));
        documentsPojo.setDocument_slug(cursor.getString(cursor.getColumnIndex(COLUMN_DOCUMENT_SLUG)));
        documentsPojo.setDocument_title(cursor.getString(cursor.getColumnIndex(COLUMN_DOCUMENT_TITLE)));
        documentsPojo.setDocument_description(cursor.getString(cursor.getColumnIndex(COLUMN_DOCUMENT_DESCRIPTION)));
        documentsPojo.setCover(cursor.getString(cursor.getColumnIndex(COLUMN_COVER)));
        documentsPojo.setCover_size(cursor.getString(cursor.getColumnIndex(COLUMN_COVER_SIZE)));
        documentsPojo.setPages(cursor.getString(cursor.getColumnIndex(COLUMN_PAGES)));
        documentsPojo.setPrivacy_mode(cursor.getString(cursor.getColumnIndex(COLUMN_PRIVACY_MODE)));
        // Two flags, magazine_premium_blurred here and magazine_page_teaser further down, count as
        // true for any text except "0". For a row written by getContentValues that matches the
        // stored boolean. If getString returns null for the column, the equals call throws.
        documentsPojo.setMagazine_premium_blurred(!cursor.getString(cursor.getColumnIndex(COLUMN_MAGAZINE_PREMIUM_BLURRED)).equals("0"));
        documentsPojo.setMagazine_premium_blurred_page_range(cursor.getString(cursor.getColumnIndex(COLUMN_MAGAZINE_PREMIUM_BLURRED_PAGE_RANGE)));
        documentsPojo.setSha_checksum(cursor.getString(cursor.getColumnIndex(COLUMN_SHA1_CHECKSUM)));
        documentsPojo.setPdf_url(cursor.getString(cursor.getColumnIndex(COLUMN_PDF_URL)));
        // Numeric columns are read with the matching cursor getter: getInt for the INTEGER
        // page_no, and getDouble for the NUMERIC width and height below.
        documentsPojo.setPage_no(cursor.getInt(cursor.getColumnIndex(COLUMN_PAGE_NO)));
        // The stored JSON is parsed back into a list. Both a NULL column and the text null come
        // back as a null list rather than an empty one.
        documentsPojo.setAccess_tags_list(stringToArray(cursor.getString(cursor.getColumnIndex(COLUMN_ACCESS_TAGS))));
        documentsPojo.setDate_valid_from(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_VALIDITY_FROM)));
        documentsPojo.setDate_valid_until(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_VALIDITY_UNTIL)));
        documentsPojo.setSubscriptions_list(stringToArray(cursor.getString(cursor.getColumnIndex(COLUMN_SUBSCRIPTIONS))));
        documentsPojo.setCollection_type(cursor.getString(cursor.getColumnIndex(COLUMN_COLLECTION_TYPE)));
        documentsPojo.setFull_pdf_url(cursor.getString(cursor.getColumnIndex(COLUMN_FULL_PDF_URL)));
        documentsPojo.setWidth(cursor.getDouble(cursor.getColumnIndex(COLUMN_WIDTH)));
        documentsPojo.setHeight(cursor.getDouble(cursor.getColumnIndex(COLUMN_HEIGHT)));
        documentsPojo.setGp_product_id(cursor.getString(cursor.getColumnIndex(COLUMN_GP_PRODUCT_ID)));
        // Unlike the two blurred and teaser flags, new_badge_visible and isreloadavailable are
        // true only for the exact text "1". Any other value, such as "true", reads as false. As
        // with the other flags, a null from getString makes equals throw.
        documentsPojo.setNewBadgeVisible(cursor.getString(cursor.getColumnIndex(COLUMN_NEW_BADGE_VISIBLE)).equals("1"));
        documentsPojo.setReloadVisible(cursor.getString(cursor.getColumnIndex(COLUMN_IS_RELOAD_AVAILABLE)).equals("1"));
        documentsPojo.setCoverTab(cursor.getString(cursor.getColumnIndex(COLUMN_COVER_TAB)));
        documentsPojo.setMagazine_page_teaser(!cursor.getString(cursor.getColumnIndex(COLUMN_MAGAZINE_PAGE_TEASER)).equals("0"));
        documentsPojo.setMagazine_page_teaser_page_range(cursor.getString(cursor.getColumnIndex(COLUMN_MAGAZINE_PAGE_TEASER_PAGE_RANGE)));
        documentsPojo.setMagazine_page_teaser_url(cursor.getString(cursor.getColumnIndex(COLUMN_MAGAZINE_PAGE_TEASER_URL)));
        documentsPojo.setMagazine_page_teaser_image_url(cursor.getString(cursor.getColumnIndex(COLUMN_MAGAZINE_PAGE_TEASER_IMAGE_URL)));
        documentsPojo.setElementsHighlightColor(cursor.getString(cursor.getColumnIndex(COLUMN_ELEMENTS_HIGHLIGHT_COLOR)));
        return documentsPojo;
    }

    /**
     * Parses a JSON array of strings into an ArrayList. The anonymous TypeToken subclass carries
     * the full generic type to Gson, so the elements come back as String. For example, ["a","b"]
     * yields a two-element list. A null or "null" input returns null, and malformed JSON makes
     * Gson throw.
     */
    private static List<String> stringToArray(final String string)
    {
        final Type listType = new TypeToken<ArrayList<String>>()
        {
        }.getType();
        return (new Gson().fromJson(string, listType));
    }

    /**
     * Serialises the list to JSON text, for example "a" and "b" become ["a","b"]. A new Gson
     * instance is created on every call.
     */
    private static String getArrayToString(final List<String> array)
    {
        return new Gson().toJson(array);
    }
}
