/*
 * Keeps the app's translations available offline. At construction it loads a bundled fallback set
 * from assets and any previously downloaded set from app-private storage, then hands both to
 * AppStrings. Later, callers fetch fresh JSON with getTranslationsFromRemote and pass it to
 * saveTranslations, which persists it and pushes it into AppStrings; nothing here chains those two
 * calls. File and parse failures are logged rather than thrown.
 */
package com.fenrivex.showcase.dev.newmodel.repository

import android.content.Context

import com.google.gson.Gson
import com.fenrivex.showcase.dev.newmodel.AppStrings
import com.fenrivex.showcase.dev.newmodel.data.Translations
import com.fenrivex.showcase.dev.newmodel.network.Api
import com.fenrivex.showcase.dev.newmodel.printErrorLog

import io.reactivex.Single

import java.io.File

import org.json.JSONObject

/**
 * The repository for translations which are stored in a file on the local storage of
 * the device and are updated by downloading a translations JSON file from the API.
 */
class TranslationsRepository(
    private val context: Context,
    private val gson: Gson,
    private val api: Api,
    private val strings: AppStrings
) {

    companion object {
        private const val TRANSLATIONS_Dir = "translations"

        private const val TRANSLATIONS_FILE = "translation.json"

        private const val DEFAULT_FALLBACK_TRANSLATIONS_FILE = "default-translation.json"
    }

    /**
     * Property initializers run before the init block, so this directory is created before any
     * load or write; the result of mkdirs is ignored.
     */
    private val translationsDir = File(context.filesDir, TRANSLATIONS_Dir).apply {
        mkdirs()
    }

    /**
     * Both sets go to AppStrings separately, so the bundled set is present even before any
     * download has been saved.
     */
    init {
        val defaultTranslations = loadDefaultTranslationsFromAssets()
        val downloadedTranslations = loadDownloadedTranslationsFromLocalStorage()
        strings.initialize(context, defaultTranslations, downloadedTranslations)
    }

    fun getTranslationsFromRemote(): Single<JSONObject> {
        return api.translationsEndpoint().getTranslations()
    }

    fun saveTranslations(translationsJson: JSONObject) {
        try {
            val jsonData = translationsJson.toString()
            // Parsing comes before the write, so if parse throws, the stored file and AppStrings
            // are both left unchanged.
            val translations = Translations.parse(jsonData)

            val file = File(translationsDir, TRANSLATIONS_FILE)
            file.writeBytes(jsonData.toByteArray())

            // AppStrings is updated only after the file write succeeds, so a failed write leaves
            // memory matching the old file.
            strings.updateTranslations(translations)
        } catch (e: Exception) {
            printErrorLog("Unable to load downloaded translations file: $e")
        }
    }

    private fun loadDownloadedTranslationsFromLocalStorage(): Translations {
        return try {
            val file = File(translationsDir, TRANSLATIONS_FILE)
            // A missing file still calls parse, passing null.
            val data = if (file.exists()) file.readBytes().decodeToString() else null
            Translations.parse(data)
        } catch (e: Exception) {
            printErrorLog("Unable to load downloaded translations file: $e")
            // Any read or parse failure falls back to an empty map so construction can continue.
            Translations(emptyMap())
        }
    }

    private fun loadDefaultTranslationsFromAssets(): Translations {
        return try {
            // use closes the asset reader even when reading or parsing throws.
            context.assets.open(DEFAULT_FALLBACK_TRANSLATIONS_FILE).bufferedReader()
                .use {
                    Translations.parse(it.readText())
                }
        } catch (e: Exception) {
            printErrorLog("Unable to load default translations file: $e")
            Translations(emptyMap())
        }
    }
}
