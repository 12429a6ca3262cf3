/*
 * Describes one section of a list: identity and text fields read from JSON, an int display type,
 * optional styling from SectionUiPojo, and either one document or a list of documents. Visible
 * documents are split into pages of ten. setVisibleDocuments clears the page map, rewinds the page
 * counter and rebuilds the pages, after which getVisibleDocumentsNextPage hands out one page per
 * call. clone makes a shallow copy, so the copy shares the lists, the page map and the style
 * object but keeps its own page counter.
 */
package com.fenrivex.showcase.dev.pojo;

import com.google.common.collect.Lists;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.RecyclerViewType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class Section_pojo implements Cloneable{

    String section_id;
    String presentation;
    public String layout_group;
    String section_title;
    String section_description;
    String sorting;
    String collection_id;
    public int type;
    String background_color;
    String textTitleColor;
    String textSubTitleColor;
    public Documents_pojo documents_pojo;
    List<Documents_pojo> documents_list;
    SectionUiPojo sectionUiPojo;
    RecyclerViewType recyclerViewType;
    public int listPosition;
    public int sectionPosition;
    private List<Documents_pojo> visibleDocuments;
    private int currentPage = 0;
    /**
     * Keys are page numbers starting at 0. For example, 25 visible documents give keys 0 and 1
     * with ten documents each and key 2 with five.
     */
    private Map<Integer, List<Documents_pojo>> pagedVisibleDocuments = new HashMap<>();

    public Section_pojo() {
    }

    public Section_pojo(String section_id, String presentation, String layout_group, String section_title, String section_description, String sorting,int type, SectionUiPojo sectionUiPojo,RecyclerViewType recyclerViewType) {
        this.section_id = section_id;
        this.presentation = presentation;
        this.layout_group = layout_group;
        this.section_title = section_title;
        this.section_description = section_description;
        this.sorting = sorting;
        this.type = type;
        this.sectionUiPojo = sectionUiPojo;
        this.recyclerViewType=recyclerViewType;


    }
    /**
     * Builds a section that carries only a type and one document; every other field stays null or
     * zero.
     */
    public Section_pojo(int type,Documents_pojo documents_pojo) {

        this.type = type;
        this.documents_pojo = documents_pojo;



    }
    /**
     * Reads six text fields through the Commons key constants. The type stays 0, and the style
     * object, recycler type and document lists stay null.
     */
    public Section_pojo(JSONObject jsonObject) {
        setSection_id(Global_function.hasJsonString(jsonObject, Commons.ID));
        setPresentation(Global_function.hasJsonString(jsonObject, Commons.PRESENTATION));
        setLayout_group(Global_function.hasJsonString(jsonObject, Commons.LAYOUT_GROUP));
        setSection_title(Global_function.hasJsonString(jsonObject, Commons.TITLE));
        setSection_description(Global_function.hasJsonString(jsonObject, Commons.DESCRIPTION));
        setSorting(Global_function.hasJsonString(jsonObject, Commons.SORTING));


    }
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so pagedVisibleDocuments is shared with the copy.
        // Calling setVisibleDocuments on the clone clears the original's pages too, while
        // currentPage is copied as a value and advances separately.
        return super.clone();
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SectionUiPojo getSectionUiPojo() {
        return sectionUiPojo;
    }

    public void setSectionUiPojo(SectionUiPojo sectionUiPojo) {
        this.sectionUiPojo = sectionUiPojo;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public String getLayout_group() {
        return layout_group;
    }

    public void setLayout_group(String layout_group) {
        this.layout_group = layout_group;
    }

    public String getSection_title() {
        return section_title;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    public String getSection_description() {
        return section_description;
    }

    public void setSection_description(String section_description) {
        this.section_description = section_description;
    }

    public String getSorting() {
        return sorting;
    }

    public void setSorting(String sorting) {
        this.sorting = sorting;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }


    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getTextTitleColor() {
        return textTitleColor;
    }

    public void setTextTitleColor(String textTitleColor) {
        this.textTitleColor = textTitleColor;
    }

    public String getTextSubTitleColor() {
        return textSubTitleColor;
    }

    public void setTextSubTitleColor(String textSubTitleColor) {
        this.textSubTitleColor = textSubTitleColor;
    }


    public Documents_pojo getDocuments_pojo() {
        return documents_pojo;
    }

    public void setDocuments_pojo(Documents_pojo documents_pojo) {
        this.documents_pojo = documents_pojo;
    }

    public List<Documents_pojo> getDocuments_list() {
        return documents_list;
    }

    public void setDocuments_list(List<Documents_pojo> documents_list) {
        this.documents_list = documents_list;
    }

    public RecyclerViewType getRecyclerViewType() {
        return recyclerViewType;
    }

    public void setRecyclerViewType(RecyclerViewType recyclerViewType) {
        this.recyclerViewType = recyclerViewType;
    }

    public List<Documents_pojo> getVisibleDocuments() {
        return visibleDocuments;
    }

    public void setVisibleDocuments(List<Documents_pojo> visibleDocuments) {
        // Clearing first drops pages left over from a longer earlier list. Without it, a new list
        // of 5 documents would leave old keys 1, 2 and so on in the map.
        pagedVisibleDocuments.clear();
        currentPage  = 0;
        this.visibleDocuments = visibleDocuments;
        // This call must come after the field is assigned, because it partitions visibleDocuments.
        // A null list makes Lists.partition throw NullPointerException.
        preparePagedVisibleDocuments();
    }

    public void preparePagedVisibleDocuments(){
        // The pages are sublist views of the given list, not copies. An empty list yields no
        // pages, so the first next-page call returns null.
        List<List<Documents_pojo>> pagedDocuments = Lists.partition(visibleDocuments, 10);
        // Calling this method directly neither resets currentPage nor clears the map. It only
        // overwrites keys 0 through the new page count minus one.
        for(int i=0;i<pagedDocuments.size();i++){
            pagedVisibleDocuments.put(i,pagedDocuments.get(i));
        }
    }

    public List<Documents_pojo> getVisibleDocumentsNextPage() {
        // Once currentPage passes the last key, HashMap.get returns null. For example, with 25
        // documents the fourth call returns null, and every later call also returns null while the
        // counter keeps growing.
        List<Documents_pojo> visibleDocuments  = pagedVisibleDocuments.get(currentPage);
        currentPage++;
        return visibleDocuments;
    }


}
