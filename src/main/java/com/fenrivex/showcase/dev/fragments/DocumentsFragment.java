/*
 * Shows one collection's sections and documents in a RecyclerView, with prices from billing, and
 * refreshes them from the server. onCreateView inflates the layout once and calls initSections,
 * which loads sections and documents from the database on a single-thread executor, collects
 * product ids and asks the billing provider for product details. handleProductDetails then
 * rebuilds the section list on that executor, sets prices and visible documents, and posts to the
 * main thread, where prepareViewData turns each section into a header row plus horizontal or grid
 * rows for the adapter. A server fetch (swipe, resume or stale sync) ends in updateNewView, which
 * repeats the database load. Static slots keep up to four tab instances and one instance for a
 * single collection opened on its own.
 */
package com.fenrivex.showcase.dev.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.ProductDetails;
import com.google.common.collect.Lists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.billing.AppBillingProvider;
import com.fenrivex.showcase.dev.billing.BillingProvider;
import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.databases.dao.DocumentsDao;
import com.fenrivex.showcase.dev.databases.dao.SectionDao;
import com.fenrivex.showcase.dev.databases.dao.SectionStyleDao;
import com.fenrivex.showcase.dev.extentions.BillingClientKtxKt;
import com.fenrivex.showcase.dev.global.AlertDialogs;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.global.utils.DateUtils;
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface;
import com.fenrivex.showcase.dev.interfaces.UpdateNewViewInterface;
import com.fenrivex.showcase.dev.java.MyApplication;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.newui.NoActivePlanComposeActivity;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.pojo.PurchaseProduct;
import com.fenrivex.showcase.dev.pojo.SectionUiPojo;
import com.fenrivex.showcase.dev.pojo.Section_pojo;
import com.fenrivex.showcase.dev.pojo.StyleBackgroundColorPojo;
import com.fenrivex.showcase.dev.sectionHeaders.adapter.ItemRecyclerViewAdapter;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.DocumentViewData;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.GridViewData;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.HeaderViewData;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.HorizontalItemViewData;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.ItemViewData;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.ItemViewDataType;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.RecyclerViewType;
import com.fenrivex.showcase.dev.serverHandler.App_Url;
import com.fenrivex.showcase.dev.serverHandler.DownloadFileTask;
import com.fenrivex.showcase.dev.serverHandler.JsonRequestHandler;
import com.fenrivex.showcase.dev.serverHandler.RequestCode;
import com.fenrivex.showcase.dev.serverHandler.UpdateCollectionParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as its own swipe-to-refresh listener, server JSON callback and UpdateNewViewInterface, so
 * every refresh path reports back to this instance.
 */
