/*
 * A card view for choosing the page transition (swipe or scroll) and the page direction
 * (horizontal or vertical), built from an inflated layout of four option items and two headers. A
 * tap goes through a private setter that updates the activated states and then notifies an
 * optional listener. Assigning the public properties updates the views but notifies no one.
 * setStrings must run before any mode update, and colors come separately from setStyle.
 */
package com.github.barteksc.pdfviewer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.github.barteksc.pdfviewer.R

class SettingsModePicker : CardView {

  constructor(context: Context) : super(context) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init(context, attrs)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    init(context, attrs, defStyleAttr)
  }

  /**
   * Read by getPageScrollModeLabel, so it throws until setStrings has run.
   */
  private lateinit var strings: SettingsModePickerStrings

  private lateinit var scrollModeHeaderView: AppCompatTextView
  private lateinit var scrollModeSwipeView: SettingsModePickerItem
  private lateinit var scrollModeScrollView: SettingsModePickerItem

  private lateinit var pageDirectionHeaderView: AppCompatTextView
  private lateinit var pageDirectionHorizontalView: SettingsModePickerItem
  private lateinit var pageDirectionVerticalView: SettingsModePickerItem

  private fun init(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
    // Inflates with attachToRoot true, so the layout's children are added to this card; the
    // lookups below depend on the ids that layout contains.
    LayoutInflater.from(context).inflate(R.layout.merge_pdf_settings_picker, this, true)

    scrollModeHeaderView = findViewById(R.id.scrollModeHeaderView)
    scrollModeSwipeView = findViewById(R.id.scrollModeSwipeView)
    scrollModeScrollView = findViewById(R.id.scrollModeScrollView)
    pageDirectionHeaderView = findViewById(R.id.pageDirectionHeaderView)
    pageDirectionHorizontalView = findViewById(R.id.pageDirectionHorizontalView)
    pageDirectionVerticalView = findViewById(R.id.pageDirectionVerticalView)

    // Each tap updates this view's own state before calling the listener, so a listener that reads
    // pageScrollMode or pageScrollDirection sees the new value.
    scrollModeSwipeView.setOnClickListener {
      setPageTransitionModeAndTriggerListener(PageScrollMode.SWIPE)
    }
    scrollModeScrollView.setOnClickListener {
      setPageTransitionModeAndTriggerListener(PageScrollMode.SCROLL)
    }

    pageDirectionHorizontalView.setOnClickListener {
      setPageScrollDirectionAndTriggerListener(PageScrollDirection.HORIZONTAL)
    }
    pageDirectionVerticalView.setOnClickListener {
      setPageScrollDirectionAndTriggerListener(PageScrollDirection.VERTICAL)
    }
  }

  fun setStyle(
    @ColorInt menuIcon: Int,
    @ColorInt menuActiveIcon: Int,
    @ColorInt menuText: Int,
    @ColorInt menuActiveText: Int,
    menuBoldWhenActive: Boolean,
    @ColorInt background: Int,
    @ColorInt headerText: Int,
  ) {
    // The same four colors and bold flag go to all four items. Only the two headers take
    // headerText, and background tints the card's existing background drawable rather than
    // replacing it.
    scrollModeSwipeView.setColors(
      iconColor = menuIcon,
      activeIconColor = menuActiveIcon,
      textColor = menuText,
      activeTextColor = menuActiveText
    )
    scrollModeSwipeView.setBoldWhenActive(menuBoldWhenActive)
    scrollModeScrollView.setColors(
      iconColor = menuIcon,
      activeIconColor = menuActiveIcon,
      textColor = menuText,
      activeTextColor = menuActiveText
    )
    scrollModeScrollView.setBoldWhenActive(menuBoldWhenActive)
    pageDirectionHorizontalView.setColors(
      iconColor = menuIcon,
      activeIconColor = menuActiveIcon,
      textColor = menuText,
      activeTextColor = menuActiveText
    )
    pageDirectionHorizontalView.setBoldWhenActive(menuBoldWhenActive)
    pageDirectionVerticalView.setColors(
      iconColor = menuIcon,
      activeIconColor = menuActiveIcon,
      textColor = menuText,
      activeTextColor = menuActiveText
    )
    pageDirectionVerticalView.setBoldWhenActive(menuBoldWhenActive)
    scrollModeHeaderView.setTextColor(headerText)
    pageDirectionHeaderView.setTextColor(headerText)
    this.background.setTint(background)
  }

  fun setStrings(strings: SettingsModePickerStrings) {
    // Keeps the strings for later mode labels. The header text set below is replaced by the mode
    // label on the next pageScrollMode assignment.
    this.strings = strings
    scrollModeHeaderView.setText(strings.scrollModeHeader)
    scrollModeSwipeView.setLabel(strings.scrollModeSwipe)
    scrollModeScrollView.setLabel(strings.scrollModeScroll)
    pageDirectionHeaderView.setText(strings.pageDirectionHeader)
    pageDirectionHorizontalView.setLabel(strings.pageDirectionHorizontal)
    pageDirectionVerticalView.setLabel(strings.pageDirectionVertical)
  }

  /**
   * Null by default, so taps still update the picker but notify no one.
   */
  private var onModeChangedListener: OnModeChangedListener? = null

  fun setOnModeChangedListener(listener: OnModeChangedListener?) {
    this.onModeChangedListener = listener
  }

  // Hidden option keeps its place in the layout.
  fun showPageScrollMode(visible: Boolean) {
    scrollModeScrollView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    scrollModeScrollView.isEnabled = visible
  }

  /**
   * The initializer writes the field without running the setter, so neither option shows as
   * activated until the first assignment. Assigning this property never calls the listener.
   */
  var pageScrollMode = PageScrollMode.SWIPE
    set(value) {
      field = value
      updatePageScrollMode(value)
    }

  private fun updatePageScrollMode(mode: PageScrollMode) {
    scrollModeSwipeView.isActivated = (mode == PageScrollMode.SWIPE)
    scrollModeScrollView.isActivated = (mode == PageScrollMode.SCROLL)
    scrollModeHeaderView.text = getPageScrollModeLabel(mode)
    // The icon follows the direction views' activated state rather than pageScrollDirection, so
    // the direction must be applied first. For example, after pageScrollDirection = VERTICAL the
    // horizontal view is not activated, so the vertical scroll icon is chosen.
    if (pageDirectionHorizontalView.isActivated) {
      scrollModeScrollView.setIcon(R.drawable.ic_pdf_settings_scroll_horizontal)
    } else {
      scrollModeScrollView.setIcon(R.drawable.ic_pdf_settings_scroll_vertical)
    }
  }

  private fun getPageScrollModeLabel(pageScrollMode: PageScrollMode): String {
    // The when is exhaustive over the enum, so a new PageScrollMode value will not compile until
    // it gets a label here.
    return when(pageScrollMode) {
      PageScrollMode.SCROLL -> strings.scrollModeScroll
      PageScrollMode.SWIPE -> strings.scrollModeSwipe
    }
  }

  /**
   * Assigning this alone does not refresh the scroll icon; assign pageScrollMode afterwards, as
   * the tap handler does.
   */
  var pageScrollDirection = PageScrollDirection.HORIZONTAL
    set(value) {
      field = value
      updateScrollDirection(value)
    }

  private fun updateScrollDirection(direction: PageScrollDirection) {
    pageDirectionHorizontalView.isActivated = (direction == PageScrollDirection.HORIZONTAL)
    pageDirectionVerticalView.isActivated = (direction == PageScrollDirection.VERTICAL)
  }

  private fun setPageTransitionModeAndTriggerListener(mode: PageScrollMode) {
    pageScrollMode = mode
    onModeChangedListener?.onPageScrollModeChange(mode)
  }

  private fun setPageScrollDirectionAndTriggerListener(direction: PageScrollDirection) {
    pageScrollDirection = direction
    // Re-applies the unchanged mode only to pick the scroll icon for the new direction before
    // notifying. The listener gets the direction callback but no mode callback.
    updatePageScrollMode(pageScrollMode)
    onModeChangedListener?.onScrollDirectionChange(direction)
  }

  /**
   * Each tap fires exactly one of these two callbacks.
   */
  interface OnModeChangedListener {
    fun onPageScrollModeChange(mode: PageScrollMode)
    fun onScrollDirectionChange(direction: PageScrollDirection)
  }
}
