package com.fenrivex.showcase.dev.newmodel.migration.runner

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException
import java.util.concurrent.TimeUnit

class DataMigrationRunnerTest {

    @Test
    fun aMigrationThatFailsEndsTheProgressWithItsErrorAndKeepsTheOldVersion() {
        val store = object : DataMigrationStore {
            var version = 0
            override fun getCurrentDataVersion() = version
            override fun updateCurrentDataVersion(newVersion: Int) { version = newVersion }
        }
        val failing = object : DataMigrationSchema {
            override val fromVersion = 0
            override val toVersion = 1
            override suspend fun execute(progressListener: suspend (Int) -> Unit) {
                progressListener(50)
                throw IOException("Unable to replace d1 by its encrypted copy")
            }
        }

        DataMigrationRunner(1, store, listOf(failing)).execute().test()
            .awaitDone(10, TimeUnit.SECONDS)
            .assertValues(50)
            .assertError(IOException::class.java)
        assertEquals(0, store.version)
    }
}
