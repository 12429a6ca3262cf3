/*
 * Shows one row of child document items inside a cell of an outer RecyclerView adapter. The
 * itemsType fixed at construction chooses one of two layouts for every item: cover only, or cover
 * with title and description. onCreateViewHolder sizes each view once from maxParentItemWidth
 * divided by the matching span count. onBindViewHolder fills the view through Global_function
 * helpers and routes every click and progress setup to the two callback interfaces, tagged with
 * parentItemPosition. The cover is scaled last, because layoutCoverView reads the container size
 * that the create methods wrote.
 */
package com.fenrivex.showcase.dev.sectionHeaders.adapter;

import android.text.method.ScrollingMovementMethod;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.billing.BillingProvider;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.global.utils.ViewUtils;
import com.fenrivex.showcase.dev.java.MyApplication;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.pojo.SectionUiPojo;
import com.fenrivex.showcase.dev.sectionHeaders.view.CoverTitleItemView;
import com.fenrivex.showcase.dev.sectionHeaders.view.CoverTitleTextItemView;
import com.fenrivex.showcase.dev.sectionHeaders.viewdata.DocumentViewData;

import java.util.List;

/**
 * Adapter, which displays list of items and it also supports two types of layouts - {@link #SIMPLE_ITEM_TYPE} and
 * {@link #COVER_TITLE_TEXT_TYPE}. This adapter is used by other recyclerview adapter for displaying nested childItems.
 */
class ChildItemAdapter extends RecyclerView.Adapter<ChildItemAdapter.ChildViewHolder> {
    /**
     * Values for itemsType, set once for the whole adapter. They are not RecyclerView view types:
     * getItemViewType is not overridden, so every view created here shares one view type.
     */
    public static final int SIMPLE_ITEM_TYPE = 0;
    public static final int COVER_TITLE_TEXT_TYPE = 1;
    /**
     * Cover aspect ratio for "linear" layout.
     */
    public static final float LINEAR_COVER_ASPECT_RATIO = 0.75f;
    /**
     * Parent item position in external adapter.
     */
    private int parentItemPosition;

    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly.
     */
    private List<DocumentViewData> items;
    /**
     * Layout group name. It is passed to Global_function.setImageView and decides whether the
     * simple item's title and buttons are shown. It must not be null, because it is the receiver
     * of equals.
     */
    private String layoutGroup;
    /**
     * Used to consume purchases and handed to Global_function.updateView when a binding is
     * refreshed.
     */
    private BillingProvider billingProvider;
    private ChildItemClickListener listener;
    /**
     * Called on every bind to initialise the progress indicator for the bound document.
     */
    private ChildItemProgressInitializator progressInitializator;
    /**
     * Defines which UI should be shown for each child item. Simple item or item with title and description.
     */
    private int itemsType;
    /**
     * Section styling passed to the view-update and text-colour helpers.
     */
    private SectionUiPojo sectionUi;
    /**
     * Maximum width available for a row; each child item width is derived from it based on span count.
     */
    private int maxParentItemWidth;
    /**
     * Defined amount of visible child items in row for simple item type.
     */
    private float coverTitleSpanCount;
    /**
     * Defined amount of visible child items in row for item with title and description type.
     */
    private float coverTitleTextSpanCount;

