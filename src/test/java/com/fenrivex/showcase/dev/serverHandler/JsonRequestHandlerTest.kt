/*
 * Checks that the shared JSON request handler reports each reply only to the listener that made
 * the request, under that request's code. Each test sends requests through request() and lets
 * AppHost run until the expected number of callbacks has arrived. It then compares each listener's
 * recorded (code, error) pairs, where a null error means success. AppHost is closed after each
 * test.
 */
package com.fenrivex.showcase.dev.serverHandler

import android.app.Activity
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.global.Global_function
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface.ApiError
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class JsonRequestHandlerTest {

    @After
    fun close() = AppHost.close()
    /**
     * JUnit makes a new instance for each test, so server and kiosk are read from AppHost afresh
     * for every test.
     */
    private val server = AppHost.server
    private val kiosk = "${server.baseUrl()}/kiosk/YOUR_DEFAULT_KIOSK_ID"

    /** What a caller was told: the request code and the error, or null for success. */
    private class Listener : JsonResultInterface {
        /**
         * Each callback appends one pair. A list of size one therefore means the caller was
         * answered exactly once, and a second answer to the same request would fail the equality
         * checks.
         */
        val results = mutableListOf<Pair<RequestCode, ApiError?>>()
        override fun JsonResultSuccess(result: JSONObject, req: RequestCode) { results += req to null }
        override fun JsonResultError(result: JSONObject?, req: RequestCode, error: ApiError) { results += req to error }
    }

    /**
     * Builds and sets up a new Robolectric activity on every call, so the requests in one test do
     * not share an activity.
     */
    private fun request(listener: Listener, url: String, type: RequestCode) =
        Global_function.getServiceHandler().getJsonObjReq(listener, Robolectric.buildActivity(Activity::class.java).setup().get(), url, type, false, true, "")

    @Test
    fun twoRequestsOnTheSharedHandlerAnswerTheirOwnCallers() {
        val first = Listener()
        val second = Listener()

        request(first, App_Url.getSubscriptionUrl("YOUR_DEFAULT_KIOSK_ID"), RequestCode.Subscription)
        request(second, App_Url.accessTagsUrl("YOUR_DEFAULT_KIOSK_ID"), RequestCode.accessTags)
        // Waits on the total rather than on each listener. A reply delivered to the wrong listener
        // still ends the wait, and the per-listener assertions then catch it.
        AppHost.idleUntil { first.results.size + second.results.size == 2 }

        assertEquals(listOf(RequestCode.Subscription to null), first.results)
        assertEquals(listOf(RequestCode.accessTags to null), second.results)
    }

    @Test
    fun aReplyThatIsNotTheExpectedJsonOrAServerErrorReachesTheCaller() {
        val page = Listener()
        val noSuccess = Listener()
        val unavailable = Listener()
        // Makes the subscriptions path unavailable for this test only. The finally block turns it
        // back on even if the wait fails, so later tests see the path working.
        server.setUnavailable("/kiosk/YOUR_DEFAULT_KIOSK_ID/subscriptions", true)
        try {
            // An HTML page requested where a JSON object is expected.
            request(page, "${server.baseUrl()}/pages/news.html", RequestCode.getDocument)
            request(noSuccess, App_Url.getTranslationsUrl(), RequestCode.getDocument)
            request(unavailable, "$kiosk/subscriptions", RequestCode.Subscription)
            AppHost.idleUntil { page.results.size + noSuccess.results.size + unavailable.results.size == 3 }
        } finally {
            server.setUnavailable("/kiosk/YOUR_DEFAULT_KIOSK_ID/subscriptions", false)
        }

        // All three failures map to the same ApiError.OTHER, so these checks do not tell a bad
        // body apart from a server error.
        assertEquals(listOf(RequestCode.getDocument to ApiError.OTHER), page.results)
        assertEquals(listOf(RequestCode.getDocument to ApiError.OTHER), noSuccess.results)
        assertEquals(listOf(RequestCode.Subscription to ApiError.OTHER), unavailable.results)
    }

    @Test
    fun aServerThatNeverAnswersEndsInAnError() {
        // Port 0 lets the system pick a free loopback port, with a backlog of one. The socket
        // never calls accept, so a request gets no reply, and use closes the socket when the test
        // ends.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            val listener = Listener()

            request(listener, "http://${silent.inetAddress.hostAddress}:${silent.localPort}/kiosk/YOUR_DEFAULT_KIOSK_ID/search?q=sea", RequestCode.getDocument)

            // A 20 000 ms limit is given because the error arrives only once the request gives up
            // on the silent server.
            AppHost.idleUntil(20_000) { listener.results.isNotEmpty() }
            assertEquals(listOf(RequestCode.getDocument to ApiError.OTHER), listener.results)
        }
    }
}
