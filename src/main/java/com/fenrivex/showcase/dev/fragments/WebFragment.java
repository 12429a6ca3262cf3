/*
 * Shows one collection's web page in a fragment whose header has back, forward, refresh and home
 * buttons. newInstance stores the collection in the arguments. onCreateView reads it back, and
 * initialiseView binds the views, places the title and starts loading the collection URL. Clicks
 * drive the WebView's history, and updateCustomIcons tints the back and forward icons from that
 * history once a load reaches full progress.
 */
package com.fenrivex.showcase.dev.fragments;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.global.CustomProgress;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;

public class WebFragment extends Fragment implements View.OnClickListener {
    CustomProgress progressBar;
    Collection_pojo collection_pojo;
    WebView webView;
    RelativeLayout rl_header;
    AppCompatTextView tv_title;
    AppCompatImageView iv_back, iv_next, iv_refresh, iv_home;

    /**
     * The collection is stored as a Serializable under "collection", the key onCreateView reads,
     * so the fragment must be made here for that read to find it.
     */
    public static WebFragment newInstance(Collection_pojo collection) {
        WebFragment f = new WebFragment();
        Bundle args = new Bundle();
        args.putSerializable("collection", collection);
        f.setArguments(args);
        return f;

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // getArguments() is null for a fragment not made by newInstance, so this line would then
        // throw before any view is inflated.
        collection_pojo = (Collection_pojo) getArguments().getSerializable("collection");
        FirebaseCrashlytics.getInstance().log("WebFragment onCreateView().");
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        initialiseView(view);
        return view;
    }


    private void initialiseView(View view) {
        tv_title = view.findViewById(R.id.tv_header_title);
        iv_back = view.findViewById(R.id.iv_webview_back);
        iv_next = view.findViewById(R.id.iv_webview_next);
        iv_refresh = view.findViewById(R.id.iv_webview_refresh);
        iv_home = view.findViewById(R.id.iv_webview_home);
        rl_header = view.findViewById(R.id.rl_header);
        webView = view.findViewById(R.id.web_view);
        progressBar = CustomProgress.newInstance();
        iv_back.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        iv_home.setOnClickListener(this);
        tv_title.setText(collection_pojo.getCollection_title());
        tv_title.setVisibility(View.GONE);
        updateTitlePosition(view);
        Global_function.loadUrl(webView, collection_pojo.getCollection_url(), progressBar, this, getActivity());
    }

    private void updateTitlePosition(View view) {
        ConstraintLayout root = view.findViewById(R.id.root);
        View child = view.findViewById(R.id.ll_view);
        // Positions are only known after layout, so the check waits for the title's next layout
        // pass. If ll_view's right edge reaches the title's left edge, the title is re-anchored
        // from ll_view's end to the parent's end. For example, x 0 plus width 200 against a title
        // at x 150 triggers the move.
        ViewKt.doOnNextLayout(tv_title, view1 -> {
                    if (child.getX() + child.getWidth() >= tv_title.getX()) {
                        ConstraintSet constraintSet = new ConstraintSet();

                        constraintSet.clone(root);

                        constraintSet.clear(tv_title.getId(), ConstraintSet.START);
                        constraintSet.clear(tv_title.getId(), ConstraintSet.END);

                        constraintSet.connect(tv_title.getId(), ConstraintSet.START, child.getId(), ConstraintSet.END);
                        constraintSet.connect(tv_title.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                        constraintSet.applyTo(root);
                    }
                    // The callback is a Kotlin function returning Unit, which Java code satisfies
                    // by returning null.
                    return null;
                }
        );
    }

    /**
     * Used by the home button: enables JavaScript and built-in zoom, installs a progress client in
     * place of any earlier chrome client, then loads the URL.
     */
    public void loadUrl(WebView myWebView, String url, CustomProgress progressBar) {
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                FragmentActivity activity = getActivity();

                // Progress can arrive after the activity is finishing or destroyed; skipping it
                // then keeps the indicator from being shown or hidden against that activity.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    // Below 100 the indicator is shown once, since isProgressShowing stops repeat
                    // shows for steps like 10, 40 and 70. At exactly 100 it is hidden and the
                    // icons refreshed, as the history is then current.
                    if (progress < 100 && !progressBar.isProgressShowing()) {
                        progressBar.showProgress(activity, true);
                    }
                    if (progress == 100) {
                        progressBar.hideProgress();
                        updateCustomIcons();
                    }
                }
            }
        });
        myWebView.loadUrl(url);
    }


    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        /**
         * Returning true tells the WebView the host has handled the URL, so the WebView does not
         * navigate to it.
         */
        private boolean handleUri(final Uri uri) {
            return true;
        }

    }

    /**
     * The accent colour marks a direction the WebView's history can move in, and the separator
     * colour one it cannot; it runs when a load reaches 100.
     */
    public void updateCustomIcons() {
        if (webView.canGoForward()) {
            Global_function.setIconColor(iv_next, getResources().getColor(R.color.colorAccent));
        } else {
            Global_function.setIconColor(iv_next, getResources().getColor(R.color.separator));

        }
        if (webView.canGoBack()) {
            Global_function.setIconColor(iv_back, getResources().getColor(R.color.colorAccent));
        } else {
            Global_function.setIconColor(iv_back, getResources().getColor(R.color.separator));

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_webview_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;

            // Goes through this class's loadUrl, so the progress indicator and icon refresh run
            // again for the start URL.
            case R.id.iv_webview_home:
                loadUrl(webView, collection_pojo.getCollection_url(), progressBar);
                break;

            case R.id.iv_webview_next:
                {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
                }

            case R.id.iv_webview_refresh:
                // Runs a script in the page that makes it reload itself, instead of calling
                // WebView.reload().
                webView.loadUrl("javascript:window.location.reload( true )");
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // webView is only set in initialiseView, so the check covers lifecycle calls when no view
        // was built.
        if (webView != null)
            webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }
}
