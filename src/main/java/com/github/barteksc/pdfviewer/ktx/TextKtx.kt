package com.github.barteksc.pdfviewer.ktx

import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * Colours the background of [range]; its last value is the exclusive end.
 */
fun Spannable.highlight(range: IntRange, @ColorInt color: Int) {
    setSpan(
        BackgroundColorSpan(color),
        range.first.coerceIn(0, length),
        range.last.coerceIn(0, length),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

fun Char.isPunctuation(): Boolean = when (Character.getType(this).toByte()) {
    Character.CONNECTOR_PUNCTUATION, Character.DASH_PUNCTUATION, Character.START_PUNCTUATION,
    Character.END_PUNCTUATION, Character.INITIAL_QUOTE_PUNCTUATION, Character.FINAL_QUOTE_PUNCTUATION,
    Character.OTHER_PUNCTUATION -> true
    else -> false
}

/**
 * Shows the page number in a template such as "Page %d".
 */
fun TextView.setText(template: String, page: Int) {
    text = String.format(template, page)
}
