/*
 * Lists the collections that don't get their own tab and opens the one the user picks. On the
 * first onCreateView it collects the entries from index MAX_COLLECTION_TABS onward that pass
 * isTabDoc and shows them through More_Adapter. On a click it dispatches by collection type. For
 * appview, webview and documents, it sets the top bar to a back button and title and replaces
 * frame_container with a matching fragment on the back stack. For documentview, it opens the
 * collection's first stored document in PdfiumPlayerActivity. One static instance is reused until
 * setInstance clears it, and updateBilling stores the provider that is handed to
 * DocumentsFragment.
 */
package com.fenrivex.showcase.dev.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.MainActivity_Dynamic;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.adapter.More_Adapter;
import com.fenrivex.showcase.dev.billing.BillingProvider;
import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;
import com.fenrivex.showcase.dev.pdfium.PdfiumPlayerActivity;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.views.TopBarView;
import com.fenrivex.showcase.dev.views.TopBarViewProviderKt;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends Fragment {

    private static MoreFragment sameInstanceFragment = null;
    /**
     * This list is filled only once, because initialiseView runs only on the first inflate;
     * reusing the cached view therefore adds no duplicates.
     */
    List<Collection_pojo> collections_list = new ArrayList<>();
    ListView lv;
    More_Adapter adapter;
    private View view;
    private BillingProvider billingProvider;
    AppCompatTextView tv_header_title;

    public static MoreFragment getInstance() {
        sameInstanceFragment = sameInstanceFragment == null ? new MoreFragment() : sameInstanceFragment;
        return sameInstanceFragment;
    }

    public static MoreFragment setInstance() {
        sameInstanceFragment = null;

        return sameInstanceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("MoreFragment onCreateView().");
        if (view == null) {
            view = inflater.inflate(R.layout.more_listview, container, false);
            initialiseView(view);
        }
        return view;
    }

    public void updateBilling(BillingProvider billingProvider) {
        // A null provider is ignored and the previous one is kept.
        if (billingProvider != null)
            this.billingProvider = billingProvider;
    }

    private void initialiseView(View v) {
        tv_header_title = v.findViewById(R.id.tv_header_title);
        tv_header_title.setVisibility(View.GONE);

        lv = v.findViewById(R.id.moreListView);

        List<Collection_pojo> colls = Global_function.getAllCollections();
        // This runs on the full list before the filter below reads it.
        Global_function.updateIsTabShowOrNot(colls);

        if (colls.size() > MainActivity_Dynamic.MAX_COLLECTION_TABS) {
            // With a limit of 4 and six collections, for example, only indices 4 and 5 are
            // checked, and each one is added only if isTabDoc accepts it.
            for (int i = MainActivity_Dynamic.MAX_COLLECTION_TABS; i < colls.size(); i++) {
                Collection_pojo pojo = colls.get(i);
                if (Global_function.isTabDoc(pojo)) {
                    collections_list.add(pojo);
                }
            }
        }

        adapter = new More_Adapter(getActivity(), collections_list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes collections_list, the same list the adapter shows.
            Collection_pojo collection = collections_list.get(position);
            if (collection.getCollection_type().equals("appview")) {
                prepareRootTopBar(collection);

                setFragment(new AppFragment(collection));
            }

            if (collection.getCollection_type().equals("webview")) {
                prepareRootTopBar(collection);

                setFragment(WebFragment.newInstance(collection));
            }

            if (collection.getCollection_type().equals(Commons.DOCUMENTVIEW)) {
                List<Documents_pojo> docs = AppDatabase.getInstance().getDocumentsDao().getAllByCollection(Commons.DOCUMENTVIEW, collection.getCollection_id());
                Documents_pojo document = null;
                // With no documents, document stays null and null is passed to updateDocument and
                // put into the intent bundle.
                if (docs.size() > 0) {
                    document = docs.get(0);
                }
                Global_function.updateDocument(document);

                // open the document in the pdf player
                Intent intent = new Intent(getActivity(), PdfiumPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(Commons.DOCUMENTS, document);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }

            if (collection.getCollection_type().equals(Commons.DOCUMENTS)) {
                prepareRootTopBar(collection);

                // billingProvider is null here unless updateBilling was called first with a
                // non-null provider.
                setFragment(new DocumentsFragment().getInstanceMoreInstance(collection.getCollection_id(), billingProvider));
            }
        });
    }

    private void prepareRootTopBar(Collection_pojo collection) {
        TopBarView topBarView = TopBarViewProviderKt.requireParentTopBarView(this);

        topBarView.showBackActionButton();
        topBarView.setTitle(collection.getCollection_title());
        // The secondary action works as back: it restores the menu button and the "more" title,
        // removes its own listener, and pops the fragment that setFragment pushed.
        topBarView.setSecondaryActionClickListener(v1 -> {
            topBarView.show();
            topBarView.showMenuActionButton();
            topBarView.setTitle(AppStrings.Companion.getInstance().get(TranslationId.more_title));
            topBarView.setSecondaryActionClickListener(null);

            // The stack is popped only when it has an entry, which returns to this list.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Adding to the back stack lets the pop in prepareRootTopBar, or the system back key,
        // bring back this list.
        transaction.replace(R.id.frame_container, fragment).addToBackStack(null);
        transaction.commit();
    }
}
