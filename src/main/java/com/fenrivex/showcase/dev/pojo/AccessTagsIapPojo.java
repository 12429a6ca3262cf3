package com.fenrivex.showcase.dev.pojo;

/**
 * One access tag of the kiosk with its in-app purchase setting (table access_tags_iap).
 */
public class AccessTagsIapPojo {

    String id;
    String name;
    String description;
    String default_;
    String iap_disabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefault_() {
        return default_;
    }

    public void setDefault_(String default_) {
        this.default_ = default_;
    }

    public String getIap_disabled() {
        return iap_disabled;
    }

    public void setIap_disabled(String iap_disabled) {
        this.iap_disabled = iap_disabled;
    }
}
