/*
 * A picker entry that shows an icon above a label, with both colored by the view's activated and
 * enabled states. Each constructor inflates a merge layout into this LinearLayout and, when XML
 * attributes are given, reads the icon, label and initial activation and applies default tint
 * lists. setColors swaps in caller colors. setBoldWhenActive only takes effect on the next
 * setActivated call, because the typeface is updated nowhere else.
 */
package com.github.barteksc.pdfviewer.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.ktx.getColorCompat

class SettingsModePickerItem : LinearLayout {

    private lateinit var iconView: AppCompatImageView
    private lateinit var labelView: AppCompatTextView

    private var boldWhenActive = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        LayoutInflater.from(context).inflate(R.layout.merge_pdf_settings_picker_item, this, true)
        iconView = findViewById(R.id.iconView)
        labelView = findViewById(R.id.labelView)

        // With the one-argument constructor attrs is null, so the chain stops here: no icon, label
        // or tint is set, and orientation and gravity keep LinearLayout defaults.
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.SettingsModePickerItem, defStyleAttr, 0)
        }?.apply {
            initViews(this)
        }?.recycle()
    }

    private fun initViews(tArray: TypedArray) {
        val isActive = tArray.getBoolean(R.styleable.SettingsModePickerItem_item_activated, false)

        val iconResId = tArray.getResourceId(R.styleable.SettingsModePickerItem_item_buttonIcon, -1)
        val labelResId = tArray.getResourceId(R.styleable.SettingsModePickerItem_item_label, -1)
        // The label attribute may be a string reference or a literal; getResourceId returns -1 for
        // a literal, so the raw string is read instead.
        val label = if (labelResId == -1) {
            tArray.getString(R.styleable.SettingsModePickerItem_item_label)
        } else {
            resources.getString(labelResId)
        }

        iconView.setImageResource(iconResId)
        iconView.imageTintList = createIconTintList(context)

        labelView.text = label
        labelView.setTextColor(createIconTintList(context))

        // This goes through the overridden setActivated; boldWhenActive is still false here, so
        // the label starts in the normal typeface.
        isActivated = isActive
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)

        // Read after super so isActivated already holds the new value.
        labelView.setTypeface(Typeface.DEFAULT, if (boldWhenActive && isActivated) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun setEnabled(enabled: Boolean) {
        // The tint lists live on the children, so they need the enabled state themselves to pick
        // the disabled colors.
        iconView.isEnabled = enabled
        labelView.isEnabled = enabled
        super.setEnabled(enabled)
    }

    fun setIcon(iconId: Int) {
        iconView.setImageResource(iconId)
    }

    fun setColors(iconColor: Int, activeIconColor: Int, textColor: Int, activeTextColor: Int) {
        iconView.imageTintList = createIconTintList(context, activeIconColor, iconColor)
        labelView.setTextColor(createIconTintList(context, activeTextColor, textColor))
    }

    fun setBoldWhenActive(value: Boolean) {
        boldWhenActive = value
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    /**
     * ColorStateList uses the first matching row, so the disabled rows must come first and the
     * empty set acts as the catch-all; for example, an activated but disabled view matches row one
     * and gets activatedColor at alpha 127.
     */
    private fun createIconTintList(
        context: Context,
        activatedColor: Int = context.getColorCompat(R.color.fenrivexPdfiumIconAccent),
        deactivatedColor: Int = context.getColorCompat(R.color.fenrivexPdfiumText)
    ): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_activated, -android.R.attr.state_enabled), // activated. enabled = false
            intArrayOf(android.R.attr.state_activated),                               // activated. enabled = true
            intArrayOf(-android.R.attr.state_activated, -android.R.attr.state_enabled),// not activated. enabled = false
            intArrayOf()                                                              // not activated. enabled = true
        )

        val colors = intArrayOf(
            ColorUtils.setAlphaComponent(activatedColor, DISABLED_ALPHA),
            activatedColor,
            ColorUtils.setAlphaComponent(deactivatedColor, DISABLED_ALPHA),
            deactivatedColor
        )

        return ColorStateList(states, colors)
    }

    companion object {
        /**
         * An alpha of 127 out of 255, about half opacity.
         */
        const val DISABLED_ALPHA = 128 - 1
    }
}
