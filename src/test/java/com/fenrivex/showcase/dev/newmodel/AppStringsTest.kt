/*
 * Checks that a server-supplied translation whose format specifiers do not fit the call's
 * arguments produces an empty text. serverText replaces all translations with one English entry
 * for the given id. dropServerTexts clears them again after each test.
 */
package com.fenrivex.showcase.dev.newmodel

import com.fenrivex.showcase.dev.newmodel.data.TranslationString
import com.fenrivex.showcase.dev.newmodel.data.Translations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStringsTest {

    /**
     * The shared AppStrings instance, so a text set here stays in effect until dropServerTexts
     * replaces it.
     */
    private val strings = AppStrings.instance

    @After
    fun dropServerTexts() = strings.updateTranslations(Translations(mapOf()))

    /**
     * Each call replaces the whole translation map, so only the newest server text stays in
     * effect.
     */
    private fun serverText(id: TranslationId, text: String) =
        strings.updateTranslations(Translations(mapOf("en" to mapOf(id.name to TranslationString(text, null, null)))))

    @Test
    fun aServerTextWhoseSpecifiersDoNotFitTheArgumentsGivesAnEmptyText() {
        val noResults = TranslationId.search_error_no_search_results_title
        // Before any server text is set, the built-in text is formatted with "sea".
        assertEquals("No results for \"sea\"", strings.get(noResults, "en", "sea"))

        // A %d specifier cannot take the string "sea". The expected result is an empty text, not
        // an exception.
        serverText(noResults, "No results for %d")
        assertEquals("", strings.get(noResults, "en", "sea"))

        // Two %s specifiers with one argument leave the second without a value, and this also must
        // give an empty text.
        serverText(noResults, "No results for %s in %s")
        assertEquals("", strings.get(noResults, "en", "sea"))
    }
}
