package com.fenrivex.showcase.dev.sectionHeaders.viewdata;

import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.pojo.Subscription_pojo;

/**
 * One document card with the entitlements worked out when the list was built.
 */
public class DocumentViewData {
    public Documents_pojo document;
    public boolean hasSubscription;
    public boolean hasAccessTags;
    public boolean hasAccessTagsIap;
    public Subscription_pojo subscription;
    public boolean isPurchasedInGooglePlay;
}
