/*
 * Holds key and value rows per document in the signed_qss table, converted by SignedQssTable,
 * where one document can own several key rows. Single inserts, updates and reads each open and
 * close the shared wrapper. The list insert puts all its rows into one transaction under a single
 * opening.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.SignedQssTable;
import com.fenrivex.showcase.dev.pojo.SignedQssPojo;

import java.util.List;

public class SignedQssDao {
    private final SqlDbWrapper db;

    public SignedQssDao(SqlDbWrapper db) {
        this.db = db;
    }

    public boolean insert(SignedQssPojo signedQss) {
        Executor exec = db.open();
        long res = exec.insert("signed_qss", null, SignedQssTable.getContentValues(signedQss));
        db.close();
        return res != -1;
    }

    /**
     * The transaction is marked successful only after the loop completes. Per-row insert results
     * are ignored, an empty list inserts nothing, and a null list throws a NullPointerException at
     * the loop.
     */
    public void insert(List<SignedQssPojo> signed_qss) {

        Executor exec = db.open();
        exec.beginTransaction();
        for(SignedQssPojo qss: signed_qss)
            exec.insert("signed_qss", null, SignedQssTable.getContentValues(qss));
        exec.setTransactionSuccessful();
        exec.endTransaction();
        db.close();
    }

    public boolean update(SignedQssPojo signedQss) {
        Executor exec = db.open();
        // Keyed on document_id and key, so the document's other key rows keep their values.
        long res = exec.update("signed_qss", SignedQssTable.getContentValues(signedQss), "document_id = ? and key = ?", new String[]{signedQss.getDocument_id(), signedQss.getKey()});
        db.close();
        return res > 0;
    }

    /**
     * Returns an empty string when no row has this document and key; otherwise returns the value
     * from the last matching row.
     */
    public String getKey(String document_id, String key){
        String query = "SELECT  * FROM signed_qss where document_id = ? and key = ?";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, new String[]{String.valueOf(document_id), String.valueOf(key)});
        String value = "";
        if (cursor.moveToLast()) {
            value = SignedQssTable.getKey(cursor);
        }
        cursor.close();
        db.close();
        return value ;
    }

    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM signed_qss");
        db.close();
    }

    /**
     * Removes all of the document's key rows at once.
     */
    public void delete(String document_id) {
        Executor exec = db.open();
        exec.delete("signed_qss", "document_id = ?", new String[]{String.valueOf(document_id)});
        db.close();
    }

}
