/*
 * Fills a RecyclerView with document sections built from a list of ItemViewData: section headers,
 * grid rows of covers with or without descriptions, and horizontal rows that hand their documents
 * to a ChildItemAdapter. Taps on a cover, download, preview or delete button from any row go
 * through onItemClick and downloadFunctionality, which open, download, delete or start a purchase.
 * A purchase is asynchronous: lastProductToBuyId is set, getProductDetails asks the
 * BillingProvider, and productDetailsListener buys the matching product when details arrive.
 * Download progress views are kept in currentDownloads by setupProgressBar, moved forward by
 * onDocumentDownloadUpdate, and hidden and dropped when a download completes or fails. updateItems
 * swaps data without notifying, so its caller has to refresh the RecyclerView afterwards.
 */
package com.fenrivex.showcase.dev.sectionHeaders.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.billing.BillingProvider;
import com.fenrivex.showcase.dev.fragments.DocumentsFragment;
import com.fenrivex.showcase.dev.global.AlertDialogs;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.global.Utils;
import com.fenrivex.showcase.dev.global.utils.ViewUtils;
import com.fenrivex.showcase.dev.interfaces.CurrentPdfDownloadInterface;
import com.fenrivex.showcase.dev.interfaces.DownloadFileInterface;
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface;
import com.fenrivex.showcase.dev.java.MyApplication;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;
import com.fenrivex.showcase.dev.newmodel.interactor.GetBillingProductIdInteractor;
import com.fenrivex.showcase.dev.newmodel.network.ApiKt;
import com.fenrivex.showcase.dev.newui.NoActivePlanComposeActivity;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.pojo.SectionUiPojo;
import com.fenrivex.showcase.dev.pojo.Subscription_pojo;
import com.fenrivex.showcase.dev.sectionHeaders.view.CoverTitleItemView;
import com.fenrivex.showcase.dev.sectionHeaders.view.CoverTitleTextItemView;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.DocumentViewData;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.GridViewData;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.HeaderViewData;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.HorizontalItemViewData;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.ItemViewData;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.ItemViewDataType;
import com.fenrivex.showcase.dev.serverHandler.DownloadFileTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder> implements DownloadFileInterface, CurrentPdfDownloadInterface {
    /**
     * Cover width divided by cover height: a grid cover 300 px wide is made 300 / 0.75 = 400 px
     * tall.
     */
    public static final float GRID_COVER_ASPECT_RATIO = 0.75f;
    /**
     * Static, so it is shared by every adapter instance; downloadFile stores the task it last
     * created here.
     */
    public static DownloadFileTask downloadFileTask;
    /**
     * Static list shared by all instances; downloadFunctionality appends each tapped document id,
     * duplicates included, even when the tap is ignored because a download is already running.
     */
    public static List<String> doc_ids_list = new ArrayList<String>();
    /**
     * Handed to Global_function.openPdf when a download completes; it is not an adapter position
     * of any item.
     */
    private int pos;
    private BillingProvider billingProvider;
    private Context context;
    private Activity activity;
    /**
     * Display width in pixels, with no padding removed; the grid builders subtract side padding
     * from it, and each ChildItemAdapter gets it as well.
     */
    private int maxItemWidth;
    private DocumentsFragment documentFragment;
    /**
     * Product waiting for its details so it can be bought; a newer purchase tap overwrites it, so
     * only the latest request is bought.
     */
    private String lastProductToBuyId;
    /**
     * The two grid span counts are read only in onCreateViewHolder, so new values from updateItems
     * reach only holders created afterwards, not rows already inflated.
     */
    private int gridCoverTitleSpanCount;
    private int gridCoverTitleTextSpanCount;
    /**
     * The two linear span counts are forwarded to a fresh ChildItemAdapter on every horizontal
     * bind, so new values show as soon as rows rebind.
     */
    private float linearCoverTitleSpanCount;
    private float linearCoverTitleTextSpanCount;

    /**
     * Supplies a product id for documents that carry no Google Play product id of their own; used
     * by tryToPurchase.
     */
    private GetBillingProductIdInteractor getBillingProductIdInteractor =
            AppDependencyInjector.Companion.getINSTANCE().getGetBillingProductIdInteractor();

    /**
     * The adapter's own list: the constructor and updateItems copy the caller's elements into it,
     * so later changes to the caller's list do not reach the adapter.
     */
    private List<ItemViewData> items = new ArrayList<>();

    // Current downloads key is made of a pair of two parameters
    // 1st parameter is adapter position of an item and the 2nd is a document id
    private Map<Pair<Integer, String>, ItemRecyclerViewAdapter.CurrentDownloadViewData> currentDownloads = new HashMap<>();

    /**
     * Method references let ChildItemAdapter send taps and progress setup back here, so items in
     * horizontal rows share the same click rules and the same currentDownloads map as grid cells.
     */
    private ChildItemAdapter.ChildItemClickListener childItemClickListener = this::onItemClick;
    private ChildItemAdapter.ChildItemProgressInitializator childItemProgressInitializator = this::setupProgressBar;

    /**
     * Receives product details for every getProductDetails request and buys only the entry whose
     * id equals lastProductToBuyId.
     */
    private BillingProvider.ProductDetailsListener productDetailsListener = new BillingProvider.ProductDetailsListener() {
        @Override
        public void onProductDetailsReady(List<ProductDetails> productDetails) {
            // A null id means no purchase is pending, so details that arrive with nothing pending
            // are ignored.
            if (lastProductToBuyId != null) {
                for (ProductDetails productDetail : productDetails) {
                    if (productDetail.getProductId().equals(lastProductToBuyId)) {
                        try {
                            billingProvider.buyProduct(productDetail, activity);
                            // Cleared only after buyProduct returns normally; if it throws, the id
                            // stays pending and a later details callback can try again.
                            lastProductToBuyId = null;
                        } catch (IllegalStateException exception) {
                            Timber.e("Failed to buy a product with an error: " + exception.getLocalizedMessage());
                        }
                    }
                }
            }
        }
    };

    /**
     * Stores the collaborators and span counts, measures the display once, and copies the given
     * items.
     */
    public ItemRecyclerViewAdapter(Activity activity, Context context,
                                   DocumentsFragment documentFragment,
                                   BillingProvider billingProvider, int pos,
                                   List<ItemViewData> items,

                                   int gridCoverTitleSpanCount,
                                   int gridCoverTitleTextSpanCount,
                                   float linearCoverTitleSpanCount,
                                   float linearCoverTitleTextSpanCount
    ) {
        this.context = context;
        this.activity = activity;
        this.documentFragment = documentFragment;
        this.pos = pos;
        this.billingProvider = billingProvider;

        this.gridCoverTitleSpanCount = gridCoverTitleSpanCount;
        this.gridCoverTitleTextSpanCount = gridCoverTitleTextSpanCount;
        this.linearCoverTitleSpanCount = linearCoverTitleSpanCount;
        this.linearCoverTitleTextSpanCount = linearCoverTitleTextSpanCount;

        maxItemWidth = getMaxItemWidth(activity);

        this.items.addAll(items);
    }

    /**
     * Reads the full display width from the activity's window manager.
     */
    private int getMaxItemWidth(Activity activity) {
        int maxWidth;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        maxWidth = displayMetrics.widthPixels;

        return maxWidth;
    }

    /**
     * Replaces span counts, display width and items in one step; the caller must notify the
     * RecyclerView for the new items to show.
     */
    public void updateItems(
            List<ItemViewData> items,
            int gridCoverTitleSpanCount,
            int gridCoverTitleTextSpanCount,
            float linearCoverTitleSpanCount,
            float linearCoverTitleTextSpanCount
    ) {
        this.gridCoverTitleSpanCount = gridCoverTitleSpanCount;
        this.gridCoverTitleTextSpanCount = gridCoverTitleTextSpanCount;
        this.linearCoverTitleSpanCount = linearCoverTitleSpanCount;
        this.linearCoverTitleTextSpanCount = linearCoverTitleTextSpanCount;

        maxItemWidth = getMaxItemWidth(activity);

        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type field, so onCreateViewHolder and onBindViewHolder
        // always agree on which holder an item gets.
        return this.items.get(position).type;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than header and the two grid types gets the horizontal row layout.
        if (viewType == ItemViewDataType.HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == ItemViewDataType.GRID_COVER_TITLE_ITEM) {
            View coverTitleItemView = createCoverTitleGridView(parent, maxItemWidth, this.gridCoverTitleSpanCount);
            return new GridCoverTitleItemsViewHolder(coverTitleItemView);
        } else if (viewType == ItemViewDataType.GRID_COVER_TITLE_TEXT_ITEM) {
            View coverTitleTextItemView = createCoverTitleTextGridView(parent, maxItemWidth, this.gridCoverTitleTextSpanCount);
            return new GridCoverTitleTextItemsViewHolder(coverTitleTextItemView);
        } else {
            View commonItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_horizontal_simple_item, parent, false);
            return new HorizontalItemViewHolder(commonItemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The checks below are separate ifs, so an item matching none of them leaves its holder
        // untouched.
        final ItemViewData item = items.get(position);
        int itemViewType = getItemViewType(position);

        if (itemViewType == ItemViewDataType.HEADER) {
            bindHeaderViewHolder((HeaderViewHolder) holder, (HeaderViewData) item);
        }
        if (itemViewType == ItemViewDataType.GRID_COVER_TITLE_ITEM) {
            bindGridCoverTitleItemsViewHolder(position, (GridCoverTitleItemsViewHolder) holder, (GridViewData) item);
        }
        if (itemViewType == ItemViewDataType.GRID_COVER_TITLE_TEXT_ITEM) {
            bindGridCoverTitleTextItemsViewHolder(position, (GridCoverTitleTextItemsViewHolder) holder, (GridViewData) item);
        }
        // Horizontal rows are matched by class rather than by view type. Type 1 gives items type
        // 0, and any other type gives 1.
        if (item instanceof HorizontalItemViewData) {
            boolean isSimpleItems = itemViewType == ItemViewDataType.HORIZONTAL_ITEM;
            bindHorizontalItem(position, (HorizontalItemViewHolder) holder, (HorizontalItemViewData) item, isSimpleItems ? ChildItemAdapter.SIMPLE_ITEM_TYPE : ChildItemAdapter.COVER_TITLE_TEXT_TYPE);
        }
    }

    /**
     * Binds one cell of a grid row that shows cover, title and description. The listeners pass
     * option codes 0 for the cover, 1 download, 2 preview and 3 delete. The preview button passes
     * true as the preview flag, so its tap skips entitlement checks and goes straight to
     * downloadFile through option 2.
     */
    private void bindCoverTitleTextItem(int position, ItemViewData item, CoverTitleTextItemView itemView, DocumentViewData documentViewData) {
        final Documents_pojo document = documentViewData.document;

        itemView.consumeView.setVisibility(shouldShowConsumeButton(document) ? View.VISIBLE : View.GONE);
        itemView.consumeView.setOnClickListener(view -> consumeProduct(document.getGp_product_id()));

        itemView.titleView.setText(document.getDocument_title());

        itemView.coverView.setOnClickListener(v -> onItemClick(
                position, document,
                itemView.progressBar, itemView.progressBarBg,
                0, itemView.coverView, itemView.downloadView,
                document.isPreviewButton(),
                itemView.previewView, itemView.deleteView));

        itemView.downloadView.setOnClickListener(v -> onItemClick(
                position, document,
                itemView.progressBar, itemView.progressBarBg,
                1, itemView.coverView,
                itemView.downloadView, false, itemView.previewView, itemView.deleteView));
        itemView.previewView.setOnClickListener(v -> onItemClick(
                position, document,
                itemView.progressBar, itemView.progressBarBg,
                2, itemView.coverView,
                itemView.downloadView, true,
                itemView.previewView, itemView.deleteView));
        itemView.deleteView.setOnClickListener(v -> onItemClick(
                position, document,
                itemView.progressBar, itemView.progressBarBg,
                3, itemView.coverView,
                itemView.downloadView, false,
                itemView.previewView, itemView.deleteView));

        // Registers this cell's progress views under its row position and document id, so later
        // download updates reach the views shown here.
        setupProgressBar(position, document, itemView.progressBar, itemView.progressBarBg);
        Global_function.setImageView(item.layoutGroup, document,
                itemView.coverView, R.id.tv_layout_title, item.layoutGroup, documentViewData.hasAccessTags);
        Global_function.updateView(document, itemView.progressBar, itemView.progressBarBg, itemView.downloadView, itemView.previewView,
                itemView.deleteView, billingProvider, item.sectionUi, documentViewData
        );

        String description = document.getDocument_description();
        boolean hasDescription = description != null && !description.isEmpty();
        itemView.descriptionView.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        itemView.descriptionView.setText(description);
        // Scrollbar plus ScrollingMovementMethod let a long description scroll inside its own view
        // instead of growing the cell.
        itemView.descriptionView.setVerticalScrollBarEnabled(true);
        itemView.descriptionView.setMovementMethod(new ScrollingMovementMethod());
        // Keep the parent from intercepting drags while the description text overflows
        itemView.descriptionView.setOnTouchListener((view, motionEvent) -> {
            TextView textView = (TextView) view;
            // Overflow is the full text height against the view height: 10 lines of 40 px make 400
            // px, and in a 300 px view that overflows, so during ACTION_MOVE the parent list is
            // told not to take the drag; returning false keeps the text view's own scrolling.
            boolean isOverflowing = (textView.getLineCount() * textView.getLineHeight()) > view.getHeight();
            view.getParent().requestDisallowInterceptTouchEvent(motionEvent.getAction() == MotionEvent.ACTION_MOVE && isOverflowing);

            return false;
        });

        Global_function.updatePublicationTextColors(itemView.titleView, itemView.descriptionView, item.sectionUi);

        Global_function.updateBadgesView(document, itemView.reloadNotificationView, itemView.notificationView);
        // Margins are set after the calls above, because they read whatever button visibilities
        // those calls left.
        updateCoverTitleTextButtonsMargins(itemView.deleteView, itemView.previewView, itemView.downloadView);

        // Called last; it sizes the cover from the container width and height that the grid
        // builder already set.
        layoutCoverView(itemView.coverViewContainer, itemView.coverView, document);
    }

    private int getSimpleItemChildVisibility(String layoutGroup) {
        // Hide title, text and buttons if they are not needed in layout
        return layoutGroup.equals("cover_only") || layoutGroup.equals("default") ? View.GONE : View.VISIBLE;
    }

    private void bindSimpleItemView(int position, CoverTitleItemView itemView, DocumentViewData documentViewData, String layoutGroup, SectionUiPojo sectionUi) {
        final Documents_pojo document = documentViewData.document;

        int visibility = getSimpleItemChildVisibility(layoutGroup);

        itemView.titleView.setVisibility(visibility);
        itemView.consumeView.setVisibility(visibility);
        itemView.buttonsContainer.setVisibility(visibility);
        itemView.downloadView.setVisibility(visibility);

        itemView.titleView.setText(document.getDocument_title());
        // Overrides the visibility set for consumeView four lines above.
        itemView.consumeView.setVisibility(shouldShowConsumeButton(document) ? View.VISIBLE : View.GONE);
        itemView.consumeView.setOnClickListener(view -> consumeProduct(document.getGp_product_id()));

        itemView.coverView.setOnClickListener(v -> onItemClick(
                position, document,
                itemView.progressBar, itemView.progressBarBg,
                0, itemView.coverView, itemView.downloadView,
                document.isPreviewButton(),
                itemView.previewView, itemView.deleteView));

        itemView.downloadView.setOnClickListener(v -> onItemClick(
                position, document,
                itemView.progressBar, itemView.progressBarBg,
                1, itemView.coverView,
                itemView.downloadView, false, itemView.previewView, itemView.deleteView));
        itemView.previewView.setOnClickListener(v -> onItemClick(
                position, document,
                itemView.progressBar, itemView.progressBarBg,
                2, itemView.coverView,
                itemView.downloadView, true,
                itemView.previewView, itemView.deleteView));
        itemView.deleteView.setOnClickListener(v -> onItemClick(
                position, document,
                itemView.progressBar, itemView.progressBarBg,
                3, itemView.coverView,
                itemView.downloadView, false,
                itemView.previewView, itemView.deleteView));

        setupProgressBar(position, document, itemView.progressBar, itemView.progressBarBg);
        // Unlike the text cell, the layout group comes from the grid row and not from an
        // ItemViewData.
        Global_function.setImageView(layoutGroup, document,
                itemView.coverView, R.id.tv_layout_title, layoutGroup, documentViewData.hasAccessTags);
        Global_function.updateView(document, itemView.progressBar, itemView.progressBarBg, itemView.downloadView, itemView.previewView,
                itemView.deleteView, billingProvider, sectionUi, documentViewData
                );

        // Null is passed because this cell has no description view.
        Global_function.updatePublicationTextColors(itemView.titleView, null, sectionUi);

        Global_function.updateBadgesView(document, itemView.reloadNotificationView, itemView.notificationView);
        updateSimpleItemButtonsMargins(itemView.deleteView, itemView.previewView, itemView.downloadView);

        layoutCoverView(itemView.coverViewContainer, itemView.coverView, document);
    }

    /**
     * Preview and delete get a start margin only when a button before them (download, then
     * preview) is visible; download never gets one. The dimension is truncated to whole pixels.
     * The buttons must sit in a LinearLayout, or the casts fail.
     */
    private void updateSimpleItemButtonsMargins(AppCompatTextView deleteView, AppCompatTextView previewView, AppCompatTextView downloadView) {
        boolean isDownloadVisible = downloadView.getVisibility() == View.VISIBLE;
        boolean isPreviewVisible = previewView.getVisibility() == View.VISIBLE;
        boolean isDeleteVisible = deleteView.getVisibility() == View.VISIBLE;

        // Example: download GONE, preview and delete VISIBLE gives preview 0 and delete the full
        // dimension, so delete keeps its gap from preview only.
        float previewMargin = isPreviewVisible && isDownloadVisible ?
                previewView.getResources().getDimension(R.dimen.list_item_buttons_margin) :
                0;

        float deleteMargin = isDeleteVisible && (isPreviewVisible || isDownloadVisible) ?
                deleteView.getResources().getDimension(R.dimen.list_item_buttons_margin) :
                0;

        LinearLayout.LayoutParams previewParams = (LinearLayout.LayoutParams) previewView.getLayoutParams();
        previewParams.setMarginStart((int) previewMargin);
        previewView.setLayoutParams(previewParams);

        LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) deleteView.getLayoutParams();
        deleteParams.setMarginStart((int) deleteMargin);
        deleteView.setLayoutParams(deleteParams);
    }

    /**
     * Only a phone in landscape gets the simple-item margin rules; on tablets or in portrait the
     * current margins are left unchanged.
     */
    private void updateCoverTitleTextButtonsMargins(
            AppCompatTextView deleteView,
            AppCompatTextView previewView,
            AppCompatTextView downloadView) {
        boolean isTablet = Global_function.isTablet(MyApplication.getInstance());
        boolean isLandscapeOrientation = Global_function.isLandscape(MyApplication.getInstance());

        if (!isTablet && isLandscapeOrientation)
            updateSimpleItemButtonsMargins(deleteView, previewView, downloadView);

    }

    /**
     * Keys progress by row position and document id. While a download runs, an existing entry is
     * pointed at the newly bound views and its last value shown; a new entry starts indeterminate
     * until the first update. When nothing is downloading, the entry is dropped and the view reset
     * to indeterminate. Because position is in the key, one document shown in two rows gets two
     * entries.
     */
    private void setupProgressBar(int position, Documents_pojo document, CircularProgressIndicator progressView, View progressBgView) {
        Pair<Integer, String> progressBarId = new Pair<>(position, document.getDocument_id());
        final boolean isDownloading = DownloadFileTask.isDownloading(document);

        if (isDownloading) {
            CurrentDownloadViewData storedProgressViewData = currentDownloads.get(progressBarId);
            if (storedProgressViewData != null) {
                storedProgressViewData.updateViews(progressView, progressBgView);
                // Restores the stored value, which is 0 until onDocumentDownloadUpdate has stored
                // a real one.
                progressView.setProgressCompat(storedProgressViewData.progressValue, true);
            } else {
                CurrentDownloadViewData currentDownloadViewData = new CurrentDownloadViewData(document, progressView, progressBgView);
                currentDownloads.put(progressBarId, currentDownloadViewData);
                progressView.setIndeterminate(true);
            }
        } else {
            currentDownloads.remove(progressBarId);
            progressView.setIndeterminate(true);
        }
    }

    /**
     * The row holds one cell per grid span; cells beyond the data are hidden. With 3 cells and 2
     * documents the third is GONE, and documents beyond the cell count are not shown. All cells in
     * a row share the row position, so their progress keys differ only by document id.
     */
    private void bindGridCoverTitleItemsViewHolder(int position, GridCoverTitleItemsViewHolder viewHolder, GridViewData gridViewData) {
        int dataSize = gridViewData.documents.size();

        for (int i = 0; i < viewHolder.views.size(); i++) {
            CoverTitleItemView itemView = viewHolder.views.get(i);
            if (i < dataSize) {
                itemView.setVisibility(View.VISIBLE);
                bindSimpleItemView(position, itemView, gridViewData.documents.get(i), gridViewData.layoutGroup, gridViewData.sectionUi);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same fill-or-hide loop as the cover grid, for cells that also show a description.
     */
    private void bindGridCoverTitleTextItemsViewHolder(int position, GridCoverTitleTextItemsViewHolder viewHolder, GridViewData gridViewData) {
        int dataSize = gridViewData.documents.size();

        for (int i = 0; i < viewHolder.views.size(); i++) {
            CoverTitleTextItemView itemView = viewHolder.views.get(i);
            if (i < dataSize) {
                itemView.setVisibility(View.VISIBLE);
                bindCoverTitleTextItem(position, gridViewData, itemView, gridViewData.documents.get(i));
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new child adapter and horizontal layout manager are built on every bind. The child adapter
     * receives this row's position and the shared listeners, so its progress entries and taps go
     * to the same map and click rules as the grid.
     */
    private void bindHorizontalItem(int position, HorizontalItemViewHolder itemViewHolder, HorizontalItemViewData item, int itemsType) {
        ChildItemAdapter childItemAdapter = new ChildItemAdapter(position, item.documents, item.layoutGroup,
                billingProvider, childItemClickListener, childItemProgressInitializator, itemsType, item.sectionUi, maxItemWidth,
                this.linearCoverTitleSpanCount, this.linearCoverTitleTextSpanCount);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        itemViewHolder.itemsView.setLayoutManager(layoutManager);
        itemViewHolder.itemsView.setAdapter(childItemAdapter);
    }

    /**
     * Sets header texts and colours. A four-part colour such as "rgba(10,20,30,0.5)" splits on
     * commas into "rgba(10", "20", "30", "0.5)" and is rebuilt as "rgba(10,20,30,1.0)", which
     * forces full opacity. Any other part count uses the string unchanged, and when
     * Global_function.getValue rejects it the fallback light grey is used. Only color[0] is
     * applied.
     */
    private void bindHeaderViewHolder(HeaderViewHolder viewHolder, HeaderViewData headerViewData) {
        viewHolder.tv_title.setText(headerViewData.title);
        viewHolder.tv_description.setText(headerViewData.description);

        SectionUiPojo sectionUiPojo = headerViewData.sectionUi;

        String[] color = new String[4];
        if (Global_function.getValue(sectionUiPojo.getSection_header_background_color())) {
            color = sectionUiPojo.getSection_header_background_color().split(",");
            if (color.length == 4) {
                color[0] = color[0] + "," + color[1] + "," + color[2] + ",1.0)";
            } else {
                color[0] = sectionUiPojo.getSection_header_background_color();
            }
        } else {
            color[0] = "rgba(251,251,251,1.0)";
        }

        Global_function.setbackGroundColor(viewHolder.ll_header, color[0]);
        Global_function.setTextColor(viewHolder.tv_title, sectionUiPojo.getSection_header_title_text_color());
        Global_function.setTextColor(viewHolder.tv_description, sectionUiPojo.getSection_header_subtitle_text_color());
    }

    private void consumeProduct(String googleProductId) {
        // Hands the product id to the billing provider.
        billingProvider.consumePurchase(googleProductId);
    }

    private boolean shouldShowConsumeButton(Documents_pojo document) {
        return false;
    }

    /**
     * Tapping a document that has a preview button goes straight to the download actions. A cover
     * tap (0) on any other document opens or downloads it when it is available. A non-downloadable
     * document opens only if its file is already on disk; otherwise it starts the purchase flow.
     * An unavailable document still opens or downloads for subscription pricing, starts a purchase
     * for "purchase" pricing, and does nothing for other pricing types. Every other button but
     * delete starts a purchase when the document is not available.
     */
    private void onItemClick(int position, Documents_pojo document, ProgressBar progressBar,
                             View progressBarView, int downloadOptionClick, ImageView imgPreview, AppCompatTextView textDownload, boolean previewButton,
                             AppCompatTextView textPreview, AppCompatTextView textDelete) {

        // A set preview flag skips the availability checks here; with option 1
        // downloadFunctionality still checks purchase and subscription itself.
        if (previewButton) {
            downloadFunctionality(document, progressBar, progressBarView, downloadOptionClick, imgPreview, textDownload, textPreview, textDownload);
        } else {
            if (!document.isPreviewButton() && downloadOptionClick == 0) {
                if (Global_function.checkFileAvailableForDownloadOrNot(document, activity, billingProvider)) {
                    if (document.isDownloadable()) {
                        downloadFunctionality(document, downloadOptionClick, imgPreview);
                    } else {
                        if (Global_function.getPdfFile(document.getPdf_path()) != null) { //pdf downloaded
                            downloadFunctionality(document, downloadOptionClick, imgPreview);
                        } else {
                            // A document with no pricing type does nothing here.
                            if (document.getPricingType() != null) {
                                lastProductToBuyId = document.getGp_product_id();
                                getProductDetails(lastProductToBuyId, Utils.getProductType(document.getPricingType(), document.getGp_product_id()));
                            }
                        }
                    }
                } else if (document.getPricingType() != null && document.getPricingType().equals(Commons.SUBSCRIPTIONS)) {
                    openOrDownloadPdf(document, imgPreview);
                } else if (document.getPricingType() != null && document.getPricingType().equals("purchase")) {
                    lastProductToBuyId = document.getGp_product_id();
                    getProductDetails(lastProductToBuyId, Utils.getProductType(document.getPricingType(), document.getGp_product_id()));
                }
            } else {
                // Delete (3) needs no entitlement: the file is already on the device.
                if (downloadOptionClick == 3 || Global_function.checkFileAvailableForDownloadOrNot(document, activity, billingProvider)) {
                    downloadFunctionality(document, downloadOptionClick, imgPreview);
                } else {
                    // These purchase paths use getGp_product_id as it is, without the interactor
                    // fallback that tryToPurchase applies.
                    lastProductToBuyId = document.getGp_product_id();
                    getProductDetails(lastProductToBuyId, Utils.getProductType(document.getPricingType(), document.getGp_product_id()));
                }
            }
        }
    }

    /**
     * Uses the document's own product id, or asks the interactor for one when that id is null or
     * empty, then requests details; the listener completes the buy.
     */
    private void tryToPurchase(Documents_pojo document) {
        String productId = document.getGp_product_id();
        if (productId == null  || productId.length() == 0) {
            productId = getBillingProductIdInteractor.execute(document);
        }

        lastProductToBuyId = productId;
        getProductDetails(lastProductToBuyId, Utils.getProductType(document.getPricingType(), document.getGp_product_id()));
    }

    /**
     * Follows the same steps as the three-argument overload below: record the id, stop if a
     * download is already running, then act on the option code.
     */
    private void downloadFunctionality(Documents_pojo document, ProgressBar progressBar, View progressBarView, int downloadOptionClick, ImageView imgPreview, AppCompatTextView textDownload, AppCompatTextView textPreview, AppCompatTextView textDelete) {
        doc_ids_list.add(document.getDocument_id());
        boolean isDownloading = DownloadFileTask.isDownloading(document);

        if (isDownloading) {
            return;
        }

        switch (downloadOptionClick) {
            case 1:
                // Option 1 counts as entitled if the product is purchased, or subscribed through
                // its own product id or, when that id is empty, through the subscription found for
                // the document, or if its pricing type allows download; otherwise a purchase
                // starts.
                boolean isItemPurchased = billingProvider.isPurchasedInGooglePLay(document.getGp_product_id());
                boolean isPublicationSubscribedToView;
                if (document.getGp_product_id() != null && document.getGp_product_id().length() != 0) {
                    isPublicationSubscribedToView = billingProvider.isSubscribedInGooglePLay(document.getGp_product_id());
                } else {
                    Subscription_pojo subscription = Global_function.getSubscriptionForDocument(document);
                    isPublicationSubscribedToView = subscription != null ?
                            billingProvider.isSubscribedInGooglePLay(subscription.getGp_product_id()) :
                            false;
                }

                if (!isItemPurchased && !isPublicationSubscribedToView && !document.hasDownloadAvailablePricingType()) {
                    tryToPurchase(document);
                } else {
                    openOrDownloadPdf(document, imgPreview);
                }
                break;
            case 2:
                // Option 2 starts a download without checking for a local copy first.
                downloadFile(document, imgPreview);
                break;
            case 0:
                openOrDownloadPdf(document, imgPreview);
                break;
            case 3:
                // Delete runs only when a local copy exists; otherwise the tap does nothing.
                if (Global_function.getPdfFile(document.getPdf_path()) != null) { //pdf downloaded
                    Global_function.deleteFileHeader(document, activity, this);
                }
                break;
        }
    }

    /**
     * Open PDF if already downloaded, otherwise start downloading it
     * @param document Document data model
     * @param imageView Document cover view
     */
    private void openOrDownloadPdf(Documents_pojo document, ImageView imageView) {
        if (Global_function.getPdfFile(document.getPdf_path()) != null) { //pdf downloaded
            openPdf(document, imageView);
        } else {
            downloadFile(document, imageView);
        }
    }

    private void openPdf(Documents_pojo document, ImageView imageView) {
        Global_function.openPdfHeader(activity, document, 0, imageView, this);
    }

    /**
     * Entry point for cover, download and delete taps, and for preview taps that arrive without
     * the preview flag; it returns early while the document is already downloading.
     */
    private void downloadFunctionality(Documents_pojo document, int downloadOptionClick, ImageView imgPreview) {

        doc_ids_list.add(document.getDocument_id());
        boolean isDownloading = DownloadFileTask.isDownloading(document);

        if (isDownloading) {
            return;
        }

        switch (downloadOptionClick) {
            case 1:
                boolean isItemPurchased = billingProvider.isPurchasedInGooglePLay(document.getGp_product_id());
                boolean isPublicationSubscribedToView;
                if (document.getGp_product_id() != null && document.getGp_product_id().length() != 0) {
                    isPublicationSubscribedToView = billingProvider.isSubscribedInGooglePLay(document.getGp_product_id());
                } else {
                    Subscription_pojo subscription = Global_function.getSubscriptionForDocument(document);
                    isPublicationSubscribedToView = subscription != null ?
                            billingProvider.isSubscribedInGooglePLay(subscription.getGp_product_id()) :
                            false;
                }

                if (!isItemPurchased && !isPublicationSubscribedToView && !document.hasDownloadAvailablePricingType()) {
                    tryToPurchase(document);
                } else {
                    openOrDownloadPdf(document, imgPreview);
                }
                break;
            case 2:
                downloadFile(document, imgPreview);
                break;
            case 0:
                openOrDownloadPdf(document, imgPreview);
                break;
            case 3:
                if (Global_function.getPdfFile(document.getPdf_path()) != null) { //pdf downloaded
                    Global_function.deleteFileHeader(document, activity, this);
                }
                break;
        }
    }

    /**
     * Starts a download only when a network is available and this document is not already
     * downloading. notifyDataSetChanged then rebinds every item, so setupProgressBar runs again
     * and registers progress views for the new download.
     */
    public void downloadFile(Documents_pojo documentModel, ImageView imageView) {
        if (Global_function.isNetworkAvailable(activity)) {
            if (!DownloadFileTask.isDownloading(documentModel)) {
                downloadFileTask = DownloadFileTask.addDownloadFileTask(activity, this, documentModel, imageView, this);
                notifyDataSetChanged();
            }
        } else {
            // With no network, a translated toast is shown and nothing is downloaded.
            AlertDialogs.getToastMessage(activity,
                    AppStrings.Companion.getInstance().get(TranslationId.error_no_network_message)
            );
        }
    }

    /**
     * Parses the converted cover size as width "x" height, for example "300x400" gives 300 and
     * 400, converts both with toPx, and fits that ratio into the container's set width and height.
     * The string must hold two integers around an "x", and coverView must sit in a RelativeLayout,
     * or parsing or the cast throws.
     */
    private void layoutCoverView(View coverContainer, ImageView coverView, Documents_pojo document) {
        int[] coverDimensions = new int[2];
        String cover_size = ViewUtils.convertCoverSizeToPx(document.getCover_size());
        String[] coverDimensionSplit = cover_size.split("x");
        coverDimensions[0] = ViewUtils.toPx(Integer.parseInt(coverDimensionSplit[0]));
        coverDimensions[1] = ViewUtils.toPx(Integer.parseInt(coverDimensionSplit[1]));
        RelativeLayout.LayoutParams coverViewParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        ViewGroup.LayoutParams coverContainerParams = coverContainer.getLayoutParams();
        int[] calculatedDimensions = ViewUtils.calculateAspectRatio(coverContainerParams.width, coverContainerParams.height, coverDimensions[0], coverDimensions[1]);
        coverViewParams.width = calculatedDimensions[0];
        coverViewParams.height = calculatedDimensions[1];
        coverView.setLayoutParams(coverViewParams);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onDocumentDownloadCompleted(Documents_pojo document) {
        updateItemsAfterDownloading(document);
        Global_function.openPdf(activity, document, pos);
    }

    @Override
    public void onDocumentDownloadError(Documents_pojo document, Throwable error) {
        updateItemsAfterDownloading(document);

        if (ApiKt.asApiError(error) == JsonResultInterface.ApiError.SUB_EXPIRED) {
            NoActivePlanComposeActivity.Companion.show(activity);
        }
    }

    /**
     * Hides the progress views of every entry for this document, whatever its row position. Keys
     * are collected first and removed in a second loop, because removing from the map while
     * iterating its entry set would throw ConcurrentModificationException. The final
     * notifyDataSetChanged rebinds items so they show the finished state.
     */
    private void updateItemsAfterDownloading(Documents_pojo document) {
        List<Pair<Integer, String>> itemKeysToDelete = new ArrayList<>();

        for (Map.Entry<Pair<Integer, String>, ItemRecyclerViewAdapter.CurrentDownloadViewData> progressEntry : currentDownloads.entrySet()) {
            if (progressEntry.getKey().second.equals(document.getDocument_id())) {
                ItemRecyclerViewAdapter.CurrentDownloadViewData currentProgress = progressEntry.getValue();
                Global_function.visibilityHide(currentProgress.progressView);
                Global_function.visibilityHide(currentProgress.progressBgView);
                itemKeysToDelete.add(progressEntry.getKey());
            }
        }

        for (Pair<Integer, String> itemKey : itemKeysToDelete) {
            currentDownloads.remove(itemKey);
        }

        notifyDataSetChanged();
    }

    /**
     * Progress arrives as a string and is parsed as an integer, so a non-numeric value throws.
     * Each entry for the document gets the new value on its view and in its stored value, so a
     * later rebind can restore it.
     */
    @Override
    public void onDocumentDownloadUpdate(
            String progress, Documents_pojo document
    ) {
        for (Map.Entry<Pair<Integer, String>, ItemRecyclerViewAdapter.CurrentDownloadViewData> progressEntry : currentDownloads.entrySet()) {
            if (progressEntry.getKey().second.equals(document.getDocument_id())) {
                int progressValue = Integer.parseInt(progress);
                progressEntry.getValue().progressView.setProgressCompat(progressValue, true);
                progressEntry.getValue().updateProgress(progressValue);
            }
        }
    }

    private void getProductDetails(
            String productId,
            String productType
    ) {
        // Any exception from the billing call is logged and swallowed; lastProductToBuyId stays
        // set.
        try {
            billingProvider.getProductDetails(productId, productType, productDetailsListener);
        } catch (Exception e) {
            Timber.e("Product details fetch failed with a reason: " + e.getLocalizedMessage());
        }
    }

    /**
     * Builds one grid row of spanCount cover cells. Example: width 1080 and side padding 16 give
     * (1080 - 32) / 3 = 349 px per cell, height 349 / 0.75 = 465 px, then the cover container is
     * reduced by the cell root's margins. A spanCount of 0 throws ArithmeticException from the
     * integer division.
     */
    private View createCoverTitleGridView(ViewGroup parent, int maxWidth, int spanCount) {
        Context context = parent.getContext();
        int sidePadding = (int) context.getResources().getDimension(R.dimen.list_side_padding);
        int bottomMargin = (int) context.getResources().getDimension(R.dimen.list_item_bottom_margin);
        int eachItemWidth = (maxWidth - sidePadding * 2) / spanCount;
        int eachItemHeight = (int) (eachItemWidth / GRID_COVER_ASPECT_RATIO);

        LinearLayoutCompat linearLayout = new LinearLayoutCompat(context);
        LinearLayoutCompat.LayoutParams layoutParams =
                new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                );
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        layoutParams.setMarginStart(sidePadding);
        layoutParams.setMarginEnd(sidePadding);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < spanCount; i++) {
            CoverTitleItemView itemView = new CoverTitleItemView(context);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(eachItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            RelativeLayout.LayoutParams documentParams = (RelativeLayout.LayoutParams) itemView.rootView.getLayoutParams();
            RelativeLayout.LayoutParams coverContainerParams = (RelativeLayout.LayoutParams) itemView.coverViewContainer.getLayoutParams();
            coverContainerParams.width = eachItemWidth - documentParams.getMarginStart() - documentParams.getMarginEnd();
            coverContainerParams.height = eachItemHeight - documentParams.bottomMargin - documentParams.topMargin;
            itemView.coverViewContainer.setLayoutParams(coverContainerParams);

            linearLayout.addView(itemView);
        }

        return linearLayout;
    }

    /**
     * Same row layout, but the cover takes half the cell width: a 349 px cell gives a 174 px
     * cover, 174 / 0.75 = 232 px tall, and the rest of the cell is left for title and description.
     */
    private View createCoverTitleTextGridView(ViewGroup parent, int maxWidth, int spanCount) {
        Context context = parent.getContext();
        int sidePadding = (int) context.getResources().getDimension(R.dimen.list_side_padding);
        int bottomMargin = (int) context.getResources().getDimension(R.dimen.list_item_bottom_margin);
        int eachItemWidth = (maxWidth - sidePadding * 2) / spanCount;
        int eachItemCoverWidth = eachItemWidth / 2;
        int eachItemHeight = (int) (eachItemCoverWidth / GRID_COVER_ASPECT_RATIO);

        LinearLayoutCompat linearLayout = new LinearLayoutCompat(context);
        LinearLayoutCompat.LayoutParams layoutParams =
                new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                );
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        layoutParams.setMarginStart(sidePadding);
        layoutParams.setMarginEnd(sidePadding);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < spanCount; i++) {
            CoverTitleTextItemView itemView = new CoverTitleTextItemView(context);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(eachItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            RelativeLayout.LayoutParams documentParams = (RelativeLayout.LayoutParams) itemView.rootView.getLayoutParams();
            RelativeLayout.LayoutParams coverContainerParams = (RelativeLayout.LayoutParams) itemView.coverViewContainer.getLayoutParams();
            coverContainerParams.width = eachItemCoverWidth - documentParams.getMarginStart() - documentParams.getMarginEnd();
            coverContainerParams.height = eachItemHeight - documentParams.bottomMargin - documentParams.topMargin;
            itemView.coverViewContainer.setLayoutParams(coverContainerParams);

            linearLayout.addView(itemView);
        }

        return linearLayout;
    }

    /**
     * Finds the header container and its title and subtitle views once per holder.
     */
    private static class HeaderViewHolder extends ItemViewHolder {
        private LinearLayout ll_header;
        private AppCompatTextView tv_title, tv_description;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ll_header = itemView.findViewById(R.id.ll_header);
            this.tv_title = itemView.findViewById(R.id.tv_layout_header_title);
            this.tv_description = itemView.findViewById(R.id.tv_layout_header_sub_title);
        }
    }

    /**
     * Holds the nested RecyclerView whose adapter and layout manager are replaced on each bind.
     */
    private static class HorizontalItemViewHolder extends ItemViewHolder {
        private RecyclerView itemsView;

        public HorizontalItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemsView = itemView.findViewById(R.id.itemsView);
        }
    }

    /**
     * Collects the row's cells in child order, so index i lines up with documents index i in the
     * bind loop; every child must be a CoverTitleTextItemView, as createCoverTitleTextGridView
     * builds them.
     */
    private static class GridCoverTitleTextItemsViewHolder extends ItemViewHolder {
        private List<CoverTitleTextItemView> views = new ArrayList<>();

        public GridCoverTitleTextItemsViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewGroup viewGroup = (ViewGroup) itemView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                views.add((CoverTitleTextItemView) viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Same as the text grid holder, for CoverTitleItemView cells built by
     * createCoverTitleGridView.
     */
    private static class GridCoverTitleItemsViewHolder extends ItemViewHolder {
        private List<CoverTitleItemView> views = new ArrayList<>();

        public GridCoverTitleItemsViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewGroup viewGroup = (ViewGroup) itemView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                views.add((CoverTitleItemView) viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Common base type, so the adapter's single holder type parameter covers headers, grids and
     * horizontal rows.
     */
    protected static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the progress views and the last progress value of a running download,
     * so the progress can be restored when an item is bound again
     */
    private static class CurrentDownloadViewData {
        private View progressBgView;
        private CircularProgressIndicator progressView;

        /**
         * Stays 0 until onDocumentDownloadUpdate stores the first value.
         */
        public int progressValue;
        public CurrentDownloadViewData(Documents_pojo downloadingDocument, CircularProgressIndicator progressView, View progressBgView) {
            this.progressView = progressView;
            this.progressBgView = progressBgView;
        }

        /**
         * Points the entry at the views of the latest binding, so updates reach the cell now on
         * screen instead of a recycled one.
         */
        public void updateViews(CircularProgressIndicator progressView, View progressBgView) {
            this.progressView = progressView;
            this.progressBgView = progressBgView;
        }

        public void updateProgress(int progressValue) {
            this.progressValue = progressValue;
        }
    }
}