    public ChildItemAdapter(int parentItemPosition, List<DocumentViewData> items, String layoutGroup, BillingProvider billingProvider,
                            ChildItemClickListener listener, ChildItemProgressInitializator progressInitializator, int itemsType,
                            SectionUiPojo sectionUi, int maxParentItemWidth, float coverTitleSpanCount, float coverTitleTextSpanCount) {
        this.parentItemPosition = parentItemPosition;
        this.items = items;
        this.layoutGroup = layoutGroup;
        this.billingProvider = billingProvider;
        this.listener = listener;
        this.progressInitializator = progressInitializator;
        this.itemsType = itemsType;
        this.sectionUi = sectionUi;
        this.maxParentItemWidth = maxParentItemWidth;
        this.coverTitleSpanCount = coverTitleSpanCount;
        this.coverTitleTextSpanCount = coverTitleTextSpanCount;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored. The layout depends only on itemsType, so a holder of
        // one class is never bound as the other.
        ChildViewHolder holder;
        if (itemsType == SIMPLE_ITEM_TYPE) {
            View view = createCoverTitleItemView(parent, maxParentItemWidth, coverTitleSpanCount);
            holder = new SimpleItemViewHolder(view);
        } else {
            View view = createCoverTitleTextItemView(parent, maxParentItemWidth, coverTitleTextSpanCount);
            holder = new CoverTitleTextViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        if (itemsType == SIMPLE_ITEM_TYPE) {
            // The cast matches the holder class because onCreateViewHolder used the same itemsType
            // check.
            bindSimpleItem(((SimpleItemViewHolder) holder).item, items.get(position));
        }

        if (itemsType == COVER_TITLE_TEXT_TYPE) {
            bindCoverTitleTextItem(((CoverTitleTextViewHolder) holder).item, items.get(position));
        }
    }

    private void bindSimpleItem(CoverTitleItemView item, DocumentViewData documentData) {
        Documents_pojo document = documentData.document;

        // For "cover_only" and "default" this hides the title, the buttons and the download view.
        // For any other group they are made visible.
        int rowItemViewVisibility = getSimpleItemChildVisibility(layoutGroup);

        item.titleView.setVisibility(rowItemViewVisibility);
        item.consumeView.setVisibility(rowItemViewVisibility);
        item.buttonsContainer.setVisibility(rowItemViewVisibility);
        item.downloadView.setVisibility(rowItemViewVisibility);

        item.titleView.setText(document.getDocument_title());

        // Runs after the group visibility above, so this call decides the consume button's final
        // state.
        item.consumeView.setVisibility(shouldShowConsumeButton(document) ? View.VISIBLE : View.GONE);
        item.consumeView.setOnClickListener(v -> consumeProduct(document.getGp_product_id()));

        // Action types: 0 - cover, 1 - download, 2 - preview, 3 - delete
        item.coverView.setOnClickListener(v -> listener.onChildItemClicked(parentItemPosition, document, item.progressBar, item.progressBarBg,
                0, item.coverView, item.downloadView, document.isPreviewButton(), item.previewView,
                item.deleteView));

        item.downloadView.setOnClickListener(v -> listener.onChildItemClicked(parentItemPosition, document, item.progressBar,
                item.progressBarBg, 1, item.coverView, item.downloadView, false, item.previewView,
                item.deleteView));

        item.previewView.setOnClickListener(v -> listener.onChildItemClicked(parentItemPosition, document, item.progressBar, item.progressBarBg,
                2, item.coverView, item.downloadView, true, item.previewView, item.deleteView));

        item.deleteView.setOnClickListener(v -> listener.onChildItemClicked(parentItemPosition, document, item.progressBar, item.progressBarBg,
                3, item.coverView, item.downloadView, false, item.previewView, item.deleteView));

        // Progress setup comes before updateView, which receives the same progress bar and
        // background.
        progressInitializator.setupProgress(parentItemPosition, document, item.progressBar, item.progressBarBg);

        Global_function.setImageView(layoutGroup, document, item.coverView, R.id.tv_layout_title, layoutGroup, documentData.hasAccessTags);
        Global_function.updateView(document, item.progressBar, item.progressBarBg, item.downloadView, item.previewView, item.deleteView,
                billingProvider, sectionUi, documentData);

        Global_function.updatePublicationTextColors(item.titleView, null, sectionUi);
        Global_function.updateBadgesView(document, item.reloadNotificationView, item.notificationView);
        // Runs after updateView, so the margins are based on the button visibilities that call
        // leaves behind.
        updateSimpleItemButtonsMargins(item.deleteView, item.previewView, item.downloadView);

        // Runs last. It relies on the container size set when the view was created.
        layoutCoverView(item.coverViewContainer, item.coverView, document);
    }

    private void bindCoverTitleTextItem(CoverTitleTextItemView item, DocumentViewData documentData) {
        Documents_pojo document = documentData.document;

        // This layout does not hide its children by layout group, unlike bindSimpleItem.
        item.consumeView.setVisibility(shouldShowConsumeButton(document) ? View.VISIBLE : View.GONE);
        item.consumeView.setOnClickListener(v -> consumeProduct(document.getGp_product_id()));

        item.titleView.setText(document.getDocument_title());

        // Action types: 0 - cover, 1 - download, 2 - preview, 3 - delete
        item.coverView.setOnClickListener(v -> listener.onChildItemClicked(parentItemPosition, document, item.progressBar, item.progressBarBg,
                0, item.coverView, item.downloadView, document.isPreviewButton(), item.previewView,
                item.deleteView));

        item.downloadView.setOnClickListener(v -> listener.onChildItemClicked(parentItemPosition, document, item.progressBar,
                item.progressBarBg, 1, item.coverView, item.downloadView, false, item.previewView,
                item.deleteView));

        item.previewView.setOnClickListener(v -> listener.onChildItemClicked(parentItemPosition, document, item.progressBar, item.progressBarBg,
                2, item.coverView, item.downloadView, true, item.previewView, item.deleteView));

        item.deleteView.setOnClickListener(v -> listener.onChildItemClicked(parentItemPosition, document, item.progressBar, item.progressBarBg,
                3, item.coverView, item.downloadView, false, item.previewView, item.deleteView));

        // The order is the same as in bindSimpleItem: progress first, then cover image, then
        // button state.
        progressInitializator.setupProgress(parentItemPosition, document, item.progressBar, item.progressBarBg);

        Global_function.setImageView(layoutGroup, document, item.coverView, R.id.tv_layout_title, layoutGroup, documentData.hasAccessTags);
        Global_function.updateView(document, item.progressBar, item.progressBarBg, item.downloadView, item.previewView, item.deleteView,
                billingProvider, sectionUi, documentData);

        // The description scrolls inside its own bounds through ScrollingMovementMethod.
        item.descriptionView.setText(document.getDocument_description());
        item.descriptionView.setVerticalScrollBarEnabled(true);
        item.descriptionView.setMovementMethod(new ScrollingMovementMethod());
        // The parent is asked not to intercept touches only during a move, and only when the text
        // is taller than the view. For example, 10 lines of 40 px make 400 px, which is more than
        // a 300 px view, so drags scroll the text. Other actions pass false and let the parent
        // intercept again. Returning false keeps the TextView's own handling.
        item.descriptionView.setOnTouchListener((view, event) -> {
            TextView tv = (TextView) view;
            boolean hasOverflow = (tv.getLineCount() * tv.getLineHeight()) > view.getHeight();
            boolean move = (event.getAction() == MotionEvent.ACTION_MOVE) && hasOverflow;
            view.getParent().requestDisallowInterceptTouchEvent(move);
            return false;
        });

        Global_function.updatePublicationTextColors(item.titleView, item.descriptionView, sectionUi);
        Global_function.updateBadgesView(document, item.reloadNotificationView, item.notificationView);

        // Margins are adjusted here only on phones in landscape. See
        // updateCoverTitleTextButtonsMargins.
        updateCoverTitleTextButtonsMargins(item.deleteView, item.previewView, item.downloadView);

        layoutCoverView(item.coverViewContainer, item.coverView, document);
    }

    /**
     * Returns GONE for "cover_only" and "default" and VISIBLE for any other group. A null group
     * throws, because equals is called on it.
     */
    private int getSimpleItemChildVisibility(String layoutGroup) {
        int rowItemViewVisibility;
        if (layoutGroup.equals("cover_only") || layoutGroup.equals("default")) {
            rowItemViewVisibility = View.GONE;
        } else {
            rowItemViewVisibility = View.VISIBLE;
        }
        return rowItemViewVisibility;
    }

    /**
     * Passes the document's product id to the billing provider for consumption.
     */
    private void consumeProduct(String gpProductId) {
        billingProvider.consumePurchase(gpProductId);
    }

    /**
     * Updates start margins for previewView and deleteView.
     */
    private void updateSimpleItemButtonsMargins(AppCompatTextView deleteView, AppCompatTextView previewView, AppCompatTextView downloadView) {
        float previewViewMargin;
        float deleteViewMargin;
        boolean deleteViewVisible;
        boolean previewViewVisible;
        boolean downloadViewVisible;
        downloadViewVisible = downloadView.getVisibility() == View.VISIBLE;
        previewViewVisible = previewView.getVisibility() == View.VISIBLE;
        deleteViewVisible = deleteView.getVisibility() == View.VISIBLE;
        // A button gets the start margin only when a button before it (download, then preview)
        // is visible. The first visible button gets 0, so it does not sit offset by a gap.
        previewViewMargin = previewViewVisible && downloadViewVisible
                ? previewView.getResources().getDimension(R.dimen.list_item_buttons_margin) : 0f;
        // For example, with download visible, preview gone and delete visible, preview gets 0 and
        // delete gets the dimension margin.
        deleteViewMargin = deleteViewVisible && (previewViewVisible || downloadViewVisible)
                ? deleteView.getResources().getDimension(R.dimen.list_item_buttons_margin) : 0f;

        // The cast requires the buttons to sit in a LinearLayout. Both margins are rewritten on
        // every call, so a recycled view never keeps a margin from its earlier document.
        LinearLayout.LayoutParams previewLP = (LinearLayout.LayoutParams) previewView.getLayoutParams();
        previewLP.setMarginStart((int) previewViewMargin);
        previewView.setLayoutParams(previewLP);

        LinearLayout.LayoutParams deleteViewLP = (LinearLayout.LayoutParams) deleteView.getLayoutParams();
        deleteViewLP.setMarginStart((int) deleteViewMargin);
        deleteView.setLayoutParams(deleteViewLP);
    }

    private void updateCoverTitleTextButtonsMargins(AppCompatTextView deleteView, AppCompatTextView previewView, AppCompatTextView downloadView) {
        // Tablet and orientation are read from the application context on each bind.
        boolean isTablet = Global_function.isTablet(MyApplication.getInstance());
        boolean isLandscape = Global_function.isLandscape(MyApplication.getInstance());

        // On tablets, and on phones in portrait, the margins are not touched and stay as the
        // layout or an earlier bind left them.
        if (!isTablet && isLandscape) {
            updateSimpleItemButtonsMargins(deleteView, previewView, downloadView);
        }
    }

    private void layoutCoverView(View coverViewContainer, ImageView coverView, Documents_pojo document) {
        final int[] coverSize = new int[2];

        // The converted size must have the form "<int>x<int>". A part that is not an integer
        // throws NumberFormatException, and a string with no "x" fails on cover[1].
        String cover_size = ViewUtils.convertCoverSizeToPx(document.getCover_size());
        String[] cover = cover_size.split("x");
        coverSize[0] = ViewUtils.toPx(Integer.parseInt(cover[0]));
        coverSize[1] = ViewUtils.toPx(Integer.parseInt(cover[1]));

        RelativeLayout.LayoutParams coverViewLayoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        ViewGroup.LayoutParams coverViewContainerLP = coverViewContainer.getLayoutParams();
        // The container width and height must be pixel values. The create methods set them, so
        // this is called only after creation. The two returned numbers become the cover view's
        // width and height.
        int[] viewDimensions = ViewUtils.calculateAspectRatio(coverViewContainerLP.width, coverViewContainerLP.height, coverSize[0], coverSize[1]);
        coverViewLayoutParams.width = viewDimensions[0];
        coverViewLayoutParams.height = viewDimensions[1];

        coverView.setLayoutParams(coverViewLayoutParams);
    }

    /**
     * Creates item view with cover only.
     */
    private View createCoverTitleItemView(ViewGroup parent, int spanCountMaxSize, float spanCount) {
        // The inflated root must be a CoverTitleItemView, and it must be attached to parent's
        // RecyclerView.LayoutParams for the cast below.
        CoverTitleItemView item = (CoverTitleItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_simple_item, parent, false);

        // Int divided by float gives the item width. For example, 1080 / 3.5 = 308.57, truncated
        // to 308.
        int rowItemWidth = (int) (spanCountMaxSize / spanCount);

        RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) item.getLayoutParams();
        itemLayoutParams.width = rowItemWidth;
        item.setLayoutParams(itemLayoutParams);

        RelativeLayout.LayoutParams rootViewLayoutParams = (RelativeLayout.LayoutParams) item.rootView.getLayoutParams();
        RelativeLayout.LayoutParams coverViewContainerLayoutParams = (RelativeLayout.LayoutParams) item.coverViewContainer.getLayoutParams();
        // With 8 px start and end margins, 308 becomes a container width of 292.
        coverViewContainerLayoutParams.width = rowItemWidth - rootViewLayoutParams.getMarginStart() - rootViewLayoutParams.getMarginEnd();
        // Height uses the full item width over 0.75 and then removes the vertical margins. For
        // example, 308 / 0.75 = 410.67, truncated to 410; minus 8 + 8 this gives 394.
        coverViewContainerLayoutParams.height = (int) (rowItemWidth / LINEAR_COVER_ASPECT_RATIO) - rootViewLayoutParams.bottomMargin - rootViewLayoutParams.topMargin;
        item.coverViewContainer.setLayoutParams(coverViewContainerLayoutParams);

        return item;
    }

