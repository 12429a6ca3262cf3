/*
 * Turns a JSON object of languages, each mapping string keys to objects with "tablet_landscape",
 * "tablet_portrait" and "phone_portrait" values, into nested maps of TranslationString. A null or
 * empty input yields an empty Translations. If parsing throws, the error is logged and the
 * languages completed before the failure are still returned.
 */
package com.fenrivex.showcase.dev.newmodel.data

import com.fenrivex.showcase.dev.newmodel.printErrorLog
import org.json.JSONObject

data class Translations(
    val langs: Map<String, Map<String, TranslationString>>
) {
    companion object {

        fun parse(json: String?) : Translations {
            val langs = mutableMapOf<String, MutableMap<String, TranslationString>>()

            if (json.isNullOrEmpty()) {
                return Translations(langs)
            }

            try {
                val mainJson = JSONObject(json)
                for (lang in mainJson.keys()) {
                    val stringsMap = mutableMapOf<String, TranslationString>()
                    val langJson = mainJson.getJSONObject(lang)
                    for (stringKey in langJson.keys()) {
                        val stringJson = langJson.getJSONObject(stringKey)

                        val tabletLandscapeString = stringJson.getStringOrNull("tablet_landscape")
                        val tabletPortraitString = stringJson.getStringOrNull("tablet_portrait")
                        val phonePortraitString = stringJson.getStringOrNull("phone_portrait")

                        val translationString = TranslationString(tabletLandscapeString, tabletPortraitString, phonePortraitString)
                        stringsMap[stringKey] = translationString
                    }
                    // A language is added only after all its strings parse, so a failure
                    // mid-language drops that whole language.
                    langs[lang] = stringsMap
                }
            } catch (e: Exception) {
                printErrorLog("Translations JSON file parsing failed with exception: ${e.localizedMessage}")
            }

            return Translations(langs)
        }
    }
}

/**
 * isNull is true both for a missing key and for a JSON null, so an absent variant becomes null
 * instead of throwing.
 */
internal fun JSONObject.getStringOrNull(name: String): String? = if (isNull(name)) null else getString(name)
