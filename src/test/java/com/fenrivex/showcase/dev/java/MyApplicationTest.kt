/*
 * Checks that the application class named in the manifest is the one Robolectric starts, and that
 * by the time a test runs it has filled the dependency injector, loaded the translated strings and
 * opened an empty database. The one test needs no screen: it reads the injector, the string table
 * and the collection table directly, with "More" as the expected translation of more_title.
 */
package com.fenrivex.showcase.dev.java

import org.robolectric.RuntimeEnvironment
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector
import com.fenrivex.showcase.dev.newmodel.AppStrings
import com.fenrivex.showcase.dev.newmodel.TranslationId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    @Test
    fun theApplicationFromTheManifestSetsUpDependenciesStringsAndDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)

        val injector = AppDependencyInjector.INSTANCE
        assertNotNull(injector.synchronizeInteractor)
        assertNotNull(injector.dataMigrationRunner)
        assertNotNull(injector.billingProvider)
        assertEquals("More", AppStrings.instance[TranslationId.more_title])
        assertTrue(AppDatabase.getInstance().collectionDao.all.isEmpty())
    }
}
