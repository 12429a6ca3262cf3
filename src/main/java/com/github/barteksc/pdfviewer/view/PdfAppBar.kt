/*
 * Stacks a toolbar and a separate search layer in one FrameLayout and swaps between them. Taps on
 * both, and on the overflow-menu and scroll-mode-picker popups, go to a single Listener. An
 * overflow row closes its popup before it acts, and the settings row then opens the mode picker
 * under the same anchor. Strings and colours are pushed in from outside. setPageNumber and
 * setSearchResults with a count both read the lateinit strings, so setStrings has to run before
 * them.
 */
package com.github.barteksc.pdfviewer.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import androidx.core.widget.doAfterTextChanged
import com.github.barteksc.pdfviewer.databinding.MergePdfAppBarBinding
import com.github.barteksc.pdfviewer.databinding.MergePdfSearchBinding
import com.github.barteksc.pdfviewer.ktx.createPickerPopupWindow
import com.github.barteksc.pdfviewer.ktx.hideKeyboard

/**
 * The player's top bar: title, back button, page number, search field and the settings menus.
 * Call [setStrings] before anything else.
 */
class PdfAppBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Extends the picker's listener, so one object receives both the bar's actions and the
     * scroll-mode changes that init forwards from the picker.
     */
    interface Listener : SettingsModePicker.OnModeChangedListener {
        fun onBookmarksClick()
        fun onOverviewClick()
        fun onExtractTextClick()
        fun onSearchOpen()
        fun onSearchTermChange(term: String)
        fun onSearchPrevious()
        fun onSearchNext()
        fun onSearchClose()
    }

    /**
     * Read at each event rather than captured, so it can be set or replaced at any time after
     * construction. While it is null, taps are dropped.
     */
    var listener: Listener? = null

    private val inflater = LayoutInflater.from(context)
    private val binding = MergePdfAppBarBinding.inflate(inflater, this)
    /**
     * The search layer is a sibling added after the bar, so it draws on top of it and is shown or
     * hidden as a whole.
     */
    private val searchContainer = FrameLayout(context).also { addView(it) }
    private val searchBinding = MergePdfSearchBinding.inflate(inflater, searchContainer)

    private val actionsMenu = SettingsActionsMenuView(context)
    private val modePicker = SettingsModePicker(context)
    private val actionsPopup = context.createPickerPopupWindow(actionsMenu).apply { isFocusable = true }
    private val pickerPopup = context.createPickerPopupWindow(modePicker).apply { isFocusable = true }

    /**
     * Reading this before setStrings throws UninitializedPropertyAccessException.
     */
    private lateinit var strings: PdfAppBarStrings

    init {
        searchContainer.visibility = View.GONE
        binding.searchItemView.setOnClickListener { openSearch() }
        binding.settingsActionsOverflowView.setOnClickListener {
            actionsPopup.showAsDropDown(binding.settingsAnchorView)
        }
        actionsMenu.setBookmarksItemListener { onAction { listener?.onBookmarksClick() } }
        actionsMenu.setThumbnailsItemListener { onAction { listener?.onOverviewClick() } }
        actionsMenu.setExtractTextItemListener { onAction { listener?.onExtractTextClick() } }
        actionsMenu.setSettingsItemListener {
            onAction { pickerPopup.showAsDropDown(binding.settingsAnchorView) }
        }
        modePicker.setOnModeChangedListener(object : SettingsModePicker.OnModeChangedListener {
            override fun onPageScrollModeChange(mode: PageScrollMode) {
                listener?.onPageScrollModeChange(mode)
            }

            override fun onScrollDirectionChange(direction: PageScrollDirection) {
                listener?.onScrollDirectionChange(direction)
            }
        })

        // Fires on every edit, including the setText in openSearch and the clearing in
        // closeSearch, so the listener also receives an empty term.
        searchBinding.inputView.doAfterTextChanged { listener?.onSearchTermChange(it?.toString().orEmpty()) }
        // Returning true only for the search key consumes that key and hides the keyboard. Other
        // actions fall through to the default handling.
        searchBinding.inputView.setOnEditorActionListener { view, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) view.hideKeyboard() }
        }
        searchBinding.cancelView.setOnClickListener { listener?.onSearchClose() }
        searchBinding.prevView.setOnClickListener { listener?.onSearchPrevious() }
        searchBinding.nextView.setOnClickListener { listener?.onSearchNext() }
        // With null, only the hint shows and strings is not read, so init can run before
        // setStrings.
        setSearchResults(null)
    }

    /**
     * Closes the overflow popup first, so an action such as opening the picker at the same anchor
     * does not stack on top of it.
     */
    private fun onAction(action: () -> Unit) {
        actionsPopup.dismiss()
        action()
    }

    fun setStrings(strings: PdfAppBarStrings) {
        this.strings = strings
        actionsMenu.setStrings(strings.settingsActionsMenuViewStrings)
        modePicker.setStrings(strings.settingsModePickerStrings)
        binding.searchItemView.contentDescription = strings.searchViewStrings.title
        searchBinding.inputView.hint = strings.searchViewStrings.hint
        searchBinding.hintMessageView.text = strings.searchViewStrings.title
    }

    fun setTitle(title: String) {
        binding.toolBar.title = title
    }

    fun setBackButton(@DrawableRes icon: Int, listener: OnClickListener) {
        binding.toolBar.setNavigationIcon(icon)
        binding.toolBar.setNavigationOnClickListener(listener)
    }

    fun setPageNumber(pageNumber: Int, pageCount: Int) {
        // Only the current number goes through the pageNumber pattern; the count is appended after
        // it. With a pattern such as %d, 3 and 10 give "3 / 10".
        binding.pageNumberView.text = "${strings.pageNumber.format(pageNumber)} / $pageCount"
    }

    fun setColors(@ColorInt iconColor: Int, @ColorInt textColor: Int, @ColorInt backgroundColor: Int) {
        // The disabled variants are the same colours with DISABLED_ALPHA as their alpha. Besides
        // the menus, they colour the search hint and the hint message.
        val disabledIconColor = ColorUtils.setAlphaComponent(iconColor, SettingsActionsMenuView.DISABLED_ALPHA)
        val disabledTextColor = ColorUtils.setAlphaComponent(textColor, SettingsActionsMenuView.DISABLED_ALPHA)
        val iconTint = ColorStateList.valueOf(iconColor)
        binding.appBar.setBackgroundColor(backgroundColor)
        binding.toolBar.setBackgroundColor(backgroundColor)
        binding.toolBar.setTitleTextColor(textColor)
        binding.toolBar.setNavigationIconTint(iconColor)
        binding.pageNumberView.setTextColor(textColor)
        binding.searchItemView.imageTintList = iconTint
        binding.settingsActionsOverflowView.imageTintList = iconTint
        (searchBinding.inputView.parent.parent as View).setBackgroundColor(backgroundColor)
        searchBinding.inputView.setTextColor(textColor)
        searchBinding.inputView.setHintTextColor(disabledTextColor)
        searchBinding.messageView.setTextColor(textColor)
        searchBinding.hintMessageView.setTextColor(disabledTextColor)
        listOf(searchBinding.cancelView, searchBinding.prevView, searchBinding.nextView)
            .forEach { it.imageTintList = iconTint }
        actionsMenu.setColors(iconColor, disabledIconColor, textColor, disabledTextColor, backgroundColor)
        // The trailing true is passed as it stands. The picker receives both enabled and disabled
        // variants of the icon and text colours.
        modePicker.setStyle(disabledIconColor, iconColor, disabledTextColor, textColor, true, backgroundColor, textColor)
    }

    /**
     * Shows the search icon and the overflow rows of the features that are on; with no row left,
     * the overflow goes.
     */
    fun setFeatures(search: Boolean, bookmarks: Boolean, overview: Boolean, extractText: Boolean, settings: Boolean) {
        binding.searchItemView.visibility = if (search) View.VISIBLE else View.GONE
        // Rows are removed, not hidden, so a feature once turned off does not come back through a
        // later call with true.
        if (!bookmarks) actionsMenu.removeBookmarksItem()
        if (!overview) actionsMenu.removeThumbnailsItem()
        if (!extractText) actionsMenu.removeExtractTextItem()
        if (!settings) actionsMenu.removeSettingsItemView()
        // Checked after the removals, so when all four rows are gone the overflow button
        // disappears.
        binding.settingsActionsOverflowView.visibility = if (actionsMenu.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setPageScrollModes(mode: PageScrollMode, direction: PageScrollDirection) {
        modePicker.pageScrollDirection = direction
        modePicker.pageScrollMode = mode
    }

    fun enableBookmarksItem(enabled: Boolean) {
        actionsMenu.enableBookmarkItem(enabled)
    }

    /**
     * Follows the requested state, not the animation: it changes at once while the bar is still
     * sliding.
     */
    var isMenuShown = true
        private set

    fun showMenu(show: Boolean) {
        isMenuShown = show
        if (!show) dismissPopups()
        // Hides the bar by sliding it up by its own height. The height is read at call time, so a
        // bar not yet laid out (height 0) does not move.
        animate().translationY(if (show) 0f else -height.toFloat()).setDuration(MENU_ANIMATION_DURATION)
    }

    /**
     * Swaps the bar for the search field; a [term] is typed into it.
     */
    fun openSearch(term: String = "") {
        // Popups are closed first so they are not left anchored over the search layer.
        dismissPopups()
        // INVISIBLE rather than GONE keeps the bar's space in the layout while the search layer
        // covers it.
        binding.appBar.visibility = View.INVISIBLE
        searchContainer.visibility = View.VISIBLE
        listener?.onSearchOpen()
        // Runs after onSearchOpen, so the listener learns that search opened before it receives
        // the term change this setText causes.
        searchBinding.inputView.setText(term)
        searchBinding.inputView.requestFocus()
    }

    fun closeSearch() {
        searchBinding.inputView.hideKeyboard()
        // Clearing the text sends an empty term to onSearchTermChange. closeSearch itself never
        // calls onSearchClose; only the cancel button does.
        searchBinding.inputView.text = null
        searchContainer.visibility = View.GONE
        binding.appBar.visibility = View.VISIBLE
        setSearchResults(null)
    }

    /**
     * Null while no term is searched; else the count of matches, with prev and next when some.
     */
    fun setSearchResults(count: Int?) {
        // Null shows the hint and hides the results row. A count of 0 shows the no-results message
        // without arrows. A count of 5 shows the results pattern formatted with 5, plus both
        // arrows.
        searchBinding.resultsContainer.visibility = if (count == null) View.GONE else View.VISIBLE
        searchBinding.hintMessageView.visibility = if (count == null) View.VISIBLE else View.GONE
        if (count == null) return
        searchBinding.messageView.text = if (count == 0) {
            strings.searchViewStrings.noResults
        } else {
            strings.searchViewStrings.results.format(count)
        }
        searchBinding.prevView.visibility = if (count == 0) View.GONE else View.VISIBLE
        // Next copies prev's visibility, so the two arrows always show or hide together.
        searchBinding.nextView.visibility = searchBinding.prevView.visibility
    }

    /**
     * Also called when the menu is hidden and when search opens.
     */
    fun dismissPopups() {
        actionsPopup.dismiss()
        pickerPopup.dismiss()
    }

    private companion object {
        const val MENU_ANIMATION_DURATION = 250L
    }
}
