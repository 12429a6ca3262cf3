/*
 * Holds the styling values for one section, read from a single JSON object. It covers header
 * colours, badge colours, text colours for a publication's title, comment and meta lines, a cover
 * shadow colour, and text, background, border and radius values for five buttons (download,
 * delete, update, preview, open). The JSON constructor copies each of the 31 style keys into the
 * field of the same name through Global_function.hasJsonString and does no parsing, so every value
 * stays a String exactly as that helper returns it. The collection and section ids are not read
 * from JSON and stay null until their setters are called.
 */
package com.fenrivex.showcase.dev.pojo;

import com.fenrivex.showcase.dev.global.Global_function;

import org.json.JSONObject;

/**
 * The annotation only silences unused-member warnings and says nothing about whether any getter or
 * setter here has callers elsewhere in the program.
 */
@SuppressWarnings("unused")
public class SectionUiPojo {
    /**
     * The JSON constructor does not fill this field. Only setCollection_id writes it, so an
     * instance built from JSON holds null here until the caller links it to a collection.
     */
    String collection_id;
    /**
     * Like collection_id, only its setter writes it, because the JSON constructor never reads a
     * section id key.
     */
    String section_id;
    /**
     * The three header fields are filled from keys spelled exactly like the field names; for
     * example, the JSON key section_header_title_text_color feeds the field below.
     */
    String section_header_title_text_color;
    String section_header_background_color;
    String section_header_subtitle_text_color;
    /**
     * Badge colours come in text and background pairs, one pair for the new badge and one for the
     * update badge. Each value is kept as the raw string, so any format check must happen wherever
     * the colour is applied.
     */
    String section_publication_new_badge_text_color;
    String section_publication_new_badge_background_color;
    String section_publication_update_badge_text_color;
    String section_publication_update_badge_background_color;
    /**
     * These are text colours for three separate lines of a publication entry. Each is read on its
     * own, so a JSON object that supplies only the title colour leaves the comment and meta fields
     * with whatever hasJsonString yields for an absent key.
     */
    String section_publication_title_text_color;
    String section_publication_comment_text_color;
    String section_publication_meta_text_color;
    /**
     * This single colour is the only publication field that is neither a text colour nor part of a
     * button block.
     */
    String section_publication_cover_shadow_color;
    /**
     * Each of the five buttons has the same four-field block in the same order: text colour,
     * background colour, border colour, radius. Adding another button means adding all four
     * fields, their eight accessors and four constructor lines with matching keys.
     */
    String section_publication_button_download_text_color;
    String section_publication_button_download_background_color;
    String section_publication_button_download_border_color;
    /**
     * The radius is stored as a String like the colours, and nothing in this class converts it to
     * a number. A value such as "8" must be parsed by the code that applies it to a view.
     */
    String section_publication_button_download_radius;
    /**
     * The delete button block follows the same four-field layout as the download block above it.
     */
    String section_publication_button_delete_text_color;
    String section_publication_button_delete_background_color;
    String section_publication_button_delete_border_color;
    String section_publication_button_delete_radius;
    /**
     * The update button block uses the same layout, and its keys are read right after the delete
     * keys in the constructor.
     */
    String section_publication_button_update_text_color;
    String section_publication_button_update_background_color;
    String section_publication_button_update_border_color;
    String section_publication_button_update_radius;
    String section_publication_button_preview_text_color;
    String section_publication_button_preview_background_color;
    String section_publication_button_preview_border_color;
    String section_publication_button_preview_radius;
    /**
     * The open button block ends the field list and is the last group the JSON constructor reads.
     */
    String section_publication_button_open_text_color;
    String section_publication_button_open_background_color;
    String section_publication_button_open_border_color;
    String section_publication_button_open_radius;


    /**
     * Leaves all 33 fields null; callers who build an instance this way fill values one at a time
     * through the setters.
     */
    public SectionUiPojo() {
    }

