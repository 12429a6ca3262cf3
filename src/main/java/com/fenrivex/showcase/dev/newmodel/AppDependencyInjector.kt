/*
 * Wires the newmodel layer together. createDependencies builds one Api over the given Volley queue
 * and one CredentialsStorage, then passes them into repositories, which are passed into the
 * interactors exposed as lateinit properties. The same DocumentRepository instance serves both
 * SynchronizeInteractor and UpdateDocumentElementsInteractor. Reading any of these properties
 * before createDependencies has run throws UninitializedPropertyAccessException. The top-level
 * helpers send error messages and throwables to Timber under the NEWMODEL tag.
 */
package com.fenrivex.showcase.dev.newmodel

import android.content.Context
import com.android.volley.RequestQueue
import com.fenrivex.showcase.dev.billing.AppBillingProvider
import com.fenrivex.showcase.dev.billing.BillingProvider
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.global.utils.FileUtils
import com.fenrivex.showcase.dev.newmodel.interactor.GetBillingProductIdInteractor
import com.fenrivex.showcase.dev.newmodel.interactor.SynchronizeInteractor
import com.fenrivex.showcase.dev.newmodel.interactor.UpdateDocumentElementsInteractor
import com.fenrivex.showcase.dev.newmodel.interactor.UpdateTranslationsInteractor
import com.fenrivex.showcase.dev.newmodel.migration.MigrationSchemaFrom0to1
import com.fenrivex.showcase.dev.newmodel.migration.runner.DataMigrationRunner
import com.fenrivex.showcase.dev.newmodel.migration.runner.DefaultDataMigrationStore
import com.fenrivex.showcase.dev.newmodel.network.Api
import com.fenrivex.showcase.dev.newmodel.repository.AccessTagsRepository
import com.fenrivex.showcase.dev.newmodel.repository.AuthRepository
import com.fenrivex.showcase.dev.newmodel.repository.DocumentRepository
import com.fenrivex.showcase.dev.newmodel.repository.SubscriptionsRepository
import com.fenrivex.showcase.dev.newmodel.repository.TranslationsRepository
import com.fenrivex.showcase.dev.newmodel.storage.AppDataStorage
import com.fenrivex.showcase.dev.newmodel.storage.CredentialsStorage
import com.google.gson.Gson
import timber.log.Timber

/**
 * Builds and holds the app's repositories and interactors; [createDependencies] runs once at
 * application start, before the database is initialized, so nothing here touches it while building.
 */
class AppDependencyInjector {

    companion object {
        /**
         * Created eagerly when the companion loads, but every lateinit property stays unset until
         * createDependencies is called on it.
         */
        val INSTANCE = AppDependencyInjector()

        /**
         * Target version for the migration runner, and also the starting version reported when no
         * stored PDFs exist, which makes the two equal.
         */
        private const val DATA_VERSION = 1
        /**
         * Name handed to DefaultDataMigrationStore for the storage it keeps.
         */
        private const val DATA_MIGRATION_STORE = "data_migration"
    }

    lateinit var authRepository: AuthRepository
    lateinit var billingProvider: BillingProvider
    lateinit var dataMigrationRunner: DataMigrationRunner
    lateinit var synchronizeInteractor: SynchronizeInteractor
    lateinit var updateDocumentElementsInteractor: UpdateDocumentElementsInteractor
    lateinit var updateTranslationsInteractor: UpdateTranslationsInteractor
    lateinit var getBillingProductIdInteractor: GetBillingProductIdInteractor

    /**
     * Calling this again replaces every exposed property with new instances; objects built by an
     * earlier call keep their old collaborators.
     */
    fun createDependencies(context: Context, requestQueue: RequestQueue) {
        val api = Api(requestQueue)
        val credentialsStorage = CredentialsStorage(context)
        authRepository = AuthRepository(AppDataStorage(context), credentialsStorage)
        // Taken from AppBillingProvider's own singleton accessor, and the same instance is then
        // passed into SynchronizeInteractor.
        billingProvider = AppBillingProvider.getInstance(context)

        // Built now: its init hands the translations to AppStrings, which every screen reads.
        val translationsRepository = TranslationsRepository(context, Gson(), api, AppStrings.instance)
        // Shares the credentialsStorage instance with AuthRepository, so both read and write
        // through one object.
        val documentRepository = DocumentRepository(api, AppDatabase.getInstance(), credentialsStorage)

        synchronizeInteractor = SynchronizeInteractor(
            authRepository,
            SubscriptionsRepository(api, AppDatabase.getInstance()),
            documentRepository,
            AccessTagsRepository(api),
            billingProvider
        )
        updateDocumentElementsInteractor = UpdateDocumentElementsInteractor(documentRepository)
        updateTranslationsInteractor = UpdateTranslationsInteractor(translationsRepository)
        getBillingProductIdInteractor = GetBillingProductIdInteractor()

        // Documents kept from an install before encryption need migrating; a fresh install has none.
        dataMigrationRunner = DataMigrationRunner(
            DATA_VERSION,
            DefaultDataMigrationStore(context, DATA_MIGRATION_STORE),
            listOf(MigrationSchemaFrom0to1())
        ).initialize { if (FileUtils.getPdfFilesDir().list().isNullOrEmpty()) DATA_VERSION else 0 }
    }
}

inline fun printDebugLog(log: String) {
}

/**
 * Inlined at each call site, so every error goes to Timber tagged NEWMODEL_TAG.
 */
inline fun printErrorLog(log: String) {
    Timber.tag(NEWMODEL_TAG).e(log)
}

/**
 * Overload that logs a Throwable with its stack trace under the same tag.
 */
inline fun printErrorLog(e: Throwable) {
    Timber.tag(NEWMODEL_TAG).e(e)
}

const val ENABLE_DEBUG_LOGS = true
/**
 * Shared Timber tag for both printErrorLog overloads.
 */
const val NEWMODEL_TAG = "NEWMODEL"
