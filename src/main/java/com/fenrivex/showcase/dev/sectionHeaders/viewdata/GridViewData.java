package com.fenrivex.showcase.dev.sectionHeaders.viewdata;

import java.util.List;

/**
 * One grid row of a section, holding at most one document per column.
 */
public class GridViewData extends ItemViewData {
    public List<DocumentViewData> documents;
    public String sectionId;
}