    /**
     * Reads 31 keys, one per style field, in the order the fields are declared. The order does not
     * change the result, since each call writes a different field. The argument goes straight to
     * hasJsonString on every line, so that helper's handling of a null object or a missing key
     * decides what lands in each field.
     */
    public SectionUiPojo(JSONObject jsonObject) {
        // Each line pairs a setter with a key of identical spelling. Renaming a field alone leaves
        // behaviour unchanged, but editing the quoted key changes which JSON entry is read.
        // Example: {"section_header_title_text_color":"#FFFFFF"} leaves the string "#FFFFFF" in
        // section_header_title_text_color.
        setSection_header_title_text_color(Global_function.hasJsonString(jsonObject, "section_header_title_text_color"));
        setSection_header_background_color(Global_function.hasJsonString(jsonObject, "section_header_background_color"));
        setSection_header_subtitle_text_color(Global_function.hasJsonString(jsonObject, "section_header_subtitle_text_color"));
        // Badge keys are read new before update, and text before background, mirroring the field
        // declarations.
        setSection_publication_new_badge_text_color(Global_function.hasJsonString(jsonObject, "section_publication_new_badge_text_color"));
        setSection_publication_new_badge_background_color(Global_function.hasJsonString(jsonObject, "section_publication_new_badge_background_color"));
        setSection_publication_update_badge_text_color(Global_function.hasJsonString(jsonObject, "section_publication_update_badge_text_color"));
        setSection_publication_update_badge_background_color(Global_function.hasJsonString(jsonObject, "section_publication_update_badge_background_color"));
        setSection_publication_title_text_color(Global_function.hasJsonString(jsonObject, "section_publication_title_text_color"));
        setSection_publication_comment_text_color(Global_function.hasJsonString(jsonObject, "section_publication_comment_text_color"));
        setSection_publication_meta_text_color(Global_function.hasJsonString(jsonObject, "section_publication_meta_text_color"));
        setSection_publication_cover_shadow_color(Global_function.hasJsonString(jsonObject, "section_publication_cover_shadow_color"));
        // Button keys follow the four-key pattern per button. Each key is fetched separately, so a
        // missing radius key does not stop the three colour keys of the same button from being
        // stored.
        setSection_publication_button_download_text_color(Global_function.hasJsonString(jsonObject, "section_publication_button_download_text_color"));
        setSection_publication_button_download_background_color(Global_function.hasJsonString(jsonObject, "section_publication_button_download_background_color"));
        setSection_publication_button_download_border_color(Global_function.hasJsonString(jsonObject, "section_publication_button_download_border_color"));
        // The radius goes in unconverted, so "12" and "12dp" are both stored exactly as given.
        setSection_publication_button_download_radius(Global_function.hasJsonString(jsonObject, "section_publication_button_download_radius"));
        setSection_publication_button_delete_text_color(Global_function.hasJsonString(jsonObject, "section_publication_button_delete_text_color"));
        setSection_publication_button_delete_background_color(Global_function.hasJsonString(jsonObject, "section_publication_button_delete_background_color"));
        setSection_publication_button_delete_border_color(Global_function.hasJsonString(jsonObject, "section_publication_button_delete_border_color"));
        setSection_publication_button_delete_radius(Global_function.hasJsonString(jsonObject, "section_publication_button_delete_radius"));
        setSection_publication_button_update_text_color(Global_function.hasJsonString(jsonObject, "section_publication_button_update_text_color"));
        setSection_publication_button_update_background_color(Global_function.hasJsonString(jsonObject, "section_publication_button_update_background_color"));
        setSection_publication_button_update_border_color(Global_function.hasJsonString(jsonObject, "section_publication_button_update_border_color"));
        setSection_publication_button_update_radius(Global_function.hasJsonString(jsonObject, "section_publication_button_update_radius"));
        setSection_publication_button_preview_text_color(Global_function.hasJsonString(jsonObject, "section_publication_button_preview_text_color"));
        setSection_publication_button_preview_background_color(Global_function.hasJsonString(jsonObject, "section_publication_button_preview_background_color"));
        setSection_publication_button_preview_border_color(Global_function.hasJsonString(jsonObject, "section_publication_button_preview_border_color"));
        setSection_publication_button_preview_radius(Global_function.hasJsonString(jsonObject, "section_publication_button_preview_radius"));
        setSection_publication_button_open_text_color(Global_function.hasJsonString(jsonObject, "section_publication_button_open_text_color"));
        setSection_publication_button_open_background_color(Global_function.hasJsonString(jsonObject, "section_publication_button_open_background_color"));
        setSection_publication_button_open_border_color(Global_function.hasJsonString(jsonObject, "section_publication_button_open_border_color"));
        // This is the last key read; both id fields are left untouched for the setters to fill.
        setSection_publication_button_open_radius(Global_function.hasJsonString(jsonObject, "section_publication_button_open_radius"));
    }

