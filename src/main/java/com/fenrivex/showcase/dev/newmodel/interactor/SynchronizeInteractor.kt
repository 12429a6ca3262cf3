/*
 * Refreshes subscriptions, access tags and documents for one kiosk from remote repositories,
 * running each fetch on IO threads. Each result is written to local storage through
 * Global_function or Parser. Only the subscription step swallows its errors. An access-tag or
 * document failure fails the merged Completable, so a new kiosk hash is not saved.
 */
package com.fenrivex.showcase.dev.newmodel.interactor

import com.fenrivex.showcase.dev.billing.BillingProvider
import com.fenrivex.showcase.dev.global.Global_function
import com.fenrivex.showcase.dev.newmodel.printDebugLog
import com.fenrivex.showcase.dev.newmodel.repository.AccessTagsRepository
import com.fenrivex.showcase.dev.newmodel.repository.AuthRepository
import com.fenrivex.showcase.dev.newmodel.repository.DocumentRepository
import com.fenrivex.showcase.dev.newmodel.repository.SubscriptionsRepository
import com.fenrivex.showcase.dev.serverHandler.Parser
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class SynchronizeInteractor(
    private val authRepository: AuthRepository,
    private val subscriptionsRepository: SubscriptionsRepository,
    private val documentRepository: DocumentRepository,
    private val accessTagsRepository: AccessTagsRepository,
    private val billingProvider: BillingProvider
) {

    /**
     * Updates kiosk data from remote source and deletes one which is not available anymore.
     * Also calls [AuthRepository.saveKioskHash] in case [newKioskHash] is not null.
     *
     * @param newKioskHash is used only in case of changing the kiosk, for another use cases pass null.
     */
    fun execute(newKioskHash: String? = null): Completable {
        printDebugLog("SynchronizeInteractor: starting to sync data.")
        // With no new hash, the sync runs against the kiosk already stored in AuthRepository.
        val kioskHash = newKioskHash ?: authRepository.getKioskHash()

        // onErrorComplete makes a failed subscription fetch count as done, so it neither stops the
        // merge nor blocks saving the hash.
        val updateSubscriptions = subscriptionsRepository.getSubscriptions(kioskHash)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSuccess { subscriptions ->
                Global_function.updateSubscriptionOnLocalDb(subscriptions, billingProvider)
            }
            .ignoreElement()
            .onErrorComplete()

        val updateAccessTags = accessTagsRepository.getAccessTagsIapFromRemote(kioskHash)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSuccess { accessTags ->
                Global_function.addAccessTagsIap(accessTags)
            }
            .ignoreElement()

        val updateDocuments = documentRepository.getDocumentsFromRemote(kioskHash)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSuccess { documentsJson ->
                Global_function.deleteDataFromDatabaseAndPreferences()
                Parser.parseAndUpdateKioskData(documentsJson)
            }.ignoreElement()

        // mergeArray subscribes all three at once and completes only when every one completes; the
        // first error ends the merge.
        return Completable.mergeArray(updateSubscriptions, updateAccessTags, updateDocuments)
            .doOnComplete {
                // Reached only after all three steps complete, so the kiosk switch is recorded
                // only after its data was loaded.
                if (newKioskHash != null) {
                    authRepository.saveKioskHash(newKioskHash)
                }
            }
    }
}
