/*
 * Shows a card menu with four action rows for bookmarks, page overview, text extraction and
 * settings, each row with its own icon and title view. init inflates the layout into the card,
 * caches every row, icon and title in lateinit fields, and gives each icon and title a
 * ColorStateList. The enable and activate methods only change view state, and those tint lists
 * turn that state into a color. The bookmark list also depends on the activated state. Rows are
 * hidden by removing them from the container, and isEmpty reports when none are left.
 */
package com.github.barteksc.pdfviewer.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.ktx.getColorCompat

class SettingsActionsMenuView : CardView {

	private lateinit var actionsContainer: ViewGroup

	private lateinit var bookmarksItemView: View
	private lateinit var thumbnailsItemView: View
	private lateinit var extractTextItemView: View
	private lateinit var settingsItemView: View

	private lateinit var bookmarksItemTitleView: AppCompatTextView
	private lateinit var thumbnailsItemTitleView: AppCompatTextView
	private lateinit var extractTextItemTitleView: AppCompatTextView
	private lateinit var settingsItemTitleView: AppCompatTextView

	private lateinit var bookmarksItemIconView: AppCompatImageView
	private lateinit var thumbnailsItemIconView: AppCompatImageView
	private lateinit var extractTextItemIconView: AppCompatImageView
	private lateinit var settingsItemIconView: AppCompatImageView

	/**
	 * Every constructor calls init, so the lateinit fields below are set however the view is
	 * created, whether from code or from XML.
	 */
	constructor(context: Context) : super(context) {
		init(context)
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		init(context, attrs)
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	) {
		init(context, attrs, defStyleAttr)
	}

	@SuppressLint("ResourceType")
	private fun init(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
		// With attachToRoot set to true, the inflated views become children of this card, so the
		// findViewById calls below find them in this card.
		LayoutInflater.from(context).inflate(R.layout.merge_pdf_actions_menu, this, true)
		actionsContainer = findViewById(R.id.actionsContainer)

		bookmarksItemView = findViewById(R.id.bookmarksItemView)
		thumbnailsItemView = findViewById(R.id.thumbnailsItemView)
		extractTextItemView = findViewById(R.id.extractTextItemView)
		settingsItemView = findViewById(R.id.settingsItemView)

		bookmarksItemIconView = findViewById(R.id.bookmarksItemIconView)
		thumbnailsItemIconView = findViewById(R.id.thumbnailsItemIconView)
		extractTextItemIconView = findViewById(R.id.extractTextItemIconView)
		settingsItemIconView = findViewById(R.id.settingsItemIconView)

		bookmarksItemTitleView = findViewById(R.id.bookmarksItemTitleView)
		thumbnailsItemTitleView = findViewById(R.id.thumbnailsItemTitleView)
		extractTextItemTitleView = findViewById(R.id.extractTextItemTitleView)
		settingsItemTitleView = findViewById(R.id.settingsItemTitleView)

		// The bookmark tint list only gives the enabled color for states that include activated.
		// Without this line, an enabled but inactive bookmark icon and title would fall through to
		// the empty state set and show the disabled color.
		bookmarksItemView.isActivated = true

		bookmarksItemIconView.imageTintList = createBookmarksIconTintList(context)
		thumbnailsItemIconView.imageTintList = createTintList(context)
		extractTextItemIconView.imageTintList = createTintList(context)
		settingsItemIconView.imageTintList = createTintList(context)

		bookmarksItemTitleView.setTextColor(createBookmarksIconTintList(context))
		thumbnailsItemTitleView.setTextColor(createTintList(context))
		extractTextItemTitleView.setTextColor(createTintList(context))
		settingsItemTitleView.setTextColor(createTintList(context))
	}

	/**
	 * Rebuilds every tint list with the given colors, replacing the resource defaults set in init.
	 * The bookmark row keeps its activated-dependent list. The last call tints the card's own
	 * background drawable.
	 */
	fun setColors(
		iconsColor: Int,
		disabledIconsColor: Int,
		textColor: Int,
		disabledTextColor: Int,
		backgroundColor: Int
	) {
		bookmarksItemIconView.imageTintList = createBookmarksIconTintList(context, iconsColor, disabledIconsColor)
		thumbnailsItemIconView.imageTintList = createTintList(context, iconsColor, disabledIconsColor)
		extractTextItemIconView.imageTintList = createTintList(context, iconsColor, disabledIconsColor)
		settingsItemIconView.imageTintList = createTintList(context, iconsColor, disabledIconsColor)

		bookmarksItemTitleView.setTextColor(createBookmarksIconTintList(context, textColor, disabledTextColor))
		thumbnailsItemTitleView.setTextColor(createTintList(context, textColor, disabledTextColor))
		extractTextItemTitleView.setTextColor(createTintList(context, textColor, disabledTextColor))
		settingsItemTitleView.setTextColor(createTintList(context, textColor, disabledTextColor))

		background.setTint(backgroundColor)
	}

