/*
 * Keeps IAP access-tag records in the access_tags_iap table. insert converts one record to a row,
 * getAll turns each row back into a record through AccessTagsIapTable, and deleteAll empties the
 * table. Each call opens the wrapper for one statement and closes it before returning.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.AccessTagsIapTable;
import com.fenrivex.showcase.dev.pojo.AccessTagsIapPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the kiosk's IAP access tags (access_tags_iap).
 */
public class AccessTagsIapDao {
    private final SqlDbWrapper db;

    public AccessTagsIapDao(SqlDbWrapper db) {
        this.db = db;
    }

    public boolean insert(AccessTagsIapPojo accessTagsIap) {
        Executor exec = db.open();
        long res = exec.insert(AccessTagsIapTable.TABLE, null, AccessTagsIapTable.getContentValues(accessTagsIap));
        db.close();
        // Any result other than -1 counts as success.
        return res != -1;
    }

    public List<AccessTagsIapPojo> getAll() {
        List<AccessTagsIapPojo> accessTags = new ArrayList<>();
        String query = "SELECT * FROM access_tags_iap";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, null);
        // Rows are read in the order the cursor gives them; an empty table returns an empty list.
        while (cursor.moveToNext()) {
            accessTags.add(AccessTagsIapTable.getAccessTagsIap(cursor));
        }
        cursor.close();
        db.close();
        return accessTags;
    }

    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM access_tags_iap");
        db.close();
    }
}
