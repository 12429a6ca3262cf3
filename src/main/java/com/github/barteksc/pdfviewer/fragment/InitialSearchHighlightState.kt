package com.github.barteksc.pdfviewer.fragment

/**
 * Represents the state of search highlighting upon opening the PDF document.
 * If the PDF tab is opened using a search term from the text search, the term is
 * highlighted, after that the status is set to [DONE].
 */
enum class InitialSearchHighlightState {
    /**
     * No search term preset.
     */
    NONE,

    /**
     * The last search term shall be highlighted.
     */
    REQUIRED,

    /**
     * The last search term has been highlighted already, shall not be highlighted again.
     */
    DONE
}
