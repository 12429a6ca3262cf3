package com.fenrivex.showcase.dev.sectionHeaders.viewdata;

/**
 * A section's header row.
 */
public class HeaderViewData extends ItemViewData {
    public String title;
    public String description;
}