    /**
     * Returns null for a JSON-built instance unless setCollection_id ran after construction.
     */
    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getSection_id() {
        return section_id;
    }

    /**
     * The setters here do no validation, so passing null or an empty string replaces whatever
     * value was stored before.
     */
    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    /**
     * The getters return the stored reference as is. No default colour is substituted when the
     * value is null, so callers handle that case themselves.
     */
    public String getSection_header_title_text_color() {
        return section_header_title_text_color;
    }

    public void setSection_header_title_text_color(String section_header_title_text_color) {
        this.section_header_title_text_color = section_header_title_text_color;
    }

    public String getSection_header_background_color() {
        return section_header_background_color;
    }

    public void setSection_header_background_color(String section_header_background_color) {
        this.section_header_background_color = section_header_background_color;
    }

    public String getSection_header_subtitle_text_color() {
        return section_header_subtitle_text_color;
    }

    public void setSection_header_subtitle_text_color(String section_header_subtitle_text_color) {
        this.section_header_subtitle_text_color = section_header_subtitle_text_color;
    }

    public String getSection_publication_new_badge_text_color() {
        return section_publication_new_badge_text_color;
    }

    public void setSection_publication_new_badge_text_color(String section_publication_new_badge_text_color) {
        this.section_publication_new_badge_text_color = section_publication_new_badge_text_color;
    }

    public String getSection_publication_new_badge_background_color() {
        return section_publication_new_badge_background_color;
    }

    public void setSection_publication_new_badge_background_color(String section_publication_new_badge_background_color) {
        this.section_publication_new_badge_background_color = section_publication_new_badge_background_color;
    }

    public String getSection_publication_update_badge_text_color() {
        return section_publication_update_badge_text_color;
    }

    public void setSection_publication_update_badge_text_color(String section_publication_update_badge_text_color) {
        this.section_publication_update_badge_text_color = section_publication_update_badge_text_color;
    }

    public String getSection_publication_update_badge_background_color() {
        return section_publication_update_badge_background_color;
    }

    public void setSection_publication_update_badge_background_color(String section_publication_update_badge_background_color) {
        this.section_publication_update_badge_background_color = section_publication_update_badge_background_color;
    }

    public String getSection_publication_title_text_color() {
        return section_publication_title_text_color;
    }

    public void setSection_publication_title_text_color(String section_publication_title_text_color) {
        this.section_publication_title_text_color = section_publication_title_text_color;
    }

    public String getSection_publication_comment_text_color() {
        return section_publication_comment_text_color;
    }

    public void setSection_publication_comment_text_color(String section_publication_comment_text_color) {
        this.section_publication_comment_text_color = section_publication_comment_text_color;
    }

    public String getSection_publication_meta_text_color() {
        return section_publication_meta_text_color;
    }

    public void setSection_publication_meta_text_color(String section_publication_meta_text_color) {
        this.section_publication_meta_text_color = section_publication_meta_text_color;
    }

    public String getSection_publication_cover_shadow_color() {
        return section_publication_cover_shadow_color;
    }

    public void setSection_publication_cover_shadow_color(String section_publication_cover_shadow_color) {
        this.section_publication_cover_shadow_color = section_publication_cover_shadow_color;
    }

    public String getSection_publication_button_download_text_color() {
        return section_publication_button_download_text_color;
    }

    public void setSection_publication_button_download_text_color(String section_publication_button_download_text_color) {
        this.section_publication_button_download_text_color = section_publication_button_download_text_color;
    }

    public String getSection_publication_button_download_background_color() {
        return section_publication_button_download_background_color;
    }

    public void setSection_publication_button_download_background_color(String section_publication_button_download_background_color) {
        this.section_publication_button_download_background_color = section_publication_button_download_background_color;
    }

    public String getSection_publication_button_download_border_color() {
        return section_publication_button_download_border_color;
    }

    public void setSection_publication_button_download_border_color(String section_publication_button_download_border_color) {
        this.section_publication_button_download_border_color = section_publication_button_download_border_color;
    }

    /**
     * Returns the raw radius string; the caller must parse it before using it as a size.
     */
    public String getSection_publication_button_download_radius() {
        return section_publication_button_download_radius;
    }

    public void setSection_publication_button_download_radius(String section_publication_button_download_radius) {
        this.section_publication_button_download_radius = section_publication_button_download_radius;
    }