	/**
	 * The thumbnails row takes its title from pageOverviewTitle.
	 */
	fun setStrings(strings: SettingsActionsMenuViewStrings) {
		bookmarksItemTitleView.setText(strings.bookmarksTitle)
		thumbnailsItemTitleView.setText(strings.pageOverviewTitle)
		extractTextItemTitleView.setText(strings.extractTextTitle)
		settingsItemTitleView.setText(strings.settingsTitle)
	}

	fun setBookmarkIcon(icon: Int) {
		bookmarksItemIconView.setImageResource(icon)
	}

	/**
	 * Enabled is set on the row, the icon and the title separately, because setEnabled is not
	 * passed down to children. The tint lists read the icon's and title's own state.
	 */
	fun enableBookmarkItem(enabled: Boolean) {
		bookmarksItemView.isEnabled = enabled
		bookmarksItemIconView.isEnabled = enabled
		bookmarksItemTitleView.isEnabled = enabled
	}

	fun enableExtractTextItem(enabled: Boolean) {
		extractTextItemView.isEnabled = enabled
		extractTextItemIconView.isEnabled = enabled
		extractTextItemTitleView.isEnabled = enabled
	}

	fun enableThumbnailsItem(enabled: Boolean) {
		thumbnailsItemView.isEnabled = enabled
		thumbnailsItemIconView.isEnabled = enabled
		thumbnailsItemTitleView.isEnabled = enabled
	}

	fun enableSettingsItemView(enabled: Boolean) {
		settingsItemView.isEnabled = enabled
		settingsItemIconView.isEnabled = enabled
		settingsItemTitleView.isEnabled = enabled
	}

	/**
	 * A ViewGroup passes the activated state down to its children. With active set to false, the
	 * bookmark icon and title show disabledColor even while enabled.
	 */
	fun activateBookmarkItem(active: Boolean) {
		bookmarksItemView.isActivated = active
	}

	fun setBookmarksItemListener(clickListener: OnClickListener) {
		bookmarksItemView.setOnClickListener(clickListener)
	}

	fun setThumbnailsItemListener(clickListener: OnClickListener) {
		thumbnailsItemView.setOnClickListener(clickListener)
	}

	fun setExtractTextItemListener(clickListener: OnClickListener) {
		extractTextItemView.setOnClickListener(clickListener)
	}

	fun setSettingsItemListener(clickListener: OnClickListener) {
		settingsItemView.setOnClickListener(clickListener)
	}

	/**
	 * The field keeps pointing at the detached row, so later setters still run without error but
	 * change nothing on screen.
	 */
	fun removeExtractTextItem() {
		actionsContainer.removeView(extractTextItemView)
	}

	fun removeBookmarksItem() {
		actionsContainer.removeView(bookmarksItemView)
	}

	fun removeThumbnailsItem() {
		actionsContainer.removeView(thumbnailsItemView)
	}

	fun removeSettingsItemView() {
		actionsContainer.removeView(settingsItemView)
	}

	/**
	 * This is true only once every child of the container has been removed.
	 */
	fun isEmpty(): Boolean = actionsContainer.childCount == 0

	/**
	 * ColorStateList uses the first state set that matches. For example, an icon that is enabled
	 * and activated matches the second set and gets enabledColor. An icon that is enabled but not
	 * activated matches only the empty set and gets disabledColor. The first set applies only when
	 * the view is both checked and activated.
	 */
	private fun createBookmarksIconTintList(
		context: Context,
		enabledColor: Int = context.getColorCompat(R.color.fenrivexPdfiumIcon),
		disabledColor: Int = context.getColorCompat(R.color.fenrivexPdfiumIconDisabled)
	): ColorStateList {
		val states = arrayOf(
			intArrayOf(android.R.attr.state_checked, android.R.attr.state_activated),
			intArrayOf(android.R.attr.state_enabled, android.R.attr.state_activated),
			intArrayOf()
		)

		val colors = intArrayOf(
			enabledColor,
			enabledColor,
			disabledColor
		)
		return ColorStateList(states, colors)
	}

	/**
	 * The negated state_enabled matches only views that are not enabled and gives them
	 * disabledColor. The empty set catches every other view, so any enabled view gets
	 * enabledColor.
	 */
	private fun createTintList(
		context: Context,
		enabledColor: Int = context.getColorCompat(R.color.fenrivexPdfiumIcon),
		disabledColor: Int = context.getColorCompat(R.color.fenrivexPdfiumIconDisabled)
	): ColorStateList = ColorStateList(
		arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
		intArrayOf(disabledColor, enabledColor)
	)

	companion object {

		const val DISABLED_ALPHA = 127
	}
}
