/*
 * Runs the remote fetch and the save on IO threads and exposes only completion or error to
 * callers.
 */
package com.fenrivex.showcase.dev.newmodel.interactor

import com.fenrivex.showcase.dev.newmodel.printDebugLog
import com.fenrivex.showcase.dev.newmodel.repository.TranslationsRepository
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Gets translations from the remote source and sends them to [TranslationsRepository] to be saved.
 */
class UpdateTranslationsInteractor(private val repository: TranslationsRepository) {

    fun execute(): Completable {
        printDebugLog("UpdateTranslationsInteractor: starting to update translations.")

        // The fetched JSON is handed to saveTranslations unparsed. Anything thrown inside
        // doOnSuccess, including from !!, becomes an error of the returned Completable.
        return repository.getTranslationsFromRemote()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSuccess { translationsJson ->
                repository.saveTranslations(translationsJson!!)
            }.ignoreElement()
    }
}
