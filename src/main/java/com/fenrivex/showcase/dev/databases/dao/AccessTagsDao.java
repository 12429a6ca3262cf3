/*
 * Stores, reads and wipes plain access-tag strings in the access_tags table. Every method opens
 * the wrapper, runs one statement and closes it again, so no call relies on a connection left open
 * by another.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.AccessTagsTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the member's access tags.
 */
public class AccessTagsDao {
    private final SqlDbWrapper db;

    public AccessTagsDao(SqlDbWrapper db) {
        this.db = db;
    }

    public boolean insert(String accessTag) {
        Executor exec = db.open();
        long res = exec.insert(AccessTagsTable.TABLE, null, AccessTagsTable.getContentValues(accessTag));
        db.close();
        // -1 is the insert's failure result, so false means no row was added.
        return res != -1;
    }

    public List<String> getAll() {
        List<String> accessTags = new ArrayList<>();
        String query = "SELECT * FROM access_tags";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, null);
        // An empty table leaves the loop at once and yields an empty list, never null.
        while (cursor.moveToNext()) {
            accessTags.add(AccessTagsTable.getAccessTag(cursor));
        }
        cursor.close();
        db.close();
        return accessTags;
    }

    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM access_tags");
        db.close();
    }
}
