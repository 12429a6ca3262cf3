/*
 * Robolectric tests of two DAOs from AppDatabase. One checks that updating one signed page key of
 * a document leaves its other keys in place. The other checks that a section style with every
 * style column filled reads back equal to what was saved.
 */
package com.fenrivex.showcase.dev.databases.dao

import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.databases.table.SectionStyleTable
import com.fenrivex.showcase.dev.pojo.SectionUiPojo
import com.fenrivex.showcase.dev.pojo.SignedQssPojo
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaoTest {

    @After
    fun close() = AppHost.close()
    /**
     * A getter, so each use reads the current AppDatabase instance.
     */
    private val db get() = AppDatabase.getInstance()

    @Test
    fun updatingOneSignedPageKeyKeepsTheDocumentsOtherKeys() {
        val dao = db.signedQssDao
        // Two rows for document d1, with keys "1" and "2".
        dao.insert(listOf(signedQss("1", "sig-1"), signedQss("2", "sig-2")))

        assertTrue(dao.update(signedQss("1", "sig-1-new")))

        // Both keys are still found for d1 after key "1" was updated.
        assertEquals("1", dao.getKey("d1", "1"))
        assertEquals("2", dao.getKey("d1", "2"))
    }

    @Test
    fun aSectionStyleReadsBackAsSaved() {
        val dao = db.sectionStyleDao
        val styles = JSONObject()
        // Reads every public static field of SectionStyleTable (a null receiver works for static
        // fields). Each String constant that starts with "section_", other than the id column,
        // gets the value "value of " followed by its name.
        SectionStyleTable::class.java.fields.map { it.get(null) }
            .filter { it is String && it.startsWith("section_") && it != SectionStyleTable.COLUMN_SECTION_ID }
            .forEach { styles.put(it as String, "value of $it") }
        val saved = SectionUiPojo(styles).apply { collection_id = "c1"; section_id = "s1" }
        dao.insert(saved)

        val read = dao.get("s1")
        // Comparing the ContentValues of both checks every column at once.
        assertEquals(SectionStyleTable.getContentValues(saved), SectionStyleTable.getContentValues(read))
    }

    private fun signedQss(key: String, value: String) =
        SignedQssPojo().apply { this.key = key; this.value = value; document_id = "d1" }
}
