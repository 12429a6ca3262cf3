/*
 * Stores, lists and clears the style rows of the tabsMenuBackgroundColor table, mapping each row
 * to and from a TabsViewPojo through TabsMenuTable. Every method opens the wrapper for one
 * statement and closes it before returning.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.TabsMenuTable;
import com.fenrivex.showcase.dev.pojo.TabsViewPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the kiosk style rows (tabsMenuBackgroundColor): one key/value row per style.
 */
public class TabsMenuDao {
    private final SqlDbWrapper db;

    public TabsMenuDao(SqlDbWrapper db) {
        this.db = db;
    }

    public boolean insert(TabsViewPojo tabsView) {
        Executor exec = db.open();
        long res = exec.insert(TabsMenuTable.TABLE, null, TabsMenuTable.getContentValues(tabsView));
        db.close();
        // True unless the insert gave -1, its failure result.
        return res != -1;
    }

    public List<TabsViewPojo> getAll() {
        List<TabsViewPojo> tabsViews = new ArrayList<>();
        String query = "SELECT * FROM tabsMenuBackgroundColor";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, null);
        // Each row becomes one object and nothing is merged by key, so two rows with the same
        // style key both come back.
        while (cursor.moveToNext()) {
            tabsViews.add(TabsMenuTable.getTabsView(cursor));
        }
        cursor.close();
        db.close();
        return tabsViews;
    }

    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM tabsMenuBackgroundColor");
        db.close();
    }
}
