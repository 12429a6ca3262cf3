/*
 * Shows one document in a child PdfFragment, first downloading the file when its local path is
 * missing, then refreshing the document's interactive elements from the network and loading the
 * stored ones into the viewer configuration. Unpaid pages are passed to the viewer as blurred
 * pages and lose their elements. Tapping one starts a billing flow, and a completed purchase
 * closes the viewer and builds it again. onViewCreated fixes the call order: the argument flags
 * are read before the style and view setup that depend on them, and billing state is known before
 * the viewer is built. While the fragment is resumed the window carries FLAG_SECURE; on pause the
 * flag is cleared and a cover view hides the page.
 */
package com.fenrivex.showcase.dev.pdfium;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.github.barteksc.pdfviewer.details.Element;
import com.github.barteksc.pdfviewer.details.Elements;
import com.github.barteksc.pdfviewer.elements.LinkHighlightConfig;
import com.github.barteksc.pdfviewer.elements.LinkHighlightOptions;
import com.github.barteksc.pdfviewer.fragment.PdfConfig;
import com.github.barteksc.pdfviewer.fragment.PdfFragment;
import com.github.barteksc.pdfviewer.fragment.PdfFragmentKt;
import com.github.barteksc.pdfviewer.fragment.StringsConfig;
import com.github.barteksc.pdfviewer.fragment.StyleConfig;
import com.github.barteksc.pdfviewer.renderer.BlurredPageViewsRenderer;
import com.github.barteksc.pdfviewer.source.FileDocumentSource;
import com.github.barteksc.pdfviewer.view.PageScrollDirection;
import com.github.barteksc.pdfviewer.view.PageScrollMode;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.billing.AppBillingProvider;
import com.fenrivex.showcase.dev.billing.BillingProvider;
import com.fenrivex.showcase.dev.encryption.KeyStoreWrapper;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.global.Utils;
import com.fenrivex.showcase.dev.global.storage.KioskPreferences;
import com.fenrivex.showcase.dev.interfaces.CurrentPdfDownloadInterface;
import com.fenrivex.showcase.dev.interfaces.DownloadFileInterface;
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;
import com.fenrivex.showcase.dev.newmodel.interactor.GetBillingProductIdInteractor;
import com.fenrivex.showcase.dev.newmodel.interactor.UpdateDocumentElementsInteractor;
import com.fenrivex.showcase.dev.newmodel.network.ApiKt;
import com.fenrivex.showcase.dev.newui.NoActivePlanComposeActivity;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.pojo.StyleBackgroundColorPojo;
import com.fenrivex.showcase.dev.serverHandler.DownloadFileTask;
import com.fenrivex.showcase.dev.views.TopBarViewProviderKt;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import timber.log.Timber;

/**
 * Acts as the viewer's callback, as the receiver of download progress, and as the host of the
 * purchase flow for blurred pages.
 */
public class PdfiumPlayerFragment extends Fragment implements PdfFragment.PdfFragmentCallback, DownloadFileInterface, CurrentPdfDownloadInterface {
    /**
     * Argument keys written by getInstance and read back by parseOptions; the names must match on
     * both sides.
     */
    public static final String BACK_OPTION = "BACK_OPTION";
    public static final String MENU_OPTION = "MENU_OPTION";

    /**
     * Cover view that is made visible in onPause and hidden again in onResume, so the document is
     * not shown while FLAG_SECURE is off.
     */
    private View screenshotDisablerView;
    private CircularProgressIndicator progressOpening;
    private View progressDownloadContainer;
    private LinearProgressIndicator progressDownload;

    private Documents_pojo document;
    private DownloadFileTask downloadFileTask;
    private Snackbar errorSnackbar;
    /**
     * Decides in onElementsLoaded whether any pages are blurred; set to true by onPurchasesUpdated
     * before the viewer is rebuilt.
     */
    private boolean hasPurchased;

    private BillingProvider billingProvider;
    /**
     * Product id of the pending purchase, matched against the product details result and cleared
     * once buyProduct returns.
     */
    private String lastProductToBuyId;
    private StyleConfig styleConfig;

