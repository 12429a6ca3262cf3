/*
 * Drives the kiosk sync (Parser) and the refresh of one collection (UpdateCollectionParser) on
 * JSON fetched from AppHost's server, then checks the database. Tests fetch the sync reply with
 * sync() or one collection with guideCollection(), and alter the c-guide document in memory. They
 * then feed it to the parser. Afterwards they check that a later, unaltered sync still completes
 * within ten seconds and that the stored rows are as expected.
 */
package com.fenrivex.showcase.dev.serverHandler

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.databases.AppDatabase
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL
import kotlin.concurrent.thread

/** The kiosk sync (Parser) and the pull-to-refresh of one collection (UpdateCollectionParser), on the stand-in's replies. */
@RunWith(RobolectricTestRunner::class)
class ParserTest {

    @After
    fun close() = AppHost.close()
    private val kiosk = "${AppHost.server.baseUrl()}/kiosk/YOUR_DEFAULT_KIOSK_ID"
    /**
     * A getter, so every use calls AppDatabase.getInstance() again instead of keeping one instance
     * in a field.
     */
    private val db get() = AppDatabase.getInstance()

    private fun sync() = JSONObject(URL(kiosk).readText())
    private fun guideCollection() = JSONObject(URL("$kiosk/collection/c-guide").readText()).getJSONObject("collection")
    /**
     * Finds the entry with id c-guide in kiosk.collections and returns its document object, which
     * is the object inside sync itself. Edits to it therefore change the sync that is passed on
     * later. first throws NoSuchElementException if no entry matches.
     */
    private fun guide(sync: JSONObject): JSONObject {
        val collections = sync.getJSONObject("kiosk").getJSONArray("collections")
        return (0 until collections.length()).map { collections.getJSONObject(it) }.first { it.getString("id") == "c-guide" }.getJSONObject("document")
    }

    /**
     * The parser's callback sets updated, and idleUntil runs the host until that happens, so the
     * callback is expected even when the refresh fails.
     */
    private fun refresh(collection: JSONObject) {
        var updated = false
        UpdateCollectionParser { updated = true }.execute(collection)
        AppHost.idleUntil { updated }
    }

    /** Runs the next sync as the app does, off the main thread; false if it did not finish in time. */
    private fun nextSyncFinishes(): Boolean {
        val next = sync()
        // Runs the sync on a daemon thread and waits at most 10 000 ms. A thread still alive after
        // that counts as not finished, and as a daemon it does not keep the JVM running.
        return !thread(isDaemon = true) { Parser.parseAndUpdateKioskData(next) }.apply { join(10_000) }.isAlive
    }

    @Test
    fun aSyncThatFailsOnAPageCountLeavesTheDatabaseToTheNextSync() {
        val failing = sync()
        // A non-numeric pages value ("two") together with one signed key makes this sync throw
        // NumberFormatException while parsing.
        guide(failing).put("pages", "two").put("signed_qss", JSONObject().put("1", "key-1"))

        assertThrows(NumberFormatException::class.java) { Parser.parseAndUpdateKioskData(failing) }

        // After the failed sync, a normal sync must still complete and write the guide collection
        // with its title.
        assertEquals(true, nextSyncFinishes())
        assertEquals("Guide", db.collectionDao.all.first { it.collection_id == "c-guide" }.collection_title)
    }

    @Test
    fun aRefreshThatFailsOnAMissingFieldLeavesTheDatabaseToTheNextSync() {
        Parser.parseAndUpdateKioskData(sync())
        val failing = guideCollection()
        // Removing subscriptions from the document makes the refresh fail partway through.
        failing.getJSONObject("document").remove("subscriptions")

        refresh(failing)

        assertEquals(true, nextSyncFinishes())
    }

    @Test
    fun aRefreshKeepsOneSignedKeyRowPerPage() {
        val signed = JSONObject().put("1", "key-1")
        val first = sync()
        // The sync and the refresh both carry pages 1 and the same one-entry signed_qss map. After
        // both have run, the table should hold one row for d-guide, not two.
        guide(first).put("pages", "1").put("signed_qss", signed)
        Parser.parseAndUpdateKioskData(first)
        val again = guideCollection()
        again.getJSONObject("document").put("pages", "1").put("signed_qss", signed)

        refresh(again)

        // Opens the database file itself read-only and counts rows with DatabaseUtils, reading the
        // signed_qss table directly instead of through a DAO.
        val file = AppHost.app.getDatabasePath("fenrivex-new.db").path
        SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY).use {
            assertEquals(1, DatabaseUtils.queryNumEntries(it, "signed_qss", "document_id = ?", arrayOf("d-guide")))
        }
    }
}
