/*
 * Reads and writes rows of the collection table, with CollectionTable turning Collection_pojo
 * objects into column values and cursor rows back into objects. Every method opens the shared
 * wrapper, runs one statement or query, closes any cursor and then closes the wrapper. So no
 * method leaves the wrapper open after it returns, and the methods need no particular call order.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.CollectionTable;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;

import java.util.ArrayList;
import java.util.List;

public class CollectionDao {
    private final SqlDbWrapper db;

    public CollectionDao(SqlDbWrapper db) {
        this.db = db;
    }

    /**
     * Reports success unless the insert result is -1, the value this code treats as a failed
     * insert.
     */
    public boolean insert(Collection_pojo collection) {
        Executor exec = db.open();
        long res = exec.insert("collection", null, CollectionTable.getContentValues(collection));
        db.close();
        return res != -1;
    }

    /**
     * Matches rows by the object's collection_id, so an id that is in no row changes nothing and
     * returns false.
     */
    public boolean update(Collection_pojo collection) {
        Executor exec = db.open();
        long res = exec.update("collection", CollectionTable.getContentValues(collection), "collection_id = ? ", new String[]{collection.getCollection_id()});
        db.close();
        return res > 0;
    }

    /**
     * The query has no ORDER BY, so rows come back in whatever order the database yields; an empty
     * table gives an empty list.
     */
    public List<Collection_pojo> getAll() {
        List<Collection_pojo> collections = new ArrayList<>();
        String query = "SELECT  * FROM collection";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, null);
        while (cursor.moveToNext()) {
            Collection_pojo collection = CollectionTable.getCollection(cursor);
            collections.add(collection);
        }
        cursor.close();
        db.close();
        return collections;
    }

    /**
     * Despite the overload, this returns only rows whose collection_id equals id; String.valueOf
     * binds a null id as the text "null".
     */
    public List<Collection_pojo> getAll(String id) {
        List<Collection_pojo> collections = new ArrayList<>();
        String query = "SELECT * FROM collection WHERE collection_id=?";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) {
            Collection_pojo collection = CollectionTable.getCollection(cursor);
            collections.add(collection);
        }
        cursor.close();
        db.close();
        return collections;
    }

    /**
     * Keeps the first matching row and returns null when none matches.
     */
    public Collection_pojo get(String id) {
        String query = "SELECT * FROM collection WHERE collection_id=?";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, new String[]{String.valueOf(id)});
        Collection_pojo collection = null;
        if(cursor.moveToFirst())
            collection = CollectionTable.getCollection(cursor);
        cursor.close();
        db.close();
        return collection;
    }

    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM collection");
        db.close();
    }
}
