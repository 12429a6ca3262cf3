/*
 * Hosts the PDF viewer screen: it reads a PdfConfig from its arguments, sets up the app bar,
 * bookmarks and the PDF view, then loads the document at the configured page. When loading
 * completes, onDocumentLoaded adds the overlay renderers, the thumbnail bar and background
 * thumbnail generation, and applies the one-time initial search highlight. Bookmarks, page
 * overview, extracted text and search open as child fragments in childContainer and call back into
 * this fragment to jump to pages or close. User changes to page, scroll mode and direction are
 * written back into config and reported to the PdfFragmentCallback.
 */
package com.github.barteksc.pdfviewer.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.github.barteksc.pdfviewer.PdfFile
import com.github.barteksc.pdfviewer.PdfViewStrings
import com.github.barteksc.pdfviewer.Pdfium
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.bookmarks.BookmarksRepository
import com.github.barteksc.pdfviewer.bookmarks.BookmarksSource
import com.github.barteksc.pdfviewer.bookmarks.PreferencesBookmarksSource
import com.github.barteksc.pdfviewer.common.indexToNumber
import com.github.barteksc.pdfviewer.common.numberToIndex
import com.github.barteksc.pdfviewer.databinding.FrPdfBinding
import com.github.barteksc.pdfviewer.elements.ElementsLinkProvider
import com.github.barteksc.pdfviewer.elements.MediaElementsProvider
import com.github.barteksc.pdfviewer.exception.PageRenderingException
import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import com.github.barteksc.pdfviewer.fragment.alert.PlayerAlertDialogFragment
import com.github.barteksc.pdfviewer.fragment.bookmarks.BookmarksFragment
import com.github.barteksc.pdfviewer.fragment.extractText.ExtractTextFragment
import com.github.barteksc.pdfviewer.fragment.overview.ThumbnailsOverviewFragment
import com.github.barteksc.pdfviewer.fragment.search.PdfSearchDataItem
import com.github.barteksc.pdfviewer.fragment.search.PdfSearchFragment
import com.github.barteksc.pdfviewer.getString
import com.github.barteksc.pdfviewer.ktx.openWebViewGooglePlay
import com.github.barteksc.pdfviewer.model.LastPageItem
import com.github.barteksc.pdfviewer.renderer.BlurredPageViewsRenderer
import com.github.barteksc.pdfviewer.renderer.MediaElementsRenderer
import com.github.barteksc.pdfviewer.scroll.ThumbnailScrollHandle
import com.github.barteksc.pdfviewer.search.SearchResultsNavigator
import com.github.barteksc.pdfviewer.search.SearchResultsProvider
import com.github.barteksc.pdfviewer.source.FileDocumentSource
import com.github.barteksc.pdfviewer.source.emptyLinearizedDocumentSource
import com.github.barteksc.pdfviewer.thumbnails.ThumbnailsLoader
import com.github.barteksc.pdfviewer.thumbnails.ThumbnailsProvider
import com.github.barteksc.pdfviewer.view.BlurredPageView
import com.github.barteksc.pdfviewer.view.LastPageView
import com.github.barteksc.pdfviewer.view.PageScrollDirection
import com.github.barteksc.pdfviewer.view.PageScrollMode
import com.github.barteksc.pdfviewer.view.PdfAppBar
import com.github.barteksc.pdfviewer.view.PdfAppBarStrings
import com.github.barteksc.pdfviewer.view.PdfSearchViewStrings
import com.github.barteksc.pdfviewer.view.SettingsActionsMenuViewStrings
import com.github.barteksc.pdfviewer.view.SettingsModePickerStrings
import com.github.barteksc.pdfviewer.view.elements.MediaElementView
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.max

/**
 * Dialog tag for displaying alarm dialog about unsupported media elements
 */
private const val UNSUPPORTED_MEDIA_ELEMENTS_DIALOG_TAG = "mediaElementsUnsupportedAlertDialog"

