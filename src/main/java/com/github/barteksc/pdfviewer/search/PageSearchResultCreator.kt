/*
 * Turns one match on a page's text into a search list entry: a snippet that starts at a nearby
 * sentence or word boundary, runs up to 200 characters past the match, and highlights the match.
 * createPdfSearchDataItem drives the work. calculateStartPosition first looks back for punctuation
 * and otherwise falls back to the next word start. Both steps carry wordStartOffset, the
 * code-point distance from the snippet start to the match.
 */
package com.github.barteksc.pdfviewer.search

import android.text.Spannable
import android.text.SpannableString
import com.github.barteksc.pdfviewer.common.indexToNumber
import com.github.barteksc.pdfviewer.fragment.search.PdfSearchDataItem
import com.github.barteksc.pdfviewer.ktx.highlight
import com.github.barteksc.pdfviewer.ktx.isPunctuation
import kotlin.math.max
import kotlin.math.min

internal class PageSearchResultCreator(
    val matchIndex: Int,
    val match: MatchResult,
    val pageIndex: Int,
    val page: String,
    val highlightColor: Int
) {

    fun createPdfSearchDataItem(query: String): PdfSearchDataItem {
        val startPosition = calculateStartPosition()
        var startIndex = startPosition.startIndex
        var wordStartOffset = startPosition.wordStartOffset

        //add first 200 characters after match or fewer if less
        val endIndex = min(
            match.range.last + MAX_END_COUNT,
            page.lastIndex
        )
        // Clamping keeps startIndex within 0..endIndex, so the substring taken in getResultString
        // has ordered bounds.
        startIndex = recalculateStartIndexInBounds(startIndex, endIndex)
        val resultString = getResultString(
            startFrom = startIndex,
            endIndex = endIndex
        )
        // wordStartOffset was counted in code points, and offsetByCodePoints turns it into a char
        // index in resultString. The two differ only when surrogate pairs come before the match.
        // Replacing each newline with a space keeps the length, so the index still lines up.
        wordStartOffset = resultString.offsetByCodePoints(0, wordStartOffset)
        // The highlight end is derived from the query's length, not from the matched range.
        val matchEndIndex = wordStartOffset + query.length

        val navigateToPage = pageIndex.indexToNumber()

        val textToDisplay: Spannable = SpannableString.valueOf(resultString)
        textToDisplay.highlight(
            IntRange(wordStartOffset, matchEndIndex),
            highlightColor
        )
        return PdfSearchDataItem(
            index = matchIndex,
            page = navigateToPage,
            text = textToDisplay
        )
    }

    private fun calculateStartPosition(): StartPosition {
        var startIndex: Int
        var wordStartOffset: Int
        val originalStartIndex = match.range.first
        // Example: in "Hello world. Find me" with the match at 18, the backward walk stops on '.'
        // at 11, steps over '.' and the space, and yields startIndex 13 with wordStartOffset 5, so
        // 13 + 5 = 18.
        val startPunctuationPosition = calculateStartPositionBeforePunctuation(originalStartIndex)
        startIndex = startPunctuationPosition.startIndex
        wordStartOffset = startPunctuationPosition.wordStartOffset

        // jeżeli nie dotarliśmy do interpunkcji, to przybliżamy początek stringa do napotkanej wcześniej spacji
        // The page start is a word start already.
        if (!startPunctuationPosition.isPunctuation && startIndex != 0) {
            // add previous words up to MAX
            val startPosition = calculateStartPositionWithoutPunctuation(
                startIndex = startIndex,
                originalStartIndex = originalStartIndex,
                wordStartOffset = wordStartOffset
            )
            // No punctuation was found within the step limit, so the walk stopped mid-text. The
            // start is moved forward to the next word start instead of opening on a cut word.
            startIndex = startPosition.startIndex
            wordStartOffset = startPosition.wordStartOffset
        }
        return StartPosition(
            startIndex = startIndex,
            wordStartOffset = wordStartOffset
        )
    }

    private fun calculateStartPositionBeforePunctuation(originalStartIndex: Int): StartPunctuationPosition {
        var startIndex = originalStartIndex
        var count = 0
        var found = false
        var wordStartOffset = 0
        // Steps back one code point at a time, at most MAX_START_COUNT times, and counts each step
        // in wordStartOffset. A comma does not end the search.
        while (startIndex != 0 && count < MAX_START_COUNT) {
            startIndex = page.offsetByCodePoints(startIndex, -1)
            wordStartOffset++
            if (page[startIndex].isPunctuation() && page[startIndex] != ',') {
                // add preceding word
                while (startIndex != originalStartIndex && (page[startIndex].isPunctuation() || page[startIndex].isWhitespace())) {
                    // Moves forward past the punctuation and the whitespace after it, so the
                    // snippet opens on the following word. Each step takes one off the offset, and
                    // the walk never passes the match start.
                    startIndex = page.offsetByCodePoints(startIndex, 1)
                    wordStartOffset--
                }
                found = true
                break
            }
            count++
        }
        // found is false when the walk reached the page start or the step limit.
        return StartPunctuationPosition(startIndex, wordStartOffset, found)
    }

    private fun calculateStartPositionWithoutPunctuation(
        startIndex: Int,
        originalStartIndex: Int,
        wordStartOffset: Int
    ): StartPosition {
        var newStartIndex = startIndex
        var newWordStartOffset = wordStartOffset
        // First skips the rest of a partly included word, then the whitespace after it. Both loops
        // stop at the match start, so the match is never cut off and the offset never drops below
        // zero.
        while (newStartIndex != originalStartIndex && !page[newStartIndex].isWhitespace()) {
            newStartIndex = page.offsetByCodePoints(newStartIndex, 1)
            newWordStartOffset--
        }
        while (newStartIndex != originalStartIndex && page[newStartIndex].isWhitespace()) {
            newStartIndex = page.offsetByCodePoints(newStartIndex, 1)
            newWordStartOffset--
        }
        return StartPosition(newStartIndex, newWordStartOffset)
    }

    private fun getResultString(startFrom: Int, endIndex: Int): String {
        //get string around match with deleted new lines and ellipses at the end
        var resultString = page.substring(startFrom, endIndex + 1).replace("\n".toRegex(), " ")
        // The ellipsis is added only when endIndex stopped short of the page's last character.
        if (page.lastIndex != endIndex) {
            resultString = "$resultString…"
        }
        return resultString
    }

    private fun recalculateStartIndexInBounds(startIndex: Int, endIndex: Int): Int {
        //optimize bounds in case of results at the end of the page
        return min(
            max(0, startIndex),
            endIndex
        )
    }

    companion object {
        private const val MAX_START_COUNT = 40
        private const val MAX_END_COUNT = 200
    }
}
