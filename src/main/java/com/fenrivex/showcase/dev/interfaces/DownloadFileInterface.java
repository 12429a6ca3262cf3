/*
 * Callbacks that tell a listener whether a document download finished or failed, and the cause of
 * a failure.
 */
package com.fenrivex.showcase.dev.interfaces;

import com.fenrivex.showcase.dev.pojo.Documents_pojo;

public interface DownloadFileInterface {
    void onDocumentDownloadCompleted(Documents_pojo item);
    void onDocumentDownloadError(Documents_pojo item, Throwable t);
}
