package com.fenrivex.showcase.dev.sectionHeaders.viewdata;

import java.util.List;

/**
 * A section shown as one horizontally scrolling row of all its documents.
 */
public class HorizontalItemViewData extends ItemViewData {
    public List<DocumentViewData> documents;
    public String sectionId;
}
