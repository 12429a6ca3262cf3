/*
 * Builds a frame from an inflated layout with a cover image, a message and a buy button, where
 * tapping the cover or the button calls the listener's single method. Callers set the texts and
 * colours, load the cover once layout params are assigned, and place the view with setPosition.
 * setPosition pins the pivot to the top-left corner, and getViewRect reports bounds from the
 * unscaled size.
 */
package com.github.barteksc.pdfviewer.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.barteksc.pdfviewer.Pdfium
import com.github.barteksc.pdfviewer.R
import com.google.android.material.button.MaterialButton
import kotlin.math.min

class BlurredPageView : FrameLayout {

    interface ViewListener{
        fun priceViewClicked()
    }

    private lateinit var container: LinearLayout
    private lateinit var coverView: ImageView
    private lateinit var messageView: TextView
    private lateinit var buyView: MaterialButton

    /**
     * Both constructors inflate the same layout into this frame and wire the same clicks, so a
     * change to one must be repeated in the other.
     */
    constructor(context: Context, viewListener: ViewListener) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_over_blurred_page, this, true)
        coverView = findViewById(R.id.coverView)
        messageView = findViewById(R.id.messageView)
        buyView = findViewById(R.id.buyView)
        coverView.setOnClickListener { viewListener.priceViewClicked() }
        buyView.setOnClickListener { viewListener.priceViewClicked() }
        container = findViewById(R.id.container)
    }

    constructor(context: Context, attr: AttributeSet?, viewListener: ViewListener) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.view_over_blurred_page, this, true)
        coverView = findViewById(R.id.coverView)
        messageView = findViewById(R.id.messageView)
        buyView = findViewById(R.id.buyView)
        coverView.setOnClickListener { viewListener.priceViewClicked() }
        buyView.setOnClickListener { viewListener.priceViewClicked() }
        container = findViewById(R.id.container)
    }

    /**
     * layoutParams must be set before this call because its width is read here. The cover is
     * capped at half that width: for example, a 600 px page with a 400 px cover dimension gives a
     * 300 px cover.
     */
    fun setCover(url: String) {
        val pageWidth = layoutParams.width
        coverView.layoutParams = coverView.layoutParams.apply {
            val coverWidth = context.resources.getDimensionPixelSize(R.dimen.blurred_page_cover_width)
            width = min(pageWidth / 2, coverWidth)
        }
        Pdfium.INSTANCE.imageLoader.loadImage(url, coverView, R.color.fenrivexPdfiumBgImagePlaceHolder)
    }

    fun setMessageViewText(text: String) {
        messageView.text = text
    }

    fun setBuyViewText(text: String) {
        buyView.text = text
    }

    fun setBuyViewTextColor(color: Int) {
        buyView.setTextColor(color)
    }

    fun setBuyViewBgColor(color: Int) {
        // Tints the current background drawable rather than setting a new one.
        buyView.background.setTint(color)
    }

    /**
     * With the pivot at the top-left corner, scaling grows from (x, y), so the given position
     * stays the top-left corner at any scale.
     */
    fun setPosition(x: Float, y: Float, scale: Float) {
        setX(x)
        setY(y)
        scaleX = scale
        scaleY = scale
        pivotX = 0F
        pivotY = 0F
    }

    /**
     * Width and height are the unscaled layout size, so the scale set in setPosition is not
     * reflected here.
     */
    fun getViewRect(): RectF {
        return RectF(x,
            y,
            x + width,
            y + height)
    }
}
