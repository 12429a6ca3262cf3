/*
 * The raw Gson shape of the elements JSON. Every field is nullable because absent keys stay null,
 * and mapToElements rejects the whole result if one is missing.
 */
package com.github.barteksc.pdfviewer.details

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
@Suppress("ConstructorParameterNaming")
internal data class ElementsDataResult(

        @SerializedName("targetPageMaxWidth")
        val targetPageMaxWidth: Int?,

        @SerializedName("targetPageMaxHeight")
        val targetPageMaxHeight: Int?,

        @SerializedName("elements")
        val items: List<ElementResult>?
)
