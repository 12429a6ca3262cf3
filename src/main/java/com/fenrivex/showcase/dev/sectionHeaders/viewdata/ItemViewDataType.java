/*
 * Integer view-type codes that tell header rows apart from the horizontal and grid cover item
 * variants; the values 2 and 5 are skipped.
 */
package com.fenrivex.showcase.dev.sectionHeaders.viewdata;

public class ItemViewDataType
{
	public static final int HEADER                          = 0;
	public static final int HORIZONTAL_ITEM                 = 1;
	public static final int GRID_COVER_TITLE_ITEM           = 3;
	public static final int GRID_COVER_TITLE_TEXT_ITEM      = 4;
	public static final int HORIZONTAL_ITEM_COVER_TITLE_TEXT = 6;
}
