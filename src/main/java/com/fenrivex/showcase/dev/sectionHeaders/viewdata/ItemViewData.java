package com.fenrivex.showcase.dev.sectionHeaders.viewdata;

import com.fenrivex.showcase.dev.pojo.SectionUiPojo;

/**
 * One row of a collection's list; type is one of the ItemViewDataType values.
 */
public class ItemViewData {
    public int type;
    public String layoutGroup;
    public SectionUiPojo sectionUi;
}
