/*
 * Applies collection payloads from the server to the local database on a background thread, then
 * runs a view callback on the main thread. For each payload the collection row is updated first. A
 * DOCUMENTS collection then gets its sections, section styles and section documents replaced. A
 * DOCUMENTVIEW collection gets its one document updated. Every write for one payload happens
 * between begin and end of a shared transaction. Both paths use the same helpers to store element
 * JSON and per-page signed values, and to compare checksums to set the reload flag.
 */
package com.fenrivex.showcase.dev.serverHandler;

import android.os.AsyncTask;

import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.databases.dao.DocumentsDao;
import com.fenrivex.showcase.dev.databases.dao.SectionDao;
import com.fenrivex.showcase.dev.databases.dao.SectionStyleDao;
import com.fenrivex.showcase.dev.databases.dao.ShaChecksumDao;
import com.fenrivex.showcase.dev.databases.dao.SignedQssDao;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.interfaces.UpdateNewViewInterface;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.pojo.ElementsJsonPojo;
import com.fenrivex.showcase.dev.pojo.SectionUiPojo;
import com.fenrivex.showcase.dev.pojo.Section_pojo;
import com.fenrivex.showcase.dev.pojo.SignedQssPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters are the JSONObject payloads. The String result is the empty string returned by
 * doInBackground.
 */
public class UpdateCollectionParser extends AsyncTask<JSONObject, Integer, String> {
    /**
     * The database handle is obtained when the task object is built and is then used from the
     * background thread.
     */
    private AppDatabase appDb = AppDatabase.getInstance();
    private UpdateNewViewInterface updateNewViewInterface;

    public UpdateCollectionParser(UpdateNewViewInterface updateNewViewInterface) {
        this.updateNewViewInterface = updateNewViewInterface;
    }

