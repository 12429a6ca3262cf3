/*
 * Shows the document's bookmarks and lets the user add, open and delete them, with state held in
 * BookmarksViewModel. Its properties are set by newInstance before the fragment is shown.
 * onViewCreated builds the view model around the shared BookmarksRepository, fills the adapter
 * from its cache, wires taps and the add button to it, then starts loading. Every state from
 * uiState passes through render. The adapter and view model work in page numbers counted from 1,
 * and the fragment turns them into indexes counted from 0 at its edges.
 */
package com.github.barteksc.pdfviewer.fragment.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.github.barteksc.pdfviewer.bookmarks.BookmarksRepository
import com.github.barteksc.pdfviewer.bookmarks.BookmarksSource
import com.github.barteksc.pdfviewer.bookmarks.BookmarksViewModel
import com.github.barteksc.pdfviewer.bookmarks.BookmarksViewState
import com.github.barteksc.pdfviewer.common.indexToNumber
import com.github.barteksc.pdfviewer.common.numberToIndex
import com.github.barteksc.pdfviewer.databinding.FrBookmarksBinding
import com.github.barteksc.pdfviewer.fragment.StringsConfig
import com.github.barteksc.pdfviewer.fragment.Term
import com.github.barteksc.pdfviewer.getString
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch

/**
 * The document's bookmarks: a tap opens the page, the button bookmarks [currentPage].
 */
class BookmarksFragment : Fragment() {

    private var _binding: FrBookmarksBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; at any other time it throws.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: BookmarksViewModel
    private lateinit var adapter: BookmarksAdapter

    /** Index of the page shown in the player. */
    var currentPage = 0
    var stringsConfig = StringsConfig()
    var bookmarksRepository = BookmarksRepository()
    var bookmarksSource: BookmarksSource? = null
    var onPageSelected: ((pageIndex: Int) -> Unit)? = null
    var onBackPressed: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FrBookmarksBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered with the view lifecycle, so the callback goes away with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            onBackPressed?.invoke()
        }
        // The view model is scoped to this fragment, and the factory gives it the repository
        // passed in, so its cache is the one the rest of the player shares.
        viewModel = ViewModelProvider(this, BookmarksViewModel.Factory(bookmarksRepository))[BookmarksViewModel::class.java]
        // With no source the view model keeps whatever source it already had.
        bookmarksSource?.let(viewModel::setBookmarksSource)

        // The list starts from the cached bookmarks, sorted, so it shows pages before the load
        // finishes.
        adapter = BookmarksAdapter(viewModel.cachedBookmarks.sorted(), getString(stringsConfig.bookmarkBookmarkedPageTitle))
        adapter.setBookmarkActionListeners(
            onBookmarkSelected = { page -> onPageSelected?.invoke(page.numberToIndex()) },
            onDeleteBookmarkClicked = viewModel::removeBookmark,
        )
        binding.bookmarksView.adapter = adapter
        binding.emptyBookmarksView.text = getString(stringsConfig.bookmarkEmptyBookmarksMessage)
        binding.addBookmarkButton.setOnClickListener {
            // Index 0 shown in the player is stored as bookmark number 1.
            viewModel.addBookmarkOnPage(currentPage.indexToNumber())
        }

        // Collection runs in the view's scope and is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(::render)
        }
        // The outcome arrives through uiState and reaches render.
        viewModel.loadBookmarks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun render(state: BookmarksViewState) {
        val loading = state == BookmarksViewState.Loading
        binding.progressView.visibility = if (loading) View.VISIBLE else View.GONE
        // Delete buttons stay off while a request is loading.
        adapter.enableDeleteButtons(!loading)
        when (state) {
            is BookmarksViewState.BookmarksLoaded -> adapter.updateBookmarks(state.bookmarks)
            is BookmarksViewState.BookmarkAdded -> adapter.addBookmark(state.page)
            is BookmarksViewState.BookmarkRemoved -> adapter.removeBookmark(state.page)
            // BookmarkExists is an object, so it is matched by equality rather than by type.
            BookmarksViewState.BookmarkExists -> showMessage(stringsConfig.bookmarkExistsMessage)
            is BookmarksViewState.BookmarksLoadedError -> showMessage(stringsConfig.bookmarkNoDataError)
            is BookmarksViewState.BookmarkAddedError -> showMessage(stringsConfig.bookmarkAddError)
            is BookmarksViewState.BookmarkRemovedError -> showMessage(stringsConfig.bookmarkRemoveError)
            else -> Unit
        }
        // Checked after the adapter has been updated for this state, so the empty message reflects
        // the list as it now stands and stays hidden while loading.
        binding.emptyBookmarksView.visibility =
            if (!loading && adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun showMessage(term: Term) {
        Snackbar.make(binding.root, getString(term), Snackbar.LENGTH_SHORT).show()
    }

    companion object {
        fun newInstance(
            currentPage: Int,
            stringsConfig: StringsConfig,
            bookmarksRepository: BookmarksRepository,
            bookmarksSource: BookmarksSource?,
            onPageSelected: ((pageIndex: Int) -> Unit)?,
            onBackPressed: (() -> Unit)?,
        ) = BookmarksFragment().apply {
            this.currentPage = currentPage
            this.stringsConfig = stringsConfig
            this.bookmarksRepository = bookmarksRepository
            this.bookmarksSource = bookmarksSource
            this.onPageSelected = onPageSelected
            this.onBackPressed = onBackPressed
        }
    }
}
