/*
 * Runs the app's main screen. It has a bottom tab bar built from the stored collections, a
 * fragment container for the selected tab, a two-level navigation drawer with search, login,
 * subscriptions, settings, sync and barcode-scan entries, and a themed top bar. onCreate only
 * styles the top bar, asks the server for the subscription and connects billing; the rest of the
 * UI is built in initialize, once the billing listener reports a connection. If billing reports a
 * connection error, a toast is shown and the activity finishes. getDynamicTabs appends tab entries
 * and fragments in one loop, and a single tab index then selects both the tab view and its
 * fragment. A successful sync cancels downloads, goes through the static fragment slots in
 * setFragmentsNull and starts a fresh instance of this activity.
 */
package com.fenrivex.showcase.dev;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenrivex.showcase.dev.Slider.AdvanceDrawerLayout;
import com.fenrivex.showcase.dev.adapter.NavigationMenuAdapter;
import com.fenrivex.showcase.dev.billing.AppBillingProvider;
import com.fenrivex.showcase.dev.billing.BillingProvider;
import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.fragments.AppViewFragment;
import com.fenrivex.showcase.dev.fragments.DocumentsFragment;
import com.fenrivex.showcase.dev.fragments.MoreFragment;
import com.fenrivex.showcase.dev.fragments.WebViewFragment;
import com.fenrivex.showcase.dev.global.AlertDialogs;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.CustomProgress;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.global.storage.KioskPreferences;
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface;
import com.fenrivex.showcase.dev.interfaces.NotificationInterface;
import com.fenrivex.showcase.dev.java.DoubleDrawerView;
import com.fenrivex.showcase.dev.java.MyApplication;
import com.fenrivex.showcase.dev.navigationClasses.Login;
import com.fenrivex.showcase.dev.navigationClasses.Search;
import com.fenrivex.showcase.dev.navigationClasses.Setting;
import com.fenrivex.showcase.dev.navigationClasses.Subscription;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;
import com.fenrivex.showcase.dev.newmodel.interactor.SynchronizeInteractor;
import com.fenrivex.showcase.dev.newmodel.network.ApiKt;
import com.fenrivex.showcase.dev.newui.NoActivePlanComposeActivity;
import com.fenrivex.showcase.dev.pdfium.PdfiumPlayerFragment;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.pojo.StyleBackgroundColorPojo;
import com.fenrivex.showcase.dev.pojo.TabsDynamicPojo;
import com.fenrivex.showcase.dev.push_notification.NotificationUtils;
import com.fenrivex.showcase.dev.sectionHeaders.adapter.ItemRecyclerViewAdapter;
import com.fenrivex.showcase.dev.serverHandler.App_Url;
import com.fenrivex.showcase.dev.serverHandler.JsonRequestHandler;
import com.fenrivex.showcase.dev.serverHandler.RequestCode;
import com.fenrivex.showcase.dev.views.TopBarView;
import com.fenrivex.showcase.dev.views.TopBarViewProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.json.JSONObject;

import timber.log.Timber;

