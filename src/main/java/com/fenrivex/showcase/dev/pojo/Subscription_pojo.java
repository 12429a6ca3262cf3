/*
 * Holds one subscription offer: the server fields come from a JSONObject through
 * Global_function.hasJsonString, while price, ProductDetails, subscription state, view item type
 * and the terms and policy links are set afterwards by callers. Duration is kept as the day-count
 * string from the JSON, and getDurationTextId maps the known counts to translation ids.
 */
package com.fenrivex.showcase.dev.pojo;

import com.android.billingclient.api.ProductDetails;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.newmodel.TranslationId;

import org.json.JSONObject;

public class Subscription_pojo {

    /**
     * Durations are compared as strings of day counts, so "31" matches MONTHLY, but "031" or "30"
     * matches nothing and falls to the unknown text.
     */
    public static final String WEEKLY = "7";
    public static final String MONTHLY = "31";
    public static final String TWO_MONTH = "62";
    public static final String THREE_MONTH = "93";
    public static final String SIX_MONTH = "186";
    public static final String YEARLY = "365";
    String terms_services, policy_url;

    /**
     * Starts at 0 for every instance and changes only through setViewItemType.
     */
    int viewItemType = 0;


    public String getTerms_services() {
        return terms_services;
    }

    public void setTerms_services(String terms_services) {
        this.terms_services = terms_services;
    }

    public String getPolicy_url() {
        return policy_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    String subscriptionId;
    String create_date;
    String update_date;
    String title;
    String description;
    String gp_product_id;
    String duration;
    String price;
    /**
     * Not filled by the JSON constructor; it stays null until setProductDetails is called.
     */
    ProductDetails productDetails;
    boolean isSubscribed;

    public Subscription_pojo() {

    }

    /**
     * Reads each key under its Commons constant with Global_function.hasJsonString; price, product
     * details and subscription state are left for later setters.
     */
    public Subscription_pojo(JSONObject jsonObject) {
        setSubscriptionId(Global_function.hasJsonString(jsonObject, Commons.ID));
        setCreate_date(Global_function.hasJsonString(jsonObject, Commons.CREATED_DATE));
        setUpdate_date(Global_function.hasJsonString(jsonObject, Commons.UPDATED_DATE));
        setTitle(Global_function.hasJsonString(jsonObject, Commons.TITLE));
        setDescription(Global_function.hasJsonString(jsonObject, Commons.DESCRIPTION));
        setGp_product_id(Global_function.hasJsonString(jsonObject, Commons.GP_PRODUCT_ID));
        setDuration(Global_function.hasJsonString(jsonObject, Commons.DURATION));
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGp_product_id() {
        return gp_product_id;
    }

    public void setGp_product_id(String gp_product_id) {
        this.gp_product_id = gp_product_id;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Checks the stored string against each constant in turn, so a null or unmatched duration such
     * as "14" returns subscriptions_unknown_duration_text. Calling equals on the constant rather
     * than on duration keeps a null duration from throwing.
     */
    public TranslationId getDurationTextId() {
        if (WEEKLY.equals(duration)) {
            return TranslationId.subscriptions_weekly_duration_text;
        } else if (MONTHLY.equals(duration)) {
            return TranslationId.subscriptions_monthly_duration_text;
        } else if (TWO_MONTH.equals(duration)) {
            return TranslationId.subscriptions_two_month_duration_text;
        } else if (THREE_MONTH.equals(duration)) {
            return TranslationId.subscriptions_three_month_duration_text;
        } else if (SIX_MONTH.equals(duration)) {
            return TranslationId.subscriptions_six_month_duration_text;
        } else if (YEARLY.equals(duration)) {
            return TranslationId.subscriptions_yearly_duration_text;
        }
        return TranslationId.subscriptions_unknown_duration_text;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public String getPrice() {
        // Returns an empty string instead of null while no price has been set, so callers can use
        // the result directly as text.
        return price != null ? price : "";
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public int getViewItemType() {
        return viewItemType;
    }

    public void setViewItemType(int viewItemType) {
        this.viewItemType = viewItemType;
    }
}