/**
 * How long the menu stays after opening with showMenuBrieflyFeature.
 */
private const val MENU_HIDE_DELAY_MS = 3000L

/**
 * Creates a PDF configuration object for an empty document.
 */
fun emptyPdfConfig() = PdfConfig(
    title = "",
    source = emptyLinearizedDocumentSource(),
    pageIndex = 0,
    initialSearchTerm = null,
    pageScrollMode = PageScrollMode.SWIPE,
    pageScrollDirection = PageScrollDirection.HORIZONTAL,
    coverWidth = 0,
    coverHeight = 0,
    lastPageFeature = false,
    embeddedPdfLinksFeature = false,
    mediaElementsFeature = false,
    extractTextFeature = false,
    bookmarksFeature = false,
    overviewFeature = false,
    searchFeature = false,
    settingsFeature = false,
    thumbnailBarFeature = false,
    showMenuBrieflyFeature = false,
    showMenuBackButtonFeature = false,
    customBackButtonIcon = null,
)

/**
 * Stores the config under the key "pdfConfig"; parsePdfConfig reads the same key, so the two must
 * stay in step.
 */
fun PdfConfig.toBundle(): Bundle = Bundle().also { bundle ->
    bundle.putSerializable("pdfConfig", this)
}

/**
 * The cast throws if the bundle has no config under this key, so the fragment's arguments must
 * come from toBundle.
 */
fun Bundle.parsePdfConfig() = getSerializable("pdfConfig") as PdfConfig

/**
 * The PDF player screen. It reads its [PdfConfig] from the arguments ([toBundle]) and reports to
 * the [PdfFragmentCallback] set with [setPdfCallback].
 */
class PdfFragment : Fragment() {

    /**
     * Every call goes through pdfCallback?., so events are silently dropped while no callback is
     * set.
     */
    interface PdfFragmentCallback {
        fun onDocumentCreated()
        fun onDocumentLoadError()

        /**
         * [page] is the index of the page now shown.
         */
        fun onDocumentPageChanged(page: Int, pageCount: Int)
        /**
         * Fired from the last page view's more-issues list, with the clicked item's id and group.
         */
        fun onLastPageItemClick(itemId: String, groupName: String)
        fun onScrollDirectionChanged(pageScrollDirection: PageScrollDirection)
        fun onScrollModeChanged(pageScrollMode: PageScrollMode)
        /**
         * Fired by the price button of a blurred page view that BlurredPageViewsRenderer draws.
         */
        fun onBlurredPageButtonClick()
    }

    /**
     * Non-null only between onCreateView and onDestroyView; code that can run outside that window
     * (close, showMenu, generateThumbnails, closeChild, setLastPageItems) reads _binding and
     * returns or skips when it is null.
     */
    private var _binding: FrPdfBinding? = null
    /**
     * Throws if accessed while no view exists, so use it only from code that runs while the view
     * is alive.
     */
    private val binding get() = _binding!!

    /**
     * The arguments' own instance: the page, modes and the used search term written into it are
     * saved with the arguments.
     */
    private var config = emptyPdfConfig()
    /**
     * May be set or replaced at any time, because each event reads it at the moment it fires.
     */
    private var pdfCallback: PdfFragmentCallback? = null
    private var customBackActionListener: View.OnClickListener? = null

    /**
     * One repository is shared by the ViewModel factory and every BookmarksFragment opened from
     * the app bar, so both see the same bookmarks.
     */
    private val bookmarksRepository = BookmarksRepository()
    private var bookmarksSource: BookmarksSource? = null
    /**
     * Assigned in onViewCreated before initPdfView; the thumbnail bar, the overview, search and
     * generateThumbnails all read it.
     */
    private lateinit var thumbnailsProvider: ThumbnailsProvider
    private var thumbnailScrollHandle: ThumbnailScrollHandle? = null
    private var elementsLinkProvider: ElementsLinkProvider? = null
    /**
     * Lazily filled cache of page texts for the current document; close resets it so the next
     * document is read again.
     */
    private var pageTexts: List<String?>? = null
    /**
     * Kept so the items can be shown later, once onDocumentLoaded has a last page view, when they
     * arrive before loading ends.
     */
    private var lastPageItems: List<LastPageItem> = emptyList()

