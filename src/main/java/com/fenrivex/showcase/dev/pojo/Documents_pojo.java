/*
 * Holds one document's catalogue data: identity, cover URLs, page size, teaser and blur settings,
 * PDF locations, validity dates, access tags and several UI flags. Two constructors build it from
 * a server JSON object by reading top-level keys, a nested settings object and an optional styles
 * block. The first constructor gets access tags and subscriptions itself through Parser, and the
 * second takes them from the caller. Setting the document id also derives the local PDF path, so
 * the id is assigned before anything that reads it. Instances cross Android component boundaries
 * as a Parcelable whose write order and read order must match, and they compare and hash by
 * document id alone.
 */
package com.fenrivex.showcase.dev.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.serverHandler.Parser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Documents_pojo implements Parcelable, Cloneable {
    /**
     * Collection and section context is not read by either JSON constructor; it arrives only
     * through setters or the parcel.
     */
    String collection_id, collection_type, section_id;
    String document_id, document_slug, document_title, document_description, cover, coverTab;
    String cover_size;
    /**
     * Page dimensions are read with getDouble, so a missing or non-numeric value aborts the JSON
     * constructors with JSONException.
     */
    double width, height;
    String pages, privacy_mode;
    /**
     * Derived from a settings string in which only the exact values "true" or "1" count as on.
     */
    boolean magazine_premium_blurred;
    String magazine_premium_blurred_page_range;
    boolean magazine_page_teaser;
    String magazine_page_teaser_page_range;
    String magazine_page_teaser_url;
    String magazine_page_teaser_image_url;

    String sha_checksum, pdf_url, full_pdf_url;
    String date_valid_from, date_valid_until;
    /**
     * Both lists are kept as the references passed in, so later changes made by whoever holds the
     * list show through here.
     */
    List<String> access_tags_list, subscriptions_list;
    boolean isRestorePurchaseRequired, isAttached;
    /**
     * Derived from the document id inside setDocument_id rather than read from JSON.
     */
    String pdf_path;
    /**
     * Every JSON-built instance starts at 1; the other constructors leave it at the parcelled
     * value or 0.
     */
    int page_no;
    /**
     * Signing data, price and the flags below are not read from JSON; callers set them afterwards
     * through setters.
     */
    String signed_qss;
    String gp_product_id;
    String price;
    /**
     * Not written to or read from the parcel, so a copy rebuilt from a parcel always has 0 here.
     */
    int progress_percentage;
    /**
     * A null value still counts as download-available in hasDownloadAvailablePricingType.
     */
    String pricingType;
    boolean isNewBadgeVisible;
    boolean isReloadVisible;
    boolean isDownloadable;
    boolean isPreviewButton;
    /**
     * Stays null unless the JSON carries a styles object with elements.areas.color.
     */
    String elementsHighlightColor;

    /**
     * Android's Parcelable machinery calls this to rebuild instances and typed arrays;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<Documents_pojo> CREATOR = new Creator<Documents_pojo>() {
        @Override
        public Documents_pojo createFromParcel(Parcel in) {
            return new Documents_pojo(in);
        }

        @Override
        public Documents_pojo[] newArray(int size) {
            // Returns an array of the requested length filled with nulls.
            return new Documents_pojo[size];
        }
    };

    /**
     * Leaves every field at its default (null, 0 or false); document_id must be set before equals
     * or hashCode is used on the instance.
     */
    public Documents_pojo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. If a field is added, removed or
     * moved on one side only, every later field reads shifted data. progress_percentage is not in
     * the stream.
     */
    protected Documents_pojo(Parcel in) {
        collection_id = in.readString();
        collection_type = in.readString();
        section_id = in.readString();
        document_id = in.readString();
        document_slug = in.readString();
        document_title = in.readString();
        document_description = in.readString();
        cover = in.readString();
        coverTab = in.readString();
        cover_size = in.readString();
        width = in.readDouble();
        height = in.readDouble();
        pages = in.readString();
        privacy_mode = in.readString();
        // Booleans travel as a single byte, and any non-zero byte reads back as true.
        magazine_premium_blurred = in.readByte() != 0;
        magazine_premium_blurred_page_range = in.readString();
        magazine_page_teaser = in.readByte() != 0;
        magazine_page_teaser_page_range = in.readString();
        magazine_page_teaser_url = in.readString();
        magazine_page_teaser_image_url = in.readString();
        sha_checksum = in.readString();
        pdf_url = in.readString();
        full_pdf_url = in.readString();
        date_valid_from = in.readString();
        date_valid_until = in.readString();
        // createStringArrayList pairs with writeStringList, so a list that was null when written
        // comes back null.
        access_tags_list = in.createStringArrayList();
        subscriptions_list = in.createStringArrayList();
        isRestorePurchaseRequired = in.readByte() != 0;
        isAttached = in.readByte() != 0;
        pdf_path = in.readString();
        page_no = in.readInt();
        signed_qss = in.readString();
        gp_product_id = in.readString();
        price = in.readString();
        pricingType = in.readString();
        isNewBadgeVisible = in.readByte() != 0;
        isReloadVisible = in.readByte() != 0;
        isDownloadable = in.readByte() != 0;
        isPreviewButton = in.readByte() != 0;
        elementsHighlightColor = in.readString();
    }

    /**
     * Computes the access tags and subscriptions from the same JSON through Parser before setting
     * any field. Throws JSONException when width, height, settings or new_badge_visible are
     * missing or of the wrong type, and when parseStyles fails.
     */
    public Documents_pojo(JSONObject jsonObject) throws JSONException {
        List<String> access_tags_list = Parser.getAccessTags(jsonObject); // getting all Access tags
        List<String> subscriptions_list = Parser.getSubscriptions(jsonObject);

        // The id is set first because its setter derives pdf_path, and the two cover URLs below
        // are built from getDocument_id().
        setDocument_id(Global_function.hasJsonString(jsonObject, Commons.ID));
        setDocument_slug(Global_function.hasJsonString(jsonObject, Commons.SLUG));
        setDocument_title(Global_function.hasJsonString(jsonObject, Commons.TITLE));
        setDocument_description(Global_function.hasJsonString(jsonObject, Commons.DESCRIPTION));

        if (getDocument_id().equals("")) {
            System.out.println("");
        }

        // cover and coverTab are built from the same cover value and cover size; only the final
        // boolean passed to setCoverSizeUrl differs, false here and true for coverTab.
        setCover(Global_function.setCoverSizeUrl(getDocument_id(), Global_function.hasJsonString(jsonObject, "cover"),
                Global_function.hasJsonString(jsonObject, Commons.COVER_SIZE), false));

        setCoverTab(Global_function.setCoverSizeUrl(getDocument_id(), Global_function.hasJsonString(jsonObject, "cover"),
                Global_function.hasJsonString(jsonObject, Commons.COVER_SIZE), true));

        setCover_size(Global_function.hasJsonString(jsonObject, Commons.COVER_SIZE));
        setWidth(jsonObject.getDouble(Commons.WIDTH));
        setHeight(jsonObject.getDouble(Commons.HEIGHT));
        setCover_size(Global_function.hasJsonString(jsonObject, Commons.COVER_SIZE));
        setPages(Global_function.hasJsonString(jsonObject, Commons.PAGES));

        // The settings object is required, because getJSONObject throws when it is absent or not
        // an object; every settings-backed field below depends on it.
        final JSONObject settingsJson = jsonObject.getJSONObject(Commons.SETTINGS);
        setPrivacy_mode(Global_function.hasJsonString(settingsJson, Commons.PRIVACY_MODE));
        // magazine premium blurred
        String magazine_premium_blurred_string = Global_function.hasJsonString(settingsJson, Commons.MAGAZINE_PREMIUM_BLURRED);
        // The comparison is exact and case-sensitive: "true" or "1" turns blurring on, while
        // "TRUE", "yes", "0" or "false" all leave it off.
        if (magazine_premium_blurred_string.equals("true") || magazine_premium_blurred_string.equals("1")) {
            setMagazine_premium_blurred(true);
        } else {
            setMagazine_premium_blurred(false);
        }
        // magazine page teaser
        String magazine_page_teaser_string = Global_function.hasJsonString(settingsJson, "magazine_page_teaser");
        // The teaser flag follows the same rule: only "true" or "1" enable it.
        if (magazine_page_teaser_string.equals("true") || magazine_page_teaser_string.equals("1")) {
            setMagazine_page_teaser(true);
        } else {
            setMagazine_page_teaser(false);
        }
        setMagazine_page_teaser_page_range(Global_function.hasJsonString(settingsJson,"magazine_page_teaser_page_range"));
        setMagazine_page_teaser_url(Global_function.hasJsonString(settingsJson,"magazine_page_teaser_url"));
        setMagazine_page_teaser_image_url(Global_function.hasJsonString(settingsJson,"magazine_page_teaser_image_url"));
        setGp_product_id(Global_function.hasJsonString(settingsJson, Commons.GP_PRODUCT_ID));
        setMagazine_premium_blurred_page_range(Global_function.hasJsonString(settingsJson, Commons.MAGAZINE_PREMIUM_BLURRED_PAGE_RANGE));
        setSha_checksum(Global_function.hasJsonString(jsonObject, Commons.SHA1_CHECKSUM));
        setSubscriptions_list(subscriptions_list);
        setPdf_url(Global_function.hasJsonString(jsonObject, Commons.PDF));
        setFull_pdf_url(Global_function.hasJsonString(jsonObject, Commons.FULL_PDF));
        // The validity dates are stored as raw strings, with no date parsing here.
        setDate_valid_from(Global_function.hasJsonString(settingsJson, "date_validity_from"));
        setDate_valid_until(Global_function.hasJsonString(settingsJson, "date_validity_until"));
        setAccess_tags_list(access_tags_list);
        setPage_no(1);
        // In org.json, getBoolean accepts a Boolean or the strings "true" or "false" in any case,
        // and throws when the key is absent or holds anything else.
        setNewBadgeVisible(jsonObject.getBoolean("new_badge_visible"));

        // Runs last, so a malformed styles block fails the whole constructor even though every
        // other field is already set.
        parseStyles(jsonObject);
    }

    /**
     * Parses the same way as the constructor above, but stores the caller's access tag and
     * subscription lists instead of deriving them through Parser.
     */
    public Documents_pojo(JSONObject jsonObject, List<String> access_tags_list, List<String> subscriptions_list) throws JSONException {
        setDocument_id(Global_function.hasJsonString(jsonObject, Commons.ID));
        setDocument_slug(Global_function.hasJsonString(jsonObject, Commons.SLUG));
        setDocument_title(Global_function.hasJsonString(jsonObject, Commons.TITLE));
        setDocument_description(Global_function.hasJsonString(jsonObject, Commons.DESCRIPTION));

        if (getDocument_id().equals("")) {
            System.out.println("");
        }

        // cover is again built from the id set just above, with the same false/true split as
        // coverTab.
        setCover(Global_function.setCoverSizeUrl(getDocument_id(), Global_function.hasJsonString(jsonObject, "cover"),
                Global_function.hasJsonString(jsonObject, Commons.COVER_SIZE), false));

        setCoverTab(Global_function.setCoverSizeUrl(getDocument_id(), Global_function.hasJsonString(jsonObject, "cover"),
                Global_function.hasJsonString(jsonObject, Commons.COVER_SIZE), true));

        setCover_size(Global_function.hasJsonString(jsonObject, Commons.COVER_SIZE));
        setWidth(jsonObject.getDouble(Commons.WIDTH));
        setHeight(jsonObject.getDouble(Commons.HEIGHT));
        setCover_size(Global_function.hasJsonString(jsonObject, Commons.COVER_SIZE));
        setPages(Global_function.hasJsonString(jsonObject, Commons.PAGES));

        // settings is required here too, with the same JSONException when it is absent.
        final JSONObject settingsJson = jsonObject.getJSONObject(Commons.SETTINGS);
        setPrivacy_mode(Global_function.hasJsonString(settingsJson, Commons.PRIVACY_MODE));
        // magazine premium blurred
        String magazine_premium_blurred_string = Global_function.hasJsonString(settingsJson, Commons.MAGAZINE_PREMIUM_BLURRED);
        if (magazine_premium_blurred_string.equals("true") || magazine_premium_blurred_string.equals("1")) {
            setMagazine_premium_blurred(true);
        } else {
            setMagazine_premium_blurred(false);
        }
        // magazine page teaser
        String magazine_page_teaser_string = Global_function.hasJsonString(settingsJson, "magazine_page_teaser");
        // Only "true" or "1" enable the teaser, as in the other constructor.
        if (magazine_page_teaser_string.equals("true") || magazine_page_teaser_string.equals("1")) {
            setMagazine_page_teaser(true);
        } else {
            setMagazine_page_teaser(false);
        }
        setMagazine_page_teaser_page_range(Global_function.hasJsonString(settingsJson,"magazine_page_teaser_page_range"));
        setMagazine_page_teaser_url(Global_function.hasJsonString(settingsJson,"magazine_page_teaser_url"));
        setMagazine_page_teaser_image_url(Global_function.hasJsonString(settingsJson,"magazine_page_teaser_image_url"));
        setGp_product_id(Global_function.hasJsonString(settingsJson, Commons.GP_PRODUCT_ID));
        setMagazine_premium_blurred_page_range(Global_function.hasJsonString(settingsJson, Commons.MAGAZINE_PREMIUM_BLURRED_PAGE_RANGE));
        setSha_checksum(Global_function.hasJsonString(jsonObject, Commons.SHA1_CHECKSUM));
        setSubscriptions_list(subscriptions_list);
        setPdf_url(Global_function.hasJsonString(jsonObject, Commons.PDF));
        setFull_pdf_url(Global_function.hasJsonString(jsonObject, Commons.FULL_PDF));
        setDate_valid_from(Global_function.hasJsonString(settingsJson, "date_validity_from"));
        setDate_valid_until(Global_function.hasJsonString(settingsJson, "date_validity_until"));
        setAccess_tags_list(access_tags_list);
        setPage_no(1);
        // Throws when new_badge_visible is missing or not a boolean value.
        setNewBadgeVisible(jsonObject.getBoolean("new_badge_visible"));

        parseStyles(jsonObject);
    }

    /**
     * Reads styles.elements.areas.color. When styles is absent, or not an object (optJSONObject
     * then yields null), the color is left unchanged. When styles is an object, the elements,
     * areas and color keys become mandatory, and a missing one throws JSONException.
     */
    private void parseStyles(JSONObject jsonResult) throws JSONException {
        if (jsonResult.has(Commons.STYLES)) {
            JSONObject stylesObject = jsonResult.optJSONObject(Commons.STYLES);
            if (stylesObject != null) {
                elementsHighlightColor = stylesObject
                        .getJSONObject("elements")
                        .getJSONObject("areas")
                        .getString("color");
            }
        }
    }

    public String getElementsHighlightColor() {
        return elementsHighlightColor;
    }

    public void setElementsHighlightColor(String elementsHighlightColor) {
        this.elementsHighlightColor = elementsHighlightColor;
    }

    /**
     * Folds null and empty into "", so callers can test isEmpty without a null check; for example,
     * null gives "" and "abc" gives "abc". The field itself keeps the raw value, so the parcel can
     * still carry null.
     */
    public String getGp_product_id() {
        if (gp_product_id != null && gp_product_id.length() != 0) {
            return gp_product_id;
        } else {
            return "";
        }
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
    }

    public boolean isReloadVisible() {
        return isReloadVisible;
    }

    public void setReloadVisible(boolean reloadVisible) {
        isReloadVisible = reloadVisible;
    }

    public boolean isNewBadgeVisible() {
        return isNewBadgeVisible;
    }

    public void setNewBadgeVisible(boolean newBadgeVisible) {
        isNewBadgeVisible = newBadgeVisible;
    }

    public void setGp_product_id(String gp_product_id) {
        this.gp_product_id = gp_product_id;
    }

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getCollection_type() {
        return collection_type;
    }

    public void setCollection_type(String collection_type) {
        this.collection_type = collection_type;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getSigned_qss() {
        return signed_qss;
    }

    public void setSigned_qss(String signed_qss) {
        this.signed_qss = signed_qss;
    }

    public String getDocument_id() {
        return document_id;
    }

    /**
     * Also recomputes pdf_path from the new id through Global_function.createPdfFile. This
     * overwrites any earlier setPdf_path, so the path follows the last id set.
     */
    public void setDocument_id(String document_id) {
        this.document_id = document_id;
        setPdf_path(Global_function.createPdfFile(getDocument_id()).getPath());
    }

    public String getDocument_slug() {
        return document_slug;
    }

    public void setDocument_slug(String document_slug) {
        this.document_slug = document_slug;
    }

    public String getDocument_title() {
        return document_title;
    }

    public void setDocument_title(String document_title) {
        this.document_title = document_title;
    }

    public String getDocument_description() {
        return document_description;
    }

    public void setDocument_description(String document_description) {
        this.document_description = document_description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverTab() {
        return coverTab;
    }

    public void setCoverTab(String coverTab) {
        this.coverTab = coverTab;
    }

    public String getCover_size() {
        return cover_size;
    }

    public void setCover_size(String cover_size) {
        this.cover_size = cover_size;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getPrivacy_mode() {
        return privacy_mode;
    }

    public void setPrivacy_mode(String privacy_mode) {
        this.privacy_mode = privacy_mode;
    }

    public boolean isMagazine_premium_blurred() {
        return magazine_premium_blurred;
    }

    public void setMagazine_premium_blurred(boolean magazine_premium_blurred) {
        this.magazine_premium_blurred = magazine_premium_blurred;
    }

    public String getMagazine_premium_blurred_page_range() {
        return magazine_premium_blurred_page_range;
    }

    public void setMagazine_premium_blurred_page_range(String magazine_premium_blurred_page_range) {
        this.magazine_premium_blurred_page_range = magazine_premium_blurred_page_range;
    }

    public String getSha_checksum() {
        return sha_checksum;
    }

    public void setSha_checksum(String sha_checksum) {
        this.sha_checksum = sha_checksum;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public String getPdf_path() {
        return pdf_path;
    }

    /**
     * A call here replaces the path that setDocument_id derived, until the id is set again.
     */
    public void setPdf_path(String pdf_path) {
        this.pdf_path = pdf_path;
    }

    public String getDate_valid_from() {
        return date_valid_from;
    }

    public void setDate_valid_from(String date_valid_from) {
        this.date_valid_from = date_valid_from;
    }

    public String getDate_valid_until() {
        return date_valid_until;
    }

    public void setDate_valid_until(String date_valid_until) {
        this.date_valid_until = date_valid_until;
    }

    public List<String> getAccess_tags_list() {
        return access_tags_list;
    }

    /**
     * Assigns the reference without copying it.
     */
    public void setAccess_tags_list(List<String> access_tags_list) {
        this.access_tags_list = access_tags_list;
    }

    public String getFull_pdf_url() {
        return full_pdf_url;
    }

    public void setFull_pdf_url(String full_pdf_url) {
        this.full_pdf_url = full_pdf_url;
    }

    public List<String> getSubscriptions_list() {
        return subscriptions_list;
    }

    public void setSubscriptions_list(List<String> subscriptions_list) {
        this.subscriptions_list = subscriptions_list;
    }

    public boolean isRestorePurchaseRequired() {
        return isRestorePurchaseRequired;
    }

    public void setRestorePurchaseRequired(boolean restorePurchaseRequired) {
        isRestorePurchaseRequired = restorePurchaseRequired;
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void setAttached(boolean attached) {
        isAttached = attached;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPricingType() {
        return pricingType;
    }

    public void setPricingType(String pricingType) {
        this.pricingType = pricingType;
    }

    /**
     * A missing pricing type counts as downloadable: null gives true, "download_available" gives
     * true, and any other string, including "Download_Available", gives false.
     */
    public boolean hasDownloadAvailablePricingType() {
        return pricingType == null || pricingType.equals("download_available");
    }

    public boolean isPreviewButton() {
        return isPreviewButton;
    }

    public void setPreviewButton(boolean previewButton) {
        isPreviewButton = previewButton;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(collection_id);
        dest.writeString(collection_type);
        dest.writeString(section_id);
        dest.writeString(document_id);
        dest.writeString(document_slug);
        dest.writeString(document_title);
        dest.writeString(document_description);
        dest.writeString(cover);
        dest.writeString(coverTab);
        dest.writeString(cover_size);
        dest.writeDouble(width);
        dest.writeDouble(height);
        dest.writeString(pages);
        dest.writeString(privacy_mode);
        // Booleans are encoded as byte 1 or 0 to match the non-zero test on read.
        dest.writeByte((byte) (magazine_premium_blurred ? 1 : 0));
        dest.writeString(magazine_premium_blurred_page_range);
        dest.writeByte((byte) (magazine_page_teaser ? 1 : 0));
        dest.writeString(magazine_page_teaser_page_range);
        dest.writeString(magazine_page_teaser_url);
        dest.writeString(magazine_page_teaser_image_url);
        dest.writeString(sha_checksum);
        dest.writeString(pdf_url);
        dest.writeString(full_pdf_url);
        dest.writeString(date_valid_from);
        dest.writeString(date_valid_until);
        // writeStringList accepts a null list, which the reader restores as null.
        dest.writeStringList(access_tags_list);
        dest.writeStringList(subscriptions_list);
        dest.writeByte((byte) (isRestorePurchaseRequired ? 1 : 0));
        dest.writeByte((byte) (isAttached ? 1 : 0));
        dest.writeString(pdf_path);
        dest.writeInt(page_no);
        dest.writeString(signed_qss);
        dest.writeString(gp_product_id);
        dest.writeString(price);
        dest.writeString(pricingType);
        dest.writeByte((byte) (isNewBadgeVisible ? 1 : 0));
        dest.writeByte((byte) (isReloadVisible ? 1 : 0));
        dest.writeByte((byte) (isDownloadable ? 1 : 0));
        dest.writeByte((byte) (isPreviewButton ? 1 : 0));
        dest.writeString(elementsHighlightColor);
    }

    /**
     * Neither constructor sets this value, and it does not survive parceling.
     */
    public int getProgress_percentage() {
        return progress_percentage;
    }

    public void setProgress_percentage(int progress_percentage) {
        this.progress_percentage = progress_percentage;
    }

    public boolean isMagazine_page_teaser() {
        return magazine_page_teaser;
    }

    public void setMagazine_page_teaser(boolean magazine_page_teaser) {
        this.magazine_page_teaser = magazine_page_teaser;
    }

    public String getMagazine_page_teaser_page_range() {
        return magazine_page_teaser_page_range;
    }

    public void setMagazine_page_teaser_page_range(String magazine_page_teaser_page_range) {
        this.magazine_page_teaser_page_range = magazine_page_teaser_page_range;
    }

    public String getMagazine_page_teaser_url() {
        return magazine_page_teaser_url;
    }

    public void setMagazine_page_teaser_url(String magazine_page_teaser_url) {
        this.magazine_page_teaser_url = magazine_page_teaser_url;
    }

    public String getMagazine_page_teaser_image_url() {
        return magazine_page_teaser_image_url;
    }

    public void setMagazine_page_teaser_image_url(String magazine_page_teaser_image_url) {
        this.magazine_page_teaser_image_url = magazine_page_teaser_image_url;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the document id alone, so two instances with the same id but different
        // titles or pages are equal. document_id must be non-null on the receiver, because equals
        // is called on it directly.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Documents_pojo documents_pojo = (Documents_pojo) o;

        return document_id.equals(documents_pojo.document_id);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id. Changing the id of an instance already stored as
        // a HashMap key or in a HashSet makes that entry unreachable.
        return document_id.hashCode();
    }
}
