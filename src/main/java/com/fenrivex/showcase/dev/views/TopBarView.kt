/*
 * A top bar with one action icon and a title, inflated into this FrameLayout. Icon clicks go
 * through one internal listener that forwards each tap to the secondary action if it is set and to
 * the main action otherwise, while triggerMainActionButton calls the main action directly. Icon
 * tint and title color are applied through property setters, and show and hide toggle the bar
 * together with an optional attachedView.
 */
package com.fenrivex.showcase.dev.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.fenrivex.showcase.dev.R

class TopBarView : FrameLayout {

    private val topBarActionView: ImageView
    private val topBarTitle: TextView

    /**
     * show and hide change its visibility together with the bar; when it is null, only the bar
     * changes.
     */
    var attachedView: View? = null

    private var mainAction: OnClickListener? = null
    private var secondaryAction: OnClickListener? = null

    /**
     * Each assignment rebuilds the icon's tint list from the new color; the constructors apply the
     * starting 0 themselves, because a property initializer does not call the setter.
     */
    var iconsColor: Int = 0
        set(value) {
            field = value
            topBarActionView.imageTintList = createIconTintList(field)
        }

    var titleColor: Int = 0
        set(value) {
            field = value
            topBarTitle.setTextColor(field)
        }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true)
        topBarActionView = findViewById(R.id.topBarActionView)
        // actionClickListener is already set here because property initializers run before the
        // bodies of secondary constructors.
        topBarActionView.setOnClickListener(actionClickListener)
        topBarActionView.imageTintList = createIconTintList(iconsColor)

        topBarTitle = findViewById(R.id.topBarTitle)
        topBarTitle.setTextColor(titleColor)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true)
        topBarActionView = findViewById(R.id.topBarActionView)
        topBarActionView.setOnClickListener(actionClickListener)
        topBarActionView.imageTintList = createIconTintList(iconsColor)

        topBarTitle = findViewById(R.id.topBarTitle)
        topBarTitle.setTextColor(titleColor)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true)
        topBarActionView = findViewById(R.id.topBarActionView)
        topBarActionView.setOnClickListener(actionClickListener)
        topBarActionView.imageTintList = createIconTintList(iconsColor)

        topBarTitle = findViewById(R.id.topBarTitle)
        topBarTitle.setTextColor(titleColor)
    }

    fun showMenuActionButton() {
        topBarActionView.setImageResource(R.drawable.bars)
        topBarActionView.visibility = View.VISIBLE
    }

    fun showBackActionButton() {
        topBarActionView.setImageResource(R.drawable.ic_back)
        topBarActionView.visibility = View.VISIBLE
    }

    fun setMainActionClickListener(clickListener: OnClickListener?) {
        mainAction = clickListener
    }

    fun setSecondaryActionClickListener(clickListener: OnClickListener?) {
        secondaryAction = clickListener
    }

    /**
     * Resets the icon to the back drawable before hiding it; showMenuActionButton and
     * showBackActionButton set their own drawable anyway.
     */
    fun hideActionButton() {
        topBarActionView.setImageResource(R.drawable.ic_back)
        topBarActionView.visibility = View.GONE
    }

    fun setTitle(title: String) {
        topBarTitle.text = title
    }

    fun setTitle(titleId: Int) {
        topBarTitle.setText(titleId)
    }

    fun show() {
        visibility = View.VISIBLE
        attachedView?.visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
        attachedView?.visibility = View.GONE
    }

    /**
     * Passes the icon as the clicked view, skips the secondary action that a real tap would choose
     * first, and does nothing if no main action is set.
     */
    fun triggerMainActionButton() {
        mainAction?.onClick(topBarActionView)
    }

    /**
     * States are matched in order and the first match wins, so the empty set at the end is the
     * fallback. For example, an activated, disabled icon gets alpha 191 of 255, a disabled icon
     * that is not activated gets alpha 127, and any enabled icon gets the plain color.
     */
    private fun createIconTintList(color: Int): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_activated, -android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_activated),
            intArrayOf(-android.R.attr.state_activated, -android.R.attr.state_enabled),
            intArrayOf()
        )
        val colors = intArrayOf(
            ColorUtils.setAlphaComponent(color, ACTIVE_DISABLED_ALPHA),
            color,
            ColorUtils.setAlphaComponent(color, UN_ACTIVE_DISABLED_ALPHA),
            color
        )
        return ColorStateList(states, colors)
    }

    // The secondary action, when set, takes precedence over the main action
    private val actionClickListener = OnClickListener {
        // Each branch returns early, so at most one action runs per tap; when neither is set, the
        // tap is ignored.
        secondaryAction?.let { action ->
            action.onClick(it)
            return@OnClickListener
        }

        mainAction?.let { action ->
            action.onClick(it)
            return@OnClickListener
        }
    }

    companion object {
        const val ACTIVE_DISABLED_ALPHA = 191
        const val UN_ACTIVE_DISABLED_ALPHA = 127
    }
}
