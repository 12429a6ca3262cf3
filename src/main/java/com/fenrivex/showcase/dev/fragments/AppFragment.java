/*
 * Shows the URL of one collection in a WebView. The collection travels in the fragment arguments
 * as a Serializable under "collection", so an instance rebuilt through the no-argument constructor
 * still finds it in onCreateView. initialiseView then passes the URL to Global_function.loadUrl
 * together with a new CustomProgress.
 */
package com.fenrivex.showcase.dev.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.global.CustomProgress;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;

public class AppFragment extends Fragment {
    WebView webView;
    Collection_pojo collection_pojo;
    CustomProgress progressBar;

    /**
     * For the FragmentManager when it re-creates this fragment; the collection comes back from the
     * arguments.
     */
    public AppFragment() {
    }

    public AppFragment(Collection_pojo collection_pojo) {
        Bundle args = new Bundle();
        args.putSerializable("collection", collection_pojo);
        // Keeping the collection in the arguments rather than only in a field lets it survive when
        // the FragmentManager re-creates the fragment.
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before initialiseView, which reads the collection's URL.
        collection_pojo = (Collection_pojo) getArguments().getSerializable("collection");
        FirebaseCrashlytics.getInstance().log("AppFragment onCreateView().");
        View v = inflater.inflate(R.layout.web_view, container, false);
        initialiseView(v);
        return v;
    }

    private void initialiseView(View v) {
        webView = v.findViewById(R.id.web_view);

        progressBar = CustomProgress.newInstance();
        // Each view creation makes a new CustomProgress and loads the URL again.
        Global_function.loadUrl(webView, collection_pojo.getCollection_url(), progressBar,null, getActivity());
    }
}
