/*
 * Holds the title, body and button texts the screen displays.
 */
package com.fenrivex.showcase.dev.newui

data class NoActivePlanScreenStrings(
    val error_no_activeplan_title: String,
    val error_no_activeplan_text: String,
    val error_no_activeplan_button: String
)
