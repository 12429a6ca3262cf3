/*
 * Fetches one document remotely on an IO thread and extracts its elements with Parser. It stores
 * them as an ElementsJsonPojo keyed by documentId, or removes stored elements when the document
 * has none. A null collectionId or documentId completes at once without a request, while a null
 * sectionId is passed through. The fetched document is dropped, so callers see only completion or
 * error.
 */
package com.fenrivex.showcase.dev.newmodel.interactor

import com.fenrivex.showcase.dev.newmodel.printDebugLog
import com.fenrivex.showcase.dev.newmodel.repository.DocumentRepository
import com.fenrivex.showcase.dev.pojo.ElementsJsonPojo
import com.fenrivex.showcase.dev.serverHandler.Parser
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class UpdateDocumentElementsInteractor(private val repository: DocumentRepository) {

    fun execute(collectionId: String?, sectionId: String?, documentId: String?): Completable {
        printDebugLog("UpdateDocumentElementsInteractor: collectionId = $collectionId, sectionId = $sectionId, documentId = $documentId")

        //if any of these values are null, we cannot do the update
        if (collectionId == null || documentId == null) {
            printDebugLog("UpdateDocumentElementsInteractor: one of passed parameters are empty, skipping the update.")
            return Completable.complete()
        }

        return repository.getDocumentFromRemote(collectionId, sectionId, documentId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSuccess { docObj ->
                val elementsObj = Parser.getElements(docObj)

                //if elements text is present in the JSONObject, save it. otherwise remove it from the database.
                if (elementsObj != null) {
                    // Elements are stored as their JSON text, replacing nothing else for the
                    // document.
                    val pojo = ElementsJsonPojo.newInstance(documentId, elementsObj.toString())
                    repository.saveDocumentElements(pojo!!)
                } else {
                    repository.removeDocumentElements(documentId)
                }
            }.ignoreElement()
    }
}
