/*
 * Wraps a default string resource with optional text and resId overrides. Only defaultResId takes
 * part in equals and hashCode.
 */
package com.github.barteksc.pdfviewer.fragment

import androidx.annotation.StringRes
import java.io.Serializable

@Suppress("Unused")
public data class Term(
    @StringRes val defaultResId: Int
) : Serializable {

    public var text: String? = null

    public var resId: Int? = null

    override fun toString(): String = "Term(defaultResId=$defaultResId, text=$text, resId=$resId)"
}
