package com.fenrivex.showcase.dev.newmodel.repository

import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.newmodel.network.Api
import com.fenrivex.showcase.dev.newmodel.storage.CredentialsStorage
import com.fenrivex.showcase.dev.pojo.Documents_pojo
import com.fenrivex.showcase.dev.pojo.ElementsJsonPojo

import io.reactivex.Single

import org.json.JSONObject

    /**
     * This Repository handles the interaction with the remote and the local api in order to:
     * - Retrieve documents,
     * - Add documents to Database (DB)
     *
     */
class DocumentRepository(
    private val api: Api,
    private val database: AppDatabase,
    private val credentialsStorage: CredentialsStorage
) {
        /**
         * This method downloads all Documents for one kiosk.
         *
         * @param kioskHash the kiosk hash related to an issue which contains documents
         * @return Observable with the Documents Data
         */
    fun getDocumentsFromRemote(kioskHash: String): Single<JSONObject> {
        return api.kioskEndpoint().getDocuments(kioskHash)
    }

    /**
     * Retrieves detailed document data, including the documents elements.
     *
     * @param collectionId the collection id of the document
     * @param sectionId the section id of the document
     * @param documentId the document id
     * @return Observable with the Document Data
     */
    fun getDocumentFromRemote(
        collectionId: String,
        sectionId: String?,
        documentId: String
    ): Single<JSONObject> {
        // The kiosk hash is fetched at call time rather than passed in, so requests use whichever
        // kiosk is currently saved.
        val kioskHash = credentialsStorage.fetchKioskCredentials().kioskHash
        // A null sectionId is passed through unchanged to the endpoint.
        return api.kioskEndpoint().getDocument(kioskHash, collectionId, sectionId, documentId)
    }

    /**
     * Updates a single existing document in the database.
     *
     * @param document the document
     */
    fun saveDocument(document: Documents_pojo): Boolean {
        // Update only: the document must already exist in the database.
        return database.getDocumentsDao().update(document)
    }

    /**
     * Inserts a document elements entry into the database or updates the existing one.
     *
     * @param elementsJsonPojo the document elements
     */
    fun saveDocumentElements(elementsJsonPojo: ElementsJsonPojo) {
        // This works for both new and existing elements entries for a document.
        return database.getElementsDao().insertOrUpdate(elementsJsonPojo)
    }

    /**
     * Deletes the stored document elements for a specific document in the database.
     *
     * @param documentId the document id
     */
    fun removeDocumentElements(documentId: String) {
        // Removes the elements entry for this document id only. The document row itself is
        // untouched.
        return database.getElementsDao().delete(documentId)
    }
}