    private UpdateDocumentElementsInteractor updateDocumentElementsInteractor = AppDependencyInjector.Companion.getINSTANCE().getUpdateDocumentElementsInteractor();

    private GetBillingProductIdInteractor getBillingProductIdInteractor = AppDependencyInjector.Companion.getINSTANCE().getGetBillingProductIdInteractor();
    private boolean isBackButtonEnabled = true;
    private boolean isMenuButtonEnabled = true;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set while a purchase flow is running, so onPause leaves the cover view hidden; kept across
     * recreation through the saved state.
     */
    private boolean isPurchaseRequested = false;

    /**
     * Stores every input in the arguments bundle, so a fragment the system re-creates can read
     * them again in parseOptions and parseDocument.
     */
    public static PdfiumPlayerFragment getInstance(Documents_pojo document, boolean isBackEnabled, boolean isMenuEnabled) {
        PdfiumPlayerFragment fragment = new PdfiumPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Commons.DOCUMENTS, document);
        bundle.putBoolean(BACK_OPTION, isBackEnabled);
        bundle.putBoolean(MENU_OPTION, isMenuEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdfium, container, false);
        screenshotDisablerView = view.findViewById(R.id.screenshotDisablerView);
        progressOpening = view.findViewById(R.id.progressOpening);
        progressDownloadContainer = view.findViewById(R.id.progressDownloadContainer);
        progressDownload = view.findViewById(R.id.progressDownload);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseCrashlytics.getInstance().log("PdfiumPlayerFragment onViewCreated().");
        parseOptions();
        document = parseDocument();
        styleConfig = getStyleConfig();
        initView();
        initBilling();
        loadPdfFragment(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }

        // Clearing cancels pending element loads, so their callbacks never touch a destroyed
        // view. Unlike dispose, it leaves the container usable for the loads of a re-created view.
        compositeDisposable.clear();
        if (downloadFileTask != null) {
            downloadFileTask.removeDownloadInterfaces();
        }

