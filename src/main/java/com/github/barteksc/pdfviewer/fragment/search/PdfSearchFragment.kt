/*
 * Runs text searches over the document and lists the matches under a header with their count.
 * search may be called before the view exists. It then only stores the term, and onViewCreated
 * runs it again once the adapter is built. Each search that reaches the view sets a message,
 * replaces the adapter's items and passes the term and results to onSearchResults. Terms shorter
 * than MIN_TERM_LENGTH are never passed to the provider.
 */
package com.github.barteksc.pdfviewer.fragment.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.github.barteksc.pdfviewer.Pdfium
import com.github.barteksc.pdfviewer.databinding.FrPdfSearchBinding
import com.github.barteksc.pdfviewer.fragment.StringsConfig
import com.github.barteksc.pdfviewer.getString
import com.github.barteksc.pdfviewer.imageLoader.ImageLoader
import com.github.barteksc.pdfviewer.search.SearchResultsProvider
import com.github.barteksc.pdfviewer.thumbnails.ThumbnailsProvider

/**
 * The results of a text search in the document, one row per match, below a header with their
 * count. [search] runs a search and shows its results.
 */
class PdfSearchFragment : Fragment() {

    private var _binding: FrPdfSearchBinding? = null
    private val binding get() = _binding!!

    private var adapter: PdfSearchAdapter? = null

    var stringsConfig = StringsConfig()
    var pageLabelColor: Int? = null
    /**
     * Both providers start empty until newInstance sets them.
     */
    var searchResultsProvider = SearchResultsProvider(emptyList())
    var thumbnailsProvider = ThumbnailsProvider(null, null, emptyList())
    var imageLoader: ImageLoader? = null

    /** The term last searched for. */
    var term = ""
        /**
         * Only search changes it, so the term survives a recreated view and is searched again in
         * onViewCreated.
         */
        private set
    var onSearchResults: ((term: String, results: List<PdfSearchDataItem>) -> Unit)? = null
    var onSearchResultSelected: ((PdfSearchDataItem) -> Unit)? = null
    var onBackPressed: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FrPdfSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            onBackPressed?.invoke()
        }
        adapter = PdfSearchAdapter(
            emptyList(),
            pageLabelColor,
            thumbnailsProvider,
            imageLoader ?: Pdfium.INSTANCE.imageLoader,
            getString(stringsConfig.searchItemPage)
        ).apply {
            setActionListener { onSearchResultSelected?.invoke(it) }
        }
        binding.searchRecyclerView.adapter = adapter
        // Shows the results for the stored term, or the prompt to enter one when it is empty.
        search(term)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are dropped with the view, so search returns early until the next onViewCreated.
        adapter = null
        _binding = null
    }

    /**
     * Searches the pages for [term]; a term shorter than two characters shows a hint instead.
     */
    fun search(term: String) {
        this.term = term
        // Without a view the term is only stored; no message is shown and onSearchResults is not
        // called.
        val binding = _binding ?: return
        // A one-letter term such as "a" gives an empty list without calling the provider.
        val results = if (term.length < MIN_TERM_LENGTH) emptyList() else searchResultsProvider.search(term)
        // For "" the prompt to enter a term is shown, for "a" the two-character hint, and for "ab"
        // with no matches the no-results text with the term. With matches the message is null and
        // hidden.
        val message = when {
            term.isEmpty() -> getString(stringsConfig.searchEnterTerm)
            term.length < MIN_TERM_LENGTH -> getString(stringsConfig.searchTwoCharsTerm)
            results.isEmpty() -> String.format(getString(stringsConfig.searchNoResultsFor), term)
            else -> null
        }
        binding.messageView.text = message
        binding.messageView.visibility = if (message == null) View.GONE else View.VISIBLE
        // Built on every call but used only when there are results; 3 results give 4 rows, the
        // header and then the matches.
        val header = PdfSearchHeaderItem(String.format(getString(stringsConfig.searchResults), results.size))
        adapter?.updateItems(if (results.isEmpty()) emptyList() else listOf(header) + results)
        // Called for short and empty terms too, with an empty list.
        onSearchResults?.invoke(term, results)
    }

    companion object {
        const val MIN_TERM_LENGTH = 2

        /**
         * imageLoader is not set here, so the adapter falls back to Pdfium's shared loader.
         */
        fun newInstance(
            stringsConfig: StringsConfig,
            searchResultsProvider: SearchResultsProvider,
            thumbnailsProvider: ThumbnailsProvider,
            pageLabelColor: Int?,
            onSearchResults: ((term: String, results: List<PdfSearchDataItem>) -> Unit)?,
            onSearchResultSelected: ((PdfSearchDataItem) -> Unit)?,
            onBackPressed: (() -> Unit)?,
        ) = PdfSearchFragment().apply {
            this.stringsConfig = stringsConfig
            this.searchResultsProvider = searchResultsProvider
            this.thumbnailsProvider = thumbnailsProvider
            this.pageLabelColor = pageLabelColor
            this.onSearchResults = onSearchResults
            this.onSearchResultSelected = onSearchResultSelected
            this.onBackPressed = onBackPressed
        }
    }
}
