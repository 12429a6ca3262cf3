package com.fenrivex.showcase.dev.pojo;

import android.widget.ProgressBar;

import com.fenrivex.showcase.dev.serverHandler.DownloadFileTask;

/**
 * A running document download with the progress bar that shows it.
 */
public class PdfDownloadPojo {

    boolean downloading;
    ProgressBar progressBar;
    Documents_pojo documents_pojo;
    DownloadFileTask downloadFileTask;

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public Documents_pojo getDocuments_pojo() {
        return documents_pojo;
    }

    public void setDocuments_pojo(Documents_pojo documents_pojo) {
        this.documents_pojo = documents_pojo;
    }

    public void setDownloadFileTask(DownloadFileTask downloadFileTask) {
        this.downloadFileTask = downloadFileTask;
    }
}