    /**
     * Creates item view with cover, title and description.
     */
    private View createCoverTitleTextItemView(ViewGroup parent, int spanCountMaxSize, float spanCount) {
        CoverTitleTextItemView item = (CoverTitleTextItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_cover_title_text_item, parent, false);

        int rowItemWidth = (int) (spanCountMaxSize / spanCount);
        // The cover takes half the item width. For example, 1080 / 1.5 = 720 gives a cover width
        // of 360; with 8 px margins, the container is 344 px wide and 480 − 16 = 464 px high.
        int rowCoverWidth = rowItemWidth / 2;

        RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) item.getLayoutParams();
        itemLayoutParams.width = rowItemWidth;
        item.setLayoutParams(itemLayoutParams);

        RelativeLayout.LayoutParams rootViewLayoutParams = (RelativeLayout.LayoutParams) item.rootView.getLayoutParams();
        RelativeLayout.LayoutParams coverViewContainerLayoutParams = (RelativeLayout.LayoutParams) item.coverViewContainer.getLayoutParams();
        coverViewContainerLayoutParams.width = rowCoverWidth - rootViewLayoutParams.getMarginStart() - rootViewLayoutParams.getMarginEnd();
        coverViewContainerLayoutParams.height = (int) (rowCoverWidth / LINEAR_COVER_ASPECT_RATIO) - rootViewLayoutParams.bottomMargin - rootViewLayoutParams.topMargin;
        item.coverViewContainer.setLayoutParams(coverViewContainerLayoutParams);

