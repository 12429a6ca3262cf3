/*
 * Stores and reads the terms_service rows as Subscription_pojo objects, converting through
 * TermsServiceTable in both directions. Each call opens the wrapper, runs one statement and closes
 * it, and deleteAll removes all rows at once.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.TermsServiceTable;
import com.fenrivex.showcase.dev.pojo.Subscription_pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the terms text and policy links (terms_service).
 */
public class TermsServiceDao {
    private final SqlDbWrapper db;

    public TermsServiceDao(SqlDbWrapper db) {
        this.db = db;
    }

    public boolean insert(Subscription_pojo terms) {
        Executor exec = db.open();
        long res = exec.insert(TermsServiceTable.TABLE, null, TermsServiceTable.getContentValues(terms));
        db.close();
        // -1 marks a failed insert, so true means a row was written.
        return res != -1;
    }

    public List<Subscription_pojo> getAll() {
        List<Subscription_pojo> terms = new ArrayList<>();
        String query = "SELECT * FROM terms_service";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, null);
        while (cursor.moveToNext()) {
            // Every row becomes one object; an empty table gives an empty list rather than null.
            terms.add(TermsServiceTable.getSubscription(cursor));
        }
        cursor.close();
        db.close();
        return terms;
    }

    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM terms_service");
        db.close();
    }
}
