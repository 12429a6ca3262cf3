/*
 * Plain data holder for one item's id, cover URL, names and integer size.
 */
package com.github.barteksc.pdfviewer.view

data class MoreIssuesItemViewData(
    val id: String,
    val coverUrl: String,
    val publicationName: String,
    val groupName: String,
    val width: Int,
    val height: Int,
)
