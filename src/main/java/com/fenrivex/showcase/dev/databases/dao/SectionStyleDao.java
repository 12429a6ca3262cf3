/*
 * Persists per-section style data in the section_doc_styles table through SectionStyleTable,
 * identifying a row by collection_id and section_id for update and delete. Each method opens the
 * shared wrapper, runs one statement and closes the wrapper again.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.SectionStyleTable;
import com.fenrivex.showcase.dev.pojo.SectionUiPojo;

public class SectionStyleDao {
    private final SqlDbWrapper db;

    public SectionStyleDao(SqlDbWrapper db) {
        this.db = db;
    }

    public boolean insert(SectionUiPojo section) {
        Executor exec = db.open();
        long res = exec.insert("section_doc_styles", null, SectionStyleTable.getContentValues(section));
        db.close();
        return res != -1;
    }

    /**
     * Both ids come from the object, so a style stored under another collection is not changed;
     * false means no row matched.
     */
    public boolean update(SectionUiPojo section) {
        Executor exec = db.open();
        String where = "collection_id = ? and section_id = ? ";
        String[] whereArgs = {section.getCollection_id(), section.getSection_id()};
        long res = exec.update("section_doc_styles", SectionStyleTable.getContentValues(section), where, whereArgs);
        db.close();
        return res > 0;
    }


    /**
     * Looks up by section_id alone, so if the same section appears under several collections the
     * last row the cursor yields wins; null means no match.
     */
    public SectionUiPojo get(String section_id) {
        String query = "SELECT  * FROM section_doc_styles where section_id= ?";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, new String[]{String.valueOf(section_id)});
        SectionUiPojo section = null;
        if (cursor.moveToLast()) {
            section = SectionStyleTable.getSection(cursor);
        }
        cursor.close();
        db.close();
        return section;
    }

    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM section_doc_styles");
        db.close();
    }

    /**
     * Removes only the row for this collection and section pair and reports whether any row was
     * deleted.
     */
    public boolean delete(SectionUiPojo section) {
        Executor exec = db.open();
        String where = "collection_id = ? and section_id = ? ";
        String[] whereArgs = {section.getCollection_id(), section.getSection_id()};
        int res = exec.delete("section_doc_styles", where, whereArgs);
        db.close();
        return res > 0;
    }


}