        View textContainer = item.findViewById(R.id.textContainer);
        RelativeLayout.LayoutParams textContainerLayoutParams = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
        // Both the start-relative and the absolute rule place the text container after the cover,
        // so it follows the cover in either layout direction.
        textContainerLayoutParams.addRule(RelativeLayout.END_OF, R.id.iv_layout1_cover);
        textContainerLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_layout1_cover);
        textContainer.setLayoutParams(textContainerLayoutParams);

        RelativeLayout.LayoutParams buttonsLayoutParams = (RelativeLayout.LayoutParams) item.buttonsContainer.getLayoutParams();
        // The buttons are placed after the cover in the same way as the text, sharing the
        // right-hand half of the item.
        buttonsLayoutParams.addRule(RelativeLayout.END_OF, R.id.iv_layout1_cover);
        buttonsLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_layout1_cover);
        item.buttonsContainer.setLayoutParams(buttonsLayoutParams);

        return item;
    }

    private boolean shouldShowConsumeButton(Documents_pojo document) {
        return false;
    }

    private static class SimpleItemViewHolder extends ChildViewHolder {
        private final CoverTitleItemView item;

        /**
         * findViewById also matches the view itself. When the inflated root carries the id item,
         * this returns the root.
         */
        public SimpleItemViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
        }
    }

    private static class CoverTitleTextViewHolder extends ChildViewHolder {
        private final CoverTitleTextItemView item;

        public CoverTitleTextViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Common base type, so the adapter's type parameter covers both holder classes.
     */
    protected static class ChildViewHolder extends RecyclerView.ViewHolder {
        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the document, its progress views and all of its buttons, so the listener can update
     * them directly after handling the action.
     */
    interface ChildItemClickListener {
        void onChildItemClicked(int parentItemPosition, Documents_pojo document, ProgressBar progressBar, View progressBarBg,
                                int actionType, ImageView coverView, AppCompatTextView downloadView, boolean previewButton,
                                AppCompatTextView previewView, AppCompatTextView deleteView);
    }

    /**
     * Called on every bind with the bound document and its progress views.
     */
    interface ChildItemProgressInitializator {
        void setupProgress(int parentItemPosition, Documents_pojo document, CircularProgressIndicator progressView, View progressViewBg);
    }

}
