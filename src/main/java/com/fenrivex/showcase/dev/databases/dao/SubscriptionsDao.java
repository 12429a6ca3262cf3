/*
 * Manages the subscriptions table, mapping rows to Subscription_pojo through SubscriptionsTable
 * and keying updates on gp_product_id. Every method opens the shared wrapper for one statement or
 * query and closes it before returning.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.SubscriptionsTable;
import com.fenrivex.showcase.dev.pojo.Subscription_pojo;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsDao {

    private final SqlDbWrapper db;

    public SubscriptionsDao(SqlDbWrapper db) {
        this.db = db;
    }

    public boolean insert(Subscription_pojo subscription) {
        Executor exec = db.open();
        long res = exec.insert("subscriptions", null, SubscriptionsTable.getContentValues(subscription));
        db.close();
        return res != -1;
    }

    /**
     * Rows are matched by the object's gp_product_id; false means no row carries that product id
     * yet.
     */
    public boolean update(Subscription_pojo subscription) {
        Executor exec = db.open();
        long res = exec.update("subscriptions", SubscriptionsTable.getContentValues(subscription), "gp_product_id = ? ", new String[]{subscription.getGp_product_id()});
        db.close();
        return res > 0;
    }

    /**
     * The query has no ORDER BY, so the list comes back in whatever order the database returns.
     */
    public List<Subscription_pojo> getAll() {
        List<Subscription_pojo> subscriptions = new ArrayList<>();
        String query = "SELECT  * FROM subscriptions";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, null);
        while (cursor.moveToNext()) {
            Subscription_pojo subscription = SubscriptionsTable.getSubscription(cursor);
            subscriptions.add(subscription);
        }
        cursor.close();
        db.close();
        return subscriptions;
    }

    /**
     * Reads the full rows but keeps only the product id from each. Duplicates remain, and an empty
     * table gives an empty list.
     */
    public List<String> getAllProductIds() {
        List<String> products = new ArrayList<>();
        String query = "SELECT  * FROM subscriptions";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, null);
        while (cursor.moveToNext()) {
            String productId = SubscriptionsTable.getProductId(cursor);
            products.add(productId);
        }
        cursor.close();
        db.close();
        return products;
    }


    /**
     * Clears every subscription row in one statement.
     */
    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM subscriptions");
        db.close();
    }


}
