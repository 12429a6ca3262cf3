/*
 * Stores and fetches rows of the documents table, with DocumentsTable converting between
 * Documents_pojo and column values or cursor rows. Update and delete identify a row by the triple
 * collection_id, section_id and document_id, while the two status setters and the single-row
 * lookups match on one column only. Each method opens the shared wrapper, runs one statement,
 * closes its cursor if it has one, then closes the wrapper, so calls need no order.
 */
package com.fenrivex.showcase.dev.databases.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrivex.showcase.dev.databases.SqlDbWrapper;
import com.fenrivex.showcase.dev.databases.SqlDbWrapper.Executor;
import com.fenrivex.showcase.dev.databases.table.DocumentsTable;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;

import java.util.ArrayList;
import java.util.List;

public class DocumentsDao {

    private final SqlDbWrapper db;

    public DocumentsDao(SqlDbWrapper db) {
        this.db = db;
    }

    public boolean insert(Documents_pojo document) {
        Executor exec = db.open();
        long res = exec.insert("documents", null, DocumentsTable.getContentValues(document));
        db.close();
        return res != -1;
    }

    /**
     * All three ids must match, so changing any of them on the object makes the update reach a
     * different row or none; false means no row changed.
     */
    public boolean update(Documents_pojo document) {
        Executor exec = db.open();
        String where = "collection_id = ? and section_id = ? and document_id = ? ";
        String[] whereArgs = {document.getCollection_id(), document.getSection_id(), document.getDocument_id()};
        ContentValues values = DocumentsTable.getContentValues(document);
        long res = exec.update("documents", values, where, whereArgs);
        db.close();
        return res > 0;
    }

    /**
     * Sets isreloadavailable on every row with this document_id, whatever its collection or
     * section. String.valueOf turns a null status or id into the text "null", and the update count
     * is not returned.
     */
    public void updateReloadStatus(String documentId, String status){
        Executor exec = db.open();
        ContentValues values = new ContentValues();
        values.put("isreloadavailable", String.valueOf(status));
        exec.update("documents", values, "document_id = ?", new String[]{String.valueOf(documentId)});
        db.close();
    }

    /**
     * Works like updateReloadStatus but sets new_badge_visible, again on every row that shares the
     * document_id.
     */
    public void updateNewBadgeStatus(String documentId, String status) {
        Executor exec = db.open();
        ContentValues values = new ContentValues();
        values.put("new_badge_visible", String.valueOf(status));
        exec.update("documents", values, "document_id = ?", new String[]{String.valueOf(documentId)});
        db.close();
    }


    /**
     * When several rows share the document_id, moveToLast picks the last one the cursor yields;
     * with no match the result is null.
     */
    public Documents_pojo getByDocumentId(String documentId) {
        String query = "SELECT  * FROM documents where document_id=?";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, new String[]{String.valueOf(documentId)});
        Documents_pojo document = null;
        if (cursor.moveToLast()) {
            document = DocumentsTable.getDocument(cursor);
        }
        cursor.close();
        db.close();
        return document;
    }

    /**
     * Matches document_title exactly and, like getByDocumentId, keeps only the last matching row
     * or returns null.
     */
    public Documents_pojo getByDocumentName(String docName) {
        String query = "SELECT  * FROM documents where document_title=?";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, new String[]{String.valueOf(docName)});
        Documents_pojo document = null;
        if (cursor.moveToLast()) {
            document = DocumentsTable.getDocument(cursor);
        }
        cursor.close();
        db.close();
        return document;
    }


    public List<Documents_pojo> getAll() {
        List<Documents_pojo> documents = new ArrayList<>();
        String query = "SELECT  * FROM documents";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, null);
        while (cursor.moveToNext()) {
            Documents_pojo document = DocumentsTable.getDocument(cursor);
            documents.add(document);
        }
        cursor.close();
        db.close();
        return documents;
    }

   /**
    * The left join keeps documents that have no matching section row, with the section columns
    * then null. The filter is on the documents columns, so section rows never add results on their
    * own. Each row carries the columns of both tables for DocumentsTable.getDocument to read.
    */
   public List<Documents_pojo> getAllByCollectionAndSection(String collectionId, String sectionId){
       List<Documents_pojo> documents = new ArrayList<>();
       String query = "SELECT documents.*, section.* from documents left JOIN section ON documents.section_id=section.section_id where documents.collection_id = ? and documents.section_id =?;";
       Executor executor = db.open();
       Cursor cursor = executor.rawQuery(query, new String[]{String.valueOf(collectionId), String.valueOf(sectionId)});
       while (cursor.moveToNext()) {
           Documents_pojo document = DocumentsTable.getDocument(cursor);
           documents.add(document);
       }
       cursor.close();
       db.close();
       return documents;
   }


    /**
     * The first parameter is matched against collection_type and the second against collection_id.
     */
    public List<Documents_pojo> getAllByCollection(String documentType, String collectionId) {
        List<Documents_pojo> documents = new ArrayList<>();
        String query = "SELECT  * FROM documents where collection_type =? and collection_id = ?";
        Executor exec = db.open();
        Cursor cursor = exec.rawQuery(query, new String[]{String.valueOf(documentType), String.valueOf(collectionId)});
        while (cursor.moveToNext()) {
            Documents_pojo document = DocumentsTable.getDocument(cursor);
            documents.add(document);
        }
        cursor.close();
        db.close();
        return documents;
    }

    public void deleteAll() {
        Executor exec = db.open();
        exec.execSQL("DELETE FROM documents");
        db.close();
    }

    /**
     * Uses the same three-id key as update and returns true only if at least one row was removed.
     */
    public boolean delete(Documents_pojo document) {
        Executor exec = db.open();
        String where = "collection_id = ? and section_id = ? and document_id = ? ";
        String[] whereArgs = {document.getCollection_id(), document.getSection_id(), document.getDocument_id()};
        int res = exec.delete("documents",where,whereArgs);
        db.close();
        return res > 0;
    }
}