public class DocumentsFragment extends Fragment implements UpdateNewViewInterface,
        SwipeRefreshLayout.OnRefreshListener, JsonResultInterface {

    /**
     * Each slot is filled lazily by its getInstanceN and emptied by its setInstanceN, so the same
     * fragment object, with its cached view and adapter, is handed out until the slot is cleared.
     */
    static DocumentsFragment sameInstanceFragment1 = null;
    static DocumentsFragment sameInstanceFragment2 = null;
    static DocumentsFragment sameInstanceFragment3 = null;
    static DocumentsFragment sameInstanceFragment4 = null;
    /**
     * Set only by getInstanceMoreInstance and returned by getInstanceMore; null until the first
     * getInstanceMoreInstance call.
     */
    static DocumentsFragment documentFragment = null;

    /**
     * Static, so one value is shared by every instance; readBundle overwrites it with the pos
     * argument, and initialiseView compares it with this instance's pos to choose between updating
     * the adapter in place and building a new one.
     */
    public static int currentFragment = 1;
    /**
     * Static and written on the executor thread in handleProductDetails once per section, so after
     * a load it holds the layout group of the last section read; with no sections it keeps its old
     * value.
     */
    public static String type = "";
    /**
     * Replaced as a whole on the main thread at the end of handleProductDetails; prepareViewData
     * and update1 to update4 read it.
     */
    List<Section_pojo> section_document_list = new ArrayList<>();
    private ItemRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;

    // Executor for async database operations
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Carries results from the executor thread back to the main thread, where views and the
     * adapter are touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    SwipeRefreshLayout swiperefresh;
    private JsonRequestHandler requestHandler;
    String collection_id;
    private ProgressBar progressBar;

    private BillingProvider billingProvider;

    /**
     * Documents per grid row, chosen by device kind and orientation; for example a cover-only
     * section on a phone in portrait gets 2 per row, on a tablet in landscape 4.
     */
    private static final int GRID_COVER_TITLE_SPAN_COUNT_PHONE_PORTRAIT = 2;
    private static final int GRID_COVER_TITLE_SPAN_COUNT_PHONE_LANDSCAPE = 4;
    private static final int GRID_COVER_TITLE_SPAN_COUNT_TABLET_PORTRAIT = 3;
    private static final int GRID_COVER_TITLE_SPAN_COUNT_TABLET_LANDSCAPE = 4;
    private static final int GRID_COVER_TITLE_TEXT_SPAN_COUNT_PHONE_PORTRAIT = 1;
    private static final int GRID_COVER_TITLE_TEXT_SPAN_COUNT_PHONE_LANDSCAPE = 2;
    private static final int GRID_COVER_TITLE_TEXT_SPAN_COUNT_TABLET_PORTRAIT = 2;
    private static final int GRID_COVER_TITLE_TEXT_SPAN_COUNT_TABLET_LANDSCAPE = 2;

    /**
     * These fractional values are only passed on to the adapter for horizontal rows; this class
     * does no arithmetic with them.
     */
    private static final float LINEAR_COVER_TITLE_SPAN_COUNT_PHONE_PORTRAIT = 1.75F;
    private static final float LINEAR_COVER_TITLE_SPAN_COUNT_PHONE_LANDSCAPE = 4.25F;
    private static final float LINEAR_COVER_TITLE_SPAN_COUNT_TABLET_PORTRAIT = 3.25F;
    private static final float LINEAR_COVER_TITLE_SPAN_COUNT_TABLET_LANDSCAPE = 4.25F;
    private static final float LINEAR_COVER_TITLE_TEXT_SPAN_COUNT_PHONE_PORTRAIT = 1.25F;
    private static final float LINEAR_COVER_TITLE_TEXT_SPAN_COUNT_PHONE_LANDSCAPE = 2.25F;
    private static final float LINEAR_COVER_TITLE_TEXT_SPAN_COUNT_TABLET_PORTRAIT = 1.75F;
    private static final float LINEAR_COVER_TITLE_TEXT_SPAN_COUNT_TABLET_LANDSCAPE = 2.25F;
    /**
     * Cached root view; kept across onCreateView calls so a fragment handed out again from a
     * static slot reuses its inflated layout and adapter instead of building them anew.
     */
    private View view;

    /**
     * Returns the same instance on every call until setInstance1 clears the slot; the fragment is
     * created here without an arguments bundle.
     */
    public static DocumentsFragment getInstance1() {
        if (sameInstanceFragment1 == null) {
            sameInstanceFragment1 = new DocumentsFragment();
        }

        return sameInstanceFragment1;
    }

    public static DocumentsFragment getInstance2() {
        if (sameInstanceFragment2 == null) {
            sameInstanceFragment2 = new DocumentsFragment();
        }

        return sameInstanceFragment2;
    }

    public static DocumentsFragment getInstance3() {
        if (sameInstanceFragment3 == null) {
            sameInstanceFragment3 = new DocumentsFragment();
        }

        return sameInstanceFragment3;
    }

    public static DocumentsFragment getInstance4() {
        if (sameInstanceFragment4 == null) {
            sameInstanceFragment4 = new DocumentsFragment();
        }

        return sameInstanceFragment4;
    }


    /**
     * Returns the fragment last built by getInstanceMoreInstance, or null if none was built.
     */
    public static DocumentsFragment getInstanceMore() {
        return documentFragment;
    }

    /**
     * Instance method that still works only on the static slot: each call builds a new fragment
     * and replaces documentFragment. The bundle has no "pos", so readBundle sets pos and
     * currentFragment to 0; the billing provider set here is replaced in onCreateView by
     * AppBillingProvider.getInstance.
     */
    public DocumentsFragment getInstanceMoreInstance(String coll_id, BillingProvider billing) {
        documentFragment = new DocumentsFragment();
        documentFragment.billingProvider = billing;
        Bundle bundle = new Bundle();
        bundle.putString("collection_id", coll_id);
        documentFragment.setArguments(bundle);
        return documentFragment;
    }

    /**
     * Empties the slot so the next getInstance1 builds a new fragment; always returns null.
     */
    public static DocumentsFragment setInstance1() {
        sameInstanceFragment1 = null;
        return sameInstanceFragment1;
    }

    public static DocumentsFragment setInstance2() {
        sameInstanceFragment2 = null;
        return sameInstanceFragment2;
    }

    public static DocumentsFragment setInstance3() {
        sameInstanceFragment3 = null;
        return sameInstanceFragment3;
    }

    public static DocumentsFragment setInstance4() {
        sameInstanceFragment4 = null;
        return sameInstanceFragment4;
    }

    /**
     * Bundle.getInt returns 0 when "pos" is absent. Because currentFragment is static, the
     * fragment whose view was created most recently decides which instance initialiseView treats
     * as current.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            collection_id = bundle.getString("collection_id");
            pos = bundle.getInt("pos");
            currentFragment = pos;
        }
    }

    int pos = 0;
    /**
     * Arguments and billing are read on every call; layout, adapter and the first database load
     * happen only while view is null, and the stale-data check runs on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("DocumentsFragment onCreateView().");
        readBundle(getArguments());
        billingProvider = AppBillingProvider.getInstance(getContext());

        if (view == null) {
            view = inflater.inflate(R.layout.document_recycle, container, false);
            progressBar = view.findViewById(R.id.progressBar);
            recyclerView = view.findViewById(R.id.sectioned_recycler_view);
            swiperefresh = view.findViewById(R.id.swiperefresh);
            swiperefresh.setOnRefreshListener(this);
            // Must follow the findViewById calls, since initAdapter sets the layout manager and
            // adapter on recyclerView.
            initAdapter();
            initSections();
        }
        syncCollectionData();
        return view;
    }

    /**
     * Builds a new adapter from the current items and the span counts for the present orientation,
     * then sets a fresh LinearLayoutManager, so the list scroll position starts over.
     */
    private void initAdapter() {
        ItemRecyclerViewAdapter previous = adapter;
        adapter = new ItemRecyclerViewAdapter(getActivity(), getContext(), this, billingProvider, pos, items,
                getGridCoverTitleSpanCount(),
                getGridCoverTitleTextSpanCount(),
                getLinearCoverTitleSpanCount(),
                getLinearCoverTitleTextSpanCount());
        // Downloads started from the replaced adapter report to this one from now on.
        for (DownloadFileTask task : DownloadFileTask.getDownloadFileTasks().values()) {
            // Compared by reference, so downloads owned by other fragments' adapters are left
            // alone; on the first call previous is null and nothing is moved.
            if (previous != null && task.currentPdfDownloadInterface == previous) {
                task.setDownloadInterfaces(adapter, adapter);
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(StyleBackgroundColorPojo.getStyleInstance().getDefault_background());
    }

    /**
     * called after onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts a server refresh only if none is showing, nothing is loading, no file downloads
        // are running and the network is up. The spinner set here is cleared by updateNewView,
        // by a failed parse in JsonResultSuccess or by JsonResultError.
        if (!swiperefresh.isRefreshing() && progressBar.getVisibility() != View.VISIBLE &&
                DownloadFileTask.getDownloadFileTasksCount() == 0 &&
                Global_function.isNetworkAvailable(getContext())) {
            swiperefresh.setRefreshing(true);
            updateCollectionDataFromServerApi(collection_id);
        }
    }

    @Override
    public void onDestroy() {
        // After shutdown, initSections and handleProductDetails return early, so this instance
        // never reloads from the database again even if its view is shown once more.
        super.onDestroy();
        // Ends the executor's thread; a server answer or billing result that arrives later
        // builds no list for this fragment.
        executor.shutdown();
    }

    /**
     * Check and sync data if last sync is older than the default sync interval.
     */
    private void syncCollectionData() {
        // Does nothing when no cached collection is found for collection_id. Unlike onResume it
        // does not turn on the swipe spinner; only the progress bar shows while the request runs.
        Collection_pojo collection_pojo = Global_function.getCollection(collection_id);
        if(collection_pojo != null) {
            long collection_timestamp = collection_pojo.getCollection_timestamp();
            long diff_last_sync = System.currentTimeMillis() - collection_timestamp;
            if(diff_last_sync > Commons.SYNC_INTERVAL_DEFAULT && Global_function.isNetworkAvailable(getContext())) {
                updateCollectionDataFromServerApi(collection_id);
            }
        }
    }

    /**
     * Executing on a shut-down ExecutorService throws RejectedExecutionException, which this check
     * avoids.
     */
    private void initSections() {
        if (executor.isShutdown()) {
            return;
        }
        prepareProductIds();
    }

    /**
     * Prepare product list from document and query their details
     */
    private void prepareProductIds() {
        // Shown on the main thread before the work starts; it is hidden again in the main-thread
        // step at the end of handleProductDetails.
        showProgressBar(true);
        executor.execute(() -> {
            SectionDao sectionDao = AppDatabase.getInstance().getSectionDao();
            DocumentsDao documentsDao = AppDatabase.getInstance().getDocumentsDao();

            // Kept in a field so handleProductDetails works on exactly these sections without
            // querying them again.
            sections = sectionDao.getAllByCollectionId(collection_id);
            ArrayList<String> allSubscriptionIDList = new ArrayList<>();
            ArrayList<PurchaseProduct> productIdAndTypeList = new ArrayList<>();
            for (int k = 0; k < sections.size(); k++) {
                Section_pojo section_pojo = sections.get(k);
                // The field is only a loop temporary here; it is overwritten for each section.
                documentsToUpdatePrices = documentsDao.getAllByCollectionAndSection(collection_id, section_pojo.getSection_id());
                for (Documents_pojo documents_pojo : documentsToUpdatePrices) {
                    // Only documents whose product id Global_function.getValue accepts are
                    // queried; the list is not de-duplicated, so a product id used by two
                    // documents is added twice.
                    if (Global_function.getValue(documents_pojo.getGp_product_id())) {
                        allSubscriptionIDList.add(documents_pojo.getGp_product_id());
                        productIdAndTypeList.add(new PurchaseProduct(documents_pojo.getGp_product_id(), documents_pojo.getPricingType()));
                    }
                }
            }

            // The billing query is started from the main thread; its answer goes to
            // handleProductDetails through productDetailsListener.
            handler.post(() -> {
                queryProductDetails(productIdAndTypeList);
            });
        });
    }

    /**
     * When this instance is the current tab, the existing adapter gets the new items in place,
     * keeping the scroll position; otherwise a whole new adapter and layout manager are built. If
     * the current instance has no adapter, nothing is shown.
     */
    private void initialiseView() {
        if(currentFragment == pos) {
            if (adapter != null) {
                adapter.updateItems(items,
                        getGridCoverTitleSpanCount(),
                        getGridCoverTitleTextSpanCount(),
                        getLinearCoverTitleSpanCount(),
                        getLinearCoverTitleTextSpanCount());
                adapter.notifyDataSetChanged();
            }
        } else {
            initAdapter();
        }
    }

    List<ItemViewData> items = new ArrayList<>();

    /**
     * For each section a header row comes first, then its document rows. Example: a grid section
     * with 5 visible documents, cover-only, phone portrait gives a header plus rows of 2, 2 and 1,
     * so 4 items.
     */
    private List<ItemViewData> prepareViewData() {
        List<ItemViewData> viewDataList = new ArrayList<>();
        for (Section_pojo sectionPojo : section_document_list) {
            HeaderViewData headerData = new HeaderViewData();
            headerData.type = ItemViewDataType.HEADER;
            headerData.title = sectionPojo.getSection_title();
            headerData.description = sectionPojo.getSection_description();
            headerData.sectionUi = sectionPojo.getSectionUiPojo();
            headerData.layoutGroup = sectionPojo.getLayout_group();
            viewDataList.add(headerData);
            viewDataList.addAll(prepareDocumentsViewData(sectionPojo, sectionPojo.getRecyclerViewType()));
        }
        return viewDataList;
    }

    /**
     * Only the visible documents become rows; a section whose documents all fail the date check
     * keeps its header with no rows beneath it.
     */
    private List<ItemViewData> prepareDocumentsViewData(Section_pojo sectionPojo, RecyclerViewType recyclerViewType) {
        List<ItemViewData> documentViewDataList = new ArrayList<>();
        List<Documents_pojo> documents = sectionPojo.getVisibleDocuments();

        // A null layout group would throw here. The change is written into the section, so the
        // header built just before this call still carries "default", while later passes over the
        // same section (update1 to update4) see "cover_only".
        if (sectionPojo.getLayout_group().equals("default")) {
            sectionPojo.setLayout_group("cover_only");
        }

        // handleProductDetails only assigns LINEAR_HORIZONTAL or GRID, so one of these two
        // branches is taken for every section it builds.
        switch (recyclerViewType) {
            case LINEAR_HORIZONTAL:
                ItemViewData horizontalItemViewData = prepareHorizontalItemViewData(documents, sectionPojo.getLayout_group(), sectionPojo.getSection_id(), sectionPojo.getSectionUiPojo());
                documentViewDataList.add(horizontalItemViewData);
                break;
            case GRID:
                documentViewDataList = prepareGridItemViewData(documents, sectionPojo.getLayout_group(), sectionPojo.getSection_id(), sectionPojo.getSectionUiPojo());
                break;
        }
        return documentViewDataList;
    }

    /**
     * The whole section becomes a single row that holds every visible document, in database order.
     */
    private ItemViewData prepareHorizontalItemViewData(List<Documents_pojo> documents, String layoutGroup, String sectionId, SectionUiPojo sectionUiPojo) {
        List<DocumentViewData> documentViewDatas = new ArrayList<>();

        for (Documents_pojo document : documents) {
            documentViewDatas.add(createDocumentViewData(document));
        }

        HorizontalItemViewData data = new HorizontalItemViewData();
        data.type = generateHorizontalItemType(layoutGroup);
        data.documents = documentViewDatas;
        data.layoutGroup = layoutGroup;
        data.sectionId = sectionId;
        data.sectionUi = sectionUiPojo;

        items.add(data);
        return data;
    }

    private List<ItemViewData> prepareGridItemViewData(List<Documents_pojo> documents, String layoutGroup, String sectionId, SectionUiPojo sectionUiPojo) {
        List<ItemViewData> viewDataList = new ArrayList<>();
        int spanCount = getSpanCount(layoutGroup);

        // Guava's partition cuts the list into consecutive sublists of spanCount, the last one
        // shorter; for example 7 documents with span 3 give rows of 3, 3 and 1, and an empty list
        // gives no rows.
        List<List<Documents_pojo>> gridPartitions = Lists.partition(documents, spanCount);


        for (List<Documents_pojo> gridElements : gridPartitions) {
            GridViewData data = new GridViewData();
            data.type = generateGridItemType(layoutGroup);
            List<DocumentViewData> documentViewDataList = new ArrayList<>();
            for (Documents_pojo document : gridElements) {
                DocumentViewData documentViewData = createDocumentViewData(document);
                documentViewDataList.add(documentViewData);
            }
            data.documents = documentViewDataList;
            data.layoutGroup = layoutGroup;
            data.sectionId = sectionId;
            data.sectionUi = sectionUiPojo;
            viewDataList.add(data);
        }
        return viewDataList;
    }

    /**
     * Needs billingProvider to be set, which onCreateView does before any load; the access and
     * purchase flags are taken at build time and change only when the view data is rebuilt.
     */
    private DocumentViewData createDocumentViewData(Documents_pojo document) {
        DocumentViewData documentViewData = new DocumentViewData();
        documentViewData.document = document;
        documentViewData.hasSubscription = Global_function.hasSubscription(document, billingProvider);
        documentViewData.hasAccessTags = Global_function.hasAccessTags(document);
        documentViewData.hasAccessTagsIap = Global_function.hasAccessTagsIap(document);
        documentViewData.subscription = Global_function.getSubscriptionForDocument(document);
        documentViewData.isPurchasedInGooglePlay = billingProvider.isPurchasedInGooglePLay(document.getGp_product_id());
        documentViewData.hasAccessTags = Global_function.hasAccessTags(document);
        return documentViewData;
    }

    /**
     * "cover_title_text" gets its own row type; "cover_only" and any other value fall to the
     * cover-title type.
     */
    private int generateGridItemType(String layoutGroup) {
        switch (layoutGroup) {
            case "cover_title_text":
                return ItemViewDataType.GRID_COVER_TITLE_TEXT_ITEM;
            case "cover_only":
            default:
                return ItemViewDataType.GRID_COVER_TITLE_ITEM;
        }
    }

    /**
     * Same mapping as generateGridItemType, for horizontal rows.
     */
    private int generateHorizontalItemType(String layoutGroup) {
        switch (layoutGroup) {
            case "cover_title_text":
                return ItemViewDataType.HORIZONTAL_ITEM_COVER_TITLE_TEXT;
            case "cover_only":
            default:
                return ItemViewDataType.HORIZONTAL_ITEM;
        }
    }

    /**
     * Picks the per-row count matching the row type chosen in generateGridItemType for the same
     * layout group.
     */
    private int getSpanCount(String layoutGroup) {
        switch (layoutGroup) {
            case "cover_title_text":
                return getGridCoverTitleTextSpanCount();
            case "cover_only":
            default:
                return getGridCoverTitleSpanCount();
        }
    }
    /**
     * Device kind and orientation are read from the application context each call, so after a
     * rotation the next rebuild uses the new counts; for example a phone in landscape gives 4.
     */
    private int getGridCoverTitleSpanCount() {
        int spanCount;
        boolean isLandscape = Global_function.isLandscape(MyApplication.getInstance());
        if (Global_function.isTablet(MyApplication.getInstance())) {
            spanCount = isLandscape ? GRID_COVER_TITLE_SPAN_COUNT_TABLET_LANDSCAPE : GRID_COVER_TITLE_SPAN_COUNT_TABLET_PORTRAIT;
        } else {
            spanCount = isLandscape ? GRID_COVER_TITLE_SPAN_COUNT_PHONE_LANDSCAPE :  GRID_COVER_TITLE_SPAN_COUNT_PHONE_PORTRAIT;
        }
        return spanCount;
    }

    /**
     * Example: a tablet in portrait gives 2 documents per cover-title-text row.
     */
    private int getGridCoverTitleTextSpanCount() {
        int spanCount;
        boolean isLandscape = Global_function.isLandscape(MyApplication.getInstance());
        if (Global_function.isTablet(MyApplication.getInstance())) {
            spanCount = isLandscape ? GRID_COVER_TITLE_TEXT_SPAN_COUNT_TABLET_LANDSCAPE : GRID_COVER_TITLE_TEXT_SPAN_COUNT_TABLET_PORTRAIT;
        } else {
            spanCount = isLandscape ? GRID_COVER_TITLE_TEXT_SPAN_COUNT_PHONE_LANDSCAPE : GRID_COVER_TITLE_TEXT_SPAN_COUNT_PHONE_PORTRAIT;
        }
        return spanCount;
    }

    /**
     * Same device and orientation choice as the grid counts, returning the float values handed to
     * the adapter.
     */
    private float getLinearCoverTitleSpanCount() {
        float spanCount;
        boolean isLandscape = Global_function.isLandscape(MyApplication.getInstance());
        if (Global_function.isTablet(MyApplication.getInstance())) {
            spanCount = isLandscape ? LINEAR_COVER_TITLE_SPAN_COUNT_TABLET_LANDSCAPE : LINEAR_COVER_TITLE_SPAN_COUNT_TABLET_PORTRAIT;
        } else {
            spanCount = isLandscape ?  LINEAR_COVER_TITLE_SPAN_COUNT_PHONE_LANDSCAPE : LINEAR_COVER_TITLE_SPAN_COUNT_PHONE_PORTRAIT;
        }
        return spanCount;
    }

    private float getLinearCoverTitleTextSpanCount() {
        float spanCount;
        boolean isLandscape = Global_function.isLandscape(MyApplication.getInstance());
        if (Global_function.isTablet(MyApplication.getInstance())) {
            spanCount = isLandscape ? LINEAR_COVER_TITLE_TEXT_SPAN_COUNT_TABLET_LANDSCAPE : LINEAR_COVER_TITLE_TEXT_SPAN_COUNT_TABLET_PORTRAIT;
        } else {
            spanCount = isLandscape ?  LINEAR_COVER_TITLE_TEXT_SPAN_COUNT_PHONE_LANDSCAPE : LINEAR_COVER_TITLE_TEXT_SPAN_COUNT_PHONE_PORTRAIT;
        }
        return spanCount;
    }

    /**
     * Starts true; handleProductDetails sets it false once any kept section has more than 2
     * documents, and update1 sets it true again.
     */
    boolean isUpdate = true;
    private void updateValue() {
        if(isUpdate) {
            // new Handler() binds to the calling thread's Looper, so updateValue must run on a
            // thread with one, here the main thread. The posted run does one extra
            // notifyDataSetChanged 500 ms later and clears the flag, so repeated calls while it is
            // pending each post their own run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        isUpdate = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 500);
        }
    }

    private List<Documents_pojo> documentsToUpdatePrices = null;
    private List<Section_pojo> sections  = null;
    /**
     * If the billing call throws, handleProductDetails still runs with null, so the list is built
     * with prices left as they are.
     */
    private void queryProductDetails(ArrayList<PurchaseProduct> productIdAndTypeList) {
        try {
            billingProvider.getProductListDetails(productIdAndTypeList, productDetailsListener);
        } catch (Exception e) {
            Timber.e("Failed to query sku details with a reason: " + e.getLocalizedMessage());
            // Notify callback to handle failed query.
            handleProductDetails(null);
        }
    }

    /**
     * Held as a field so the same listener object is passed on every query.
     */
    private final BillingProvider.ProductDetailsListener productDetailsListener = this::handleProductDetails;

    /**
     * Called when product details are available.
     */
    private void handleProductDetails(List<ProductDetails> productDetails) {
        if (executor.isShutdown()) {
            return;
        }
        // Runs on the single-thread executor, so it never overlaps prepareProductIds and always
        // sees the sections that method loaded. The whole list is rebuilt from the database on
        // every call, not merged with the previous one. The sections are gathered in a list of
        // their own and handed to the main thread complete, where update1 to update4 read them.
        executor.execute(() -> {
            List<Section_pojo> sectionList = new ArrayList<>();
            DocumentsDao documentsDao = AppDatabase.getInstance().getDocumentsDao();
            SectionStyleDao sectionStylesDao = AppDatabase.getInstance().getSectionStyleDao();
            for (int z = 0; z < sections.size(); z++) {
                Section_pojo sectionPojo = sections.get(z);
                documentsToUpdatePrices = documentsDao.getAllByCollectionAndSection(
                        collection_id, sectionPojo.getSection_id());
                List<Documents_pojo> doc_pojolist = new ArrayList<>();
                List<Documents_pojo> visibleDocuments = new ArrayList<>();
                // Every document is kept in doc_pojolist; only those DateUtils.isDateValid accepts
                // for their validity dates also go into the visible list.
                for (Documents_pojo document_pojo : documentsToUpdatePrices) {
                    Global_function.updateDocument(document_pojo);
                    document_pojo.setGp_product_id(document_pojo.getGp_product_id());
                    doc_pojolist.add(document_pojo);
                    if (DateUtils.isDateValid(document_pojo.getDate_valid_from(), document_pojo.getDate_valid_until())) {
                        visibleDocuments.add(document_pojo);
                    }

                    if (Global_function.getValue(document_pojo.getGp_product_id())) {
                        if(productDetails != null) {
                            // Each product whose id matches sets the price, so if the details list
                            // holds the same id twice the later entry wins; with null details no
                            // price is changed.
                            for (ProductDetails sku : productDetails) {
                                String productId = sku.getProductId();
                                String sectionPrice =  BillingClientKtxKt.firstOfferPrice(sku);
                                if (productId.equals(document_pojo.getGp_product_id())) {
                                    document_pojo.setPrice(sectionPrice);
                                }
                            }
                        }
                    }
                }

                // Any presentation other than "linear" is shown as a grid; a null presentation
                // would throw.
                RecyclerViewType recyclerViewType =
                        sectionPojo.getPresentation().equals("linear") ?
                                RecyclerViewType.LINEAR_HORIZONTAL :
                                RecyclerViewType.GRID;
                // The section is rebuilt as a new object carrying the style looked up by section
                // id, so the list from the DAO is not changed.
                SectionUiPojo sectionUiPojo = sectionStylesDao.get(sectionPojo.getSection_id());
                Section_pojo section_pojo = new Section_pojo(
                        sectionPojo.getSection_id(), sectionPojo.getPresentation(), sectionPojo.getLayout_group(),
                        sectionPojo.getSection_title(), sectionPojo.getSection_description(),
                        sectionPojo.getSorting(), 1, sectionUiPojo, recyclerViewType);
                type = sectionPojo.getLayout_group();
                section_pojo.setDocuments_list(doc_pojolist);
                section_pojo.setVisibleDocuments(visibleDocuments);

                // Sections with no documents at all are dropped entirely; the count uses all
                // documents, not only the visible ones.
                if (doc_pojolist.size() != 0) {
                    sectionList.add(section_pojo);
                    if(section_pojo.getDocuments_list().size() > 2) {
                        isUpdate = false;
                    }
                }
            }
            // The view data is built on the main thread, like in update1 to update4, so the lists
            // they read are never changed from another thread.
            handler.post(() -> {
                section_document_list = sectionList;
                items = prepareViewData();
                initialiseView();
                showProgressBar(false);
            });
        });
    }

    /**
     * Public entry point that reloads from the database and the billing provider; it does not call
     * the server.
     */
    public void refreshList() {
        // initSections touches the progress bar and recycler view, so it is skipped until the view
        // exists, and while the fragment is not attached (a More list left with back).
        if(view != null && isAdded()) {
            initSections();
        }
    }

    /**
     * A null provider is ignored. Flags already in the rows are not refreshed; the new provider is
     * only used the next time view data is built.
     */
    public void updateBilling(BillingProvider billingProvider) {
        if (billingProvider != null) {
            this.billingProvider = billingProvider;
        }
    }

    /**
     * Rebuilds the rows from the sections already loaded, without touching the database, then arms
     * the one delayed extra refresh in updateValue.
     */
    public void update1() {
        if(adapter != null) {
            prepareItemsAndUpdateAdapter();
        }
        isUpdate = true;
        updateValue();
    }

    /**
     * Same rebuild as update1, without the delayed extra refresh.
     */
    public void update2() {
        if(adapter != null) {
            prepareItemsAndUpdateAdapter();
        }
    }

    public void update3() {
        if(adapter != null) {
            prepareItemsAndUpdateAdapter();
        }
    }

    public void update4() {
        if(adapter != null) {
            prepareItemsAndUpdateAdapter();
        }
    }

    /**
     * Saves the layout manager's state before re-setting the adapter and restores it afterwards,
     * so the user stays at the same scroll position; the layout manager always exists once
     * initAdapter has run.
     */
    private void prepareItemsAndUpdateAdapter() {
        items = prepareViewData();
        adapter.updateItems(items, getGridCoverTitleSpanCount(),
                getGridCoverTitleTextSpanCount(),
                getLinearCoverTitleSpanCount(),
                getLinearCoverTitleTextSpanCount());
        Parcelable recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }

    @Override
    public void onRefresh() {
        updateCollectionDataFromServerApi(collection_id);
    }

    /**
     * The request goes out with the kiosk hash and collection id in its URL; the answer arrives in
     * JsonResultSuccess or JsonResultError on this fragment.
     */
    private void updateCollectionDataFromServerApi(String collectionId) {
        showProgressBar(true);

        String kioskHash = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getKioskHash();
        requestHandler = Global_function.getServiceHandler();
        String collection_url = App_Url.getCollectionUrl(kioskHash, collectionId);
        requestHandler.getJsonObjReq(this, getActivity(), collection_url,
                RequestCode.getDocument, false, true, "");
    }

    @Override
    public void JsonResultSuccess(JSONObject jsonObject, RequestCode requestCode) {
        try {
            JSONObject response = jsonObject.getJSONObject(Commons.COLLECTION);
            new UpdateCollectionParser(this).execute(response);
        } catch (Exception e) {
            e.printStackTrace();
            if (swiperefresh.isRefreshing()) {
                swiperefresh.setRefreshing(false);
            }
            showProgressBar(false);
        }
    }

    @Override
    public void JsonResultError(JSONObject jsonObject, RequestCode requestCode, ApiError error) {
        swiperefresh.setRefreshing(false);
        showProgressBar(false);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if(error == ApiError.NO_NETWORK) {
            AlertDialogs.showNoNetworkError(activity);
        } else if(error == ApiError.SUB_EXPIRED) {
            NoActivePlanComposeActivity.Companion.show(activity);
        }
    }


    @Override
    public void updateNewView() {
        if (swiperefresh.isRefreshing()) {
            swiperefresh.setRefreshing(false);
        }
        initSections(); // refreshes list after data is fetched from server
    }

    /**
     * Hides with GONE rather than INVISIBLE; onResume only checks that the bar is not VISIBLE, so
     * either would pass. A null argument would throw on unboxing.
     */
    private void showProgressBar(Boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
