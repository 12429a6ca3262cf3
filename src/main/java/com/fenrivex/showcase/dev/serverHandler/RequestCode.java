/*
 * Tags each request so one listener can tell which call a result answers.
 */
package com.fenrivex.showcase.dev.serverHandler;

public enum RequestCode {
    Login,
    Subscription,
    getDocument,
    Synchronizing,
    Search,
    pdf_text,
    restore_purchase,
    GetFullDocument,
    accessTags,
    getDocumentElements
}
