/*
 * Runs the document search panel inside the drawer. handleView binds the search input, result list
 * and error view, and gives the adapter a fresh docs_list, which is the list the rest of the class
 * fills and clears. Pressing done in the input sends the term to the server only if it has at
 * least two characters. The response is parsed into docs_list and shown through SearchAdapter, and
 * each error type switches the error view to a matching message. Tapping a result looks the
 * document up in the local database and opens its PDF only if it has been downloaded.
 */
package com.fenrivex.showcase.dev.navigationClasses;

import android.text.Editable;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.ktx.ViewKtxKt;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.adapter.SearchAdapter;
import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.databases.dao.DocumentsDao;
import com.fenrivex.showcase.dev.global.AlertDialogs;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface;
import com.fenrivex.showcase.dev.java.DoubleDrawerView;
import com.fenrivex.showcase.dev.java.MyApplication;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;
import com.fenrivex.showcase.dev.newmodel.data.LoginCredentials;
import com.fenrivex.showcase.dev.newui.NoActivePlanComposeActivity;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.sectionHeaders.adapter.ItemRecyclerViewAdapter;
import com.fenrivex.showcase.dev.serverHandler.App_Url;
import com.fenrivex.showcase.dev.serverHandler.RequestCode;
import com.fenrivex.showcase.dev.views.ErrorView;
import com.fenrivex.showcase.dev.views.SearchInputView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search implements JsonResultInterface {

    /**
     * The term must have at least this many characters: "a" is rejected with an error, "ab" is
     * sent.
     */
    private static final int MIN_SEARCH_TERM_LENGTH = 2;

    private static Search mInstance;

    /**
     * This one list object is passed to the adapter and is also indexed by position on item taps,
     * so it must match the rows on screen.
     */
    public List<Documents_pojo> docs_list = new ArrayList<>();

    AppCompatActivity activity;
    ListView lv;
    DoubleDrawerView doubleDrawerView;

    SearchAdapter adapter;

    SearchInputView searchView;

    ErrorView errorView;

    /**
     * Get the single instance of this class.
     *
     * @return The single instance of this class.
     */
    public static synchronized Search getInstance() {
        if (mInstance == null) {
            mInstance = new Search();
        }
        return mInstance;
    }

    public void handleView(AppCompatActivity activity, DoubleDrawerView doubleDrawerView) {
        FirebaseCrashlytics.getInstance().log("Search handleView().");
        // A new list and adapter are built on each call, so results from an earlier visit are not
        // shown.
        docs_list = new ArrayList<>();
        this.activity = activity;
        this.doubleDrawerView = doubleDrawerView;

        searchView = activity.findViewById(R.id.navigation_Search);
        // Old listeners are removed first, so calling handleView again does not stack a second set
        // of callbacks on the same input view.
        searchView.clearListeners();
        searchView.setVisibility(View.VISIBLE);
        searchView.setSearchHint(AppStrings.Companion.getInstance().get(TranslationId.search_input_hint));

        lv = activity.findViewById(R.id.list_Search);
        errorView = activity.findViewById(R.id.errorView);


        adapter = new SearchAdapter(activity, docs_list);
        lv.setAdapter(adapter);

        // The cross only empties the text; it sends no new search.
        searchView.setCancelCrossListener(v -> searchView.setText(null));

        searchView.setSearchTextEditedListener((e) -> {
            updateCancelButtonVisibility(e);
            return null;
        }, null, null);

        // Searching runs only on the keyboard's done action, not on every edit.
        searchView.setOnDoneEditorActionListener((n) -> {
            fetchDataFromServer(searchView.getText());
            return null;
        });

        searchView.setOnSearchInputFocusChanged((v, hasFocus) -> {
            if(!hasFocus) ViewKtxKt.hideKeyboard(v);
            return null;
        });

        searchView.setOnKeyboardBackClick(() -> {
           ViewKtxKt.hideKeyboard(searchView);
           return null;
        });

        lv.setOnItemClickListener((parent, view, position, id) -> {
            DocumentsDao documentsDao = AppDatabase.getInstance().getDocumentsDao();
            Global_function.keyboardClose(activity);

            // The search hit supplies only the id. Only a document whose PDF is downloaded can be
            // opened; otherwise a not-downloaded message is shown.
            Documents_pojo pojo = documentsDao.getByDocumentId(docs_list.get(position).getDocument_id());

            if (pojo != null && Global_function.getPdfFile(pojo.getPdf_path()) != null) {
                ItemRecyclerViewAdapter.doc_ids_list.add(pojo.getDocument_id());
                Global_function.openPdf(activity, pojo, 0);
            } else {
                AlertDialogs.getToastMessage(activity, AppStrings.Companion.getInstance()
                        .get(TranslationId.search_document_not_downloaded_error_message));
            }
        });
    }

    private void updateCancelButtonVisibility(Editable e) {
        if (e.length() > 0) searchView.showCancelCross();
        else searchView.hideCancelCross();
    }

    /**
     * The request carries the kiosk hash, the term and the token from the stored credentials. A
     * term that is too short sends nothing; it hides the list and shows the invalid-term message
     * instead.
     */
    public void fetchDataFromServer(String search_term) {
        if (search_term.length() >= MIN_SEARCH_TERM_LENGTH) {
            LoginCredentials loginCredentials = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository()
                    .getLoginCredentials();
            String kioskHash = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getKioskHash();

            MyApplication.getInstance().getServiceRequestInstance().getJsonObjReq(this, activity,
                    App_Url.getSearchUrl(kioskHash, search_term, loginCredentials.getToken()),
                    RequestCode.Search, true, true, "Please Wait...");
        } else {
            lv.setVisibility(View.GONE);
            errorView.showInvalidSearchTermError();
        }
    }

    @Override
    public void JsonResultSuccess(JSONObject response, RequestCode requestCode) {
        System.out.println(response);

        // Results of an earlier search are replaced, not appended to
        docs_list.clear();

        try {

            JSONArray results_array = response.getJSONArray(Commons.RESULTS);

            // Each result becomes a Documents_pojo holding only id, title, description and cover.
            // showResultsListView runs once per parsed item, so an empty results array leaves the
            // list and error view as they were.
            for (int i = 0; i < results_array.length(); i++) {

                JSONObject object = results_array.getJSONObject(i);

                Documents_pojo pojo = new Documents_pojo();

                pojo.setDocument_id(Global_function.hasJsonString(object, Commons.ID));
                pojo.setDocument_title(Global_function.hasJsonString(object, Commons.TITLE));
                pojo.setDocument_description(Global_function.hasJsonString(object, Commons.DESCRIPTION));
                pojo.setCover(Global_function.hasJsonString(object, "cover"));

                docs_list.add(pojo);

                showResultsListView();
            }


        } catch (JSONException e) {

            // If the results key is missing or an entry is malformed, the items parsed so far are
            // dropped. For three results where the second fails, the first is added and then
            // cleared by hideSearchList.
            showNoResults();

            e.printStackTrace();
        }

        // The adapter is set on the list again after each response, even when the existing adapter
        // was reused.
        createOrUpdateAdapter(docs_list);

        lv.setAdapter(adapter);
    }

    /**
     * An existing adapter is reused and given the new list, and a new one is made only when none
     * exists.
     */
    private void createOrUpdateAdapter(List<Documents_pojo> documents) {
        if (adapter == null) {
            adapter = new SearchAdapter(activity, documents);
        } else {
            adapter.setlist(documents);
        }
    }

    /**
     * requestCode is not checked, because this class only sends Search requests. An empty result
     * gets the no-results message with the current term, an expired plan opens the no-active-plan
     * screen, and any other error gets the general message.
     */
    @Override
    public void JsonResultError(JSONObject error, RequestCode requestCode, ApiError apiError) {
        if (apiError == ApiError.NO_RESULT) {
            showNoResults();
        } else if (apiError == ApiError.SUB_EXPIRED) {
            NoActivePlanComposeActivity.Companion.show(activity);
        } else {
            showGeneralError();
        }
    }

    private void showGeneralError() {
        hideSearchList();
        errorView.showGeneralError(null);
    }

    private void showNoResults() {
        hideSearchList();
        errorView.showSearchResultsError(searchView.getText());
    }

    private void showResultsListView() {
        errorView.hide();
        lv.setVisibility(View.VISIBLE);
    }

    /**
     * Both the list and the adapter's copy of it are emptied, so no rows from the previous search
     * stay tappable while the list is hidden.
     */
    private void hideSearchList() {
        docs_list.clear();
        if (adapter != null) adapter.setlist(docs_list);
        lv.setVisibility(View.GONE);
    }

}
