/*
 * Caches up to four page fragments, one per static slot, each showing the web page of the
 * collection at a given index. getInstanceN creates or reuses the slot's fragment and writes the
 * index into that slot's static bundle. onCreateView inflates the view once, reads the index and
 * loads the collection's URL. The view is kept in a field, so a reused fragment returns its
 * existing page instead of reloading. Buttons move through history, reload or return to the start
 * URL, and onDestroy empties any slot still holding the destroyed fragment.
 */
package com.fenrivex.showcase.dev.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.global.CustomProgress;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;

import org.jetbrains.annotations.NotNull;

public class WebViewFragment extends Fragment implements View.OnClickListener{
    CustomProgress customProgress;
    Collection_pojo collection_pojo;
    WebView webView;
    AppCompatTextView tv_title;
    AppCompatImageView iv_back, iv_next, iv_refresh,iv_home;
    /**
     * Each getInstanceN returns the same fragment for its slot until the matching setInstanceN
     * clears it or the fragment is destroyed.
     */
    private static WebViewFragment sameInstanceFragment1,sameInstanceFragment2,sameInstanceFragment3,sameInstanceFragment4;
    /**
     * Index into Global_function.getAllCollections(); it stays 0 when no arguments are set.
     */
    int pos = 0;
    /**
     * There is one static bundle per slot, reused on every call, so each getInstanceN overwrites
     * the same "pos" entry rather than making new arguments.
     */
    static Bundle bundle1 = new Bundle(),bundle2 = new Bundle(),bundle3 = new Bundle(),bundle4 = new Bundle();
    private View view;

    /**
     * The position is written on every call but only read when the view is first built.
     * getInstance1(2) then getInstance1(5) on the same cached fragment keeps showing collection 2.
     */
    public static WebViewFragment getInstance1(int position) {

        if (sameInstanceFragment1 == null) {
            sameInstanceFragment1 = new WebViewFragment();
        }
        bundle1.putInt("pos",position);
        sameInstanceFragment1.setArguments(bundle1);
        return sameInstanceFragment1;

    }

    public static WebViewFragment getInstance2(int position) {

        if (sameInstanceFragment2 == null) {
            sameInstanceFragment2 = new WebViewFragment();
        }
        bundle2.putInt("pos",position);
        sameInstanceFragment2.setArguments(bundle2);
        return sameInstanceFragment2;

    }
    /**
     * Null arguments leave pos at its current value.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            pos = bundle.getInt("pos");
        }

    }
    public static WebViewFragment getInstance3(int position) {

        if (sameInstanceFragment3 == null) {
            sameInstanceFragment3 = new WebViewFragment();
        }
        bundle3.putInt("pos",position);
        sameInstanceFragment3.setArguments(bundle3);
        return sameInstanceFragment3;

    }
    public static WebViewFragment getInstance4(int position) {

        if (sameInstanceFragment4 == null) {
            sameInstanceFragment4 = new WebViewFragment();
        }
        bundle4.putInt("pos",position);
        sameInstanceFragment4.setArguments(bundle4);
        return sameInstanceFragment4;

    }

    /**
     * Empties slot 1 so the next getInstance1 builds a new fragment; it returns the slot just
     * cleared, which is always null.
     */
    public static WebViewFragment setInstance1(){
        sameInstanceFragment1=null;
        return sameInstanceFragment1;
    }

    public static WebViewFragment setInstance2(){
        sameInstanceFragment2=null;
        return sameInstanceFragment2;
    }
    public static WebViewFragment setInstance3(){
        sameInstanceFragment3=null;
        return sameInstanceFragment3;
    }
    public static WebViewFragment setInstance4(){
        sameInstanceFragment4=null;
        return sameInstanceFragment4;
    }
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Inflating only when view is null keeps the loaded page when the view is asked for again,
        // and runs initialisation and the URL load once per fragment.
        if (view == null) {
            view = inflater.inflate(R.layout.webview_fragment, container, false);
            readBundle(getArguments());
            initialiseView(view);
        }
        return view;
    }

    private void initialiseView(View view) {
        tv_title = view.findViewById(R.id.tv_header_title);
        iv_back = view.findViewById(R.id.iv_webview_back);
        iv_next = view.findViewById(R.id.iv_webview_next);
        iv_refresh = view.findViewById(R.id.iv_webview_refresh);
        iv_home = view.findViewById(R.id.iv_webview_home);
        webView = view.findViewById(R.id.web_view);
        customProgress = CustomProgress.newInstance();
        Global_function.visibilityHide(tv_title);
        iv_back.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        iv_home.setOnClickListener(this);
        // The collection is looked up by pos at creation time, so the list must already hold an
        // entry at that index.
        collection_pojo = Global_function.getAllCollections().get(pos);
        Global_function.loadUrl(webView, collection_pojo.getCollection_url(), customProgress, this, getActivity());
    }

    /**
     * Tints the back and forward icons from the WebView's history: colorBgWebViewIcons for a
     * direction it can move in, separator otherwise.
     */
    public void updateCustomIcons() {
        if (webView.canGoForward()) {
            Global_function.setIconColor(iv_next, getResources().getColor(R.color.colorBgWebViewIcons));
        } else {
            Global_function.setIconColor(iv_next, getResources().getColor(R.color.separator));

        }
        if (webView.canGoBack()) {
            Global_function.setIconColor(iv_back, getResources().getColor(R.color.colorBgWebViewIcons));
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

            case R.id.iv_webview_home:
                // Loads the start URL directly, with no progress client set up first.
                webView.loadUrl(collection_pojo.getCollection_url());
                break;

            case R.id.iv_webview_next:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;

            case R.id.iv_webview_refresh:
                // Reloads the current page, not the collection's start URL.
                webView.reload();
                break;

    }
    }

    @Override
    public void onPause() {
        super.onPause();
        // webView is null until the first onCreateView, which the check covers.
        if (webView!=null)
            webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView!=null)
            webView.onResume();
    }

    /**
     * A destroyed fragment leaves its slot, so the slot does not keep its views and their activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Identity checks clear only slots that hold this object, so a newer fragment already
        // placed in a slot stays.
        if (sameInstanceFragment1 == this) setInstance1();
        if (sameInstanceFragment2 == this) setInstance2();
        if (sameInstanceFragment3 == this) setInstance3();
        if (sameInstanceFragment4 == this) setInstance4();
    }
}
