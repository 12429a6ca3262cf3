package com.fenrivex.showcase.dev.newmodel.migration.runner

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import timber.log.Timber

open class DataMigrationRunner(
    private val newDataVersion: Int,
    private val migrationStore: DataMigrationStore,
    private val migrationSchemas: List<DataMigrationSchema>
) {

    companion object {

        const val MIN_PROGRESS = 0

        const val MAX_PROGRESS = 100

        const val TAG = "FILE MIGRATION"
    }

    /**
     * @param defaultDataVersionCustomizer the callback used to provide a customized
     * default data version, which is stored when no data version is stored yet.
     */
    open fun initialize(defaultDataVersionCustomizer: (() -> Int)? = null): DataMigrationRunner {
        // A version is written only when none is stored, so a first run defaults to newDataVersion
        // and runs no migrations unless the customizer returns a lower version.
        if (migrationStore.getCurrentDataVersion() == DataMigrationStore.UNKNOWN_VERSION) {
            // in case there's no stored version, then use versions customizer or the current data version
            val defaultVersion = defaultDataVersionCustomizer?.invoke() ?: newDataVersion
            migrationStore.updateCurrentDataVersion(defaultVersion)
        }
        return this
    }

    /**
     * As a convenience we provide this method to check first before starting the migration,
     * in case there's no required migrations, then we can skip preparing the migration execution.
     */
    open fun isMigrationRequired(): Boolean {
        val currentDataVersion = migrationStore.getCurrentDataVersion()
        // Only a strictly newer code version needs migration; a stored version at or above
        // newDataVersion returns false.
        return newDataVersion > currentDataVersion
    }

    /**
     * Convenience method that creates a new observable and calls to [execute] internally.
     * Instead of providing a progress callback, it allow you to listen to that using the progress flowable
     */
    open fun execute(): Flowable<Int> {
        // runBlocking holds the io thread until every schema finishes; LATEST keeps only the
        // newest progress value for a slow subscriber.
        val progressFlowable: Flowable<Int> = Flowable.create({ emitter: FlowableEmitter<Int> ->
            runBlocking {
                execute { progress -> emitter.onNext(progress) }
            }
            emitter.onComplete()
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
            .onErrorReturn { MAX_PROGRESS }

        return progressFlowable
    }

    /**
     * @param progressListener callback to listen for the progress of the current migration execution.
     * The progress min value is [MIN_PROGRESS] and the max value is [MAX_PROGRESS].
     */
    open suspend fun execute(progressListener: suspend (Int) -> Unit) {
        val currentVersion = migrationStore.getCurrentDataVersion()
        // find all the migration that should run one by one
        // to migrate the stored data till it is matching the current code version.
        val migrationSchemasToRun = prepareMigrationSchemas(currentVersion)
        // With no matching schema the loop is skipped, no progress is emitted, and the version is
        // still set to newDataVersion.
        val schemasCount = migrationSchemasToRun.size
        for (i in migrationSchemasToRun.indices) {
            val schema = migrationSchemasToRun[i]
            Timber.tag(TAG)
                .i("Running migration schema from version ${schema.fromVersion} to version ${schema.toVersion}.")
            // migrate using the progress listener, and calculate the total progress
            schema.execute { progress ->
                // calculate the progress according to the migration schemas count
                // for example, if we have 4 migration schemas and the progress of the first
                // is 50%, then the total progress is 50/4 = 12%.
                // If the progress of the second migration schema is 20%,
                // then the total progress is (100 + 20)/4 = 30%.

                // what the code below do is converting the progress of
                // schema X to the total progress across N schemas.

                val totalProgress = (progress + i * MAX_PROGRESS) / schemasCount

                Timber.tag(TAG).d("Migration progress is : $totalProgress%.")
                progressListener(totalProgress)
            }
            Timber.tag(TAG)
                .i("Migration schema from version ${schema.fromVersion} to version ${schema.toVersion} completed.")
        }

        // update the data version after the full migration execution
        migrationStore.updateCurrentDataVersion(newDataVersion)
    }

    private fun prepareMigrationSchemas(
        oldVersion: Int
    ): List<DataMigrationSchema> {
        val migrationSchemasToRun = mutableListOf<DataMigrationSchema>()
        var dataVersion = oldVersion
        // A single pass in list order, so schemas must be listed by ascending fromVersion: with
        // [1-2, 0-1] from version 0, only 0-1 runs. For a repeated fromVersion the first schema
        // wins, and a gap ends the chain.
        for (schema in migrationSchemas) {
            // Checked for every listed schema, including those that will not run.
            check(schema.fromVersion < schema.toVersion) {
                "Wrong migration schema, toVersion must be always > than fromVersion."
            }
            if (dataVersion == schema.fromVersion) {
                migrationSchemasToRun.add(schema)
                dataVersion = schema.toVersion
            }
        }
        return migrationSchemasToRun
    }
}