    @Override
    protected String doInBackground(JSONObject... params) {
        try {
            // One JSONException stops the remaining payloads. Those already processed keep their
            // writes, and so do the writes the failing one made before it stopped.
            for (JSONObject json : params) {
                updateCollection(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // This runs after doInBackground returns, including when a JSONException ended the loop
        // early, because that exception is caught there.
        this.updateNewViewInterface.updateNewView();
    }

    private void updateCollection(JSONObject json) throws JSONException{
        // end() sits in the finally block, so the transaction is closed even when parsing throws
        // partway through a payload.
        AppDatabase.SharedTransaction sharedTransaction = appDb.createSharedTransaction();
        sharedTransaction.begin();
        try {
            Collection_pojo collection_pojo = updateCollectionFromJson(json);
            String collection_id = collection_pojo.getCollection_id();

            // Any other collection type only gets the collection row updated. A null type would
            // throw NullPointerException here.
            if( collection_pojo.getCollection_type().equals(Commons.DOCUMENTS) ){
                List<JSONObject> sectionsJson = getSectionsJson(json.getJSONArray(Commons.SECTIONS));

                // The stored sections must be read before updateSections deletes them. The style
                // snapshot and the old-document lookup below both depend on this pre-update list.
                List<Section_pojo> dbSections = appDb.getSectionDao().getAllByCollectionId(collection_id);

                List<Section_pojo> sections = getSections(sectionsJson, collection_id);
                Map<String, SectionUiPojo> docStyleMap = getSectionsDocStyle(sectionsJson, collection_id);

                // This is a snapshot of existing style rows, keyed by section id. It is taken
                // before any section writes, so updateSectionsUi can tell updates from inserts and
                // deletes.
                Map<String, SectionUiPojo> dbSectionsUi = getSectionsUi(dbSections);

                updateSections(collection_id, sections);

                updateSectionsUi(dbSectionsUi, docStyleMap);

                // The old dbSections list is passed so the documents of sections that no longer
                // exist are still found and deleted.
                updateSectionsDocuments(sectionsJson, dbSections, collection_pojo);
            }else if(collection_pojo.getCollection_type().equals(Commons.DOCUMENTVIEW)) {
                JSONObject documentJson = json.getJSONObject(Commons.DOCUMENT);
                // Documents in a DOCUMENTVIEW collection are stored with a null section id.
                String sectionId = null;
                updateDocumentFromJson(documentJson, collection_pojo, sectionId);
            }
        } finally {
            sharedTransaction.end();
        }
    }

    private Collection_pojo updateCollectionFromJson(JSONObject json) {
        // The current wall-clock time in milliseconds is given to the collection as it is built
        // from the payload.
        Collection_pojo collection_pojo = new Collection_pojo(json, System.currentTimeMillis());
        appDb.getCollectionDao().update(collection_pojo);
        return collection_pojo;
    }

    /**
     * getJSONObject throws JSONException if any array element is not an object.
     */
    private List<JSONObject> getSectionsJson(JSONArray json) throws JSONException {
        List<JSONObject> ret = new ArrayList<>();
        JSONObject item;
        for (int i = 0; i < json.length(); i++){
            item = json.getJSONObject(i);
            ret.add(item);
        }
        return ret;
    }

    private List<Section_pojo> getSections(List<JSONObject> json, String collection_id) {
        List<Section_pojo> ret = new ArrayList<>();
        Section_pojo section_pojo;

        for (JSONObject jsonObject : json){
            section_pojo = new Section_pojo(jsonObject);
            section_pojo.setCollection_id(collection_id);
            ret.add(section_pojo);
        }
        return ret;
    }

    private void updateSectionsDocuments(List<JSONObject> sectionsJson, List<Section_pojo> dbSections, Collection_pojo collection) throws JSONException{
        List<Documents_pojo> oldAllDocuments = getDbSectionDocuments(dbSections);

        List<Documents_pojo> newDocuments = new ArrayList<>();
        JSONArray sectionDocumentsArray;
        Documents_pojo pojo;

        ShaChecksumDao shaDao = appDb.getShaChecksumDao();
        DocumentsDao docsDao = appDb.getDocumentsDao();

        for (JSONObject sectionJson : sectionsJson){
            sectionDocumentsArray = sectionJson.getJSONArray(Commons.DOCUMENTS);
            for (int i = 0; i < sectionDocumentsArray.length(); i++){
                JSONObject docJson = sectionDocumentsArray.getJSONObject(i);
                pojo = new Documents_pojo(docJson,getAccessTags(docJson), getSubscriptions(docJson));
                pojo.setCollection_type(collection.getCollection_type());
                pojo.setCollection_id(collection.getCollection_id());
                // Each document takes the id of the section JSON it is listed under.
                pojo.setSection_id(Global_function.hasJsonString(sectionJson, Commons.ID));

                // Element JSON and signed values are written before the checksum check, for every
                // document in the payload.
                insertElements(docJson, pojo.getDocument_id());
                insertUpdateSignedQss(docJson, pojo);

                // If a checksum is stored and differs, the document is flagged for reload. If it
                // matches, the flag keeps whatever value the constructor set. If none is stored,
                // the flag is cleared and the new checksum is inserted. A differing stored
                // checksum is not rewritten here.
                String dbChecksum = shaDao.getSha(pojo.getDocument_id());
                if(dbChecksum.length() != 0){
                    if(!pojo.getSha_checksum().equals(dbChecksum)){
                        pojo.setReloadVisible(true);
                    }
                }else{
                    pojo.setReloadVisible(false);
                    shaDao.insert(pojo);
                }
                newDocuments.add(pojo);
            }
        }

        // All old documents are deleted before any new ones are inserted. A document present in
        // both lists is therefore removed and inserted again, and documents missing from the
        // payload disappear.
        for (Documents_pojo docPojo : oldAllDocuments){
            docsDao.delete(docPojo);
        }

        for(Documents_pojo docPojo : newDocuments){
            docsDao.insert(docPojo);
        }
    }

    /**
     * Every section must carry a styles object, or JSONException is thrown. If two sections share
     * an id, the later one replaces the earlier in the map.
     */
    private Map<String, SectionUiPojo> getSectionsDocStyle(List<JSONObject> json, String collection_id) throws JSONException {
        Map<String, SectionUiPojo> ret = new HashMap<>();
        JSONObject stylesJson;
        for (JSONObject style : json) {
            stylesJson = style.getJSONObject(Commons.STYLES);
            SectionUiPojo pojo = new SectionUiPojo(stylesJson);
            pojo.setCollection_id(collection_id);
            pojo.setSection_id(Global_function.hasJsonString(style, Commons.ID));
            ret.put(pojo.getSection_id(), pojo);
        }
        return ret;
    }

    /**
     * Sections are keyed by id. When ids repeat, the last section in the list wins.
     */
    private Map<String, Section_pojo> sectionMapFromList(List<Section_pojo> sections) {
        Map<String, Section_pojo> ret = new HashMap<>();
        for (Section_pojo section : sections) {
            ret.put(section.getSection_id(), section);
        }
        return ret;
    }

    /**
     * This looks up the stored style row for each existing section id. The resulting map is the
     * "before" side of the style diff.
     */
    private Map<String, SectionUiPojo> getSectionsUi(List<Section_pojo> dbSections) {
        Map<String, SectionUiPojo> dbSectionsUi = new HashMap<>();
        SectionUiPojo pojo;
        String id;
        SectionStyleDao sectionStyleDao = appDb.getSectionStyleDao();
        for (Section_pojo sectionPojo : dbSections) {
            id = sectionPojo.getSection_id();
            pojo = sectionStyleDao.get(id);
            dbSectionsUi.put(id, pojo);
        }
        return dbSectionsUi;
    }

    /**
     * Gathers the documents of every existing section by collection and section id, in section
     * order.
     */
    private List<Documents_pojo> getDbSectionDocuments(List<Section_pojo> dbSections) {
        DocumentsDao docsDao = appDb.getDocumentsDao();
        List<Documents_pojo> ret = new ArrayList<>();
        List<Documents_pojo> documents;

        for(Section_pojo section : dbSections){
            documents = docsDao.getAllByCollectionAndSection(section.getCollection_id(), section.getSection_id());
            ret.addAll(documents);
        }

        return ret;
    }

    /**
     * Replaces every section of the collection: a bulk delete by collection id, then one insert
     * per section from the payload.
     */
    private void updateSections(String collection_id, List<Section_pojo> documentsSections){
        SectionDao sectionDao = appDb.getSectionDao();
        sectionDao.deleteByCollectionId(collection_id);

        for(Section_pojo section : documentsSections){
            sectionDao.insert(section);
        }
    }

    /**
     * Three-way diff on section id. Ids only in the database are deleted, ids in both are updated,
     * and ids only in the payload are inserted. Example: database {a, b} and payload {b, c} gives
     * delete a, update b, insert c.
     */
    private void updateSectionsUi(Map<String, SectionUiPojo> dbSectionsUi, Map<String, SectionUiPojo> docSectionsUi){
        SectionStyleDao sectionStyleDao = appDb.getSectionStyleDao();
        for (Map.Entry<String, SectionUiPojo> entry : dbSectionsUi.entrySet()) {
            if( !docSectionsUi.containsKey(entry.getKey())){
                sectionStyleDao.delete(entry.getValue());
            }
        }

        for (Map.Entry<String, SectionUiPojo> entry : docSectionsUi.entrySet()) {
            if( dbSectionsUi.containsKey(entry.getKey())){
                sectionStyleDao.update(entry.getValue());
            }else{
                sectionStyleDao.insert(entry.getValue());
            }
        }
    }

    /**
     * Unlike the section path, this writes the document with update rather than
     * delete-then-insert. A missing checksum is also stored through update rather than insert.
     */
    private void updateDocumentFromJson(JSONObject json, Collection_pojo collection_pojo, String section_id) throws JSONException {
        Documents_pojo document = new Documents_pojo(json ,getAccessTags(json) , getSubscriptions(json));
        insertElements(json, document.getDocument_id());
        insertUpdateSignedQss(json, document);

        document.setCollection_type(collection_pojo.getCollection_type());
        document.setCollection_id(collection_pojo.getCollection_id());
        document.setSection_id(section_id);

        ShaChecksumDao shaChecksumDao = appDb.getShaChecksumDao();
        String dbChecksum = shaChecksumDao.getSha(document.getDocument_id());

        // The reload rule is the same as in updateSectionsDocuments. A stored, different checksum
        // sets the flag, and an empty one clears it.
        if(dbChecksum.length() != 0){
            if(!document.getSha_checksum().equals(dbChecksum)){
                document.setReloadVisible(true);
            }
        }else{
            document.setReloadVisible(false);
            shaChecksumDao.update(document);
        }
        DocumentsDao documentsDao = appDb.getDocumentsDao();
        documentsDao.update(document);
    }

    /**
     * Writes only when "elements" is a JSON object. An array or any other value is skipped. The
     * object is stored as its serialized string under the document id.
     */
    private void insertElements(JSONObject json, String documentId) throws JSONException{
        if(json.has("elements")) {
            if (json.get("elements") instanceof JSONObject) {
                JSONObject jsonObject = json.getJSONObject("elements");
                ElementsJsonPojo elementPojo = new ElementsJsonPojo();
                elementPojo.setDocument_id(documentId);
                elementPojo.setJson_result(jsonObject.toString());
                appDb.getElementsDao().insertOrUpdate(elementPojo);
            }
        }
    }

    private void insertUpdateSignedQss(JSONObject json, Documents_pojo document) throws JSONException {
        if(json.has("signed_qss")) {
            SignedQssDao signedQssDao = appDb.getSignedQssDao();
            JSONObject jsonObject = json.getJSONObject("signed_qss");

            // Pages must be a numeric string. Otherwise Integer.parseInt throws
            // NumberFormatException, which doInBackground does not catch.
            int docPages = Integer.parseInt(document.getPages());
            boolean exists;

            String key;

            // Only keys "1" through the page count are read. Example: with pages "3" and
            // signed_qss keys "1", "3" and "5", pages 1 and 3 are written, 5 is ignored, and
            // stored page 2 is left untouched.
            for (int i = 1; i <= docPages; i++){
                key = signedQssDao.getKey(document.getDocument_id(), String.valueOf(i));
                // A row counts as existing only when its stored key is non-null and non-empty.
                // That decides update versus insert.
                exists = (key != null && !key.equals(""));

                if(jsonObject.has(String.valueOf(i))){
                    SignedQssPojo pojo = new SignedQssPojo();
                    pojo.setKey(String.valueOf(i));
                    pojo.setValue(Global_function.hasJsonString(jsonObject, String.valueOf(i)));
                    pojo.setDocument_id(document.getDocument_id());
                    if(exists){
                        signedQssDao.update(pojo);
                    }else{
                        signedQssDao.insert(pojo);
                    }
                }

            }
        }
    }

    private List<String> getSubscriptions(JSONObject json) throws JSONException {
        List<String> ret = new ArrayList<>();
        // The subscriptions field must be an array of strings. A missing field throws
        // JSONException.
        JSONArray jsonArray = json.getJSONArray(Commons.SUBSCRIPTIONS);
        for (int i = 0; i < jsonArray.length(); i++){
            ret.add(jsonArray.getString(i));
        }

        return ret;
    }

    /**
     * Accepts access tags either as an object, taking its values in key-iteration order and
     * ignoring the keys, or as an array of strings. Any other type yields an empty list. A missing
     * field throws JSONException from json.get.
     */
    private List<String> getAccessTags(JSONObject json) throws JSONException{
        Object obj = json.get(Commons.ACCESS_TAGS);
        List<String> ret = new ArrayList<>();
        if(obj instanceof JSONObject) {
            JSONObject accessTags = json.getJSONObject(Commons.ACCESS_TAGS);
            Iterator<String> keys = accessTags.keys();

            String tag;
            while( keys.hasNext() ){
                tag = keys.next();
                ret.add(accessTags.getString(tag));
            }
        }

        if(obj instanceof JSONArray){
            JSONArray accessTagsArray = json.getJSONArray(Commons.ACCESS_TAGS);

            for(int i = 0; i < accessTagsArray.length(); i++){
                ret.add(accessTagsArray.getString(i));
            }
        }

        return ret;
    }
}