    private var searchFragment: PdfSearchFragment? = null
    /**
     * The term behind the latest search results; showSearchResult highlights this term on the
     * chosen page.
     */
    private var searchTerm = ""
    /**
     * The navigator calls showSearchResult whenever a result is selected or stepped to with
     * previous or next.
     */
    private val searchNavigator = SearchResultsNavigator(::showSearchResult)
    /**
     * Moves from NONE to REQUIRED in onViewCreated when an initial term is given, then to DONE
     * after the first completed load.
     */
    private var initialSearchHighlightState = InitialSearchHighlightState.NONE

    /**
     * A single instance, so that showMenu and close can cancel a pending delayed hide with
     * removeCallbacks.
     */
    private val hideMenuRunnable = Runnable { showMenu(false) }

    fun setPdfCallback(callback: PdfFragmentCallback?) {
        pdfCallback = callback
    }

    /**
     * Replaces the back button's action (the button shows only with showMenuBackButtonFeature).
     */
    fun setCustomBackActionButton(listener: View.OnClickListener?) {
        // Read when the back button is clicked, so it may be set after the view is created.
        customBackActionListener = listener
    }

    /**
     * The other issues shown on the last page (with lastPageFeature).
     */
    fun setLastPageItems(items: List<LastPageItem>) {
        // When the view and its last page view already exist, the items are shown at once;
        // otherwise onDocumentLoaded shows them. An empty list leaves the view unchanged.
        lastPageItems = items
        _binding?.pdfView?.lastPageView?.let(::showLastPageItems)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FrPdfBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read again on every view creation, so any page index, modes or cleared search term
        // already written into config take effect here.
        config = requireArguments().parsePdfConfig()
        // Restored child screens have lost their callbacks.
        if (savedInstanceState != null) closeChild()
        // A null or empty term leaves the state NONE, and no highlight is attempted after loading.
        if (!config.initialSearchTerm.isNullOrEmpty()) {
            initialSearchHighlightState = InitialSearchHighlightState.REQUIRED
        }
        // Thumbnails are looked up in a folder beneath the document's file, using the source's
        // key, with the blurred page numbers passed along.
        thumbnailsProvider = ThumbnailsProvider(
            File(config.source.file, ThumbnailsLoader.THUMBNAIL_FOLDER_NAME),
            config.source.secretKey,
            config.blurredPages.map { it.page }
        )
        // Order matters: the app bar and bookmarks must be set up before initPdfView starts
        // loading, because the load listeners use them.
        initAppBar()
        initBookmarks()
        initPdfView()
    }

    /**
     * close runs while the binding still exists; the binding is then cleared last so nothing after
     * close touches a dead view.
     */
    override fun onDestroyView() {
        close()
        super.onDestroyView()
        searchFragment = null
        _binding = null
    }

    /**
     * Releases the document and the views drawn over it.
     */
    fun close() {
        // Public and safe to call more than once: with no view it does nothing.
        val binding = _binding ?: return
        // Cancels a pending brief-menu hide so it cannot run against a released view.
        binding.root.removeCallbacks(hideMenuRunnable)
        binding.pdfAppBar.dismissPopups()
        binding.pdfView.recycle()
        // Cancels the embedded link processing started in addViewRenderers and drops the provider.
        elementsLinkProvider?.cancel()
        elementsLinkProvider = null
        thumbnailScrollHandle = null
        pageTexts = null
    }

