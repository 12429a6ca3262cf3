/*
 * Web content for up to four tabs, each with its own cached static fragment and static Bundle.
 * getInstanceN reuses or creates its fragment, writes the position into its bundle and sets that
 * bundle as the arguments. setInstanceN drops the cache so the next getInstanceN builds a new
 * fragment. On the first onCreateView the fragment reads pos, takes that entry from
 * Global_function.getAllCollections and loads its URL. Later calls return the same View, so the
 * loaded page stays in place.
 */
package com.fenrivex.showcase.dev.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.global.CustomProgress;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;

public class AppViewFragment extends Fragment {

    /**
     * These static slots hold each fragment, and through its view field its WebView, for the life
     * of the process until the matching setInstanceN sets them to null.
     */
    private static AppViewFragment sameInstanceFragment1 = null;
    private static AppViewFragment sameInstanceFragment2 = null;
    private static AppViewFragment sameInstanceFragment3 = null;
    private static AppViewFragment sameInstanceFragment4 = null;
    WebView webView;
    CustomProgress progressBar;
    RelativeLayout rl_header;
    private View view;

    /**
     * Each bundle is reused on every call, so the latest getInstanceN for a tab overwrites the
     * "pos" it held before.
     */
    static Bundle bundle1 = new Bundle();
    static Bundle bundle2 = new Bundle();
    static Bundle bundle3 = new Bundle();
    static Bundle bundle4 = new Bundle();

    int pos = 0;

    // for tab 1
    public static AppViewFragment getInstance1(int position) {
        sameInstanceFragment1 = sameInstanceFragment1 == null ? new AppViewFragment() : sameInstanceFragment1;
        bundle1.putInt("pos", position);
        sameInstanceFragment1.setArguments(bundle1);
        return sameInstanceFragment1;
    }

    // for tab 2
    public static AppViewFragment getInstance2(int position) {
        sameInstanceFragment2 = sameInstanceFragment2 == null ? new AppViewFragment() : sameInstanceFragment2;
        bundle2.putInt("pos", position);
        sameInstanceFragment2.setArguments(bundle2);
        return sameInstanceFragment2;
    }

    // for tab 3
    public static AppViewFragment getInstance3(int position) {
        sameInstanceFragment3 = sameInstanceFragment3 == null ? new AppViewFragment() : sameInstanceFragment3;
        bundle3.putInt("pos", position);
        sameInstanceFragment3.setArguments(bundle3);
        return sameInstanceFragment3;
    }

    // for tab 4
    public static AppViewFragment getInstance4(int position) {
        sameInstanceFragment4 = sameInstanceFragment4 == null ? new AppViewFragment() : sameInstanceFragment4;
        bundle4.putInt("pos", position);
        sameInstanceFragment4.setArguments(bundle4);
        return sameInstanceFragment4;
    }

    // clear instance 1
    public static AppViewFragment setInstance1() {
        // Always returns null after clearing the slot.
        sameInstanceFragment1 = null;
        return sameInstanceFragment1;
    }

    // clear instance 2
    public static AppViewFragment setInstance2() {
        sameInstanceFragment2 = null;
        return sameInstanceFragment2;
    }

    // clear instance 3
    public static AppViewFragment setInstance3() {
        sameInstanceFragment3 = null;
        return sameInstanceFragment3;
    }

    // clear instance 4
    public static AppViewFragment setInstance4() {
        sameInstanceFragment4 = null;
        return sameInstanceFragment4;
    }

    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            // A bundle without "pos" gives 0, the first collection.
            pos = bundle.getInt("pos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and pos are set only on the first inflate, so a new position passed to
        // getInstanceN later has no effect until the instance is cleared.
        if (view == null) {
            view = inflater.inflate(R.layout.web_view, container, false);
            readBundle(getArguments());
            initialiseView(view);
        }
        return view;
    }

    private void initialiseView(View v) {
        rl_header = v.findViewById(R.id.rl_header);
        webView = v.findViewById(R.id.web_view);

        progressBar = CustomProgress.newInstance();
        // pos must be a valid index into the collection list, or get throws
        // IndexOutOfBoundsException.
        Collection_pojo collection_pojo = Global_function.getAllCollections().get(pos);
        Global_function.loadUrl(webView, collection_pojo.getCollection_url(), progressBar, null, getActivity());
    }
}
