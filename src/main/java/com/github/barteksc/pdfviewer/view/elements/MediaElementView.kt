/*
 * Shows an embedded media player for a PDF element in a WebView laid over the PDF page.
 * setHtmlSource must come before load(), which renders that HTML and calls viewListener once when
 * the page first finishes. The page's script then calls onElementPlayerReady through the
 * "mediaElementView" bridge, and only after that do play and stop reach the page's play() and
 * stop() functions. When the page asks for a custom view, this WebView hides, that view fills
 * pdfView and the host activity goes fullscreen; onHideCustomView undoes this.
 */
package com.github.barteksc.pdfviewer.view.elements

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.common.numberToIndex
import com.github.barteksc.pdfviewer.details.Element

class MediaElementView(
        context: Context, attrs: AttributeSet? = null, private val pdfView: PDFView,
        private val elementFullscreenListener: ElementFullscreenListener?,
        private val viewListener: ViewListener
) : WebView(context, attrs) {

    /**
     * Must be assigned before the page reports its player ready, since onElementPlayerReady reads
     * its autoplay and page.
     */
    lateinit var element: Element

    /**
     * Makes viewLoaded fire only for the first onPageFinished after each load(), as a page can
     * report finishing more than once.
     */
    private var elementLoaded = false

    var isInFullscreenMode = false
        private set

    private var fullscreenView: View? = null

    private lateinit var htmlSource: String

    /**
     * Set from page script and reset by load(); play and stop do nothing until it is true.
     */
    private var playerReady = false

    /**
     * The getter builds a new client on each access, so setup reads it once and keeps that
     * instance.
     */
    private val mediaWebChromeClient: WebChromeClient
        get() = object : WebChromeClient() {

            // A 1x1 black bitmap, so a plain black frame shows before playback instead of a
            // default poster.
            override fun getDefaultVideoPoster(): Bitmap? {
                val result =
                        Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
                val canvas = Canvas(result)
                canvas.drawARGB(255, 0, 0, 0)
                return result
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)

                enterFullscreenActivity()

                isInFullscreenMode = true
                visibility = View.GONE

                // Kept so onHideCustomView can remove the same view from pdfView later.
                fullscreenView = view
                pdfView.addView(fullscreenView, layoutParams)

                elementFullscreenListener?.onEnteredFullscreenMode()
            }

            // Undoes onShowCustomView in reverse; the fullscreen listener gets no call on exit.
            override fun onHideCustomView() {
                pdfView.removeView(fullscreenView)
                fullscreenView = null

                isInFullscreenMode = false

                exitFullscreenActivity()
                visibility = View.VISIBLE
            }

            private fun enterFullscreenActivity() {
                val pdfViewContext = pdfView.context

                if (pdfViewContext is Activity) {
                    // Lets the activity rotate freely while the video is fullscreen.
                    pdfViewContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    pdfViewContext.window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
            }

            private fun exitFullscreenActivity() {
                val pdfViewContext = pdfView.context

                if (pdfViewContext is Activity) {
                    pdfViewContext.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        }

    private val mediaWebViewClient: WebViewClient
        get() = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                if (!elementLoaded) {
                    viewListener.viewLoaded(this@MediaElementView)
                    elementLoaded = true
                }
            }
        }

    constructor(context: Context, pdfView: PDFView, listener: ElementFullscreenListener?, viewListener: ViewListener)
            : this(context, null, pdfView, listener, viewListener)

    init {
        // Runs after the property initializers above, so the client getters and flags are ready
        // when setup uses them.
        setup()
    }

    fun setHtmlSource(htmlSource: String) {
        this.htmlSource = htmlSource
    }

    /**
     * Page script calls this on a WebView background thread, so play is posted to the UI thread.
     * Autoplay starts only if the element's page, converted by numberToIndex, is the page pdfView
     * currently shows.
     */
    @JavascriptInterface
    fun onElementPlayerReady() {
        playerReady = true

        if (element.autoplay
                && numberToIndex(element.page) == pdfView.currentPage) {
            this.post { play() }
        }
    }

    private fun setup() {
        with(settings) {
            javaScriptEnabled = true
        }
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        isScrollContainer = false

        with(settings) {
            domStorageEnabled = true
            loadWithOverviewMode = true
            mediaPlaybackRequiresUserGesture = false
            useWideViewPort = true
            loadWithOverviewMode = true
            // iPad user agent for the embedded media player
            userAgentString =
                "Mozilla/5.0 (iPad; CPU OS 12_2 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148"
        }

        webChromeClient = mediaWebChromeClient
        webViewClient = mediaWebViewClient

        // Exposes this object's @JavascriptInterface methods to page script under the name
        // mediaElementView.
        addJavascriptInterface(this, "mediaElementView")
    }

    /**
     * Clearing both flags lets the new page's finish and ready calls count again; htmlSource must
     * already be set, or the lateinit read throws.
     */
    fun load() {
        elementLoaded = false
        playerReady = false

        loadDataWithBaseURL(null, htmlSource, "text/html", "UTF-8", null)
    }

    fun clear() {
        // Loading a blank page drops the current content, including any playing media.
        loadUrl("about:blank")
        clearView()
        clearHistory()
    }

    fun play() {
        if (playerReady) {
            evaluateJavascript("javascript:play()", null)
        }
    }

    fun stop() {
        if (playerReady) {
            evaluateJavascript("javascript:stop()", null)
        }
    }

    /**
     * Works because setPosition puts the pivot at the top-left: with width 200 and scale 1.5,
     * right is x + 300.
     */
    fun getViewRect(): RectF = RectF(x, y, x + width * scaleX, y + height * scaleY)

    fun setPosition(x: Float, y: Float, scale: Float) {
        this.x = x
        this.y = y
        scaleX = scale
        scaleY = scale

        // A zero pivot makes scaling grow from the top-left corner, so x and y stay that corner's
        // position on the page.
        pivotX = 0f
        pivotY = 0f
    }

    interface ElementFullscreenListener {
        fun onEnteredFullscreenMode()
    }

    interface ViewListener {
        fun viewLoaded(view: MediaElementView)
    }
}
