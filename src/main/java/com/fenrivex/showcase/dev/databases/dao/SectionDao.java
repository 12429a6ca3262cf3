/*
 * Keeps section records keyed by collection in the section table. Inserts add one row per section,
 * and reads and deletes can be limited to one collection id, while deleteAll clears every
 * collection. Each method opens the wrapper for a single statement and closes it before returning.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.SectionTable;
import com.fenrivex.showcase.dev.pojo.Section_pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "section" table. Sections come back in the order they were inserted, which
 * is the server's order.
 */
public class SectionDao {
    private final SqlDbWrapper db;

    public SectionDao(SqlDbWrapper db) {
        this.db = db;
    }

    public boolean insert(Section_pojo section) {
        Executor exec = db.open();
        long res = exec.insert(SectionTable.TABLE, null, SectionTable.getContentValues(section));
        db.close();
        return res != -1;
    }

    public List<Section_pojo> getAllByCollectionId(String collectionId) {
        List<Section_pojo> sections = new ArrayList<>();
        String query = "SELECT * FROM section WHERE collection_id=?";
        Executor exec = db.open();
        // The id is bound as a ? argument rather than joined into the SQL text, so quotes in it
        // cannot change the query.
        Cursor cursor = exec.rawQuery(query, new String[]{String.valueOf(collectionId)});
        while (cursor.moveToNext()) {
            sections.add(SectionTable.getSection(cursor));
        }
        cursor.close();
        db.close();
        return sections;
    }

    public void deleteByCollectionId(String collectionId) {
        Executor exec = db.open();
        // Deletes only rows of this collection; sections of other collections stay.
        exec.delete(SectionTable.TABLE, "collection_id = ?", new String[]{String.valueOf(collectionId)});
        db.close();
    }

    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM section");
        db.close();
    }
}
