package com.github.barteksc.pdfviewer

import androidx.fragment.app.Fragment
import com.github.barteksc.pdfviewer.fragment.Term

/**
 * The term's own text, else its string resource, else its default string resource.
 */
fun Fragment.getString(term: Term): String = term.text ?: getString(term.resId ?: term.defaultResId)
