/*
 * Chooses whether a section's list is laid out horizontally or as a grid.
 */
package com.fenrivex.showcase.dev.sectionHeaders.viewdata;

public enum RecyclerViewType
{
	LINEAR_HORIZONTAL,
	GRID
}