        // Sets the activity back to the user's orientation preference when this view goes away.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        // Pairs with addListener in initBilling, so purchase callbacks stop running against a view
        // that no longer exists.
        billingProvider.removeListener(billingProviderListener);
    }

    @Override
    public void onResume() {
        // Turns on FLAG_SECURE before the fragment becomes visible, then removes the cover once
        // the flag is in place.
        disableScreenshots(requireActivity().getWindow());
        super.onResume();
        screenshotDisablerView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onViewStateRestored.
        outState.putBoolean("isPurchaseRequested", isPurchaseRequested);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            isPurchaseRequested = savedInstanceState.getBoolean("isPurchaseRequested");
        }
    }

    @Override
    public void onPause() {
        // Clears FLAG_SECURE while paused and shows the cover instead. The cover is skipped when a
        // purchase was requested, which leaves the document in place behind the billing flow.
        enableScreenshots(requireActivity().getWindow());
        super.onPause();
        if (!isPurchaseRequested) {
            screenshotDisablerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A menu icon colour of zero leaves the progress indicators in their default colour; any other
     * value tints both of them.
     */
    private void initView() {
        View rootView = requireView().findViewById(R.id.root);
        rootView.setBackgroundColor(styleConfig.getDocumentBackgroundColor());

        if (styleConfig.getMenuIconColor() != 0) {
            progressOpening.setIndicatorColor(styleConfig.getMenuIconColor());
            progressDownload.setIndicatorColor(styleConfig.getMenuIconColor());
        }
    }

    private void initBilling() {
        billingProvider = AppBillingProvider.getInstance(requireContext());
        billingProvider.addListener(billingProviderListener);
        // Computed once here; only the purchase listener changes it later.
        hasPurchased = Global_function.hasPurchased(document, billingProvider);
    }

    /**
     * Picks one of four paths. If a download task for this document is still running, it is
     * reattached. If state was restored and a child viewer exists, that viewer is reused. If the
     * file at pdf_path is missing, it is downloaded. Otherwise the elements are loaded and a new
     * viewer is built. Passing null state, as the purchase listener does, skips the reuse path.
     */
    private void loadPdfFragment(@Nullable Bundle savedInstanceState) {
        PdfFragment fragment = (PdfFragment) getChildFragmentManager().findFragmentById(R.id.container);
        downloadFileTask = DownloadFileTask.getDownloadFileTask(document);
        if (downloadFileTask != null) {
            restorePdfDownload();
        } else if (savedInstanceState != null && fragment != null) {
            // restore previous fragment handler
            fragment.setPdfCallback(this);
            if (!isBackButtonEnabled) {
                fragment.setCustomBackActionButton(onDrawerMenuClickListener);
            }
        } else if (document.getPdf_path() != null && !new File(document.getPdf_path()).exists()) {
            downloadPdf();
        } else {
            loadElements();
        }
    }

    /**
     * Without a network the snackbar stays up indefinitely and there is no retry. onDestroyView
     * dismisses it.
     */
    private void downloadPdf() {
        progressOpening.setVisibility(View.GONE);
        if (Global_function.isNetworkAvailable(requireActivity())) {
            progressDownloadContainer.setVisibility(View.VISIBLE);
            // Keeps the task, so onDestroyView can detach this fragment from it and a re-created
            // view can reattach.
            downloadFileTask = DownloadFileTask.addDownloadFileTask(requireActivity(), this, document, true, this);
        } else {
            errorSnackbar = Snackbar.make(requireView(), AppStrings.Companion.getInstance().get(TranslationId.error_no_network_message), BaseTransientBottomBar.LENGTH_INDEFINITE);
            errorSnackbar.show();
        }
    }

    /**
     * Reconnects this fragment to a download that outlived the previous view, so progress and
     * completion arrive here again.
     */
    private void restorePdfDownload() {
        progressOpening.setVisibility(View.GONE);
        progressDownloadContainer.setVisibility(View.VISIBLE);
        downloadFileTask.setDownloadInterfaces(this, this);
    }

    /**
     * Network failures are logged and then turned into completion by onErrorComplete, so the
     * stored elements are loaded whether or not the refresh succeeded.
     */
    private void loadElements() {
        String collectionId = document.getCollection_id();
        String sectionId = document.getSection_id();
        String documentId = document.getDocument_id();

        Disposable disposable = updateDocumentElementsInteractor
                .execute(collectionId, sectionId, documentId)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> Timber.tag("NEWMODEL").e("Failed to load annotations from network: " + throwable.getLocalizedMessage()))
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadElementsFromDocument);

        compositeDisposable.add(disposable);
    }

    /**
     * Reads the stored elements on a computation thread and hands the map to onElementsLoaded on
     * the main thread. Any exception goes to onElementsLoadError.
     */
    private void loadElementsFromDocument() {
        Disposable disposable = Single.fromCallable(() -> getElements(document))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onElementsLoaded, this::onElementsLoadError);
        compositeDisposable.add(disposable);
    }

    /**
     * Builds the full viewer configuration from preferences, style, purchase state and elements,
     * then places a new PdfFragment in the container.
     */
    private void onElementsLoaded(Map<Integer, List<Element>> listMap) {
        Features features = getFeatures();

        Size coverSize = getCoverSize();

        PageScrollMode pageScrollMode = getSavedPlayerScrollMode();
        PageScrollDirection pageScrollDirection = getSavedPlayerScrollDirection();

        KeyStoreWrapper keyStoreWrapper = new KeyStoreWrapper(requireContext());
        SecretKey aesKey = keyStoreWrapper.getAesKey();

        List<BlurredPageViewsRenderer.BlurredPage> blurredPages = new ArrayList<>();
        // Purchased documents get an empty list, so no page is blurred and no elements are
        // filtered out.
        if (!hasPurchased) {
            blurredPages = Global_function.getBlurredPages(document, Global_function.getSubscriptionForDocument(document), styleConfig.getMenuTextColor(), styleConfig.getMenuBackgroundColor());
        }

        // do not pass elements for locked pages
        List<BlurredPageViewsRenderer.BlurredPage> finalBlurredPages = blurredPages;
        // Element keys are 1-based page numbers and blurred pages are 0-based. For example, a
        // blurred page with getPage() 2 removes the elements under key 3.
        listMap = MapsKt.filterKeys(listMap, key -> CollectionsKt.firstOrNull(finalBlurredPages, page -> page.getPage() == key - 1) == null);

        FileDocumentSource source = new FileDocumentSource(
                new File(document.getPdf_path()),
                new Elements((int) document.getWidth(), (int) document.getHeight(), listMap),
                aesKey
        );

        boolean showMenuBriefly = features.isShowMenuBrieflyEnabled;
        // Shows the bars icon only when the back button is disabled; null keeps the viewer's
        // default.
        Integer drawerMenuIconId = this.isBackButtonEnabled ? null : R.drawable.bars;
        // The options are null when the document has no highlight colour.
        LinkHighlightConfig linkHighlightConfig = new LinkHighlightConfig(true, prepareLinkHighlightOptions());

        StringsConfig stringsConfig = getPdfStringsConfig();

        // The arguments are positional and must follow the PdfConfig constructor order. The menu
        // is enabled when either the back or the menu option is on.
        PdfConfig pdfConfig = new PdfConfig(
                document.getDocument_title(),
                source,
                0,
                null,
                pageScrollMode,
                pageScrollDirection,
                styleConfig,
                coverSize.getWidth(),
                coverSize.getHeight(),
                false,
                true,
                true,
                features.isTextExtractionEnabled,
                features.isBookmarksEnabled,
                features.isOverviewEnabled,
                features.isSearchEnabled,
                features.isSettingsEnabled,
                features.isThumbnailBarEnabled,
                showMenuBriefly,
                isBackButtonEnabled || isMenuButtonEnabled,
                drawerMenuIconId,
                linkHighlightConfig,
                finalBlurredPages,
                stringsConfig
        );

        PdfFragment fragment = new PdfFragment();
        fragment.setPdfCallback(this);
        if (!isBackButtonEnabled) {
            fragment.setCustomBackActionButton(onDrawerMenuClickListener);
        }

        fragment.setArguments(PdfFragmentKt.toBundle(pdfConfig));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // The element load finishes asynchronously and can land after the state has been saved; a
        // plain commit would then throw, and allowing state loss avoids that. Replace keeps a
        // single viewer in the container.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only logs the error, so no viewer is added and the opening spinner stays visible.
     */
    private void onElementsLoadError(Throwable throwable) {
        Timber.e("Failed to add annotations: " + throwable.getLocalizedMessage());
    }

    /**
     * A pages value that is not numeric makes parseInt throw inside fromCallable, and that error
     * reaches onElementsLoadError.
     */
    private Map<Integer, List<Element>> getElements(Documents_pojo document) {
        return Global_function.getAllElements(document.getDocument_id(), Integer.parseInt(document.getPages()));
    }

    private LinkHighlightOptions prepareLinkHighlightOptions() {
        if (document.getElementsHighlightColor() != null) {
            // Passes the document's stored colour through getColorByRgb and uses the resulting int
            // as the highlight colour.
            int elementsHighlightColor = Global_function.getColorByRgb(document.getElementsHighlightColor());
            return new LinkHighlightOptions(elementsHighlightColor);
        } else {
            return null;
        }
    }

    /**
     * Parses a size written as width x height. For example, "1200x1600" gives 1200 by 1600. For
     * "1200", split[1] is out of range and the exception is swallowed, giving 1200 by 0; any part
     * that fails to parse stays 0.
     */
    private Size getCoverSize() {
        String cover_size = document.getCover_size();
        String[] split = cover_size.split("x");
        int width = 0, height = 0;

        try {
            width = Integer.parseInt(split[0]);
            height = Integer.parseInt(split[1]);
        } catch (Exception ignored) {
        }

        return new Size(width, height);
    }

    /**
     * Used in place of back when the back button is disabled, and fires the main action of the
     * parent top bar.
     */
    private final View.OnClickListener onDrawerMenuClickListener = view -> TopBarViewProviderKt.requireParentTopBarView(PdfiumPlayerFragment.this).triggerMainActionButton();

    @Override
    public void onDocumentCreated() {
        progressOpening.setVisibility(View.GONE);
    }

    @Override
    public void onDocumentLoadError() {
        progressOpening.setVisibility(View.GONE);
        errorSnackbar = Snackbar.make(requireView(), "Failed to load document.", BaseTransientBottomBar.LENGTH_INDEFINITE);
        errorSnackbar.show();
    }

    @Override
    public void onDocumentPageChanged(int page, int pageCount) {

    }

    @Override
    public void onLastPageItemClick(String itemId, String groupName) {

    }

    @Override
    public void onScrollDirectionChanged(@NonNull PageScrollDirection pageScrollDirection) {
        // Saves the direction as 1 or 2 through the int mapping below, so the next viewer starts
        // with it.
        KioskPreferences.getInstance().savePlayerScrollDirection(getPageScrollDirection(pageScrollDirection));
    }

    @Override
    public void onScrollModeChanged(@NonNull PageScrollMode pageScrollMode) {
        KioskPreferences.getInstance().savePlayerScrollMode(getPageScrollMode(pageScrollMode));
    }

    @Override
    public void onBlurredPageButtonClick() {
        String productType = Utils.getProductType(
                document.getPricingType(),
                document.getGp_product_id()
        );

        String productIdToBuy = getBillingProductIdInteractor.execute(document);

        lastProductToBuyId = productIdToBuy;
        try {
            billingProvider.getProductDetails(productIdToBuy, productType, productDetailsListener);
            isPurchaseRequested = true;
        } catch (Exception e) {
            isPurchaseRequested = false;
            Timber.e("Exception on blurred page button click. Probably N.A. product. Document id: %s", document.getDocument_id());
        }
    }

    /**
     * Buys only the product whose id matches lastProductToBuyId; clearing the id afterwards stops
     * a later details callback from starting a second purchase. If buyProduct throws, the id is
     * kept.
     */
    private final BillingProvider.ProductDetailsListener productDetailsListener = new BillingProvider.ProductDetailsListener() {
        @Override
        public void onProductDetailsReady(List<ProductDetails> productDetails) {
            if (lastProductToBuyId != null) {
                for (ProductDetails details : productDetails) {
                    if (details.getProductId().equals(lastProductToBuyId)) {
                        try {
                            billingProvider.buyProduct(details, requireActivity());
                            lastProductToBuyId = null;
                        } catch (IllegalStateException exception) {
                            Timber.e("Failed to buy a product with an error: " + exception.getLocalizedMessage());
                        }
                    }
                }
            }
        }
    };

    private Documents_pojo parseDocument() {
        //noinspection deprecation
        return getArguments().getParcelable(Commons.DOCUMENTS);
    }

    /**
     * Missing keys read as false, which turns off both the back and the menu button.
     */
    private void parseOptions() {
        Bundle arguments = getArguments();
        isBackButtonEnabled = arguments.getBoolean(BACK_OPTION);
        isMenuButtonEnabled = arguments.getBoolean(MENU_OPTION);
    }

    /**
     * Reports only successful purchases that have an order id to the server; all other calls do
     * nothing.
     */
    public void updatePurchase(boolean isSuccessful, String orderId, String selectedProduct) {
        if (isSuccessful && orderId != null) {
            Global_function.updatePurchaseOnServer(requireActivity(), orderId, selectedProduct);
        }
    }

    /**
     * Back-enabled players take the publication colours; others take the slider, tab and default
     * background colours. In both cases the menu text colour fills three of the five StyleConfig
     * slots.
     */
    private StyleConfig getStyleConfig() {
        if (this.isBackButtonEnabled) {
            StyleBackgroundColorPojo styleBackgroundColor = StyleBackgroundColorPojo.getStyleInstanceStart();
            int menuTextColor = styleBackgroundColor.getPublication_menu_icon_color();
            int menuBackgroundColor = styleBackgroundColor.getPublication_menu_background_color();
            int documentBackgroundColor = styleBackgroundColor.getPublication_background_color();
            return new StyleConfig(menuTextColor, menuTextColor, menuBackgroundColor, documentBackgroundColor, menuTextColor);
        } else {
            StyleBackgroundColorPojo styleBackgroundColor = StyleBackgroundColorPojo.getStyleInstanceStart();
            int menuTextColor = styleBackgroundColor.getMenu_slider_text_color();
            int menuBackgroundColor = styleBackgroundColor.getTabs_menu_button_background_color();
            int documentBackgroundColor = styleBackgroundColor.getDefault_background();
            return new StyleConfig(menuTextColor, menuTextColor, menuBackgroundColor, documentBackgroundColor, menuTextColor);
        }
    }

    /**
     * Each viewer feature is on only if its key is in the saved menu items. For example, "toc"
     * turns on the thumbnail bar and "notes" turns on text extraction.
     */
    private Features getFeatures() {
        Features features = new Features();

        KioskPreferences kioskPreferences = KioskPreferences.getInstance();
        KioskPreferences.PlayerMenuSettings playerMenuSettings = kioskPreferences.getPlayerMenuSettings();

        Set<String> items = playerMenuSettings.publicationMenuItems;
        features.isTextExtractionEnabled = items.contains("notes");
        features.isBookmarksEnabled = items.contains("bookmark");
        features.isOverviewEnabled = items.contains("overview");
        features.isSearchEnabled = items.contains("search");
        features.isThumbnailBarEnabled = items.contains("toc");
        features.isSettingsEnabled = items.contains("settings");

        features.isShowMenuBrieflyEnabled = playerMenuSettings.publicationMenuAutostart;

        return features;
    }

    private PageScrollMode getSavedPlayerScrollMode() {
        return getPageScrollMode(KioskPreferences.getInstance().getPlayerScrollMode());
    }

    // stored value: 1 = scroll, anything else = swipe
    private PageScrollMode getPageScrollMode(int scrollMode) {
        return scrollMode == 1 ? PageScrollMode.SCROLL : PageScrollMode.SWIPE;
    }

    /**
     * Inverse of the mapping above: SWIPE is stored as 2 and read back as SWIPE, because any value
     * other than 1 means swipe.
     */
    private int getPageScrollMode(PageScrollMode scrollMode) {
        return scrollMode == PageScrollMode.SCROLL ? 1 : 2;
    }

    private PageScrollDirection getSavedPlayerScrollDirection() {
        return getPageScrollDirection(KioskPreferences.getInstance().getPlayerScrollDirection());
    }

    // stored value: 1 = vertical, anything else = horizontal
    private PageScrollDirection getPageScrollDirection(int scrollDirection) {
        return scrollDirection == 1 ? PageScrollDirection.VERTICAL : PageScrollDirection.HORIZONTAL;
    }

    private int getPageScrollDirection(PageScrollDirection scrollDirection) {
        // Stores 1 or 2, matching what getPageScrollDirection(int) reads back.
        return scrollDirection == PageScrollDirection.VERTICAL ? 1 : 2;
    }

    @Override
    public void onDocumentDownloadUpdate(String percent, Documents_pojo document) {
        // The percent arrives as a string, so a non-numeric value makes parseInt throw.
        progressDownload.setProgress(Integer.parseInt(percent));
    }

    @Override
    public void onDocumentDownloadCompleted(Documents_pojo doc) {
        // Takes the downloaded document, whose file now exists, shows the opening spinner again,
        // and continues with the element load.
        progressOpening.setVisibility(View.VISIBLE);
        progressDownloadContainer.setVisibility(View.GONE);
        document = doc;
        loadElements();
    }

    @Override
    public void onDocumentDownloadError(Documents_pojo doc, Throwable throwable) {
        progressDownloadContainer.setVisibility(View.GONE);
        document = doc;

        JsonResultInterface.ApiError error = ApiKt.asApiError(throwable);
        if (error == JsonResultInterface.ApiError.SUB_EXPIRED) {
            NoActivePlanComposeActivity.Companion.show(requireActivity());
        } else {
            onDocumentLoadError();
        }

    }

    /**
     * Flags read from the player menu settings each time the viewer is built.
     */
    private class Features {
        boolean isTextExtractionEnabled;
        boolean isBookmarksEnabled;
        boolean isOverviewEnabled;
        boolean isSearchEnabled;
        boolean isSettingsEnabled;
        boolean isThumbnailBarEnabled;
        boolean isShowMenuBrieflyEnabled;
    }

    private final BillingProvider.BillingProviderListener billingProviderListener = new BillingProvider.BillingProviderListener() {
        @Override
        public void onPurchaseConsumed() {

        }

        @Override
        public void onBillingServiceConnected(boolean connected) {

        }

        @Override
        public void onBillingServiceConnectionError(int billingResponse, String message) {
            Timber.tag("**SUB**").d("onBillingServiceConnectionError() " + "code: " + billingResponse + " message: " + message);
        }

        @Override
        public void onPurchasesUpdated(Purchase purchase) {
            // Runs on the main thread because it changes fields and fragments. requireActivity
            // throws if the fragment is no longer attached.
            requireActivity().runOnUiThread(() -> {
                hasPurchased = true;
                isPurchaseRequested = false;

                Global_function.refreshPublications();

                // Only the first SKU is reported; an empty list reports null.
                ArrayList<String> purchaseSkusArray = purchase.getSkus();

                String purchaseSku = null;
                if (purchaseSkusArray.size() > 0) {
                    purchaseSku = purchaseSkusArray.get(0);
                }

                updatePurchase(true, purchase.getOrderId(), purchaseSku);

                // Rebuilds the viewer only if one is showing. Null state skips the reuse path, and
                // with hasPurchased now true no page is blurred.
                PdfFragment fragment = (PdfFragment) getChildFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    fragment.close();
                    loadPdfFragment(null);
                }
            });
        }

        @Override
        public void onPurchasesError(int billingResponse, String message) {
            requireActivity().runOnUiThread(() -> {
                // Clearing the flag lets onPause show the cover again.
                isPurchaseRequested = false;
                Timber.tag("**SUB**").d("onBillingError() code: " + billingResponse + " message: " + message);
            });
        }
    };

    /**
     * Removing FLAG_SECURE allows screenshots and screen recording of this window again.
     */
    private static void enableScreenshots(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * FLAG_SECURE blocks screenshots and keeps the window off non-secure displays.
     */
    private static void disableScreenshots(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Sets each viewer label from the app's translation table, so the viewer shows the app's
     * current language.
     */
    private StringsConfig getPdfStringsConfig() {
        AppStrings appStrings = AppStrings.Companion.getInstance();
        StringsConfig stringsConfig = new StringsConfig();
        stringsConfig.getMenuBookmarksTitle().setText(appStrings.get(TranslationId.pdf_player_bookmarks_menu_title));
        stringsConfig.getMenuSearchTitle().setText(appStrings.get(TranslationId.pdf_player_search_menu_title));
        stringsConfig.getMenuSettingsTitle().setText(appStrings.get(TranslationId.pdf_player_settings_menu_title));
        stringsConfig.getMenuThumbnailsTitle().setText(appStrings.get(TranslationId.pdf_player_thumbnails_menu_title));
        stringsConfig.getMenuExtractTextTitle().setText(appStrings.get(TranslationId.pdf_player_extract_text_menu_title));

        stringsConfig.getSettingsPageDirectionTitle().setText(appStrings.get(TranslationId.pdf_player_page_direction_title));
        stringsConfig.getSettingsPageDirectionVertical().setText(appStrings.get(TranslationId.pdf_player_page_direction_vertical));
        stringsConfig.getSettingsPageDirectionHorizontal().setText(appStrings.get(TranslationId.pdf_player_page_direction_horizontal));
        stringsConfig.getSettingsPageTransitionScroll().setText(appStrings.get(TranslationId.pdf_player_transition_scroll));
        stringsConfig.getSettingsPageTransitionSwipe().setText(appStrings.get(TranslationId.pdf_player_transition_swipe));

        stringsConfig.getSearchResults().setText(appStrings.get(TranslationId.pdf_player_search_results));
        stringsConfig.getSearchItemHeader().setText(appStrings.get(TranslationId.pdf_player_search_item_header));
        stringsConfig.getSearchItemPage().setText(appStrings.get(TranslationId.pdf_player_search_item_page));
        stringsConfig.getSearchEnterTerm().setText(appStrings.get(TranslationId.pdf_player_search_enter_term));
        stringsConfig.getSearchTwoCharsTerm().setText(appStrings.get(TranslationId.pdf_player_search_two_chars_term));
        stringsConfig.getSearchHint().setText(appStrings.get(TranslationId.pdf_player_search_hint));
        stringsConfig.getSearchNoResults().setText(appStrings.get(TranslationId.pdf_player_search_no_results));
        stringsConfig.getSearchNoResultsFor().setText(appStrings.get(TranslationId.search_error_no_search_results_title));

        stringsConfig.getExtractTextNoTextFoundTitle().setText(appStrings.get(TranslationId.pdf_player_extract_text_no_text_found_title));
        stringsConfig.getExtractTextPageNumber().setText(appStrings.get(TranslationId.pdf_player_extract_text_page_number));
        stringsConfig.getTextSelPopUpCopy().setText(appStrings.get(TranslationId.pdf_player_text_sel_pop_up_copy));
        stringsConfig.getTextSelPopUpShare().setText(appStrings.get(TranslationId.pdf_player_text_sel_pop_up_share));
        stringsConfig.getTextSelPopUpSelAll().setText(appStrings.get(TranslationId.pdf_player_text_sel_pop_up_sel_all));
        stringsConfig.getTextSelPopUpWebSearch().setText(appStrings.get(TranslationId.pdf_player_text_sel_pop_up_web_search));

        stringsConfig.getLastPageTitle().setText(appStrings.get(TranslationId.pdf_player_last_page_title));

        stringsConfig.getBookmarkBookmarkedPageTitle().setText(appStrings.get(TranslationId.pdf_player_bookmarked_page_title));
        stringsConfig.getBookmarkEmptyBookmarksMessage().setText(appStrings.get(TranslationId.pdf_player_empty_bookmarks_message));
        stringsConfig.getBookmarkNoDataError().setText(appStrings.get(TranslationId.error_no_data_toast_title));
        stringsConfig.getBookmarkAddError().setText(appStrings.get(TranslationId.pdf_player_bookmark_add_error));
        stringsConfig.getBookmarkRemoveError().setText(appStrings.get(TranslationId.pdf_player_bookmark_remove_error));
        stringsConfig.getBookmarkExistsMessage().setText(appStrings.get(TranslationId.pdf_player_bookmark_exists_message));

        stringsConfig.getMediaElementsUnsupportedTitle().setText(appStrings.get(TranslationId.pdf_player_media_elements_unsupported_title));
        stringsConfig.getMediaElementsUnsupportedMessage().setText(appStrings.get(TranslationId.pdf_player_media_elements_unsupported_message));
        stringsConfig.getMediaElementsUnsupportedPositiveBtn().setText(appStrings.get(TranslationId.pdf_player_media_elements_unsupported_positive_btn));
        stringsConfig.getMediaElementsUnsupportedNegativeBtn().setText(appStrings.get(TranslationId.pdf_player_media_elements_unsupported_negative_btn));

        return stringsConfig;
    }
}
