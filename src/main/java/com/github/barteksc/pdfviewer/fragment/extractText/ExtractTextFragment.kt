/*
 * Hosts a ViewPager2 that pages through extracted page text with ExtractTextAdapter, reports each
 * selected page to onExtractedPageChange and sends the system back action to onBackPressed.
 * Callers supply currentPage, items, stringsConfig and the callbacks in one of two ways: as
 * properties before the view is created, or through restoreExtractText, which stores them and
 * rebuilds the adapter. The binding exists only between onCreateView and onDestroyView, so every
 * path that builds the adapter must run inside that window.
 */
package com.github.barteksc.pdfviewer.fragment.extractText

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.github.barteksc.pdfviewer.databinding.FrExtractTextBinding
import com.github.barteksc.pdfviewer.fragment.StringsConfig
import com.github.barteksc.pdfviewer.getString

internal class ExtractTextFragment : Fragment() {

    private var _binding: FrExtractTextBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    private var extractTextAdapter: ExtractTextAdapter? = null

    var currentPage = 0
    var items: List<String?> = mutableListOf()
    var onBackPressed: (() -> Unit)? = null
    var onExtractedPageChange: ((Int) -> Unit)? = null
    var stringsConfig = StringsConfig()

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            onExtractedPageChange?.invoke(position)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FrExtractTextBinding.inflate(inflater, container, false);

        return this.binding.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback is bound to this fragment as lifecycle owner, so it handles back only while
        // the fragment is started and is dropped when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            onBackPressed?.invoke()
        }

        initExtractTextAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This must happen before _binding is set to null, because binding throws once it is null.
        binding.extractTextPager.unregisterOnPageChangeCallback(onPageChangeCallback)

        _binding = null
    }

    private fun initExtractTextAdapter() {
        // Each call builds a new adapter from the current items and fallback text, replacing any
        // earlier one on the pager.
        extractTextAdapter = ExtractTextAdapter(
            items,
            noTextFoundString = getString(stringsConfig.extractTextNoTextFoundTitle)
        )
        binding.extractTextPager.adapter = extractTextAdapter
        // Registered before the jump, so moving to currentPage can also be reported through
        // onExtractedPageChange. Unregistered first, so a rebuild keeps a single registration.
        binding.extractTextPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        binding.extractTextPager.registerOnPageChangeCallback(onPageChangeCallback)
        // Passing false jumps straight to the stored page without a scroll animation.
        binding.extractTextPager.setCurrentItem(currentPage, false)
    }

    /**
     * Can only be called while the view exists, because initExtractTextAdapter reads binding. The
     * new values replace every earlier property before the pager is rebuilt.
     */
    fun restoreExtractText(
        stringsConfig: StringsConfig,
        currentPage: Int,
        items: List<String?>,
        onExtractedPageChange: ((Int) -> Unit)?,
        onBackPressed: (() -> Unit)?,
    ) {
        this.stringsConfig = stringsConfig
        this.currentPage = currentPage
        this.items = items
        this.onExtractedPageChange = onExtractedPageChange
        this.onBackPressed = onBackPressed

        initExtractTextAdapter()
    }
}
