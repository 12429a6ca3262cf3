/*
 * Gathers the PDF viewer's user-facing texts, each held as a Term preset with its default string
 * resource. The properties are read-only, so a caller changes wording by setting text or resId on
 * the existing Term rather than replacing it. The class is Serializable, so a configured instance
 * can be passed along as a whole, for example in a Bundle.
 */
package com.github.barteksc.pdfviewer.fragment

import com.github.barteksc.pdfviewer.R
import java.io.Serializable

/**
 * Warnings are suppressed because these public properties exist for outside callers to read and
 * customise.
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
public class StringsConfig : Serializable {

    /**
     * Titles for the menu entries: bookmarks, search, settings, thumbnails and text extraction.
     */
    public val menuBookmarksTitle: Term = Term(R.string.pdf_player_menu_bookmarks_title)
    public val menuSearchTitle: Term = Term(R.string.pdf_player_menu_search_title)
    public val menuSettingsTitle: Term = Term(R.string.pdf_player_menu_settings_title)
    public val menuThumbnailsTitle: Term = Term(R.string.pdf_player_menu_thumbnails_title)
    public val menuExtractTextTitle: Term = Term(R.string.pdf_player_menu_extract_text_title)

    /**
     * Labels for choosing whether pages are laid out vertically or horizontally.
     */
    public val settingsPageDirectionTitle: Term = Term(R.string.pdf_player_settings_page_direction_title)
    public val settingsPageDirectionVertical: Term = Term(R.string.pdf_player_settings_page_direction_vertical)
    public val settingsPageDirectionHorizontal: Term = Term(R.string.pdf_player_settings_page_direction_horizontal)

    /**
     * Labels for choosing between scrolling and swiping from page to page.
     */
    public val settingsPageTransitionTitle: Term = Term(R.string.pdf_player_settings_page_transition_title)
    public val settingsPageTransitionScroll: Term = Term(R.string.pdf_player_settings_page_transition_scroll)
    public val settingsPageTransitionSwipe: Term = Term(R.string.pdf_player_settings_page_transition_swipe)

    /**
     * Search texts, from the hint and prompts to result headers and the messages shown when
     * nothing matches.
     */
    public val searchResults: Term = Term(R.string.pdf_player_search_results)
    public val searchItemHeader: Term = Term(R.string.pdf_player_search_item_header)
    public val searchItemPage: Term = Term(R.string.pdf_player_search_item_page)
    public val searchEnterTerm: Term = Term(R.string.pdf_player_search_enter_term)
    public val searchHint: Term = Term(R.string.pdf_player_search_hint)
    public val searchTwoCharsTerm: Term = Term(R.string.pdf_player_search_two_chars_term)
    public val searchNoResults: Term = Term(R.string.pdf_player_search_no_results)
    public val searchNoResultsFor: Term = Term(R.string.pdf_player_search_no_results_for)

    /**
     * Texts for text extraction, including the title used when a page yields no text.
     */
    public val extractTextNoTextFoundTitle: Term = Term(R.string.pdf_player_extract_text_no_text_found_title)
    public val extractTextPageNumber: Term = Term(R.string.pdf_player_extract_text_page_number)

    /**
     * Actions offered in the pop-up for selected text.
     */
    public val textSelPopUpCopy: Term = Term(R.string.pdf_player_text_sel_pop_up_copy)
    public val textSelPopUpShare: Term = Term(R.string.pdf_player_text_sel_pop_up_share)
    public val textSelPopUpSelAll: Term = Term(R.string.pdf_player_text_sel_pop_up_sel_all)
    public val textSelPopUpWebSearch: Term = Term(R.string.pdf_player_text_sel_pop_up_web_search)

    public val lastPageTitle: Term = Term(R.string.pdf_player_last_page_title)

    /**
     * Bookmark texts covering the bookmarked-page title, an empty list, and the add, remove,
     * duplicate and missing-data cases.
     */
    public val bookmarkBookmarkedPageTitle: Term = Term(R.string.pdf_player_bookmark_bookmarked_page_title)
    public val bookmarkEmptyBookmarksMessage: Term = Term(R.string.pdf_player_bookmark_empty_bookmarks_message)
    public val bookmarkNoDataError: Term = Term(R.string.pdf_player_bookmark_no_data_error)
    public val bookmarkAddError: Term = Term(R.string.pdf_player_bookmark_add_error)
    public val bookmarkRemoveError: Term = Term(R.string.pdf_player_bookmark_remove_error)
    public val bookmarkExistsMessage: Term = Term(R.string.pdf_player_bookmark_exists_message)

    /**
     * Dialog title, message and both button labels for documents with unsupported media elements.
     */
    public val mediaElementsUnsupportedTitle: Term = Term(R.string.pdf_player_media_elements_unsupported_title)
    public val mediaElementsUnsupportedMessage: Term = Term(R.string.pdf_player_media_elements_unsupported_message)
    public val mediaElementsUnsupportedPositiveBtn: Term = Term(R.string.pdf_player_media_elements_unsupported_positive_btn)
    public val mediaElementsUnsupportedNegativeBtn: Term = Term(R.string.pdf_player_media_elements_unsupported_negative_btn)
}
