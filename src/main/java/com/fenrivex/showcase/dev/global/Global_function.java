/*
 * Static helpers shared by the app's screens: they toggle view visibility, set up WebViews, fetch
 * and locate PDF files in the app's PDF folder, parse JSON fields and rgb()/rgba() colour strings,
 * and decide a publication's download, preview and delete buttons and its price label from
 * purchase, subscription and access-tag data read from AppDatabase and a BillingProvider. Some
 * state is shared and mutable: handleDownload appends to pdfDownload_list and isPdfDownloading
 * searches it, while getScreenSize refreshes screen_width and screen_height, which setCoverSize
 * reads right after calling it. Page-range strings such as "1-3,7" drive both blurred-page and
 * teaser handling, and getAllElements turns stored per-page JSON into hotspot Elements for the PDF
 * viewer. updateSubscriptionOnLocalDb stores subscriptions with empty prices, and the billing
 * callback fills those prices in later.
 */
package com.fenrivex.showcase.dev.global;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.github.barteksc.pdfviewer.details.Element;
import com.github.barteksc.pdfviewer.renderer.BlurredPageViewsRenderer;
import com.fenrivex.showcase.dev.AppImageLoader;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.billing.BillingProvider;
import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.databases.dao.AccessTagsIapDao;
import com.fenrivex.showcase.dev.databases.dao.DocumentsDao;
import com.fenrivex.showcase.dev.databases.dao.ElementsDao;
import com.fenrivex.showcase.dev.databases.dao.SectionDao;
import com.fenrivex.showcase.dev.databases.dao.SubscriptionsDao;
import com.fenrivex.showcase.dev.databases.dao.TermsServiceDao;
import com.fenrivex.showcase.dev.extentions.BillingClientKtxKt;
import com.fenrivex.showcase.dev.fragments.DocumentsFragment;
import com.fenrivex.showcase.dev.fragments.WebFragment;
import com.fenrivex.showcase.dev.fragments.WebViewFragment;
import com.fenrivex.showcase.dev.global.storage.KioskPreferences;
import com.fenrivex.showcase.dev.global.utils.FileUtils;
import com.fenrivex.showcase.dev.global.utils.ViewUtils;
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface;
import com.fenrivex.showcase.dev.interfaces.NotificationInterface;
import com.fenrivex.showcase.dev.java.MyApplication;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;
import com.fenrivex.showcase.dev.pdfium.PdfiumPlayerActivity;
import com.fenrivex.showcase.dev.pdfium.annotations.AnnotationUtils;
import com.fenrivex.showcase.dev.pojo.AccessTagsIapPojo;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.pojo.ElementsJsonPojo;
import com.fenrivex.showcase.dev.pojo.Elements_pojo;
import com.fenrivex.showcase.dev.pojo.PdfDownloadPojo;
import com.fenrivex.showcase.dev.pojo.SectionUiPojo;
import com.fenrivex.showcase.dev.pojo.Section_pojo;
import com.fenrivex.showcase.dev.pojo.SlideShowPojo;
import com.fenrivex.showcase.dev.pojo.StyleBackgroundColorPojo;
import com.fenrivex.showcase.dev.pojo.Subscription_pojo;
import com.fenrivex.showcase.dev.sectionHeaders.adapter.ItemRecyclerViewAdapter;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.DocumentViewData;
import com.fenrivex.showcase.dev.serverHandler.App_Url;
import com.fenrivex.showcase.dev.serverHandler.DownloadFileTask;
import com.fenrivex.showcase.dev.serverHandler.JsonRequestHandler;
import com.fenrivex.showcase.dev.serverHandler.Parser;
import com.fenrivex.showcase.dev.serverHandler.RequestCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import kotlin.io.FilesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Global_function {
    /**
     * Size of the copy buffer used by downloadFile. 1024 * 1024 = 1,048,576 bytes, so each read
     * moves at most one mebibyte.
     */
    private static final int MEGABYTE = 1024 * 1024;
    /**
     * Registry of downloads in progress. handleDownload is the only code here that writes to it,
     * by appending, and isPdfDownloading searches it by document id. When an id appears more than
     * once, the last matching entry wins.
     */
    public static List<PdfDownloadPojo> pdfDownload_list = new ArrayList<>();
    /**
     * Display size in pixels. Both fields stay 0 until getScreenSize runs, and they then hold the
     * values from that call until it runs again. setCoverSize refreshes them before it compares
     * against screen_width.
     */
    public static int screen_height = 0;
    public static int screen_width = 0;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 1002;

    /**
     * Only a VISIBLE view becomes GONE. An INVISIBLE view keeps its state, and a null view is
     * ignored.
     */
    public static void visibilityHide(View view) {
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE)
                view.setVisibility(View.GONE);
        }
    }

    /**
     * Only a VISIBLE view becomes INVISIBLE. A GONE view keeps taking no layout space, and a null
     * view is ignored.
     */
    public static void visibilityInvisible(View view) {
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE)
                view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a GONE or INVISIBLE view. Unlike the two hide helpers this has no null check, so
     * callers must pass a non-null view.
     */
    public static void visibilityVisible(View view) {
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE)
            view.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the WebView up for JavaScript, zoom and uncached loading, installs one client that
     * routes every navigation and another that drives the progress indicator, and only then loads
     * url. The clients are installed first so that progress and link handling already apply to the
     * first page.
     */
    public static void loadUrl(WebView webView, String url, CustomProgress custom_progress, Fragment fragment,
                               Activity activity) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearHistory();
        webView.clearFormData();
        // clearCache(true) also deletes the disk cache, and LOAD_NO_CACHE stops later loads from
        // filling or reusing it, so each page comes fresh from the network.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return handleUri(uri);
            }

            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            private boolean handleUri(final Uri uri) {
                if (uri.toString().contains(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString() + "://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {

                    webView.loadUrl(uri.toString());
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                {
                    // Progress events that arrive after the activity starts finishing or is
                    // destroyed are dropped, so no indicator is shown on a window that is going
                    // away.
                    if (!activity.isDestroyed() && !activity.isFinishing()) {

                        // isProgressShowing keeps progress below 100 from calling showProgress
                        // again and again. For updates of 10, 40 and 70, only the 10 shows the
                        // indicator.
                        if (progress < 100 && !custom_progress.isProgressShowing()) {
                            custom_progress.showProgress(activity, true);
                        }

                        // At 100 the indicator hides and the hosting fragment refreshes its custom
                        // icons. Any non-null fragment that is not a WebViewFragment is cast to
                        // WebFragment, so only those two fragment types, or null, may be passed
                        // in.
                        if (progress == 100) {
                            custom_progress.hideProgress();
                            if (fragment != null) {
                                if (fragment instanceof WebViewFragment) {
                                    ((WebViewFragment) fragment).updateCustomIcons();
                                } else
                                    ((WebFragment) fragment).updateCustomIcons();
                            }

                        }
                    }
                }
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Returns true when either external-storage permission, write or read, is granted. Holding
     * only one of them is enough to pass.
     */
    public static boolean checkStoragePermission(Activity activity) {
        return activity.checkSelfPermission(android.Manifest.permission
                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(android
                .Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Streams url into outputFile through a 1 MB buffer. Malformed URL, missing file and I/O
     * errors are printed and swallowed, and the method returns nothing, so callers have to check
     * the file to learn whether the copy worked. A failure part-way can leave a partial file
     * behind.
     */
    public static void downloadFile(String url, File outputFile) {
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            int contentLength = conn.getContentLength();
            conn.connect();
            // Both streams are closed and the connection released however the copy ends.
            try (InputStream stream = conn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[MEGABYTE];
                int length;
                // read returns -1 at the end of the stream. The > 0 test also ends the loop on a
                // zero-length read.
                while ((length = stream.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
            } finally {
                conn.disconnect();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortcut to the request handler held by MyApplication. updatePurchaseOnServer and
     * accessTagsIapApi send their requests through it.
     */
    public static JsonRequestHandler getServiceHandler() {
        return MyApplication.getInstance().getServiceRequestInstance();
    }

    /**
     * Turns a JSON string field into a plain value. A missing key, a JSON null, an empty string or
     * a JSONException all give "". Otherwise the value is returned, and getString also converts
     * non-strings, so {"a":5} with key "a" gives "5".
     */
    public static String hasJsonString(JSONObject response, String key) {
        try {
            if (response.has(key)) {
                if (response.isNull(key))
                    return "";
                else if (response.getString(key).equals(""))
                    return "";
                else
                    return response.getString(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    /**
     * A missing key, JSON null or unparsable value gives 0, so a stored 0 cannot be told apart
     * from a missing one. getInt also accepts numeric strings such as "12" and cuts 3.9 down to 3.
     */
    public static int hasJsonInt(JSONObject response, String key) {
        try {
            if (response.has(key)) {
                if (response.isNull(key))
                    return 0;
                else
                    return response.getInt(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * Hides the soft keyboard of the focused view's window. When nothing has focus, a new View is
     * created so that hideSoftInputFromWindow still gets a view to take a token from.
     */
    public static void keyboardClose(Activity activity) {
        // Check if no view has focus:
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Clears the document's new badge first. It then opens the player only when no player is
     * marked open and the adapter's doc_ids_list contains this document's id. Because the list is
     * emptied and isOpen is set before the activity starts, a second tap in the meantime opens
     * nothing.
     */
    public static void openPdf(Activity activity, Documents_pojo documents_pojo, int position) {
        updateNotificationBadges(documents_pojo, activity, position);
        if (!PdfiumPlayerActivity.isOpen && ItemRecyclerViewAdapter.doc_ids_list.contains
                (documents_pojo.getDocument_id())) {
            ItemRecyclerViewAdapter.doc_ids_list = new ArrayList<>();
            PdfiumPlayerActivity.isOpen = true;
            if (documents_pojo != null) {
                Intent intent = new Intent(activity, PdfiumPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(Commons.DOCUMENTS, documents_pojo);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Has two paths. A document flagged for reload has the flag cleared in memory and through both
     * DAOs, its local PDF deleted and a new download started through the adapter. Any other
     * document opens like openPdf, but with startActivityForResult and request code 1, so the
     * calling activity receives a result when the player closes.
     */
    public static void openPdfHeader(Activity activity, Documents_pojo documents_pojo, int position,
                                     ImageView imageView, ItemRecyclerViewAdapter itemRecyclerViewAdapter) {
        if (documents_pojo.isReloadVisible()) {
            documents_pojo.setReloadVisible(false);
            AppDatabase db = AppDatabase.getInstance();
            db.getShaChecksumDao().update(documents_pojo);
            db.getDocumentsDao().updateReloadStatus(documents_pojo.getDocument_id(), "false" );
            // The file is deleted before the adapter refreshes and starts downloading. Until the
            // new file arrives, getPdfFile returns null for this path, which updateView and
            // setDownloadDelete treat as not downloaded.
            deletePdfsFromLocal(getPdfFile(documents_pojo.getPdf_path()));
            itemRecyclerViewAdapter.notifyDataSetChanged();
            itemRecyclerViewAdapter.downloadFile(documents_pojo, imageView);
        } else {
            updateNotificationBadges(documents_pojo, activity, position);
            if (!PdfiumPlayerActivity.isOpen && ItemRecyclerViewAdapter.doc_ids_list.contains
                    (documents_pojo.getDocument_id())) {
                ItemRecyclerViewAdapter.doc_ids_list = new ArrayList<>();
                PdfiumPlayerActivity.isOpen = true;
                if (documents_pojo != null) {
                    Timber.d("Opening document: " + documents_pojo.getDocument_id());
                    Intent intent = new Intent(activity, PdfiumPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Commons.DOCUMENTS, documents_pojo);
                    intent.putExtra("bundle", bundle);
                    activity.startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * Uses the application-level ConnectivityManager. Returns true only when an active network
     * exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static File getPdfDirFilePath() {
        return FileUtils.getPdfFilesDir();
    }

    /**
     * Returns a File only for a non-empty path that exists on disk. A null, empty or missing path
     * gives null, and the button and badge logic in this class reads null as "not downloaded".
     */
    public static File getPdfFile(String pdfFilePath) {
        File fileFetch = null;
        if (pdfFilePath != null && !pdfFilePath.isEmpty()) {
            File file1 = new File(pdfFilePath);
            if (file1.exists()) {
                return file1;
            }
        }
        return fileFetch;
    }

    /**
     * Sets the progress, cancel, delete and preview views from the download state and the local
     * file. When a download button exists, it then passes styling, price and the final visibility
     * choice to setDownloadDelete, using the flags already worked out in documentViewData. The
     * document's preview flag is kept in step with the preview button so that other code can read
     * it.
     */
    public static void updateView(Documents_pojo documents_pojo, ProgressBar mProgressbar, View btnDeleteCancelDatas,
                                  AppCompatTextView btnDownload, AppCompatTextView btnPreview, AppCompatTextView
                                          btnDelete, BillingProvider billingProvider, SectionUiPojo sectionUiPojo,
                                  DocumentViewData documentViewData) {
        // While a download runs, the progress bar and the cancel control show. When both preview
        // and delete buttons exist, the delete check runs second and hides preview, so the preview
        // flag ends up false.
        if (DownloadFileTask.isDownloading(documents_pojo)) {

            visibilityVisible(mProgressbar);
            visibilityVisible(btnDeleteCancelDatas);

            if (btnPreview != null) {
                documents_pojo.setPreviewButton(true);
            }
            if (btnDelete != null) {
                visibilityHide(btnPreview);
                documents_pojo.setPreviewButton(false);
            }
        } else {

            visibilityHide(mProgressbar);
            visibilityHide(btnDeleteCancelDatas);

            if (btnDownload != null) {
                visibilityVisible(btnDownload);
            }
            // A file on disk means the document is downloaded: delete shows, and preview hides and
            // its flag is cleared.
            if (getPdfFile(documents_pojo.getPdf_path()) != null) {
                if (btnDelete != null) {
                    visibilityVisible(btnDelete);
                }

                if (btnPreview != null) {
                    visibilityHide(btnPreview);
                    documents_pojo.setPreviewButton(false);
                }
            } else {
                if (btnDelete != null) {
                    visibilityHide(btnDelete);
                }
                // Not on disk and blurred premium: the preview button shows only while the
                // document is not downloadable, and the preview flag is set true whenever a
                // preview button is present.
                if (documents_pojo.isMagazine_premium_blurred()) {
                    if (btnPreview != null) {
                        if (!documents_pojo.isDownloadable()) {
                            visibilityVisible(btnPreview);
                        } else
                            visibilityHide(btnPreview);

                        documents_pojo.setPreviewButton(true);
                    }
                } else if (btnPreview != null) {
                    visibilityHide(btnPreview);
                    documents_pojo.setPreviewButton(false);
                }


            }
        }
        if (btnDownload != null)
            setDownloadDelete(documents_pojo, btnDownload, btnPreview, btnDelete, billingProvider, documentViewData
                    .hasSubscription, documentViewData.hasAccessTags,
                    documentViewData.hasAccessTagsIap, sectionUiPojo, documentViewData.subscription,
                    documentViewData.isPurchasedInGooglePlay);
    }

    /**
     * Styles the three buttons from the section's rgb strings and corner radii, greys out preview
     * and download while a download runs, sets the price label through updatePrice, and then picks
     * which buttons show. updatePrice must run before the visibility branches, because it sets
     * isDownloadable and those branches read it.
     */
    public static void setDownloadDelete(Documents_pojo documents_pojo, AppCompatTextView btnDownload,
                                         AppCompatTextView btnPreview, AppCompatTextView
                                                 btnDelete, BillingProvider billingProvider,boolean hasSubscription,
                                         boolean hasAccessTags,
                                         boolean hasAccessTagsIap, SectionUiPojo sectionUiPojo, Subscription_pojo
                                                 subscription_pojo,
                                         boolean isPurchasedInGooglePlay) {
        int defaultButtonColor = btnDownload.getResources().getColor(R.color.colorTextDisabled);

        boolean isDownloading = DownloadFileTask.isDownloading(documents_pojo);


        // During a download, text and border take the disabled colour and the background is 0,
        // which as a colour int is fully transparent. The buttons then look inactive.
        int previewTextColor = isDownloading ? defaultButtonColor :
                getColorByRgb(sectionUiPojo.getSection_publication_button_preview_text_color());
        int previewBorderColor = isDownloading ? defaultButtonColor :
                getColorByRgb(sectionUiPojo
                .getSection_publication_button_preview_border_color());
        int previewBackgroundColor = isDownloading ? 0 :
                getColorByRgb(sectionUiPojo
                .getSection_publication_button_preview_background_color());
        int downloadTextColor = isDownloading ? defaultButtonColor :
                getColorByRgb(sectionUiPojo
                .getSection_publication_button_download_text_color());
        int downloadBorderColor = isDownloading ? defaultButtonColor :
                getColorByRgb(sectionUiPojo
                        .getSection_publication_button_download_border_color());
        int downloadBackgroundColor = isDownloading ? 0 :
                getColorByRgb(sectionUiPojo
                        .getSection_publication_button_download_background_color());

        btnPreview.setText(AppStrings.Companion.getInstance().get(TranslationId.documents_preview_button));
        setBackgroundButtonUi(btnPreview, previewBackgroundColor, previewBorderColor,
                sectionUiPojo.getSection_publication_button_preview_radius(), previewTextColor);

        // Delete button colours come straight from the section style and do not change while a
        // download runs.
        btnDelete.setText(AppStrings.Companion.getInstance().get(TranslationId.documents_delete_button));
        setBackgroundButtonUi(btnDelete, getColorByRgb(sectionUiPojo.getSection_publication_button_delete_background_color()),
                getColorByRgb(sectionUiPojo.getSection_publication_button_delete_border_color())
                , sectionUiPojo.getSection_publication_button_delete_radius(),
                getColorByRgb(sectionUiPojo.getSection_publication_button_delete_text_color()));

        setBackgroundButtonUi(btnDownload,downloadBackgroundColor, downloadBorderColor, sectionUiPojo
                        .getSection_publication_button_download_radius(), downloadTextColor);


        // Not on disk: the download button shows unless a download is running, and delete hides.
        // Preview shows only for a blurred premium document the user has neither subscribed to nor
        // bought, and only while updatePrice left it non-downloadable.
        if (getPdfFile(documents_pojo.getPdf_path()) == null) {

            updatePrice(documents_pojo, btnDownload, billingProvider, hasSubscription, hasAccessTags, hasAccessTagsIap,
                    subscription_pojo, isPurchasedInGooglePlay);

            if (!isDownloading)
                visibilityVisible(btnDownload);
            visibilityHide(btnDelete);

            if (documents_pojo.isMagazine_premium_blurred()) {
                if (!hasSubscription && !isPurchasedInGooglePlay) {
                    if (!documents_pojo.isDownloadable()) {
                        visibilityVisible(btnPreview);
                    } else
                        visibilityHide(btnPreview);

                    documents_pojo.setPreviewButton(true);
                } else {
                    visibilityHide(btnPreview);
                    documents_pojo.setPreviewButton(false);
                }
            } else {
                visibilityHide(btnPreview);
                documents_pojo.setPreviewButton(false);
            }
        } else {
            updatePrice(documents_pojo, btnDownload, billingProvider, hasSubscription, hasAccessTags, hasAccessTagsIap,
                    subscription_pojo, isPurchasedInGooglePlay);

            // On disk: a downloadable document hides its download button, while a non-downloadable
            // one keeps it showing with the price text. Delete shows and preview hides in both
            // cases.
            if (documents_pojo.isDownloadable())
                visibilityHide(btnDownload);
            else
                visibilityVisible(btnDownload);

            visibilityVisible(btnDelete);

            visibilityHide(btnPreview);
            documents_pojo.setPreviewButton(false);

        }


    }

    /**
     * Picks the document's own price first. Next comes a linked subscription's price, used when
     * the document lists subscriptions and one was passed in. Otherwise it returns the translated
     * documents_na_button text. For example, an empty price with a subscription priced "4.99"
     * gives "4.99". updatePrice compares the result with that same translated text to detect "no
     * price".
     */
    public static String fetchDocumentPrice(Documents_pojo documents_pojo, Subscription_pojo subscription_pojo) {
        if (!TextUtils.isEmpty(documents_pojo.getPrice()) && documents_pojo.getPrice().length() > 0) return
                documents_pojo.getPrice();

        if (documents_pojo.getSubscriptions_list().size() > 0 && subscription_pojo != null) {
            if (subscription_pojo.getPrice() != null && subscription_pojo.getPrice().length() > 0) {
                return subscription_pojo.getPrice();
            }
        }

        return AppStrings.Companion.getInstance().get(TranslationId.documents_na_button);
    }

    /**
     * Draws a filled shape with a 1 px border and the given text colour. radius is a dp value held
     * in a string and converted to pixels, so "8" on a 320 dpi screen gives 8 × 320 / 160 = 16 px.
     * A radius that is not a number makes Float.parseFloat throw NumberFormatException.
     */
    public static void setBackgroundButtonUi(TextView button, int backgroundColor, int
            borderColor, String radius, int textColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(convertDpToPixel(Float.parseFloat(radius), button.getContext()));
        drawable.setStroke(1, borderColor);
        button.setTextColor(textColor);

        button.setBackgroundDrawable(drawable);
    }

    /**
     * Loads the reload badge icon by drawable name, with getIconResId supplying a fallback. It
     * fills the background shape and its border with the style's badge colour and tints the icon
     * with the style's text colour.
     */
    public static void styleBadgeIconView(AppCompatImageView icon, StyleBackgroundColorPojo sbcpojo) {
        int iconResId = getIconResId(icon.getContext(), sbcpojo.getPublication_reload_badge_icon());
        icon.setImageResource(iconResId);

        int bgcolor = sbcpojo.getPublication_reload_badge_background_color();
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setColor(bgcolor); // Set the fill color
        circleDrawable.setStroke(1, bgcolor); // Set the border color and width

        // Set rounded corners (only top left and top right)
        float radius = 8f;
        float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
        circleDrawable.setCornerRadii(radii);

        int textcolor = sbcpojo.getPublication_reload_badge_text_color();
        setIconColor(icon, textcolor);
        icon.setBackgroundDrawable(circleDrawable);

    }

    /**
     * Maps the active network's type name to a label: "WIFI" gives "WLAN", every other type gives
     * "Mobile Data", and no active network gives "".
     */
    public static String checkNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();


        if (activeNetwork != null) {
            if (activeNetwork.getTypeName().equals("WIFI")) {
                return "WLAN";
            } else {
                return "Mobile Data";
            }
        }
        return "";
    }

    /**
     * Empties the content tables listed below and clears the navigation and player menu settings.
     * Subscription, terms, IAP access-tag and encryption-key data are not cleared by this method.
     */
    public static void deleteDataFromDatabaseAndPreferences() {
        AppDatabase db = AppDatabase.getInstance();
        db.getCollectionDao().deleteAll();
        db.getDocumentsDao().deleteAll();
        db.getSectionDao().deleteAll();
        db.getSectionStyleDao().deleteAll();
        db.getSignedQssDao().deleteAll();
        db.getTabsMenuDao().deleteAll();
        db.getAccessTagsDao().deleteAll();
        db.getElementsDao().deleteAll();

        KioskPreferences preferences = KioskPreferences.getInstance();
        preferences.clearNavigationMenuSettings();
        preferences.clearPlayerMenuSettings();
    }

    /**
     * Replaces every "/WxH/" segment in cover_url with the size computed by setCoverSize. For
     * example, ".../200x300/a.jpg" with a computed "700x1050" becomes ".../700x1050/a.jpg". A URL
     * with no such segment comes back unchanged.
     */
    public static String setCoverSizeUrl(String documentId, String cover_url, String settings,
                                         boolean isLandscape) {
        String returned_value = setCoverSize(documentId, MyApplication.getInstance()
                .getApplicationContext(), settings, isLandscape);
        String[] split_string = returned_value.split("x");
        int width = Integer.parseInt(split_string[0]);
        int height = Integer.parseInt(split_string[1]);
        cover_url = cover_url.replaceAll("/\\d+x\\d+/", "/" + width + "x" + height + "/");
        return cover_url;
    }

    /**
     * Screen diagonal in inches: pixel counts are divided by physical dpi and combined by
     * Pythagoras. For 1080 × 1920 px at 400 dpi, 2.7² + 4.8² = 30.33, whose square root is about
     * 5.51. Any failure is logged and returns 5.0.
     */
    public static double getDeviceSize(Context context) {
        try {

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            return Math.sqrt(x + y);
        } catch (Throwable t) {
            Log.e("Failed to compute screen size", t.toString());
            return 5.0;
        }
    }

    /**
     * Scales the base cover size parsed from settings by a factor that depends on orientation,
     * tablet class, screen width and diagonal, and returns "WxH" with fractions cut off. Portrait
     * phone: 3.5 from 1080 px wide, else 2. Portrait tablet: 2 above 9 inches, else 1.5.
     * Landscape, tablet or not: 4 above 9 inches, else 2.5. For example, a base of 100x150 on a
     * 1080 px portrait phone gives "350x525".
     */
    public static String setCoverSize(String documentId, Context context, String settings,
                                      boolean isLandscape) {
        // Refreshes screen_width so the width tests below use the current display.
        getScreenSize(context);

        int[] coverSize = ViewUtils.parseCoverSize(settings);

        double height = coverSize[1];
        double width = coverSize[0];

        if (!isLandscape) {
            if (!isTablet(context)) {
                if (screen_width >= 1080) {
                    // All three width bands apply the same 3.5 factor, so every width from 1080 px
                    // up scales alike.
                    if (screen_width >= 1080 && screen_width < 1280) {
                        width = width * 3.5;
                        height = height * 3.5;
                    } else if (screen_width >= 1280 && screen_width < 1920) {
                        width = width * 3.5;
                        height = height * 3.5;
                    } else if (screen_width >= 1920) {
                        width = width * 3.5;
                        height = height * 3.5;
                    }
                } else {
                    width = width * 2;
                    height = height * 2;
                }
            } else if (getDeviceSize(context) > 9) {
                width = width * 2;
                height = height * 2;
            } else {
                width = width * 1.5;
                height = height * 1.5;
            }
        } else {
            if (getDeviceSize(context) > 9) {
                width = width * 4;
                height = height * 4;
            } else {
                width = width * 2.5;
                height = height * 2.5;
            }
        }


        return (int) width + "x" + (int) height;
    }


    /**
     * The file name is the document title followed by " blurred", so two documents with the same
     * title map to the same file.
     */
    public static File createBlurredFile(Documents_pojo documents_pojo) {
        return
                new File(FileUtils.getPdfFilesDir(), documents_pojo.getDocument_title()+ " blurred" );
    }

    public static File createPdfFile(String pdfTitle) {
        return
                new File(FileUtils.getPdfFilesDir(), pdfTitle);
    }
    /**
     * The id and title are joined with no separator, so "42" and "News.pdf" give "42News.pdf"
     * inside the PDF folder.
     */
    public static File createPdfFile(String doc_id, String title) {
        return
                createPdfFile(doc_id + title);
    }

    /**
     * Deletes each file in the PDF folder whose name contains "_downloading". The loop walks
     * listFiles directly, so the folder must exist when this is called.
     */
    public static void cleanUnfinishedDownloads(){
        for (File file: FileUtils.getPdfFilesDir().listFiles()) {
            if(file.getName().contains("_downloading"))
                file.delete();
        }
    }

    /**
     * Used to make PDF file at temporary location
     *
     * @return File it returns file.
     */
    public static File createPdfTempFile() {

        String root = Environment.getExternalStorageDirectory().toString();

        // The path is a fixed folder under external storage, then "temp_file", then "abc.pdf". The
        // results of mkdir and createNewFile are not checked, so an existing file at that path is
        // returned as it is.
        File myDir = new File(root, "fenrivex files");
        myDir.mkdir();
        File f = new File(myDir.getPath(), "temp_file");
        f.mkdir();

        File destinationFile = new File(f, "/" + "abc" + ".pdf");
        try {
            destinationFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destinationFile;
    }

    /**
     * Parses a "WxH" string that may contain decimals, such as "350.5x525", into RelativeLayout
     * params truncated to whole pixels, with a 10 px top margin. These params only take effect
     * when the view's parent is a RelativeLayout.
     */
    public static void setViewSize(String coverSize, ImageView cover_imageView) {
        String[] sides = coverSize.split("x");
        RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams((int) Double.parseDouble(sides[0]),
                (int) Double.parseDouble(sides[1]));
        coverLayoutParams.setMargins(0, 10, 0, 0);

        cover_imageView.setLayoutParams(coverLayoutParams);
    }

    /**
     * Deletes a file, or a folder with everything inside it, through Kotlin's deleteRecursively. A
     * null argument returns false; otherwise the result is true when nothing of the tree is left.
     */
    public static boolean deletePdfsFromLocal(File pdfFilePath) {
        if (pdfFilePath != null) {
            return FilesKt.deleteRecursively(pdfFilePath);
        } else
            return false;
    }

    /**
     * Parses "rgb(r,g,b)" and "rgba(r,g,b,a)" with alpha from 0 to 1. For example, "rgba(255, 0,
     * 0, 0.5)" gives red 255 with alpha round(127.5) = 128. With fewer parts, red and then green
     * are filled and missing channels stay 0. More than four parts match no branch and give opaque
     * black. Non-numeric parts throw NumberFormatException.
     */
    public static int getColorByRgb(String rgbColor) {
        int red = 0, green = 0, blue = 0, alpha = 255; // Default values for RGB and alpha

        // Remove 'rgba(', 'rgb(' and ')' from the input string
        rgbColor = rgbColor.replace("rgba(", "");
        rgbColor = rgbColor.replace("rgb(", "");
        rgbColor = rgbColor.replace(")", "");

        // Split the string by commas to get the RGB values
        String[] colorValues = rgbColor.split(",");

        if (colorValues.length == 0) {
            return Color.argb(alpha, red, green, blue);
        }

        if (colorValues.length == 4) { // RGBA format
            red = Integer.parseInt(colorValues[0].trim());
            green = Integer.parseInt(colorValues[1].trim());
            blue = Integer.parseInt(colorValues[2].trim());
            alpha = Math.round(Float.parseFloat(colorValues[3].trim()) * 255);
        } else if(colorValues.length == 3){
            red = Integer.parseInt(colorValues[0].trim());
            green = Integer.parseInt(colorValues[1].trim());
            blue = Integer.parseInt(colorValues[2].trim());
        }else if(colorValues.length == 2){
            red = Integer.parseInt(colorValues[0].trim());
            green = Integer.parseInt(colorValues[1].trim());
        }
        else if(colorValues.length == 1){
            red = Integer.parseInt(colorValues[0].trim());
        }

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * A null colour leaves the view's current background as it is.
     */
    public static void setbackGroundColor(View view, String color) {
        if (color != null)
            view.setBackgroundColor(getColorByRgb(color));
    }

    /**
     * A null colour leaves the current text colour as it is.
     */
    public static void setTextColor(TextView textView, String color) {
        if (color != null)
            textView.setTextColor(getColorByRgb(color));
    }

    /**
     * Colours a publication's title, and its description when given, from the section style. A
     * colour the section leaves empty keeps the view's own colour.
     */
    public static void updatePublicationTextColors(TextView title, @Nullable TextView description,
                                                   SectionUiPojo sectionUi) {
        if (getValue(sectionUi.getSection_publication_title_text_color()))
            setTextColor(title, sectionUi.getSection_publication_title_text_color());
        if (description != null && getValue(sectionUi.getSection_publication_comment_text_color()))
            setTextColor(description, sectionUi.getSection_publication_comment_text_color());
    }

    /**
     * Looks up a drawable by resource name in the app's own package. An unknown name returns id 0,
     * which falls back to R.drawable.book.
     */
    @SuppressLint("DiscouragedApi")
    public static int getIconResId(Context context, String iconName) {
        int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        return resId != 0 ? resId : R.drawable.book;
    }

    /**
     * SRC_IN keeps the icon's shape and alpha mask and paints all of it in color.
     */
    public static void setIconColor(AppCompatImageView imageView, int color) {
        imageView.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN));
    }

    /**
     * Returns the tablet cover when getScreenValue is true and the regular cover otherwise. When
     * isBlurredPdf is false, isSplitBlurredPage is consulted first, so page_nu must then parse as
     * an integer.
     */
    public static String getCoverFromBlurredImage(String pdf_content, Documents_pojo documents_pojo, String page_nu,
                                                  boolean isBlurredPdf) {
        String cover = getScreenValue(pdf_content) ? documents_pojo.getCoverTab() : documents_pojo.getCover();
        ;
        if (isBlurredPdf)
            cover = getScreenValue(pdf_content) ? documents_pojo.getCoverTab() : documents_pojo.getCover();
        else {
            boolean isBlurred = Global_function.isSplitBlurredPage(documents_pojo, Integer.parseInt(page_nu));
            if (isBlurred) {
                cover = getScreenValue(pdf_content) ? documents_pojo.getCoverTab() : documents_pojo.getCover
                        ();
            } else
                cover = getScreenValue(pdf_content) ? documents_pojo.getCoverTab() : documents_pojo
                        .getCover();
        }
        return cover;
    }

    /**
     * Loads the cover chosen by getCoverFromBlurredImage for page "1", with the placeholder colour
     * showing until the image arrives.
     */
    public static void setImageView(String pdf_content, Documents_pojo documents_pojo,
                                    final ImageView cover_imageView, int index, String page_nu,
                                    boolean isBlurredPdf) {

        AppImageLoader.getInstance().loadImage(getCoverFromBlurredImage(pdf_content,
                documents_pojo, "1", isBlurredPdf), cover_imageView, R.color.colorBgImagePlaceholder);
    }

    /**
     * Counts large and xlarge layouts as tablets. A null context gives false.
     */
    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * A null context counts as not landscape.
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Deletes every entry in the PDF folder, going into subfolders, but keeps the folder itself. A
     * missing folder or an unreadable listing does nothing.
     */
    public static void clearAllDataFromLocal() {

        File file = getPdfDirFilePath();

        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deletePdfsFromLocal(files[i]);
                }
            }
        }
    }

    /**
     * Returns the app's AES key and creates it on first use. A new key is Base64-encoded into the
     * private "encryption_key" preferences under "key"; later calls decode it back into a
     * SecretKeySpec. If that preference is removed, a new key is made, and data encrypted with the
     * old key cannot be decrypted with the new one.
     */
    public static SecretKey encryptKey() {
        SecretKey secretKey = null;

        KeyGenerator keyGen = null;
        try {
            keyGen = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        SharedPreferences keypref = MyApplication.getInstance().getSharedPreferences("encryption_key",
                Context.MODE_PRIVATE);
        String key = keypref.getString("key", "");

        if (key.length() == 0) {
            secretKey = keyGen.generateKey();
            SharedPreferences.Editor prefsEditor = keypref.edit();
            prefsEditor.putString("key", Base64.encodeToString(secretKey.getEncoded(),
                    Base64.DEFAULT));
            // commit writes to storage before returning, so the key is saved before the caller
            // uses it.
            prefsEditor.commit();
        } else {

            byte[] decodedKey = Base64.decode(key, Base64.DEFAULT);
            secretKey = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
        }

        return secretKey;
    }

    /**
     * True for any non-null, non-empty string. A string of spaces counts as a value.
     */
    public static boolean getValue(String title) {
        boolean isValue = false;
        if (title != null && title.length() != 0)
            isValue = true;
        return isValue;
    }

    /**
     * Maps null to ""; any other string, including "", comes back unchanged.
     */
    public static String setValue(String value) {
        String finalValue = "";
        if (value != null && value.length() != 0)
            finalValue = value;

        return finalValue;
    }

    /**
     * Checks whether page i lies in the blurred range, where commas separate segments and each
     * segment is either one page or "a-b". For example, "1-3,7" gives true for i = 2 or 7 and
     * false for 5. A single page n is widened with copyOf into the range n–n. An empty range gives
     * false, and a non-numeric segment throws NumberFormatException.
     */
    public static boolean isSplitBlurredPage(Documents_pojo documents_pojo, int i) {
        if (documents_pojo.getMagazine_premium_blurred_page_range().length() != 0) {
            String str = documents_pojo.getMagazine_premium_blurred_page_range()
                    .replaceAll(",", " ");
            String[] temp = str.split(" ");
            String[] tempSegment;

            for (int j = 0; j < temp.length; j++) {
                tempSegment = temp[j].split("-");
                if (tempSegment.length == 1) {
                    tempSegment = Arrays.copyOf(tempSegment, 2);
                    tempSegment[1] = tempSegment[0];
                }
                if (i >= Integer.parseInt(tempSegment[0]) && i <= Integer.parseInt(tempSegment[1]))
                    return true;
            }
            return false;
        } else
            return false;
    }

    /**
     * Records a running download with its progress bar and task, so that isPdfDownloading can
     * later find them by document id.
     */
    public static void handleDownload(ProgressBar progressBar, Documents_pojo documents_pojo,
                                      DownloadFileTask asyncTask) {

        PdfDownloadPojo pdfPojo = new PdfDownloadPojo();
        pdfPojo.setDownloading(true);
        pdfPojo.setProgressBar(progressBar);
        pdfPojo.setDocuments_pojo(documents_pojo);
        pdfPojo.setDownloadFileTask(asyncTask);
        pdfDownload_list.add(pdfPojo);
    }

    /**
     * Searches the whole list and keeps the last entry whose document id matches, or returns null
     * when none matches. documentId must not be null.
     */
    public static PdfDownloadPojo isPdfDownloading(String documentId) {
        PdfDownloadPojo pdfPojo = null;
        for (int i = 0; i < pdfDownload_list.size(); i++) {
            if (documentId.equals(pdfDownload_list.get(i).getDocuments_pojo().getDocument_id())) {
                pdfPojo = pdfDownload_list.get(i);
            }
        }
        return pdfPojo;
    }


    /**
     * True when any tag in the access-tags table equals any of the document's tags. If either list
     * is empty, the result is false. A match breaks out of both loops, so the reset in the inner
     * else cannot clear it.
     */
    public static boolean hasAccessTags(Documents_pojo documents_pojo) {
        boolean hasTag = false;
        List<String> access_tags = AppDatabase.getInstance().getAccessTagsDao().getAll();
        if (access_tags.size() != 0 && documents_pojo.getAccess_tags_list().size() != 0) {
            for (int i = 0; i < access_tags.size(); i++) {
                for (int j = 0; j < documents_pojo.getAccess_tags_list().size(); j++) {
                    if (access_tags.get(i).equals(documents_pojo.getAccess_tags_list().get(j))) {
                        hasTag = true;
                        break;
                    } else
                        hasTag = false;
                }
                if (hasTag)
                    break;
            }
        }
        return hasTag;
    }

    /**
     * True only when one of the document's tags matches a stored IAP tag whose iap_disabled is
     * exactly "1". A matching tag with any other value does not grant access.
     */
    public static boolean hasAccessTagsIap(Documents_pojo documents_pojo) {
        boolean hasAccess = false;
        List<AccessTagsIapPojo> allIapTags = AppDatabase.getInstance().getAccessTagsIapDao().getAll();
        if (allIapTags.size() != 0) {
            for (int a = 0; a < allIapTags.size(); a++) {
                AccessTagsIapPojo accessTagsIapPojo = allIapTags.get(a);
                for (int i = 0; i < documents_pojo.getAccess_tags_list().size(); i++) {
                    if (accessTagsIapPojo.getId().equals(documents_pojo.getAccess_tags_list().get(i))) {
                        if (accessTagsIapPojo.getIap_disabled().equals("1")) {
                            hasAccess = true;
                            break;
                        }
                    }
                }
                if (hasAccess)
                    break;
            }
        }
        return hasAccess;
    }

    /**
     * True only for a blurred premium document that also has a non-empty page range.
     */
    public static boolean hasBlurredRange(Documents_pojo documents_pojo) {
        boolean hasBlurredRange = false;
        if (documents_pojo.isMagazine_premium_blurred() && documents_pojo
                .getMagazine_premium_blurred_page_range().length() != 0)
            hasBlurredRange = true;
        return hasBlurredRange;
    }

    /**
     * Allows the download when the document is bought, matches a stored tag, has a blurred range
     * or has an active subscription. Otherwise, a document with its own product id is refused. A
     * document with subscriptions is allowed only when its first subscription found in the table
     * has no product id and the document has no tags. A document with no subscriptions is allowed
     * only when it has no tags. Refusals caused by tags show the restricted-access alert.
     */
    public static boolean checkFileAvailableForDownloadOrNot(Documents_pojo documents_pojo, Activity activity,
                                                             BillingProvider billingProvider) {
        boolean availableForDownload = false;
        String message = AppStrings.Companion.getInstance().get(TranslationId.documents_access_restricted_error_title);
        String title = AppStrings.Companion.getInstance().get(TranslationId.documents_access_restricted_error_message);
        boolean purchased = billingProvider.isPurchasedInGooglePLay(documents_pojo.getGp_product_id());
        if (purchased || hasAccessTags(documents_pojo) || hasBlurredRange(documents_pojo)
                || hasSubscription(documents_pojo, billingProvider)) {
            availableForDownload = true;
        } else {

            if (documents_pojo.getGp_product_id().length() != 0) {
                availableForDownload = false;
            } else {
                if (documents_pojo.getSubscriptions_list().size() > 0) {
                    Subscription_pojo subscription_pojo = getSubscriptionForDocument(documents_pojo);
                    if (subscription_pojo != null) {
                        if (subscription_pojo.getGp_product_id().length() != 0) {
                            if (getValue(documents_pojo.getPricingType()) && !documents_pojo.getPricingType()
                                    .equals("not_show")) {
                                availableForDownload = false;
                            }
                        } else {
                            if (documents_pojo.getAccess_tags_list().size() == 0)
                                availableForDownload = true;
                            else
                                AlertDialogs.displayCustomAlertSingle(activity, message, title,
                                        (dialogInterface, i) -> dialogInterface.dismiss(), "Ok");
                        }
                    }
                } else {
                    if (documents_pojo.getAccess_tags_list().size() == 0)
                        availableForDownload = true;
                    else
                        AlertDialogs.displayCustomAlertSingle(activity, message, title,
                                (dialogInterface, i) -> dialogInterface.dismiss(), "Ok");
                }
            }
        }
        return availableForDownload;
    }

    /**
     * Goes through the document's subscription ids in order, matches each to a stored subscription
     * and asks billing whether that store product is subscribed. It returns true at the first
     * active one, and false when none is active or the document lists no subscriptions.
     */
    public static boolean hasSubscription(Documents_pojo documents_pojo,
                                          BillingProvider billingProvider) {
        boolean getHasSubscription = false;
        if (documents_pojo.getSubscriptions_list().size() != 0) {
            List<Subscription_pojo> list = AppDatabase.getInstance().getSubscriptionsDao().getAll();
            for (int a = 0; a < documents_pojo.getSubscriptions_list().size(); a++) {
                String id = documents_pojo.getSubscriptions_list().get(a);
                for (int b = 0; b < list.size(); b++) {
                    if (id.equals(list.get(b).getSubscriptionId())) {
                        getHasSubscription = billingProvider.isSubscribedInGooglePLay(list.get(b).getGp_product_id());
                        if (getHasSubscription)
                            return getHasSubscription;
                    }
                }
            }
        }
        return getHasSubscription;
    }

    /**
     * Returns the stored subscription for the first of the document's subscription ids, in the
     * document's order, that exists in the table. Returns null when none does.
     */
    public static Subscription_pojo getSubscriptionForDocument(Documents_pojo documents_pojo) {
        if (documents_pojo.getSubscriptions_list().size() != 0) {
            List<Subscription_pojo> list = AppDatabase.getInstance().getSubscriptionsDao().getAll();
            for (int a = 0; a < documents_pojo.getSubscriptions_list().size(); a++) {
                String id = documents_pojo.getSubscriptions_list().get(a);
                for (int b = 0; b < list.size(); b++) {
                    if (id.equals(list.get(b).getSubscriptionId())) {
                        return list.get(b);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows the success toast, then sends the order and product ids as form data to the kiosk's
     * purchase endpoint. The report is sent only when a device push token exists; without one,
     * only the toast appears.
     */
    public static void updatePurchaseOnServer(Activity activity, String orderId,
                                              String subscriptionId) {
        String purchase_title =
                AppStrings.Companion.getInstance()
                        .get(TranslationId.subscriptions_purchase_successful_message);

        AlertDialogs.getToastMessage(activity, purchase_title);
        String fcmId = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getDevicePushToken();

        if (!TextUtils.isEmpty(fcmId)) {
            String kioskHash = AppDependencyInjector.Companion.getINSTANCE()
                    .getAuthRepository().getKioskHash();

            Map<String, String> params = new HashMap<>();
            params.put("device_token", fcmId);
            params.put("app_platform", "android");
            params.put("transaction_id", orderId);
            params.put("product_id", subscriptionId);

            getServiceHandler();
            MyApplication.getInstance().getServiceRequestInstance().updateFormDataRequestOnServer(params, App_Url
                    .updatePurchaseResultOnServer(kioskHash));
        }
    }

    /**
     * Rebuilds the subscriptions and terms tables from the response. Both are emptied first,
     * subscriptions are inserted with an empty price, and updatePriceOnLocalDb then fills in the
     * billing prices. Until it does, fetchDocumentPrice finds no subscription price and falls back
     * to the no-price text.
     */
    public static void updateSubscriptionOnLocalDb(@NonNull JSONObject response,
                                                   BillingProvider billingProvider) {
        try {
            final SubscriptionsDao subscriptionsDao = AppDatabase.getInstance().getSubscriptionsDao();
            final TermsServiceDao termsServiceDao = AppDatabase.getInstance().getTermsServiceDao();

            subscriptionsDao.deleteAll();
            termsServiceDao.deleteAll();

            // getJSONArray throws when the subscriptions key is missing. Since both tables were
            // already emptied, they then stay empty.
            JSONArray subscriptions = response.getJSONArray(Commons.SUBSCRIPTIONS);

            termsServiceDao.insert(Parser.getTermsAndConditions(response));

            for (int i = 0; i < subscriptions.length(); i++) {
                JSONObject sub = subscriptions.getJSONObject(i);
                Subscription_pojo subscriptionsPojo = new Subscription_pojo(sub);
                subscriptionsPojo.setPrice("");
                subscriptionsDao.insert(subscriptionsPojo);
            }

            updatePriceOnLocalDb(billingProvider);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks billing for details of every stored subscription product id. In the callback, it writes
     * each product's first offer price into every stored subscription that has that product id and
     * saves the row. subs is read before the query, so rows inserted later are not updated by this
     * callback. Exceptions thrown by getProductListDetails while starting the query are logged.
     */
    private static void updatePriceOnLocalDb(BillingProvider billingProvider) {
        final SubscriptionsDao subscriptionsDao = AppDatabase.getInstance().getSubscriptionsDao();
        final List<String> productIds = subscriptionsDao.getAllProductIds();
        final List<Subscription_pojo> subs = subscriptionsDao.getAll();

        try {
            billingProvider.getProductListDetails(productIds, BillingClient.ProductType.SUBS,
                    productDetails -> {
                        for (ProductDetails skuDetails : productDetails) {
                            final String productId = skuDetails.getProductId();
                            final String price = BillingClientKtxKt.firstOfferPrice(skuDetails);
                            for (int j = 0; j < subs.size(); j++) {
                                if (productId.equals(subs.get(j).getGp_product_id())) {
                                    subs.get(j).setPrice(price);
                                    subscriptionsDao.update(subs.get(j));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            Timber.e("Failed to query sku details with a reason: " + e.getLocalizedMessage());
        }
    }

    /**
     * For each collection, recomputes the new-badge flag of its first DOCUMENTVIEW document
     * through updateDocument. The change is made on the loaded object; this method writes nothing
     * back to the database.
     */
    public static void updateIsTabShowOrNot(List<Collection_pojo> collection_pojos) {
        for (int i = 0; i < collection_pojos.size(); i++) {
            List<Documents_pojo> infoTabDocument = AppDatabase.getInstance().getDocumentsDao()
                    .getAllByCollection(Commons.DOCUMENTVIEW, collection_pojos.get(i).getCollection_id());
            if (infoTabDocument.size() > 0) {
                updateDocument(infoTabDocument.get(0));
            }
        }
    }

    /**
     * A collection of any type other than DOCUMENTVIEW always counts as a tab. A DOCUMENTVIEW
     * collection counts only when it has at least one document.
     */
    public static boolean isTabDoc(Collection_pojo collection_pojo) {
        Documents_pojo documents_pojo = null;
        if (collection_pojo.getCollection_type().equals(Commons.DOCUMENTVIEW)) {
            List<Documents_pojo> infoTabDocument = AppDatabase.getInstance().getDocumentsDao()
                    .getAllByCollection(Commons.DOCUMENTVIEW, collection_pojo.getCollection_id());
            if (infoTabDocument.size() > 0)
                documents_pojo = infoTabDocument.get(0);
            if (documents_pojo != null) {
                return true;
            } else
                return false;
        } else
            return true;
    }

    /**
     * Shows the reload badge only for a document that is on disk and flagged for reload, and shows
     * the new badge when the document is flagged new. Both badges are styled from the shared
     * StyleBackgroundColorPojo and placed by a position keyword. An unknown keyword leaves the
     * current gravity, a null keyword makes the switch throw, and both views must carry
     * FrameLayout params.
     */
    public static void updateBadgesView(Documents_pojo documents_pojo, AppCompatImageView reloadBadgeView, TextView newBadgeView) {
        StyleBackgroundColorPojo sbcpojo = StyleBackgroundColorPojo.getStyleInstance();

        if (Global_function.getPdfFile(documents_pojo.getPdf_path()) != null && documents_pojo.isReloadVisible()) {

            Global_function.visibilityVisible(reloadBadgeView);
            styleBadgeIconView(reloadBadgeView, sbcpojo);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) reloadBadgeView.getLayoutParams();

            String position =  sbcpojo.getPublication_reload_badge_position();
            switch (position){
                case "center":
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                case "top_right":
                    layoutParams.gravity = Gravity.END | Gravity.TOP;
                    break;
                case "bottom_left":
                    layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                    break;
                case "bottom_right":
                    layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                    break;
                case "top_left":
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    break;
            }
            reloadBadgeView.setLayoutParams(layoutParams);

        } else
            Global_function.visibilityHide(reloadBadgeView);


        if (documents_pojo.isNewBadgeVisible()) {
            Global_function.visibilityVisible(newBadgeView);
            newBadgeView.setText("1");
            // Fill and border both use the badge background colour, so no separate outline shows.
            // The "45" radius is in dp and is converted by setBackgroundButtonUi.
            Global_function.setBackgroundButtonUi(newBadgeView, sbcpojo.getBadge_background_color() , sbcpojo.getBadge_background_color(), "45", sbcpojo.getBadge_text_color());


            String position =  sbcpojo.getPublication_badge_position();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) newBadgeView.getLayoutParams();
            switch (position){
                case "center":
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                case "top_right":
                    layoutParams.gravity = Gravity.END | Gravity.TOP;
                    break;
                case "bottom_left":
                    layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                    break;
                case "bottom_right":
                    layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                    break;
                case "top_left":
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    break;
            }
            newBadgeView.setLayoutParams(layoutParams);

        } else {
            Global_function.visibilityHide(newBadgeView);
        }

    }

    /**
     * A document on disk always loses its new badge. For a document not on disk, both branches
     * keep the flag it already had.
     */
    public static void updateDocument(Documents_pojo documents_pojo) {
        if (Global_function.getPdfFile(documents_pojo.getPdf_path()) == null) {
            if (documents_pojo.isNewBadgeVisible())
                documents_pojo.setNewBadgeVisible(true);
            else
                documents_pojo.setNewBadgeVisible(false);
        } else {
            documents_pojo.setNewBadgeVisible(false);
        }
    }

    /**
     * Counts documents flagged new across all sections of a collection. Each document is first
     * passed through updateDocument, so downloaded documents are not counted. That change is not
     * saved.
     */
    public static int getCountNotificationCount(String collection_id) {
        SectionDao sectionDao = AppDatabase.getInstance().getSectionDao();
        DocumentsDao documentsDao = AppDatabase.getInstance().getDocumentsDao();

        List<Section_pojo> section_pojoList = sectionDao.getAllByCollectionId(collection_id);

        int count = 0;
        for (int i = 0; i < section_pojoList.size(); i++) {
            List<Documents_pojo> documents_pojoList = documentsDao.getAllByCollectionAndSection(collection_id,
                    section_pojoList.get(i).getSection_id());
            System.out.println(documents_pojoList);
            for (int j = 0; j < documents_pojoList.size(); j++) {
                Documents_pojo doc = documents_pojoList.get(j);
                updateDocument(doc);
                if (doc.isNewBadgeVisible()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Clears the new flag in memory and in the database, then asks the host to refresh the count
     * at position. context must implement NotificationInterface, or the cast throws
     * ClassCastException. A document that is not flagged new is left alone.
     */
    public static void updateNotificationBadges(Documents_pojo documents_pojo, Context context, int position) {
        if (documents_pojo.isNewBadgeVisible()) {
            documents_pojo.setNewBadgeVisible(false);
            AppDatabase.getInstance().getDocumentsDao().updateNewBadgeStatus(documents_pojo.getDocument_id(), "false");

            NotificationInterface callback = (NotificationInterface) context;
            callback.updateNotificationCount(position);
        }
    }

    /**
     * Returns the first available collection of the given type. When none is available, the loop
     * ends on the last collection of that type and returns it; null comes back only when no
     * collection of that type exists.
     */
    public static Collection_pojo getCollection(String collection_type) {
        Collection_pojo collection_pojo = null;
        List<Collection_pojo> collection_pojoList = AppDatabase.getInstance().getCollectionDao().getAll(collection_type);
        for (Collection_pojo colPojo : collection_pojoList) {
            collection_pojo = colPojo;
            if (isCollectionAvailable(colPojo.getCollection_id(), colPojo.getCollection_type())) {
                break;
            }
        }
        return collection_pojo;
    }

    /**
     * Keeps, in their stored order, only the collections that isCollectionAvailable accepts.
     */
    public static List<Collection_pojo> getAllCollections() {
        List<Collection_pojo> collection_pojoList = AppDatabase.getInstance().getCollectionDao().getAll();
        List<Collection_pojo> collection_pojos = new ArrayList<>();
        for (Collection_pojo colPojo : collection_pojoList) {
            if (isCollectionAvailable(colPojo.getCollection_id(), colPojo.getCollection_type())) {
                collection_pojos.add(colPojo);
            }
        }

        return collection_pojos;
    }

    /**
     * A Commons.DOCUMENTS collection is available when any of its sections holds at least one
     * document, a Commons.DOCUMENTVIEW one when it has its document. Every other type counts as
     * available.
     */
    public static boolean isCollectionAvailable(String collection_id, String collection_type) {


        if (collection_type.equals(Commons.DOCUMENTS)) {
            SectionDao sectionDao = AppDatabase.getInstance().getSectionDao();
            DocumentsDao documentsDao = AppDatabase.getInstance().getDocumentsDao();

            List<Section_pojo> section_pojoList = sectionDao.getAllByCollectionId(collection_id);

            for (int i = 0; i < section_pojoList.size(); i++) {
                List<Documents_pojo> documents_pojoList = documentsDao.getAllByCollectionAndSection(collection_id,
                        section_pojoList.get(i).getSection_id());
                if (documents_pojoList.size() != 0) {
                    return true;
                }
            }
            return false;
        } else if (collection_type.equals(Commons.DOCUMENTVIEW)) {
            return !AppDatabase.getInstance().getDocumentsDao().getAllByCollection(Commons.DOCUMENTVIEW, collection_id).isEmpty();
        } else {
            return true;
        }
    }

    /**
     * Sets isDownloadable, pricingType and the label text. A purchase, an active subscription, or
     * both tag checks make the document downloadable with the download label; pricingType is not
     * changed in that branch. Otherwise the branches below choose by product id and subscriptions.
     * A null priceTxtView still updates the document's fields.
     */
    public static void updatePrice(Documents_pojo documents_pojo, TextView priceTxtView,
                                   BillingProvider billingProvider,
                                   boolean hasSubscription, boolean hasAccessTags,
                                   boolean hasAccessTagsIap, Subscription_pojo subscription_pojo,
                                   boolean isPurchasedInGooglePLay) {
        String price = AppStrings.Companion.getInstance().get(TranslationId.documents_na_button);
        ;
        if (hasSubscription || isPurchasedInGooglePLay || (hasAccessTags && hasAccessTagsIap)) {
            documents_pojo.setDownloadable(true);
            if (priceTxtView != null)
                priceTxtView.setText(AppStrings.Companion.getInstance().get(TranslationId.documents_download_button));
        } else {

            // Own product id: the label shows fetchDocumentPrice, and pricingType becomes
            // "purchase" when a real price was found or "not_show" when the no-price text came
            // back. For example, an empty price with no subscription returns that text and gives
            // "not_show".
            if (documents_pojo.getGp_product_id().length() != 0) {
                if (priceTxtView != null)
                    priceTxtView.setText(fetchDocumentPrice(documents_pojo, subscription_pojo));
                String str = fetchDocumentPrice(documents_pojo, subscription_pojo);
                if (!str.equals(price)) {
                    documents_pojo.setPricingType("purchase");
                    documents_pojo.setDownloadable(false);
                } else {
                    documents_pojo.setDownloadable(false);
                    documents_pojo.setPricingType("not_show");
                }
            } else if (documents_pojo.getSubscriptions_list().size() > 0) {
                if (subscription_pojo != null) {
                    if (priceTxtView != null)
                        priceTxtView.setText(fetchDocumentPrice(documents_pojo, subscription_pojo));
                    if (!fetchDocumentPrice(documents_pojo, subscription_pojo).equals(price)) {
                        documents_pojo.setPricingType(Commons.SUBSCRIPTIONS);
                        documents_pojo.setDownloadable(false);
                    } else {
                        documents_pojo.setDownloadable(false);
                        documents_pojo.setPricingType("not_show");
                    }
                } else {
                    documents_pojo.setDownloadable(false);
                    documents_pojo.setPricingType("not_show");
                    if (priceTxtView != null)
                        priceTxtView.setText(AppStrings.Companion.getInstance().get(TranslationId.documents_na_button));
                }
            } else {
                // set button as download
                if (priceTxtView != null)
                    priceTxtView.setText(AppStrings.Companion.getInstance().get(TranslationId.documents_download_button));
                documents_pojo.setDownloadable(true);
                documents_pojo.setPricingType("download_available");
            }
        }
    }

    public static String setPrice(String price) {
        String priceSet = "";
        if (price != null && price.length() != 0)
            priceSet = price;
        return priceSet;
    }

    public static void deleteFileHeader(Documents_pojo documents_pojo, Activity activity,
                                        ItemRecyclerViewAdapter adapter) {
        String delete_message =
                AppStrings.Companion.getInstance().get(TranslationId.documents_delete_alert_message);
        String delete_title =
                AppStrings.Companion.getInstance().get(TranslationId.documents_delete_alert_title);
        String delete_later = AppStrings.Companion.getInstance().get(TranslationId.documents_delete_alert_dismiss_button);
        String delete_yes = AppStrings.Companion.getInstance().get(TranslationId.documents_delete_alert_delete_button);

        // Asks for confirmation. On confirm, it deletes the PDF and its "blurred" copy, refreshes
        // every document list and then the adapter. When the main PDF is not on disk, nothing is
        // deleted or refreshed.
        AlertDialogs.displayCustomAlert(activity, delete_message, delete_title, (dialog, which) -> {
            File path =
                    Global_function.getPdfFile(documents_pojo.getPdf_path());

            // The blurred copy's path is the PDF path with "blurred" appended. getPdfFile can
            // return null for it, and deletePdfsFromLocal accepts null.
            File pdfBlurredpath =
                    Global_function.getPdfFile(getBlurredPagePath(documents_pojo.getPdf_path()));


            if (path != null) {
                Global_function.deletePdfsFromLocal(path);
                Global_function.deletePdfsFromLocal(pdfBlurredpath);
                refreshPublications();

                adapter.notifyDataSetChanged();
            }
        }, null,
                delete_yes,
                delete_later);
    }

    /**
     * The four numbered DocumentsFragment instances must exist when this runs; only the "more"
     * instance is checked for null.
     */
    public static void refreshPublications() {
        DocumentsFragment.getInstance1().refreshList();

        DocumentsFragment.getInstance2().refreshList();

        DocumentsFragment.getInstance3().refreshList();

        DocumentsFragment.getInstance4().refreshList();

        if (DocumentsFragment.getInstanceMore() != null)
            DocumentsFragment.getInstanceMore().refreshList();
    }

    /**
     * Adds "blurred" with no separator, so "/pdf/42News.pdf" becomes "/pdf/42News.pdfblurred".
     */
    public static String getBlurredPagePath(String document_path) {
        return document_path + "blurred";
    }

    /**
     * Empties the IAP tag table before parsing, so a response without the access-tags array leaves
     * it empty. Each field goes through hasJsonString, so a missing field is stored as "".
     */
    public static void addAccessTagsIap(JSONObject response) {
        AccessTagsIapDao accessTagsIapDao = AppDatabase.getInstance().getAccessTagsIapDao();
        accessTagsIapDao.deleteAll();
        try {
            JSONArray accessTagsIapJsonArray = response.getJSONArray(Commons.ACCESS_TAGS);

            for (int i = 0; i < accessTagsIapJsonArray.length(); i++) {
                JSONObject accessTagIapJsonObject = accessTagsIapJsonArray.getJSONObject(i);
                AccessTagsIapPojo accessTagsIapPojo = new AccessTagsIapPojo();
                accessTagsIapPojo.setId(hasJsonString(accessTagIapJsonObject, Commons.ID));
                accessTagsIapPojo.setDescription(hasJsonString(accessTagIapJsonObject, Commons.DESCRIPTION));
                accessTagsIapPojo.setDefault_(hasJsonString(accessTagIapJsonObject, "default_"));
                accessTagsIapPojo.setIap_disabled(hasJsonString(accessTagIapJsonObject, "iap_disabled"));
                accessTagsIapPojo.setName(hasJsonString(accessTagIapJsonObject, "name"));
                accessTagsIapDao.insert(accessTagsIapPojo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the kiosk's access tags only when the user is logged in. The result comes back
     * through jsonResultInterface under RequestCode.accessTags. When logged out, no request is
     * made.
     */
    public static void accessTagsIapApi(JsonResultInterface jsonResultInterface, Activity activity) {
        boolean isNotificationTab = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository()
                .getLoginCredentials().isLoggedIn();

        if (isNotificationTab) {
            final String kioskHash = AppDependencyInjector.Companion.getINSTANCE()
                    .getAuthRepository().getKioskHash();

            getServiceHandler().getJsonObjReq(jsonResultInterface,
                    activity, App_Url.accessTagsUrl(kioskHash), RequestCode.accessTags,
                    false, true, "");
        }


    }


    /**
     * Returns whether the tablet cover should be used for the given pdf content type.
     */
    public static boolean getScreenValue(String pdf_content) {
        // Content "cover_title_text" never uses the tablet cover. Any other content uses it
        // exactly when isTablet reports a large or xlarge screen.
        if (pdf_content.equals("cover_title_text")) {
            return false;
        } else if (isTablet(MyApplication.getInstance()))
            return true;

        return false;
    }


    /**
     * Stores the current display size in screen_height and screen_width and returns the width. The
     * values follow the current orientation, so callers run this again before relying on them.
     */
    @SuppressLint("NewApi")
    public static int getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screen_height = metrics.heightPixels;
        screen_width = metrics.widthPixels;
        return screen_width;
    }

    /**
     * Reads the default display's metrics through the activity's window manager, not through
     * resources, and returns only the height in pixels.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Builds a map from page number to hotspot elements, using each stored JSON row for the
     * document; the JSON keys are 1-based page numbers as strings. Pages 1 to pageCount are
     * checked. A later row replaces a page an earlier row filled, and pages absent from the JSON
     * get no entry. A malformed row is skipped whole, but a non-numeric coordinate throws
     * NumberFormatException out of the method.
     */
    public static Map<Integer, List<Element>> getAllElements(String documentId, int pageCount) {
        ElementsDao elementsDao = AppDatabase.getInstance().getElementsDao();
        List<ElementsJsonPojo> elementsJsonPojo = elementsDao.getElements(documentId);

        Map<Integer, List<Element>> elementsMap = new HashMap<>();

        for (ElementsJsonPojo elementJson : elementsJsonPojo) {
            final String json_result = elementJson.getJson_result();

            try {

                JSONObject jsonObject = new JSONObject(json_result);

                for (int i = 1; i <= pageCount; i++) {

                    List<Element> elements = new ArrayList<>();

                    if (jsonObject.has(String.valueOf(i))) {
                        JSONArray jsonArray = jsonObject.getJSONArray(String.valueOf(i));

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonArrayObj = jsonArray.getJSONObject(j);

                            // get the element with hotspot area
                            Elements_pojo elements_pojo = new Elements_pojo(jsonArrayObj);

                            String elementType = elements_pojo.getElementType();

                            // A "link" becomes either a page button or a URL button. Only
                            // "button-url" keeps its URL, so every other type passes null.
                            if (elementType.equals("link"))
                                elementType = getElementTypeForLink(elements_pojo);

                            int elementX = Integer.parseInt(elements_pojo.getElementX());
                            int elementY = Integer.parseInt(elements_pojo.getElementY());
                            int elementW = Integer.parseInt(elements_pojo.getElementW());
                            int elementH = Integer.parseInt(elements_pojo.getElementH());

                            // null when the element carries no recognised page action.
                            Integer destinationPage = getDestinationPage(i, pageCount, elements_pojo);

                            String elementUrl = null;

                            if (elementType.equals("button-url")) {
                                elementUrl = elements_pojo.getElementUrl();
                            }

                            boolean autoPlay = elements_pojo.isAutoplay();

                            String mediaId = getMediaIdByType(elements_pojo);

                            List<String> slideshowUrls = getSlideshowUrls(elements_pojo);

                            Element element = new Element(i, elementType, elementX,
                                    elementY,
                                    elementW,
                                    elementH,
                                    destinationPage,
                                    elementUrl,
                                    autoPlay,
                                    mediaId,
                                    slideshowUrls);

                            elements.add(element);
                        }
                        elementsMap.put(i, elements);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return elementsMap;
    }

    /**
     * Switches on the element's stored type, so an element converted from "link" gives null. For
     * "audio", "video" and "soundcloud" the element URL is the id; "youtube" and "vimeo" use their
     * own id fields. Any other type gives null.
     */
    private static String getMediaIdByType(Elements_pojo elements_pojo) {
        String mediaId = null;
        switch (elements_pojo.getElementType()) {
            case "audio":
            case "video":
            case "soundcloud":
                mediaId = elements_pojo.getElementUrl();
                break;
            case "youtube":
                mediaId = elements_pojo.getYoutubeId();
                break;
            case "vimeo":
                mediaId = elements_pojo.getVimeoId();
        }
        return mediaId;
    }

    /**
     * Collects each slide's big image URL. An empty slideshow returns null, not an empty list, and
     * getSlideshow must not return null, since the loop reads it directly.
     */
    private static List<String> getSlideshowUrls(Elements_pojo elements_pojo) {
        List<SlideShowPojo> slideShows = elements_pojo.getSlideshow();
        List<String> slideshowUrls = null;
        for (SlideShowPojo slideShowPojo : slideShows) {
            if (slideshowUrls == null)
                slideshowUrls = new ArrayList<>();
            slideshowUrls.add(slideShowPojo.getBig());
        }
        return slideshowUrls;
    }

    /**
     * Links for which AnnotationUtils finds a hotspot action become page buttons; all other links
     * become URL buttons.
     */
    public static String getElementTypeForLink(Elements_pojo elements_pojo) {
        if (AnnotationUtils.isHotspotWithAction(elements_pojo)) {
            return "button-page";
        }
        return "button-url";
    }

    /**
     * Maps a hotspot action to a 1-based page kept inside the document. On page 5 of 5, "pagenext"
     * gives 5; on page 1, "pageprevious" gives 1. "page?page" reads the page from the element. A
     * missing or unknown action gives null.
     */
    public static Integer getDestinationPage(int i, int pageCount, Elements_pojo elements_pojo) {
        Integer destinationPage = null;

        String action = AnnotationUtils.getActionFromHotspot(elements_pojo);
        if (action != null) {
            switch (action) {
                case "pagefirst":
                    destinationPage = 1;
                    break;
                case "pagelast":
                    destinationPage = pageCount;
                    break;
                case "pagenext":
                    destinationPage = Math.min(i + 1, pageCount);
                    break;
                case "pageprevious":
                    destinationPage = Math.max(1, i - 1);
                    break;
                case "page?page":
                    destinationPage = AnnotationUtils.getPageNumberFromElement(elements_pojo);
                    break;
            }
        }
        return destinationPage;
    }

    /**
     * Creates one blurred-page overlay for each page number in the range and turns 1-based numbers
     * into 0-based indexes. Page 0 is kept at 0, so pages 0 and 1 share index 0. Each overlay
     * shows the teaser image when its page is in the teaser range, otherwise the cover, with the
     * buy message and the price as its title.
     */
    public static List<BlurredPageViewsRenderer.BlurredPage> getBlurredPages(Documents_pojo documents_pojo,
                                                                             Subscription_pojo subscription_pojo,
                                                                             int mPageWidth,
                                                                             int mPageHeight
    ) {
        List<BlurredPageViewsRenderer.BlurredPage> blurredPages = new ArrayList<>();
        String pageRange = documents_pojo.getMagazine_premium_blurred_page_range();
        if (pageRange != null && pageRange.length() != 0) {
            Set<Integer> blurredPagesNumArray = getBlurredPageNumbers(pageRange);

            for (Integer pageNo : blurredPagesNumArray) {
                final int pageIndex = (pageNo == 0) ? 0 : pageNo - 1;

                final String imageUrl = documents_pojo.getCover();

                final String blurredPageBuyPublicationMessage =
                        AppStrings.Companion
                                .getInstance()
                                .get(TranslationId.pdf_player_blurred_page_buy_publication_message);

                final String teaserTitle = Global_function.fetchDocumentPrice(documents_pojo, subscription_pojo);

                // page_no must be set before isTeaserVisible, which reads it. Afterwards the
                // document keeps the last page handled, and the set's iteration order is not
                // sorted.
                documents_pojo.setPage_no(pageNo);

                final BlurredPageViewsRenderer.BlurredPage blurredPage =
                        new BlurredPageViewsRenderer.BlurredPage(pageIndex,
                                (Global_function.isTeaserVisible(documents_pojo))
                                        ? documents_pojo.getMagazine_page_teaser_image_url()
                                        : imageUrl,
                                blurredPageBuyPublicationMessage,
                                teaserTitle,
                                mPageWidth,
                                mPageHeight
                        );

                blurredPages.add(blurredPage);
            }
        }
        return blurredPages;
    }

    /**
     * For example, "1-3,7" gives {1, 2, 3, 7}, and repeated pages collapse in the set. A reversed
     * range such as "5-3" adds nothing. Spaces around numbers, as in "1-3, 7", make parseInt
     * throw.
     */
    private static Set<Integer> getBlurredPageNumbers(String pageRange) {
        String[] segments = pageRange.split(",");
        Set<Integer> pageNumbers = new HashSet<>();
        for (String segment : segments) {
            String[] ranges = segment.split("-");
            if (ranges.length == 2) {
                int start = Integer.parseInt(ranges[0]);
                int end = Integer.parseInt(ranges[1]);
                for (int i = start; i <= end; i++) {
                    pageNumbers.add(i);
                }
            } else {
                pageNumbers.add(Integer.parseInt(segment));
            }
        }
        return pageNumbers;
    }

    /**
     * Checks in this order: both tag checks, then a one-off store purchase of the document's own
     * product id, then an active store subscription for any linked subscription. It returns true
     * at the first check that succeeds.
     */
    public static boolean hasPurchased(Documents_pojo documents_pojo,
                                       BillingProvider billingProvider) {

        if (Global_function.hasAccessTags(documents_pojo) && Global_function.hasAccessTagsIap(documents_pojo)) {
            return true;

        } else {
            boolean purchased = false;

            if (documents_pojo.getGp_product_id().length() != 0) {

                purchased = billingProvider.isPurchasedInGooglePLay(documents_pojo.getGp_product_id());

            }

            if (purchased)
                return purchased;
            else {
                if (documents_pojo.getSubscriptions_list().size() != 0) {
                    List<Subscription_pojo> allSubscriptions = AppDatabase.getInstance()
                            .getSubscriptionsDao().getAll();
                    System.out.println(allSubscriptions);
                    for (int a = 0; a < documents_pojo.getSubscriptions_list().size(); a++) {
                        String id = documents_pojo.getSubscriptions_list().get(a);
                        for (int b = 0; b < allSubscriptions.size(); b++) {
                            if (id.equals(allSubscriptions.get(b).getSubscriptionId())) {
                                purchased = billingProvider.isSubscribedInGooglePLay(allSubscriptions.get(b).getGp_product_id());
                                if (purchased)
                                    return purchased;
                            }
                        }
                    }
                }
            }

            return purchased;
        }
    }

    /**
     * Uses the same range format as isSplitBlurredPage, but tests the page number stored on the
     * document. Callers therefore set page_no first, as getBlurredPages does.
     */
    public static boolean isTeaserVisible(Documents_pojo documents_pojo) {

        if (documents_pojo.getMagazine_page_teaser_page_range().length() != 0) {
            String str = documents_pojo.getMagazine_page_teaser_page_range().replaceAll(",", " ");
            String[] temp = str.split(" ");
            String[] tempSegment;

            for (int j = 0; j < temp.length; j++) {
                tempSegment = temp[j].split("-");
                if (tempSegment.length == 1) {
                    tempSegment = Arrays.copyOf(tempSegment, 2);
                    tempSegment[1] = tempSegment[0];
                }
                if (documents_pojo.getPage_no() >= Integer.parseInt(tempSegment[0]) && documents_pojo.getPage_no() <=
                        Integer.parseInt(tempSegment[1])) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Setting text view size
     */
    public static void setTextSize(TextView textView, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float pixel_size_by_pixelfactor = 16;
        // 16 divided by density is passed to setTextSize, which treats it as sp. On a density-2
        // screen that is 8 sp, which renders as 16 px when the font scale is 1.
        pixel_size_by_pixelfactor = pixel_size_by_pixelfactor / metrics.density;
        textView.setTextSize(pixel_size_by_pixelfactor);
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // dp × densityDpi / 160. For example, 10 dp at 480 dpi gives 30 px.
        return dp * (metrics.densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The inverse of convertDpToPixel: 30 px at 480 dpi gives 10 dp.
        return px / (metrics.densityDpi / 160f);
    }

}
