/*
 * Callback for progress messages about a document download, passed along with the document they
 * concern.
 */
package com.fenrivex.showcase.dev.interfaces;

import com.fenrivex.showcase.dev.pojo.Documents_pojo;

public interface CurrentPdfDownloadInterface {
    void onDocumentDownloadUpdate(String message, Documents_pojo item);
}
