/*
 * Keeps element data per document in the elements table, converted by ElementsTable, with
 * document_id as the key for update, delete and lookup. insertOrUpdate builds an upsert from the
 * plain update and insert methods. Every method opens and closes the shared wrapper around its own
 * statement.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.ElementsTable;
import com.fenrivex.showcase.dev.pojo.ElementsJsonPojo;

import java.util.ArrayList;
import java.util.List;

public class ElementsDao {
    private final SqlDbWrapper db;

    public ElementsDao(SqlDbWrapper db) {
        this.db = db;
    }

    /**
     * Tries the update first and inserts only when no row had this document_id. The two steps open
     * the wrapper separately, the insert result is dropped, and a null argument does nothing.
     */
    public void insertOrUpdate(ElementsJsonPojo elementsJson) {
        if (elementsJson == null) return;
        boolean isUpdated = update(elementsJson);
        if (!isUpdated)
            insert(elementsJson);
    }

    public boolean insert(ElementsJsonPojo elementsJson) {
        Executor exec = db.open();
        long res = exec.insert("elements", null, ElementsTable.getContentValues(elementsJson));
        db.close();
        return res != -1;
    }

    public boolean update(ElementsJsonPojo elementsJson) {
        Executor exec = db.open();
        long res = exec.update("elements", ElementsTable.getContentValues(elementsJson), "document_id = ? ", new String[]{elementsJson.getDocument_id()});
        db.close();
        return res > 0;
    }

    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM elements");
        db.close();
    }

    /**
     * Removes every elements row for the document; String.valueOf binds a null id as the text
     * "null".
     */
    public void delete(String documentid) {
        Executor exec = db.open();
        exec.delete("elements", "document_id= ?", new String[]{String.valueOf(documentid)});
        db.close();
    }


    /**
     * Returns every row for the document in cursor order, or an empty list when none match.
     */
    public List<ElementsJsonPojo> getElements(String documentId) {
        List<ElementsJsonPojo> elements = new ArrayList<>();
        String query = "SELECT  * FROM elements where document_id= ?";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, new String[]{String.valueOf(documentId)});
        while (cursor.moveToNext()) {
            ElementsJsonPojo elementsJson = ElementsTable.getElement(cursor);
            elements.add(elementsJson);
        }
        cursor.close();
        db.close();
        return elements;
    }
}
