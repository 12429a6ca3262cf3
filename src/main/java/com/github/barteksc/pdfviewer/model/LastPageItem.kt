/*
 * Holds an item's id, cover URL, name, group name, width and height.
 */
package com.github.barteksc.pdfviewer.model

data class LastPageItem(
    val id: String,
    val coverUrl: String,
    val name: String,
    val groupName: String,
    val width: Int,
    val height: Int,
)