    /**
     * Configures the top bar; its listener is assigned last, so no app bar event reaches this
     * fragment before the bar is fully set up.
     */
    private fun initAppBar() = with(binding.pdfAppBar) {
        val strings = config.strings
        // Every string is resolved from the configurable StringsConfig, so the bar's text follows
        // the host's translations.
        setStrings(
            PdfAppBarStrings(
                pageNumber = getString(strings.extractTextPageNumber),
                settingsActionsMenuViewStrings = SettingsActionsMenuViewStrings(
                    bookmarksTitle = getString(strings.menuBookmarksTitle),
                    pageOverviewTitle = getString(strings.menuThumbnailsTitle),
                    extractTextTitle = getString(strings.menuExtractTextTitle),
                    settingsTitle = getString(strings.menuSettingsTitle),
                ),
                settingsModePickerStrings = SettingsModePickerStrings(
                    scrollModeHeader = getString(strings.settingsPageTransitionTitle),
                    scrollModeSwipe = getString(strings.settingsPageTransitionSwipe),
                    scrollModeScroll = getString(strings.settingsPageTransitionScroll),
                    pageDirectionHeader = getString(strings.settingsPageDirectionTitle),
                    pageDirectionHorizontal = getString(strings.settingsPageDirectionHorizontal),
                    pageDirectionVertical = getString(strings.settingsPageDirectionVertical),
                ),
                searchViewStrings = PdfSearchViewStrings(
                    title = getString(strings.menuSearchTitle),
                    hint = getString(strings.searchHint),
                    results = getString(strings.searchResults),
                    noResults = getString(strings.searchNoResults),
                ),
            )
        )
        setTitle(config.title)
        if (config.showMenuBackButtonFeature) {
            // Uses the custom icon when one is given. On click, a set custom listener handles it,
            // and otherwise the activity's back dispatcher runs. onClick returns Unit, so the
            // elvis branch runs only when no listener is set.
            setBackButton(config.customBackButtonIcon ?: R.drawable.ic_pdf_back) { view ->
                customBackActionListener?.onClick(view)
                    ?: requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        // Menu colors are applied only when a style configuration is given; otherwise the bar
        // keeps its own defaults.
        config.styleConfig?.let { setColors(it.menuIconColor, it.menuTextColor, it.menuBackgroundColor) }
        setFeatures(
            search = config.searchFeature,
            bookmarks = config.bookmarksFeature,
            overview = config.overviewFeature,
            extractText = config.extractTextFeature,
            settings = config.settingsFeature,
        )
        // Starts the mode picker on the configured values, which appBarListener keeps in config as
        // the user changes them.
        setPageScrollModes(config.pageScrollMode, config.pageScrollDirection)
        listener = appBarListener
    }

    private fun initBookmarks() {
        // With the feature off, bookmarksSource stays null and no ViewModel is created.
        if (!config.bookmarksFeature) return
        // The ViewModel is scoped to this fragment and built with the shared repository.
        val viewModel = ViewModelProvider(this, PdfViewModel.Factory(bookmarksRepository))[PdfViewModel::class.java]
        // Bookmarks are stored per document source and handed to the ViewModel.
        bookmarksSource = PreferencesBookmarksSource(requireContext(), config.source).also(viewModel::setBookmarksSource)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope; the bookmarks menu item is enabled only while
            // the state is BookmarksLoaded.
            viewModel.uiState.collect { binding.pdfAppBar.enableBookmarksItem(it is PdfViewState.BookmarksLoaded) }
        }
        viewModel.loadBookmarks(config.bookmarksFeature)
    }

    /**
     * Configures the view from config and starts loading; the listeners are set before load so
     * that load results and the first page change reach this fragment.
     */
    private fun initPdfView() = with(binding.pdfView) {
        val strings = config.strings
        config.styleConfig?.let { setBackgroundColor(it.documentBackgroundColor) }
        setPageScrollMode(config.pageScrollMode)
        setPageScrollDirection(config.pageScrollDirection)
        setLastPageFeature(config.lastPageFeature)
        setBlurredPages(config.blurredPages.map { it.page })
        setLinkHighlightConfig(config.linkHighlightConfig)
        setPdfViewStrings(
            PdfViewStrings(
                selMenuCopy = getString(strings.textSelPopUpCopy),
                selMenuShare = getString(strings.textSelPopUpShare),
                selMenuSelAll = getString(strings.textSelPopUpSelAll),
                selMenuWebSearch = getString(strings.textSelPopUpWebSearch),
            )
        )
        setOnLoadCompleteListener { onDocumentLoaded() }
        setOnPageChangeListener(::onPageChanged)
        setOnErrorListener { pdfCallback?.onDocumentLoadError() }
        // A tap toggles the menu and returns true.
        setOnTapListener {
            showMenu(!binding.pdfAppBar.isMenuShown)
            true
        }
        // Loads at config.pageIndex, which onPageChanged keeps current, so a recreated view
        // resumes at the last shown page.
        load(config.source, config.pageIndex)
    }

    /**
     * Runs once the document is loaded and pdfFile is available; it wires up everything that needs
     * page data.
     */
    private fun onDocumentLoaded() {
        val pdfFile = binding.pdfView.pdfFile
        binding.pdfView.lastPageView?.let {
            it.setStrings(getString(config.strings.lastPageTitle))
            it.setMoreIssuesItemListener { itemId, groupName -> pdfCallback?.onLastPageItemClick(itemId, groupName) }
            // The last page's back button returns to the first page (index 0).
            it.setBackButtonListener { binding.pdfView.jumpTo(0) }
            showLastPageItems(it)
        }
        addViewRenderers(pdfFile)
        if (config.thumbnailBarFeature) initThumbnailBar(pdfFile)
        // Thumbnails are generated when any feature that shows them is on: the bar, the overview
        // or search.
        if (config.thumbnailBarFeature || config.overviewFeature || config.searchFeature) {
            generateThumbnails(pdfFile, ThumbnailsLoader(pdfFile.pagesCount, config.source.file, FileLoader(), emptyMap(), config.source.secretKey))
        }
        if (config.showMenuBrieflyFeature) showMenuBriefly()
        // The initial term is highlighted on the starting page only once. Clearing it in config
        // means a later onViewCreated that parses this config leaves the state NONE.
        if (initialSearchHighlightState == InitialSearchHighlightState.REQUIRED) {
            binding.pdfView.highlightSearchTerm(config.pageIndex, config.initialSearchTerm)
            initialSearchHighlightState = InitialSearchHighlightState.DONE
            config.initialSearchTerm = null
        }
        pdfCallback?.onDocumentCreated()
    }

    private fun showLastPageItems(view: LastPageView) {
        // An empty list leaves the view in its current state instead of showing empty content.
        if (lastPageItems.isEmpty()) return
        view.setListData(lastPageItems, 0)
        view.showProgress(false)
        view.showContent(true)
    }

    private fun onPageChanged(page: Int, pageCount: Int) {
        // Saved into config so a reload or recreated view opens on this page.
        config.pageIndex = page
        // The page index is converted with indexToNumber for display, together with the page
        // count.
        binding.pdfAppBar.setPageNumber(page.indexToNumber(), pageCount)
        pdfCallback?.onDocumentPageChanged(page, pageCount)
    }

    private fun addViewRenderers(pdfFile: PdfFile) {
        val pdfView = binding.pdfView
        // The blurred page renderer is added only when blurred pages are configured.
        if (config.blurredPages.isNotEmpty()) {
            val listener = object : BlurredPageView.ViewListener {
                override fun priceViewClicked() {
                    pdfCallback?.onBlurredPageButtonClick()
                }
            }
            pdfView.addViewRenderer(BlurredPageViewsRenderer(pdfView, pdfFile, config.blurredPages, listener))
        }
        // Embedded links and media elements exist only for a FileDocumentSource with elements; for
        // any other source, the method stops here.
        val elements = (config.source as? FileDocumentSource)?.elements ?: return
        if (config.embeddedPdfLinksFeature) {
            elementsLinkProvider = ElementsLinkProvider(pdfFile, elements).apply {
                // Link processing runs as a job; when it completes, the view's link refresh is
                // posted to the view's thread.
                processElementLinks().invokeOnCompletion { pdfView.post(pdfView::refreshLinkElements) }
            }
        }
        val mediaElements = elements.filterMediaElements()
        // Media requires both the feature flag and at least one media element.
        if (!config.mediaElementsFeature || mediaElements.items.isEmpty()) return
        val provider = MediaElementsProvider(true, mediaElements, pdfFile, requireContext().packageManager)
        // Media elements are rendered when supported, and entering fullscreen hides the menu;
        // otherwise the user is told once through the dialog.
        if (provider.supportsMediaElements) {
            val listener = object : MediaElementView.ElementFullscreenListener {
                override fun onEnteredFullscreenMode() = showMenu(false)
            }
            pdfView.addViewRenderer(MediaElementsRenderer(provider, pdfView, pdfFile, listener))
        } else {
            showUnsupportedMediaElementsDialog()
        }
    }

    private fun showUnsupportedMediaElementsDialog() {
        val storage = PdfFragmentStorage(requireContext())
        // Skipped once the user has chosen not to see it again, which is stored across app runs by
        // PdfFragmentStorage.
        if (storage.doNotShowMedialElementsDialogAgain) return
        // The tag check prevents a second copy when the dialog is already shown, for example after
        // recreation.
        if (childFragmentManager.findFragmentByTag(UNSUPPORTED_MEDIA_ELEMENTS_DIALOG_TAG) != null) return
        val strings = config.strings
        PlayerAlertDialogFragment.newInstance(
            title = getString(strings.mediaElementsUnsupportedTitle),
            message = getString(strings.mediaElementsUnsupportedMessage),
            positiveText = getString(strings.mediaElementsUnsupportedPositiveBtn),
            negativeText = getString(strings.mediaElementsUnsupportedNegativeBtn),
            positiveAction = { context?.openWebViewGooglePlay() },
            negativeAction = { storage.saveDoNotShowMedialElementsDialogAgain(true) },
        ).show(childFragmentManager, UNSUPPORTED_MEDIA_ELEMENTS_DIALOG_TAG)
    }

    /**
     * The bar is sized from the cover dimensions and from every page's size, then installed as the
     * PDF view's scroll handle.
     */
    private fun initThumbnailBar(pdfFile: PdfFile) {
        thumbnailScrollHandle = ThumbnailScrollHandle(
            requireContext(),
            coverWidth = config.coverWidth,
            coverHeight = config.coverHeight,
            lastPageFeature = config.lastPageFeature
        ).apply {
            setupScrollHandle(thumbnailsProvider, Pdfium.INSTANCE.imageLoader, pageSizes(pdfFile))
            config.styleConfig?.let { setColors(it.menuIconColor, it.menuBackgroundColor) }
            binding.pdfView.setScrollHandle(this)
        }
    }

    /**
     * Renders the thumbnails that the document has not got (a local file has none), a page a turn
     * of the main loop.
     */
    private fun generateThumbnails(pdfFile: PdfFile, loader: ThumbnailsLoader, page: Int = 0) {
        // Stops once the view is gone, past the last page, or when a different PdfFile has been
        // loaded, checked by identity.
        val binding = _binding ?: return
        if (page >= pdfFile.pagesCount || binding.pdfView.pdfFile !== pdfFile) return
        // Pages that cannot be drawn yet, or that already have a thumbnail, are skipped but still
        // step the loop on.
        if (pdfFile.isPageAvailableForDrawing(page) && thumbnailsProvider.getThumbnail(page) == null) {
            val size = pdfFile.getPageSize(page)
            // Scales the longer side to MAX_GENERATED_THUMBNAILS_SIZE: for a 600 by 800 page, the
            // scale is MAX/800, so the bitmap is 0.75*MAX wide and MAX high, keeping the aspect
            // ratio.
            val scale = ThumbnailsLoader.MAX_GENERATED_THUMBNAILS_SIZE / max(size.width, size.height)
            val bitmap = Bitmap.createBitmap((size.width * scale).toInt(), (size.height * scale).toInt(), Bitmap.Config.ARGB_8888)
            try {
                pdfFile.renderPageBitmap(bitmap, page, 0, 0, bitmap.width, bitmap.height)
                loader.saveThumbnail(page, bitmap)
            } catch (e: PageRenderingException) {
                // the page keeps its placeholder
            }
        }
        // Posting the next page instead of looping keeps each page's rendering in its own turn of
        // the main loop and avoids deep recursion.
        binding.root.post { generateThumbnails(pdfFile, loader, page + 1) }
    }

    /**
     * Returns an empty list when no document is loaded.
     */
    private fun pageSizes(pdfFile: PdfFile?) =
        pdfFile?.let { (0 until it.pagesCount).map(it::getPageSize) }.orEmpty()

    /**
     * The plain text of every page, read once per document; null for a page with none.
     */
    private fun pageTexts(): List<String?> {
        // Without a loaded document, it returns an empty list and caches nothing.
        val pdfFile = binding.pdfView.pdfFile ?: return emptyList()
        // Reads each page once per document; blank or missing text becomes null, and the result is
        // cached in pageTexts.
        return pageTexts ?: (0 until pdfFile.pagesCount).map { pdfFile.getPageText(it)?.takeIf(String::isNotBlank) }.also { pageTexts = it }
    }

    private fun showMenu(show: Boolean) {
        val binding = _binding ?: return
        // Any pending delayed hide is cancelled, so an explicit show or hide is not undone by
        // showMenuBriefly's timer.
        binding.root.removeCallbacks(hideMenuRunnable)
        binding.pdfAppBar.showMenu(show)
        // The thumbnail bar is animated only when its visibility differs from the requested state,
        // so repeated calls do not toggle it back.
        thumbnailScrollHandle?.let { if (it.shown() != show) it.changeVisibilityAnimated() }
    }

    private fun showMenuBriefly() {
        showMenu(true)
        // The menu hides after MENU_HIDE_DELAY_MS (3000 ms) unless another showMenu call cancels
        // the timer first.
        binding.root.postDelayed(hideMenuRunnable, MENU_HIDE_DELAY_MS)
    }

    private fun showChild(fragment: Fragment) {
        binding.childContainer.visibility = View.VISIBLE
        // Replaces any child already shown, so only one child screen exists at a time.
        childFragmentManager.beginTransaction().replace(R.id.childContainer, fragment).commit()
    }

    private fun closeChild() {
        // Makes the container visible again, since showSearchResult may have hidden it, and
        // removes the current child if there is one.
        _binding?.childContainer?.visibility = View.VISIBLE
        val child = childFragmentManager.findFragmentById(R.id.childContainer) ?: return
        childFragmentManager.beginTransaction().remove(child).commit()
    }

    private fun openPageFromChild(pageIndex: Int) {
        binding.pdfView.jumpTo(pageIndex)
        closeChild()
    }

    private fun onSearchResults(term: String, results: List<PdfSearchDataItem>) {
        searchTerm = term
        searchNavigator.updateSearchResults(results)
        binding.pdfView.clearSearchHighlights()
        // The result count is shown only for terms of at least MIN_TERM_LENGTH characters; a
        // shorter term passes null.
        binding.pdfAppBar.setSearchResults(results.size.takeIf { term.length >= PdfSearchFragment.MIN_TERM_LENGTH })
    }

    /**
     * Shows the page of [result] with the term highlighted; the results list steps aside until the
     * term changes.
     */
    private fun showSearchResult(result: PdfSearchDataItem) {
        // result.page is a page number, converted to an index for jumping and highlighting.
        val pageIndex = result.page.numberToIndex()
        // The results list stays attached but hidden; onSearchTermChange shows it again.
        binding.childContainer.visibility = View.GONE
        binding.pdfView.jumpTo(pageIndex)
        // Earlier highlights are cleared so that only the current result's page is marked.
        binding.pdfView.clearSearchHighlights()
        binding.pdfView.highlightSearchTerm(pageIndex, searchTerm)
    }

    private fun closeSearch() {
        // Cleared first so that later term changes are ignored once search is closed.
        searchFragment = null
        closeChild()
        binding.pdfView.clearSearchHighlights()
        binding.pdfAppBar.closeSearch()
    }

    /**
     * Every app bar action goes through here; mode changes are stored into config, applied to the
     * view and reported to the callback.
     */
    private val appBarListener = object : PdfAppBar.Listener {
        override fun onPageScrollModeChange(mode: PageScrollMode) {
            config.pageScrollMode = mode
            binding.pdfView.setPageScrollMode(mode)
            pdfCallback?.onScrollModeChanged(mode)
        }

        override fun onScrollDirectionChange(direction: PageScrollDirection) {
            config.pageScrollDirection = direction
            binding.pdfView.setPageScrollDirection(direction)
            pdfCallback?.onScrollDirectionChanged(direction)
        }

        // Gets the shared repository and the source, which is null when the bookmarks feature is
        // off.
        override fun onBookmarksClick() = showChild(
            BookmarksFragment.newInstance(
                currentPage = binding.pdfView.currentPage,
                stringsConfig = config.strings,
                bookmarksRepository = bookmarksRepository,
                bookmarksSource = bookmarksSource,
                onPageSelected = ::openPageFromChild,
                onBackPressed = ::closeChild,
            )
        )

        override fun onOverviewClick() = showChild(
            ThumbnailsOverviewFragment.newInstance(
                pageCount = binding.pdfView.pageCount,
                currentPage = binding.pdfView.currentPage,
                pageSizes = pageSizes(binding.pdfView.pdfFile),
                coverWidth = config.coverWidth,
                coverHeight = config.coverHeight,
                lastPageFeature = config.lastPageFeature,
                pageTextColor = config.styleConfig?.menuTextColor,
                thumbnailsProvider = thumbnailsProvider,
                onPageSelected = ::openPageFromChild,
                onBackPressed = ::closeChild,
            )
        )

        // Changing the extracted page moves the document without closing the child.
        override fun onExtractTextClick() = showChild(
            ExtractTextFragment().apply {
                currentPage = binding.pdfView.currentPage
                items = pageTexts()
                stringsConfig = config.strings
                onExtractedPageChange = { binding.pdfView.jumpTo(it) }
                onBackPressed = ::closeChild
            }
        )

        // Missing page texts are searched as empty strings; the fragment is kept in searchFragment
        // so term changes can reach it.
        override fun onSearchOpen() {
            searchFragment = PdfSearchFragment.newInstance(
                stringsConfig = config.strings,
                searchResultsProvider = SearchResultsProvider(pageTexts().map { it.orEmpty() }),
                thumbnailsProvider = thumbnailsProvider,
                pageLabelColor = config.styleConfig?.menuTextColor,
                onSearchResults = ::onSearchResults,
                onSearchResultSelected = searchNavigator::startSearchNavigation,
                onBackPressed = ::closeSearch,
            ).also(::showChild)
        }

        override fun onSearchTermChange(term: String) {
            // Ignored while no search screen is open.
            val searchFragment = searchFragment ?: return
            binding.childContainer.visibility = View.VISIBLE
            searchFragment.search(term)
        }

        // Previous and next step through the stored results, each step ending in showSearchResult.
        override fun onSearchPrevious() = searchNavigator.navigateToPrevious()

        override fun onSearchNext() = searchNavigator.navigateToNext()

        override fun onSearchClose() = closeSearch()
    }
}
