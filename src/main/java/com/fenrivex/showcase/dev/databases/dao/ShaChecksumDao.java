/*
 * Stores one checksum per document in the sha_checksum table, building the row from a
 * Documents_pojo through ShaChecksumTable and reading it back as a string keyed by document_id.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.ShaChecksumTable;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;

public class ShaChecksumDao {
    private final SqlDbWrapper db;

    public ShaChecksumDao(SqlDbWrapper db) {
        this.db = db;
    }

    public boolean insert(Documents_pojo document) {
        Executor exec = db.open();
        long res = exec.insert("sha_checksum", null, ShaChecksumTable.getContentValues(document));
        db.close();
        return res != -1;
    }

    /**
     * Updates by document_id and returns false when the document has no stored checksum row yet.
     */
    public boolean update(Documents_pojo document) {
        Executor exec = db.open();
        long res = exec.update("sha_checksum", ShaChecksumTable.getContentValues(document), "document_id = ? ", new String[]{document.getDocument_id()});
        db.close();
        return res > 0;
    }

    /**
     * Never returns null: when no row matches or ShaChecksumTable yields null, the result is an
     * empty string. When one document has several rows, the last one is read.
     */
    public String getSha(String documentId) {
        Executor exec = db.open();
        String query = "SELECT  * FROM sha_checksum where document_id=?";
        String shaSum = null;
        Cursor cursor = exec.rawQuery(query, new String[]{String.valueOf(documentId)});
        if (cursor.moveToLast()) {
            shaSum = ShaChecksumTable.getSha(cursor);
        }
        cursor.close();
        db.close();
        return shaSum == null ? "" : shaSum;
    }


}
