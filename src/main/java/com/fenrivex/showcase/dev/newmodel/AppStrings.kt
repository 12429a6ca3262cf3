/*
 * Resolves a TranslationId to display text in two steps: it picks a language map, then picks the
 * variant for the device's shape. initialize must run first, because every get overload reads the
 * Context for the current language, tablet check and orientation, and the lateinit context throws
 * before that. Server translations are checked before the bundled defaults. updateTranslations can
 * swap the server set later and leaves the defaults untouched. Format arguments are applied with
 * String.format, and a format mismatch logs an error and returns an empty string.
 */
package com.fenrivex.showcase.dev.newmodel

import android.content.Context
import com.github.barteksc.pdfviewer.ktx.currentLanguage
import com.github.barteksc.pdfviewer.ktx.isLandscape
import com.github.barteksc.pdfviewer.ktx.isTablet
import com.fenrivex.showcase.dev.newmodel.data.TranslationString
import com.fenrivex.showcase.dev.newmodel.data.Translations
import java.util.IllegalFormatException

class AppStrings {
    companion object {
        /**
         * Lazy singleton; until initialize runs, both translation sets are empty maps.
         */
        val instance by lazy { AppStrings() }
        // The default language, in case the custom translations don't include the selected language or term
        private const val DEFAULT_LANGUAGE = "en"
    }

    /**
     * Starts empty, so every lookup falls through to the defaults until server data arrives.
     */
    private var serverTranslations = Translations(mapOf())
    private var defaultTranslations = Translations(mapOf())
    private lateinit var context: Context

    fun initialize(context: Context, defaultTranslations: Translations, serverTranslations: Translations) {
        this.context = context
        this.defaultTranslations = defaultTranslations
        this.serverTranslations = serverTranslations
    }

    fun updateTranslations(newTranslations: Translations) {
        serverTranslations = newTranslations
    }

    operator fun get(id: TranslationId): String {
        return get(id, context.currentLanguage())
    }

    operator fun get(id: TranslationId, vararg formatArgs: Any?): String {
        return get(id, context.currentLanguage(), *formatArgs)
    }

    operator fun get(id: TranslationId, language: String, vararg formatArgs: Any?): String {
        // With no arguments the raw text is returned unformatted, so a stray % in a translation
        // cannot throw here.
        if (formatArgs.isEmpty()) {
            return getStringFromTranslations(id.name, language)
        } else {
            return try {
                val translation = getStringFromTranslations(id.name, language)
                String.format(translation, *formatArgs)
            } catch (e: IllegalFormatException) {
                printErrorLog("Wrong string formatting for $id. Expecting arguments $formatArgs. Check translations CMS json file.")
                ""
            }
        }
    }

    private fun getStringFromTranslations(name: String, language: String): String {
        // Language fallback chain. For example, if "de" is missing on the server but present in
        // the defaults, the default "de" map is used. If neither has it, server "en" is tried,
        // then default "en". If all are missing the result is null, which later yields "".
        val selectedLanguageStrings = serverTranslations.langs[language] ?: defaultTranslations.langs[language]
            ?: serverTranslations.langs[DEFAULT_LANGUAGE] ?: defaultTranslations.langs[DEFAULT_LANGUAGE]
        // If the chosen map lacks the key or the needed variant, only the server's English map is
        // retried; the bundled English map is not consulted at this step.
        return getStringFromTranslations(name, selectedLanguageStrings)
            .ifEmpty { getStringFromTranslations(name, serverTranslations.langs[DEFAULT_LANGUAGE]) }
    }

    private fun getStringFromTranslations(name: String, strings: Map<String, TranslationString?>?): String {
        var text = ""
        if (strings != null) {
            // Phone in portrait uses phonePortrait, then tabletLandscape. Tablet in portrait uses
            // tabletPortrait, then tabletLandscape. Any landscape device uses tabletLandscape
            // only. A null result becomes "".
            val tablet = context.isTablet()
            val portrait = !context.isLandscape()
            val translationString = strings[name]
            text = (if (!tablet && portrait) {
                translationString?.phonePortrait ?: translationString?.tabletLandscape
            } else if (portrait) {
                translationString?.tabletPortrait ?: translationString?.tabletLandscape
            } else {
                translationString?.tabletLandscape
            }) ?: ""
        }
        return text
    }
}