    public String getSection_publication_button_delete_text_color() {
        return section_publication_button_delete_text_color;
    }

    public void setSection_publication_button_delete_text_color(String section_publication_button_delete_text_color) {
        this.section_publication_button_delete_text_color = section_publication_button_delete_text_color;
    }

    public String getSection_publication_button_delete_background_color() {
        return section_publication_button_delete_background_color;
    }

    public void setSection_publication_button_delete_background_color(String section_publication_button_delete_background_color) {
        this.section_publication_button_delete_background_color = section_publication_button_delete_background_color;
    }

    public String getSection_publication_button_delete_border_color() {
        return section_publication_button_delete_border_color;
    }

    public void setSection_publication_button_delete_border_color(String section_publication_button_delete_border_color) {
        this.section_publication_button_delete_border_color = section_publication_button_delete_border_color;
    }

    public String getSection_publication_button_delete_radius() {
        return section_publication_button_delete_radius;
    }

    public void setSection_publication_button_delete_radius(String section_publication_button_delete_radius) {
        this.section_publication_button_delete_radius = section_publication_button_delete_radius;
    }

    public String getSection_publication_button_update_text_color() {
        return section_publication_button_update_text_color;
    }

    public void setSection_publication_button_update_text_color(String section_publication_button_update_text_color) {
        this.section_publication_button_update_text_color = section_publication_button_update_text_color;
    }

    public String getSection_publication_button_update_background_color() {
        return section_publication_button_update_background_color;
    }

    public void setSection_publication_button_update_background_color(String section_publication_button_update_background_color) {
        this.section_publication_button_update_background_color = section_publication_button_update_background_color;
    }

    public String getSection_publication_button_update_border_color() {
        return section_publication_button_update_border_color;
    }

    public void setSection_publication_button_update_border_color(String section_publication_button_update_border_color) {
        this.section_publication_button_update_border_color = section_publication_button_update_border_color;
    }

    public String getSection_publication_button_update_radius() {
        return section_publication_button_update_radius;
    }

    public void setSection_publication_button_update_radius(String section_publication_button_update_radius) {
        this.section_publication_button_update_radius = section_publication_button_update_radius;
    }

    public String getSection_publication_button_preview_text_color() {
        return section_publication_button_preview_text_color;
    }

    public void setSection_publication_button_preview_text_color(String section_publication_button_preview_text_color) {
        this.section_publication_button_preview_text_color = section_publication_button_preview_text_color;
    }

    public String getSection_publication_button_preview_background_color() {
        return section_publication_button_preview_background_color;
    }

    public void setSection_publication_button_preview_background_color(String section_publication_button_preview_background_color) {
        this.section_publication_button_preview_background_color = section_publication_button_preview_background_color;
    }

    public String getSection_publication_button_preview_border_color() {
        return section_publication_button_preview_border_color;
    }

    public void setSection_publication_button_preview_border_color(String section_publication_button_preview_border_color) {
        this.section_publication_button_preview_border_color = section_publication_button_preview_border_color;
    }

    public String getSection_publication_button_preview_radius() {
        return section_publication_button_preview_radius;
    }

    public void setSection_publication_button_preview_radius(String section_publication_button_preview_radius) {
        this.section_publication_button_preview_radius = section_publication_button_preview_radius;
    }

    public String getSection_publication_button_open_text_color() {
        return section_publication_button_open_text_color;
    }

    public void setSection_publication_button_open_text_color(String section_publication_button_open_text_color) {
        this.section_publication_button_open_text_color = section_publication_button_open_text_color;
    }

    public String getSection_publication_button_open_background_color() {
        return section_publication_button_open_background_color;
    }

    public void setSection_publication_button_open_background_color(String section_publication_button_open_background_color) {
        this.section_publication_button_open_background_color = section_publication_button_open_background_color;
    }

    public String getSection_publication_button_open_border_color() {
        return section_publication_button_open_border_color;
    }

    public void setSection_publication_button_open_border_color(String section_publication_button_open_border_color) {
        this.section_publication_button_open_border_color = section_publication_button_open_border_color;
    }

    public String getSection_publication_button_open_radius() {
        return section_publication_button_open_radius;
    }

    /**
     * This is the final setter in the class; like the rest, it overwrites the field without any
     * checks.
     */
    public void setSection_publication_button_open_radius(String section_publication_button_open_radius) {
        this.section_publication_button_open_radius = section_publication_button_open_radius;
    }
}