public class MainActivity_Dynamic extends AppCompatActivity implements View.OnClickListener,
        JsonResultInterface, NotificationInterface, ZBarScannerView.ResultHandler, TopBarViewProvider {

    /**
     * Fraction of the screen width that setupDrawerWidth gives the drawer; 1.0 makes the drawer as
     * wide as the display.
     */
    private static final float DRAWER_WIDTH = 1.0f;
    /**
     * Number of collection tabs shown before the rest are folded into one extra More tab, so the
     * bar holds at most five tabs. For example, seven collections give four collection tabs plus
     * More.
     */
    public static final int MAX_COLLECTION_TABS = 4;
    /**
     * Gets the collection index of each inserted tab. Only its size is read, to cap insertion and
     * to bound the loop in onSelectedTab.
     */
    List<Integer> tabs_list = new ArrayList<>();
    /**
     * One entry per visible tab, in bar order: the view, collection id, title, type and badge
     * view. Its index is the tab index used by onTabSelected, setFragment and onSelectedTab.
     */
    List<TabsDynamicPojo> tabs_dynamic_list = new ArrayList<>();
    private FrameLayout ll_search;
    private View ll_login;
    private LinearLayout ll_subscription, ll_setting;
    /**
     * Set by getDynamicTabs from the navigation menu settings. It decides whether the top bar
     * action opens the drawer, and it is passed to PdfiumPlayerFragment when a document-view tab
     * is built.
     */
    private boolean isMenuEnabled = false;
    NavigationView mainNavigationView, settingsNavigationView;
    TopBarView topBarView;
    private RelativeLayout rl_scanner;
    StyleBackgroundColorPojo styleBackgroundColorPojo;


    /**
     * CurrentTabPosition there are two main case in which may be first time and any time
     * first time: what will first time tab position
     * any time: will be what tab position was select in that case that tabPosition
     */
    int prev_tab_position = 0, tab_position = 0;
    /**
     * Makes updateDeviceTokenOnServer run only in the first onResume of this activity instance.
     */
    boolean isFirstTime = true;

    /**
     * Fragments in tab order; mFragList.get(i) is shown when tab i is selected.
     */
    private List<Fragment> mFragList = new ArrayList<>();

    private JsonRequestHandler requestHandler;

    /**
     * Armed by the first back press; the next back press finishes the activity. Nothing in this
     * class disarms it except that second press.
     */
    private Boolean exit = false;

    /**
     * True while the scanner panel is meant to be open. It is saved and restored with the instance
     * state, so onResume can restart the camera after the activity is recreated.
     */
    private boolean isScannerLaunched = false;
    private SynchronizeInteractor synchronizeInteractor = AppDependencyInjector.Companion.getINSTANCE()
            .getSynchronizeInteractor();

    /**
     * Holds the sync subscriptions so that onDestroy can dispose of any sync still in flight.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private AppCompatTextView tv_header_title;
    LinearLayout ll_tabs_dynamic, ll_dynamic;
    ProgressBar prgs_waiting;
    private AdvanceDrawerLayout drawerLayout;
    public DoubleDrawerView doubleDrawerView;
    /**
     * Number of tab slots, used as the weight sum of the tab bar so that tabs of weight 1 share
     * the width equally.
     */
    int total_tabs = 0;
    /**
     * Per-type counters that choose which of the four static fragment instances a tab gets. They
     * are never reset inside this instance.
     */
    int doc_pos = 0, app_pos = 0, web_pos = 0;
    String regId = "";
    FrameLayout frame_container;
    ViewGroup contentFrame;
    /**
     * A new scanner view is created on each startCamera and removed again by closeCamera.
     */
    ZBarScannerView mScannerView;
    CustomProgress dialog;

    /**
     * The document picked for the latest document-view tab. It stays set across addFragment calls.
     */
    Documents_pojo documents_pojo;
    Fragment fragmentToSwitch;
    ConstraintLayout rl_main;

    private BillingProvider billingProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseCrashlytics.getInstance().log("MainActivity_Dynamic onCreate().");
        setContentView(R.layout.activity_main);
        // Runs before any tab is built, so this instance does not pick up fragment slots left from
        // an earlier instance.
        setFragmentsNull();


        // Style used by onSelectedTab for the tab text, icon and badge colours.
        this.styleBackgroundColorPojo = StyleBackgroundColorPojo.getStyleInstanceStart();
        contentFrame = findViewById(R.id.content_frame);


        StyleBackgroundColorPojo styleBackgroundColorPojo = StyleBackgroundColorPojo.getStyleInstanceStart();
        int primaryTextColor = styleBackgroundColorPojo.getMenu_slider_text_color();
        int primaryColor = styleBackgroundColorPojo.getTabs_menu_button_background_color();

        // The top bar takes its icon and title colour from the slider text colour, and its
        // background from the tab menu button colour.
        topBarView = findViewById(R.id.topBarView);
        topBarView.setAttachedView(findViewById(R.id.topBarDividerView));
        topBarView.setIconsColor(primaryTextColor);
        topBarView.setTitleColor(primaryTextColor);
        topBarView.setBackgroundColor(primaryColor);

        // Only creates the receiver; onResume registers it and onPause unregisters it.
        getPushNotificationRegisterId();

        requestHandler = Global_function.getServiceHandler();


        Global_function.encryptKey();

        // The listener is added before connecting so the connection callback is not missed.
        // Drawer, tabs and fragments are built only from that callback, through initialize.
        billingProvider = AppBillingProvider.getInstance(getApplicationContext());
        billingProvider.addListener(billingProviderListener);
        billingProvider.connectToPlayBillingServiceAsync();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs alongside the billing connection; the response arrives in JsonResultSuccess or
        // JsonResultError under RequestCode.Subscription.
        fetchSubscriptionFromServer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the scanner flag across recreation; the camera itself is not saved and is
        // restarted in onResume.
        outState.putBoolean("isScannerLaunched", isScannerLaunched);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isScannerLaunched = savedInstanceState.getBoolean("isScannerLaunched");
    }


    private void fetchSubscriptionFromServer() {
        // Offline, the subscription is simply not fetched, and no error is shown here.
        if (!Global_function.isNetworkAvailable(this)) {
            return;
        }

        String kioskHash = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getKioskHash();
        String subscriptionUrl = App_Url.getSubscriptionUrl(kioskHash);

        requestHandler.getJsonObjReq(
                this,
                this,
                subscriptionUrl,
                RequestCode.Subscription,
                true,
                false,
                ""
        );
    }

    /**
     * Rebuilds the tab model from the stored collections. It resets the lists, sizes the bar, sets
     * the drawer lock and menu button from the navigation settings, and inserts a tab per
     * collection. It then colours the current tab and wires the clicks. With no collections it
     * shows the empty content area and hides the spinner, and no tabs or fragments exist.
     */
    private void getDynamicTabs() {
        mFragList = new ArrayList<>();
        tabs_list = new ArrayList<>();
        tabs_dynamic_list = new ArrayList<>();
        isMenuEnabled = false;
        List<Collection_pojo> collection_pojoArrayList = Global_function.getAllCollections();
        int listSize = collection_pojoArrayList.size();


        if (listSize != 0) {
            Global_function.updateIsTabShowOrNot(collection_pojoArrayList);
            // Example: six collections give total_tabs 5 (four plus More), and three collections
            // give total_tabs 3.
            if (listSize > MAX_COLLECTION_TABS) {
                total_tabs = MAX_COLLECTION_TABS + 1;
            } else {
                total_tabs = listSize;
            }

            StyleBackgroundColorPojo styleBackgroundColorPojo = StyleBackgroundColorPojo.getStyleInstance();


            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.CENTER;

            ll_tabs_dynamic.setWeightSum(total_tabs);
            ll_tabs_dynamic.setLayoutParams(param);

            // To get navigationDrawerSettings
            KioskPreferences.NavigationMenuSettings preferences = KioskPreferences.getInstance().getNavigationMenuSettings();

            // A hidden or empty navigation menu locks the drawer closed and removes the menu
            // button, so the drawer cannot be opened by swipe or by tap.
            if (!preferences.navigationMenuVisible || preferences.navigationMenuItems.size() == 0) {
                topBarView.hideActionButton();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                isMenuEnabled = false;

            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                topBarView.showMenuActionButton();
                isMenuEnabled = true;
            }

            // Makes the drawer start at its main list rather than at an inner panel left open
            // earlier.
            doubleDrawerView.closeInnerDrawer();


            ll_tabs_dynamic.setBackgroundColor(styleBackgroundColorPojo.getTabs_background_color());
            for (int i = 0; i < listSize; i++) {

                // When there are more than four collections, every index from 4 upward carries the
                // More title. insertDynamicTabs stops after five tab entries, so only the first of
                // these that passes the availability check becomes the More tab. For example, with
                // seven available collections, indices 0–3 get their own titles, 4 becomes More,
                // and 5 and 6 add nothing.
                if (listSize > MAX_COLLECTION_TABS && i > MAX_COLLECTION_TABS - 1) {
                    insertDynamicTabs(i, collection_pojoArrayList, AppStrings.Companion.getInstance().get(TranslationId.more_title));
                } else {
                    insertDynamicTabs(i, collection_pojoArrayList, collection_pojoArrayList.get(i).getCollection_title());
                }
            }
            // Colours the bar using the current tab_position, which is 0 on a fresh instance.
            onSelectedTab();
            handleClickListener();
        } else {
            Global_function.visibilityVisible(ll_dynamic);
            Global_function.visibilityHide(prgs_waiting);
        }
    }

    /**
     * Adds a tab view and its fragment for collection index i, if the bar still has room (at most
     * five entries) and the collection is available. An unavailable collection adds nothing, so a
     * tab's bar index can be lower than its collection index i.
     */
    private void insertDynamicTabs(int i, List<Collection_pojo> collection_pojoArrayList, String title) {
        if (tabs_list.size() <= MAX_COLLECTION_TABS) {
            Collection_pojo collection_pojo = collection_pojoArrayList.get(i);
            boolean isAvailable = Global_function.isCollectionAvailable(collection_pojo.getCollection_id(), collection_pojo.getCollection_type());
            if (isAvailable) {
                // Width 0 with weight 1 lets the bar's weight sum split the width equally.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                param.gravity = Gravity.CENTER;
                View view;

                view = LayoutInflater.from(MainActivity_Dynamic.this).inflate(R.layout.tabs, null);
                view.setLayoutParams(param);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                ll_tabs_dynamic.addView(view);
                View view_divider = view.findViewById(R.id.view_divider);
                view_divider.setBackgroundColor(styleBackgroundColorPojo.getTabs_divider_color());
                // Only the tab built from collection index 0 hides its leading divider.
                if (i == 0) {
                    view_divider.setVisibility(View.GONE);
                }
                AppCompatImageView fa_font_tabs = view.findViewById(R.id.fa_font_tabs);

                String more_title = AppStrings.Companion.getInstance().get(TranslationId.more_title);
                // The ellipsis icon is chosen by comparing the title text with the translated More
                // title, not by position.
                if (title.equals(more_title)) {
                    fa_font_tabs.setImageResource(R.drawable.ellipsis_h);
                } else {
                    fa_font_tabs.setImageResource(Global_function.getIconResId(this, collection_pojoArrayList.get(i).getCollection_icon()));
                }

                AppCompatTextView tv_text_tabs = view.findViewById(R.id.tv_text_tabs);
                tv_text_tabs.setText(title);

                AppCompatTextView tv_notifications_tab = view.findViewById(R.id.tv_notifications_tab);
                Global_function.visibilityHide(tv_notifications_tab);

                TabsDynamicPojo tabsDynamicPojo = new TabsDynamicPojo();

                tabsDynamicPojo.setView(view);
                tabsDynamicPojo.setCollection_id(collection_pojo.getCollection_id());

                tabsDynamicPojo.setCollectionTitle(title);
                tabsDynamicPojo.setCollectionType(collection_pojo.getCollection_type());
                tabsDynamicPojo.setTv_notification(tv_notifications_tab);
                int notification_count = Global_function.getCountNotificationCount(collection_pojo.getCollection_id());
                // Badges are only shown for collection indices below four. The More tab keeps its
                // badge hidden.
                if (i < MAX_COLLECTION_TABS) {
                    if (notification_count != 0) {
                        tv_notifications_tab.setText("" + notification_count);
                        Global_function.visibilityVisible(tv_notifications_tab);
                    }
                } else {//hide last tab notification
                    Global_function.visibilityHide(tv_notifications_tab);
                }
                tabs_dynamic_list.add(tabsDynamicPojo);


                // Once mFragList holds four fragments and there are more than four collections,
                // the More tab gets the MoreFragment with the billing provider. Every other tab
                // gets a fragment chosen by collection type in addFragment.
                if (collection_pojoArrayList.size() > MAX_COLLECTION_TABS) {
                    if (mFragList.size() > MAX_COLLECTION_TABS - 1) {
                        mFragList.add(MoreFragment.getInstance());
                        MoreFragment.getInstance().updateBilling(billingProvider);
                    } else {
                        addFragment(collection_pojo, i);
                    }
                } else {
                    addFragment(collection_pojo, i);
                }
                // tabs_list grows only here, together with tabs_dynamic_list, so both lists have
                // the same size.
                tabs_list.add(i);
            }
        }
        // Runs on every call, including calls that add no tab, so the spinner is hidden as soon as
        // the loop starts inserting.
        Global_function.visibilityHide(prgs_waiting);
        Global_function.visibilityVisible(ll_dynamic);
    }

    /**
     * Appends at most one fragment for the collection, chosen by its type. Documents, app view and
     * web view use numbered static instances picked by their counters. Document view builds a PDF
     * player for the collection's first document. Any other type appends nothing.
     */
    public void addFragment(Collection_pojo collection_pojo, int i) {
        // doc_pos counts Documents tabs across calls to pick one of four static fragment slots. The
        // fifth and later Documents tabs reuse slot 4. The counter is rolled back when the
        // collection is unavailable, so the slots stay dense. Like app_pos and web_pos, it is not
        // reset by getDynamicTabs; only a new activity instance starts it at 0.
        doc_pos++;
        // doc_pos is incremented before this type check, so calls for any type advance it, and
        // only an unavailable Documents collection takes it back. For example, an app-view tab
        // followed by a Documents tab gives the Documents tab doc_pos 2 and instance 2.
        if (collection_pojo.getCollection_type().equals(Commons.DOCUMENTS)) {
            boolean isAvailable = Global_function.isCollectionAvailable(collection_pojo.getCollection_id(), collection_pojo.getCollection_type());
            if (isAvailable) {
                if (doc_pos == 1) {
                    mFragList.add(DocumentsFragment.getInstance1());
                    DocumentsFragment.getInstance1().updateBilling(billingProvider);
                } else if (doc_pos == 2) {
                    mFragList.add(DocumentsFragment.getInstance2());
                    DocumentsFragment.getInstance2().updateBilling(billingProvider);
                } else if (doc_pos == 3) {
                    mFragList.add(DocumentsFragment.getInstance3());
                    DocumentsFragment.getInstance3().updateBilling(billingProvider);
                } else if (doc_pos == 4) {
                    mFragList.add(DocumentsFragment.getInstance4());
                    DocumentsFragment.getInstance4().updateBilling(billingProvider);
                } else {
                    mFragList.add(DocumentsFragment.getInstance4());
                    DocumentsFragment.getInstance4().updateBilling(billingProvider);
                }
            } else {
                doc_pos--;
            }

        } else if (collection_pojo.getCollection_type().equals(Commons.DOCUMENTVIEW)) {


            // The player opens the first document of the collection, after
            // Global_function.updateDocument is run on it. If the collection has no documents,
            // documents_pojo keeps whatever value it had.
            boolean isAvailable = Global_function.isTabDoc(collection_pojo);
            if (isAvailable) {

                List<Documents_pojo> documents_pojoArrayList = AppDatabase.getInstance().getDocumentsDao().getAllByCollection(Commons.DOCUMENTVIEW, collection_pojo.getCollection_id());
                if (documents_pojoArrayList.size() > 0) {
                    documents_pojo = documents_pojoArrayList.get(0);
                    if (documents_pojo != null) {
                        Global_function.updateDocument(documents_pojo);
                    }
                }
                // isMenuEnabled was set earlier in getDynamicTabs, before the insert loop, so the
                // player gets the current menu setting.
                mFragList.add(PdfiumPlayerFragment.getInstance(documents_pojo, false, isMenuEnabled));
            }

        } else if (collection_pojo.getCollection_type().equals("appview")) {
            // This is a per-type slot counter, like doc_pos. The fifth and later app-view tabs share
            // instance 4.
            app_pos++;
            if (app_pos == 1) {
                // The collection index i is passed to the app-view instance.
                mFragList.add(AppViewFragment.getInstance1(i));

            } else if (app_pos == 2) {
                mFragList.add(AppViewFragment.getInstance2(i));

            } else if (app_pos == 3) {
                mFragList.add(AppViewFragment.getInstance3(i));

            } else if (app_pos == 4) {
                mFragList.add(AppViewFragment.getInstance4(i));
            } else {
                mFragList.add(AppViewFragment.getInstance4(i));
            }

        } else if (collection_pojo.getCollection_type().equals("webview")) {
            // This is a per-type slot counter, like doc_pos. The fifth and later web-view tabs share
            // instance 4.
            web_pos++;
            if (web_pos == 1) {
                // The collection index i is passed to the web-view instance.
                mFragList.add(WebViewFragment.getInstance1(i));

            } else if (web_pos == 2) {
                mFragList.add(WebViewFragment.getInstance2(i));

            } else if (web_pos == 3) {
                mFragList.add(WebViewFragment.getInstance3(i));

            } else if (web_pos == 4) {
                mFragList.add(WebViewFragment.getInstance4(i));

            } else {
                mFragList.add(WebViewFragment.getInstance4(i));
            }
        }
    }

    /**
     * Gives every tab view a click handler that calls onTabSelected with its index in
     * tabs_dynamic_list. The copy into tabIndex gives the listener a final value per loop pass.
     */
    private void handleClickListener() {
        // logic for fragment switching
        int length = tabs_dynamic_list.size();
        for (int i = 0; i < length; i++) {
            final int tabIndex = i;
            tabs_dynamic_list.get(i).getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabSelected(tabIndex);
                }
            });
        }
    }

    /**
     * Resets the top bar actions and works out the new tab_position, then selects it. Example: on
     * tab 1, tapping More (tab 4) stores prev_tab_position 1 and moves to 4. Tapping More again
     * while it is shown returns to tab 1. prev_tab_position is left at 1 in that case.
     */
    private void onTabSelected(int tabIndex) {
        // If both the shown and the tapped tab are the More tab, fall back to the previous tab position
        Fragment currentTab = getSupportFragmentManager().findFragmentById(R.id.frame_container);

        Fragment newTab = null;
        if (mFragList.size() != 0 && tabIndex < mFragList.size()) {
            newTab = mFragList.get(tabIndex);
        }

        // A back action that More set for an item it opened ends with the tab switch.
        topBarView.setSecondaryActionClickListener(null);
        // The menu button and its click target are restored from isMenuEnabled on every switch.
        if (isMenuEnabled) {
            topBarView.showMenuActionButton();
            topBarView.setMainActionClickListener(this);
        } else {
            topBarView.hideActionButton();
            topBarView.setMainActionClickListener(null);
        }

        if (currentTab instanceof MoreFragment && newTab instanceof MoreFragment) {
            tab_position = prev_tab_position;
            newTab = null;

            if (mFragList.size() != 0 && tab_position < mFragList.size()) {
                newTab = mFragList.get(tab_position);
            }
        } else {
            prev_tab_position = tab_position;
            tab_position = tabIndex;
        }

        // Only tab_position is passed on; selectTab looks up the fragment from it again.
        selectTab(tab_position);
    }

    /**
     * Refreshes the badge of the chosen tab (positions passed 1-based, so tab 2 becomes 3), shows
     * its fragment and recolours the bar.
     */
    private void selectTab(int tab_position) {
        updateNotificationWithFragments(tab_position + 1);
        switchFragment(tab_position);
        onSelectedTab();
    }

    /**
     * Looks up the drawer and tab views and fills the drawer menu. A menu click opens the inner
     * drawer on one panel, chosen by comparing the clicked title with translated strings. Sync and
     * scan are started directly instead.
     */
    public void initialiseUi() {
        ll_search = findViewById(R.id.ll_navigation_search);
        ll_subscription = findViewById(R.id.ll_navigation_subscription);
        ll_login = findViewById(R.id.ll_navigation_login);
        ll_setting = findViewById(R.id.ll_navigation_setting);
        rl_scanner = findViewById(R.id.rl_navigation_zbarscanner);
        frame_container = findViewById(R.id.frame_container);

        ListView listView = findViewById(R.id.navigationListView);
        rl_main = findViewById(R.id.rl_main);
        AppCompatTextView tv_navigation_title = findViewById(R.id.tv_navigation_title);
        ll_tabs_dynamic = findViewById(R.id.ll_dynamic_tabs);
        ll_dynamic = findViewById(R.id.ll_dynamic);
        prgs_waiting = findViewById(R.id.prgs_waiting);
        AppCompatImageView menu_header_back = findViewById(R.id.menu_header_back);
        AppCompatImageView tv_header_back = findViewById(R.id.tv_header_back);
        tv_header_title = findViewById(R.id.tv_header_title);
        View navigation_search = findViewById(R.id.navigation_Search);

        tv_navigation_title.setText(AppStrings.Companion.getInstance().get(TranslationId.menu_title));
        topBarView = findViewById(R.id.topBarView);
        // The top bar action calls onClick, which opens the start drawer.
        topBarView.setMainActionClickListener(this);

        final NavigationMenuAdapter mMenuAdapter = new NavigationMenuAdapter(this);

        listView.setAdapter(mMenuAdapter);

        // Listview Menue item Listener

        menu_header_back.setOnClickListener(v -> {
            drawerLayout.closeDrawers();
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Each menu click hides the inner search view and resets the header colour before
                // a panel is chosen.
                navigation_search.setVisibility(View.GONE);
                tv_header_title.setTextColor(getResources().getColor(R.color.colorText));

                // The header back arrow is rebound on each click. It stops any open scanner before
                // going back to the main list.
                tv_header_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeScanner();
                        doubleDrawerView.closeInnerDrawer();
                    }
                });

                // Items are told apart by their displayed text, so the branch order decides which
                // panel opens if two titles are equal.
                String menuName = mMenuAdapter.menuTitles.get(position);
                String login_title = AppStrings.Companion.getInstance().get(TranslationId.menu_login_button);

                if (menuName.equals(AppStrings.Companion.getInstance().get(TranslationId.menu_search_button))) {
                    tv_header_title.setText(AppStrings.Companion.getInstance().get(TranslationId.search_title));
                    Global_function.visibilityVisible(ll_search);
                    Global_function.visibilityHide(ll_login);
                    Global_function.visibilityHide(ll_subscription);
                    Global_function.visibilityHide(ll_setting);
                    Global_function.visibilityHide(rl_scanner);
                    doubleDrawerView.openInnerDrawer();
                    Search.getInstance().handleView(MainActivity_Dynamic.this, doubleDrawerView);


                } else if (menuName.equals(login_title)) {
                    tv_header_title.setText(AppStrings.Companion.getInstance().get(TranslationId.login_title));
                    Global_function.visibilityHide(ll_search);
                    Global_function.visibilityVisible(ll_login);
                    Global_function.visibilityHide(ll_subscription);
                    Global_function.visibilityHide(ll_setting);
                    Global_function.visibilityHide(rl_scanner);
                    doubleDrawerView.openInnerDrawer();
                    Login.getInstance().handleView(MainActivity_Dynamic.this, doubleDrawerView);

                } else if (menuName.equals(AppStrings.Companion.getInstance().get(TranslationId.menu_subscriptions_button))) {
                    tv_header_title.setText(AppStrings.Companion.getInstance().get(TranslationId.subscriptions_title));
                    Global_function.visibilityHide(ll_search);
                    Global_function.visibilityHide(ll_login);
                    Global_function.visibilityVisible(ll_subscription);
                    Global_function.visibilityHide(ll_setting);
                    Global_function.visibilityHide(rl_scanner);
                    doubleDrawerView.openInnerDrawer();
                    // The subscribing flag is cleared before the subscription panel is set up, as
                    // it is when the drawer opens.
                    Subscription.getInstance().isSubscribing = false;
                    Subscription.getInstance().handleView(MainActivity_Dynamic.this);
                } else if (menuName.equals(AppStrings.Companion.getInstance().get(TranslationId.menu_settings_button))) {
                    tv_header_title.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_title));
                    Global_function.visibilityHide(ll_search);
                    Global_function.visibilityHide(ll_login);
                    Global_function.visibilityHide(ll_subscription);
                    Global_function.visibilityVisible(ll_setting);
                    Global_function.visibilityHide(rl_scanner);
                    doubleDrawerView.openInnerDrawer();
                    Setting.getInstance().setInfo(MainActivity_Dynamic.this, doubleDrawerView);

                } else if (menuName.equals(AppStrings.Companion.getInstance().get(TranslationId.menu_synchronize_button))) {
                    FirebaseCrashlytics.getInstance().log("Synchronize clicked().");
                    // A menu sync passes no QR code; a scanned code goes through the same call in
                    // handleResult.
                    synchronize();
                } else if (menuName.equals(AppStrings.Companion.getInstance().get(TranslationId.menu_scan_code_button))) {
                    FirebaseCrashlytics.getInstance().log("Scan Code clicked().");
                    // The camera permission is requested first if needed; the scanner starts here
                    // or in onRequestPermissionsResult.
                    checkPermissionAndStartScanner();

                }
            }
        });


    }

    /**
     * Finds the drawer views and configures the outer drawer. doubleDrawerView must be found
     * before setupDrawerWidth reads its layout params.
     */
    private void initialiseSlider() {
        drawerLayout = findViewById(R.id.drawer_layout);
        doubleDrawerView = findViewById(R.id.double_drawer_view);
        mainNavigationView = findViewById(R.id.nav_view);
        settingsNavigationView = findViewById(R.id.settings_navigation_view);


        setupDrawerWidth();

        drawerLayout.setViewScale(Gravity.START, 1f);


        drawerLayout.useCustomBehavior(Gravity.END);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Any movement of a drawer stops the scanner and returns to the main list, so a
                // drawer reopened later starts at the menu.
                closeScanner();
                doubleDrawerView.closeInnerDrawer();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Each time the drawer opens, any pending subscribing state is cleared.
                Subscription.getInstance().isSubscribing = false;
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Only the top bar action view is handled; clicks from other views do nothing here.
        if (v.getId() == R.id.topBarActionView) {
            FirebaseCrashlytics.getInstance().log("MainActivity_Dynamic Left Menu click().");
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * The flag is set before the camera starts so that onPause, onResume and configuration changes
     * treat the scanner as open. Only the scanner panel is left visible in the inner drawer.
     */
    private void startScanner() {
        isScannerLaunched = true;
        startCamera();
        tv_header_title.setText(AppStrings.Companion.getInstance().get(TranslationId.menu_scan_title));
        Global_function.visibilityHide(ll_search);
        Global_function.visibilityHide(ll_login);
        Global_function.visibilityHide(ll_subscription);
        Global_function.visibilityHide(ll_setting);
        Global_function.visibilityVisible(rl_scanner);
        doubleDrawerView.openInnerDrawer();
    }

    private void switchFragment(int pos) {
        // A position outside mFragList, or an empty list, leaves the current fragment as it is.
        if (mFragList.size() != 0 && pos < mFragList.size()) {
            fragmentToSwitch = mFragList.get(pos);
            setFragment(fragmentToSwitch, pos);
        }
    }

    /**
     * Replaces the fragment in the container and adds the change to the back stack.
     * commitAllowingStateLoss does not throw when called after the instance state has been saved,
     * for example when the billing callback arrives late.
     */
    private void setFragment(Fragment fragment, int pos) {
        FragmentManager manager = getSupportFragmentManager();

        Bundle b = new Bundle();
        // Arguments are set once per fragment instance. The collection is the one the tab at this
        // position was built for, even if the collection list has changed since. The stored "pos"
        // is 1-based: tab 0 gets 1.
        if (fragment instanceof DocumentsFragment) {
            if (fragment.getArguments() == null) {
                b.putString("collection_id", tabs_dynamic_list.get(pos).getCollection_id());
                b.putInt("pos", pos + 1);
                fragment.setArguments(b);
            }
        }

        FragmentTransaction ftrans = manager.beginTransaction();
        ftrans.replace(R.id.frame_container, fragment);
        ftrans.addToBackStack(null);
        ftrans.commitAllowingStateLoss();
    }

    //region ============== zbar scanner ==============
    private void checkPermissionAndStartScanner() {
        // With the permission granted, the scanner starts at once. Otherwise the request result
        // comes back in onRequestPermissionsResult with the same request code.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Global_function.CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            startScanner();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Global_function.CAMERA_PERMISSION_REQUEST_CODE) {
            // Only one permission is requested, so only the first result is checked. An empty
            // result, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanner();
            } else {
                AlertDialogs.getToastMessage(MainActivity_Dynamic.this, "Permission Deny!");
            }
        }
    }

    /**
     * Sets the drawer width to the screen width times DRAWER_WIDTH; for example, 1080 px times 1.0
     * gives 1080 px. The start drawer's elevation is set to 0.
     */
    public void setupDrawerWidth() {
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) doubleDrawerView.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        layoutParams.width = (int) (displayMetrics.widthPixels * DRAWER_WIDTH);
        drawerLayout.setViewElevation(Gravity.START, 0f);

    }
    //endregion


    private BillingProvider.BillingProviderListener billingProviderListener = new BillingProvider.BillingProviderListener() {

        // The isConnected value is not read; any connection callback builds the UI. It runs on the
        // UI thread because initialize touches views.
        @Override
        public void onBillingServiceConnected(boolean isConnected) {
            runOnUiThread(() -> {
                initialize();
            });
        }

        @Override
        public void onBillingServiceConnectionError(int resultCode, String message) {
            // The activity cannot work without the billing service, so it shows the store-required
            // message and closes.
            runOnUiThread(() -> {
                Timber.tag("**SUB**").d("onBillingServiceConnectionError() code: " + resultCode + " message: " + message);
                Toast.makeText(getApplicationContext(), AppStrings.Companion.getInstance()
                        .get(TranslationId.error_google_store_required), Toast.LENGTH_LONG).show();
                finish();
            });
        }

        @Override
        public void onPurchasesUpdated(Purchase purchase) {
            // Refreshes publications and reports the order id and first SKU to the server; the SKU
            // is null when the purchase lists none. It then clears the subscription panel's
            // subscribing flag.
            runOnUiThread(() -> {
                Global_function.refreshPublications();
                List<String> skuList = purchase.getSkus();
                String sku = null;
                if (skuList.size() > 0) {
                    sku = skuList.get(0);
                }
                Global_function.updatePurchaseOnServer(MainActivity_Dynamic.this, purchase.getOrderId(), sku);
                if (Subscription.getInstance().isSubscribing) {
                    Subscription.getInstance().isSubscribing = false;
                }
            });
        }

        @Override
        public void onPurchasesError(int resultCode, String message) {
            // Only logged, off the UI thread, since no view is touched.
            Timber.tag("**SUB**").d("onBillingError() code: " + resultCode + " message: " + message);
        }

        @Override
        public void onPurchaseConsumed() {
            // After a consumed purchase, publications are refreshed on the UI thread.
            runOnUiThread(() -> {
                Global_function.refreshPublications();
            });
        }
    };

    @Override
    public void JsonResultSuccess(JSONObject jsonObject, RequestCode requestCode) {
        // Subscription data goes to the local database together with the billing provider. Access
        // tags are stored for in-app purchases. Other request codes are ignored.
        switch (requestCode) {
            case Subscription:
                Global_function.updateSubscriptionOnLocalDb(jsonObject, billingProvider);
                break;
            case accessTags:
                Global_function.addAccessTagsIap(jsonObject);
                break;
        }
    }

    public void setFragmentsNull() {
        // Sets Commons.ISUPDATEVIEW, then calls the setInstance method of every static fragment
        // slot: four each for documents, app view and web view, plus More. It runs in onCreate, on
        // exit and before a restart.
        Commons.ISUPDATEVIEW = true;
        DocumentsFragment.setInstance1();
        DocumentsFragment.setInstance2();
        DocumentsFragment.setInstance3();
        DocumentsFragment.setInstance4();

        AppViewFragment.setInstance1();
        AppViewFragment.setInstance2();
        AppViewFragment.setInstance3();
        AppViewFragment.setInstance4();

        WebViewFragment.setInstance1();
        WebViewFragment.setInstance2();
        WebViewFragment.setInstance3();
        WebViewFragment.setInstance4();

        MoreFragment.setInstance();
    }

    @Override
    public void JsonResultError(JSONObject jsonObject, RequestCode requestCode, ApiError error) {
        // A missing network shows the no-network dialog for any request and stops further
        // handling.
        if (error == ApiError.NO_NETWORK) {
            AlertDialogs.showNoNetworkError(this);
            return;
        }

        // A failed subscription fetch is only logged, so the screen is still configured from local
        // data.
        switch (requestCode) {
            case Subscription:
                // Ignore the error and configure the app
                Timber.e("Fetch subscription request failed");
                break;
        }
    }

    // Used for cancel all the task and remove all the fragment
    public void restartMain() {
        // Shows the spinner, cancels a running download and goes through the fragment slots. It
        // then starts a new instance and finishes this one, so the tabs are rebuilt from the
        // freshly synced data in the new onCreate.
        Global_function.visibilityVisible(prgs_waiting);
        Global_function.visibilityHide(ll_dynamic);
        downloadingCancel();
        setFragmentsNull();
        startActivity(new Intent(MainActivity_Dynamic.this, MainActivity_Dynamic.class));
        finish();
    }

    /**
     * Restyles every tab. All badges are styled, the tab at tab_position gets the active colours
     * and sets the top bar title, and the others get inactive colours. The More tab (index 4) gets
     * its own colour. A document-view tab hides the top bar and any other tab shows it.
     */
    public void onSelectedTab() {


        if (tabs_list.size() >= tab_position) {
            for (int i = 0; i < tabs_list.size(); i++) {

                // Indexing tabs_dynamic_list with the tabs_list bound works because
                // insertDynamicTabs always adds to both lists together.
                TabsDynamicPojo tabsDynamicPojo = tabs_dynamic_list.get(i);
                Global_function.setBackgroundButtonUi(tabsDynamicPojo.getTv_notification(),
                        this.styleBackgroundColorPojo.getBadge_background_color(),
                        this.styleBackgroundColorPojo.getBadge_background_color(),
                        "45",
                        this.styleBackgroundColorPojo.getBadge_text_color());
                View view_main = tabsDynamicPojo.getView();


                if (i == tab_position) {

                    AppCompatImageView fa_image_tabs = view_main.findViewById(R.id.fa_font_tabs);
                    AppCompatTextView tv_text_tabs = view_main.findViewById(R.id.tv_text_tabs);

                    Global_function.setIconColor(fa_image_tabs, this.styleBackgroundColorPojo.getTabs_active_text_color());
                    tv_text_tabs.setTextColor(this.styleBackgroundColorPojo.getTabs_active_text_color());
                    topBarView.setTitle(tabsDynamicPojo.getCollectionTitle());
                    if (tabsDynamicPojo.getCollectionType().equals(Commons.DOCUMENTVIEW)) {
                        topBarView.hide();
                    } else {
                        topBarView.show();
                    }

                } else {

                    AppCompatImageView fa_font_tabs = view_main.findViewById(R.id.fa_font_tabs);
                    AppCompatTextView tv_text_tabs = view_main.findViewById(R.id.tv_text_tabs);

                    // Index 4 can only be the fifth bar entry, which is the More tab.
                    if (i == MAX_COLLECTION_TABS) {
                        Global_function.setIconColor(fa_font_tabs, this.styleBackgroundColorPojo.getTabs_more_button_text_color());
                        tv_text_tabs.setTextColor(this.styleBackgroundColorPojo.getTabs_more_button_text_color());
                    } else {

                        Global_function.setIconColor(fa_font_tabs, this.styleBackgroundColorPojo.getTabs_inactive_text_color());
                        tv_text_tabs.setTextColor(this.styleBackgroundColorPojo.getTabs_inactive_text_color());
                    }
                }
            }
        }

    }


    @Override
    public void onBackPressed() {
        if (exit) {
            setFragmentsNull();
            exit = false;
            finish(); // finish activity
        } else {
            exit = true;

            AlertDialogs.getToastMessage(MainActivity_Dynamic.this, "Press Back again to Exit.");

        }
    }


    // Push Notification START
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Only builds the receiver. On registrationComplete it subscribes to the global topic and
     * caches the stored push token in regId. Any other action, including pushNotification, is
     * ignored.
     */
    private void getPushNotificationRegisterId() {

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    // The token is read from the auth repository rather than from the intent.
                    regId = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getDevicePushToken();
                }
            }
        };

    }

    /**
     * Sends the stored push token for this kiosk, marked as enabled for Android. It uses the
     * application's shared request handler, which also replaces requestHandler for later calls.
     * The same three values go both as form parameters and in the query string.
     */
    private void updateDeviceTokenOnServer() {
        regId = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getDevicePushToken();
        String kioskHash = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getKioskHash();
        requestHandler = MyApplication.getInstance().getServiceRequestInstance();

        Map<String, String> params = new HashMap<>();
        params.put("device_token", regId);
        params.put("app_platform", "android");
        params.put("enabled", "true");

        String url = App_Url.updateDeviceTokenOnServer(kioskHash) + "?"
                + "device_token=" + regId + "&"
                + "app_platform=" + "android" + "&"
                + "enabled=" + "true";

        requestHandler.updateFormDataRequestOnServer(params, url);
    }
    // Push Notification END

    @Override
    protected void onPause() {
        // The camera is released while paused. isScannerLaunched is kept so onResume can start it
        // again.
        if (isScannerLaunched) {
            closeCamera();
        }
        // Pairs with the registrations in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


    @Override
    public void onResume() {
        // The same receiver is registered for both actions. Registration is redone on each resume
        // because onPause removes it.
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());

        // The token is sent once per instance, on its first resume.
        if (isFirstTime) {
            isFirstTime = false;
            updateDeviceTokenOnServer();
        }

        // Reopens the camera for a scanner that was open before the pause or the recreation.
        if (isScannerLaunched) {
            startCamera();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a sync in flight, so its callbacks do not reach this destroyed
        // activity.
        compositeDisposable.dispose();
        // The billing provider was obtained with the application context, so the listener is
        // removed here to stop callbacks into this instance.
        billingProvider.removeListener(billingProviderListener);
    }

    /**
     * Builds the UI once billing is connected. It skips everything if the activity is already
     * finishing, for example after a connection error.
     */
    private void initialize() {
        if (isFinishing()) {
            return;
        }
        // Order matters: getDynamicTabs uses the views and drawer found by the two calls before
        // it, and switchFragment needs the lists it fills.
        initialiseUi();
        initialiseSlider();
        getDynamicTabs();

        // Shows the fragment for tab_position, which is 0 on a fresh instance.
        switchFragment(tab_position);
    }

    /**
     * The argument is used as a 1-based tab position by updateNotificationWithFragments.
     */
    @Override
    public void updateNotificationCount(int count) {
        updateNotificationWithFragments(count);
    }

    private void updateNotificationWithFragments(int pos) {
        if (tabs_dynamic_list.size() != 0) {

            // Only 1-based positions 1 to 4 are refreshed, which are the collection tabs 0 to 3.
            // Position 0 and the More tab are ignored. For example, pos 3 updates
            // tabs_dynamic_list entry 2.
            if (pos > 0 && pos <= MAX_COLLECTION_TABS) {
                // The badge is updated only if its text view already holds text. A zero count
                // hides it, and a positive count shows the number.
                int notification_count = Global_function.getCountNotificationCount(tabs_dynamic_list.get(pos - 1).getCollection_id());
                if (tabs_dynamic_list.get(pos - 1).getTv_notification().length() != 0) {
                    if (notification_count > 0) {
                        tabs_dynamic_list.get(pos - 1).getTv_notification().setText("" + notification_count);
                        Global_function.visibilityVisible(tabs_dynamic_list.get(pos - 1).getTv_notification());
                    } else {
                        Global_function.visibilityHide(tabs_dynamic_list.get(pos - 1).getTv_notification());
                    }
                }
            }

        }
    }

    //region ============== zbar scanner ==============
    @Override
    public void handleResult(Result result) {
        // Stops the camera and removes the scanner view before the code is used.
        closeScanner();

        final Handler handler = new Handler();
        // Two seconds later, the preview of the same scanner view is resumed with this activity as
        // its result handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(MainActivity_Dynamic.this);

            }
        }, 2000);
        String barcodeString = result.getContents();
        // The decoded text is passed to the sync as a QR code, and the inner drawer goes back to
        // the menu.
        synchronize(barcodeString);
        doubleDrawerView.closeInnerDrawer();
    }
    //endRegion

    //region ============== synchronize ==============
    private void synchronize() {
        synchronize(null);
    }

    private void synchronize(String qrCode) {
        // The progress dialog is cancelable. The sync runs on the io scheduler and reports on the
        // main thread, and its disposable is kept for onDestroy.
        showProgressDialog(true);
        Disposable disposable = synchronizeInteractor.execute(qrCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSynchronizeSuccess, this::onSynchronizeError);

        compositeDisposable.add(disposable);
    }

    /**
     * After a successful sync, downloads are cancelled and the activity restarts, so the tabs
     * reflect the new data.
     */
    private void onSynchronizeSuccess() {
        hideProgressDialog();
        downloadingCancel();
        Global_function.visibilityHide(prgs_waiting);
        restartMain();
    }


    private void onSynchronizeError(Throwable e) {
        hideProgressDialog();
        // The throwable is mapped to an ApiError. No network shows the no-network dialog, an
        // expired subscription opens the no-active-plan screen, a bad request means no
        // collections, and anything else shows a generic sync failure.
        ApiError error = ApiKt.asApiError(e);

        if (error == ApiError.NO_NETWORK) {
            AlertDialogs.showNoNetworkError(this);
        } else if (error == ApiError.SUB_EXPIRED) {
            NoActivePlanComposeActivity.Companion.show(this);
        } else if (error == ApiError.BAD_REQUEST) {
            // No collection given by the server
            String title = "";
            String message = AppStrings.Companion.getInstance().get(TranslationId.documents_no_collections_error_message);
            String okButtonText = AppStrings.Companion.getInstance().get(TranslationId.error_ok_button);

            AlertDialogs.displayCustomAlertSingle(this, title, message, (d, i) -> d.dismiss(), okButtonText);
        } else {
            // Some other error like 5XX
            String title = "";
            String message = AppStrings.Companion.getInstance().get(TranslationId.error_synchronization_failed);
            String okButtonText = AppStrings.Companion.getInstance().get(TranslationId.error_ok_button);

            AlertDialogs.displayCustomAlertSingle(this, title, message, (d, i) -> d.dismiss(), okButtonText);
        }
    }
    //endRegion

    private void downloadingCancel() {
        // Only a task that is running is cancelled, with interruption allowed. A pending or
        // finished task, or no task, is left alone.
        if (ItemRecyclerViewAdapter.downloadFileTask != null && ItemRecyclerViewAdapter.downloadFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            Log.e("testing ", "abc ");
            ItemRecyclerViewAdapter.downloadFileTask.cancel(true);
        }
    }


    //region ============== zbar scanner close and open code ==============
    private void closeScanner() {
        // Closing the scanner clears isScannerLaunched as well. closeCamera alone, as in onPause,
        // keeps it so that the camera can be restarted.
        if (isScannerLaunched) {
            isScannerLaunched = false;
            closeCamera();
        }
    }

    public void closeCamera() {
        // The isCameraStart guard makes repeated calls do nothing; it also removes the scanner
        // view from the content frame.
        if (mScannerView != null && isCameraStart) {
            isCameraStart = false;
            mScannerView.stopCamera();
            contentFrame.removeView(mScannerView);
        }
    }

    boolean isCameraStart = false;

    /**
     * A new scanner view is created and attached on each start. The guard keeps a second call from
     * adding a second camera view.
     */
    public void startCamera() {
        if (!isCameraStart) {

            isCameraStart = true;
            mScannerView = new ZBarScannerView(MainActivity_Dynamic.this);

            contentFrame.addView(mScannerView);

            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The scanner is recreated for the new configuration when it is open.
        if (isScannerLaunched) {
            closeCamera();
            startCamera();
        }
        // The four document instances are refreshed, and so is the More document instance when it
        // exists.
        DocumentsFragment.getInstance1().update1();
        DocumentsFragment.getInstance2().update2();
        DocumentsFragment.getInstance3().update3();
        DocumentsFragment.getInstance4().update4();
        DocumentsFragment documentsMore = DocumentsFragment.getInstanceMore();
        if (documentsMore != null) {
            documentsMore.update1();
        }

    }


    @Override
    public TopBarView topBarView() {
        return topBarView;
    }


    public void showProgressDialog(boolean cancelable) {

        // Runs on the UI thread and creates a new dialog on each call, replacing the dialog field.
        // It is skipped when the activity is finishing or destroyed.
        runOnUiThread(() -> {
            if (!isDestroyed() && !isFinishing()) {
                dialog = CustomProgress.newInstance();
                dialog.showProgress(this, cancelable);
            }
        });
    }

    public void hideProgressDialog() {
        // dialog is set by the runnable posted in showProgressDialog, so this hides the most
        // recently shown dialog.
        if (!isDestroyed() && !isFinishing()) {
            dialog.hideProgress();
        }
    }

    //endregion
}
