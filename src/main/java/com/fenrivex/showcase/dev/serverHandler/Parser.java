/*
 * Rebuilds local storage from a kiosk sync response. Inside one shared transaction, database
 * tables and menu preferences are wiped. Then the styles, collections, sections, section styles,
 * documents, element JSON and signed per-page values under the kiosk object are inserted. A
 * collection of the documents type holds sections that each hold documents, while a document-view
 * collection holds one document with no section. Player and navigation menu settings are parsed
 * from the same kiosk object and saved after the transaction, and each document's checksum is
 * compared with a stored one to decide whether it is flagged for reload.
 */
package com.fenrivex.showcase.dev.serverHandler;

import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.databases.dao.ShaChecksumDao;
import com.fenrivex.showcase.dev.databases.dao.SignedQssDao;
import com.fenrivex.showcase.dev.databases.dao.TabsMenuDao;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.global.storage.KioskPreferences;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;
import com.fenrivex.showcase.dev.pojo.ElementsJsonPojo;
import com.fenrivex.showcase.dev.pojo.SectionUiPojo;
import com.fenrivex.showcase.dev.pojo.Section_pojo;
import com.fenrivex.showcase.dev.pojo.SignedQssPojo;
import com.fenrivex.showcase.dev.pojo.Subscription_pojo;
import com.fenrivex.showcase.dev.pojo.TabsViewPojo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Parser {

    /**
     * Order: open the transaction, wipe the tables and menu preferences, insert, then end. Menu
     * settings are saved after the transaction, and the sync time is updated last. A JSONException
     * during insertion is caught inside insertIntoDatabase, so end() is still reached with
     * whatever rows were inserted before the failure; any other exception also ends the
     * transaction that way before it passes to the caller.
     */
    public static void  parseAndUpdateKioskData(JSONObject httpResponse) {
        AppDatabase.SharedTransaction transaction = AppDatabase.getInstance().createSharedTransaction();
        transaction.begin();
        try {
            clearDatabaseBeforeParsing();
            clearPreferencesBeforeParsing();
            insertIntoDatabase(httpResponse);
        } finally {
            transaction.end();
        }
        KioskPreferences.PlayerMenuSettings playerMenuSettings;
        KioskPreferences.NavigationMenuSettings navigationMenuSettings;
        // These read httpResponse again outside the transaction; a missing kiosk object still
        // saves settings objects holding only the values their constructors set.
        playerMenuSettings = parsePlayerMenuSettings(httpResponse);
        savePlayerMenuSettings(playerMenuSettings);
        navigationMenuSettings = parseNavigationMenuSettings(httpResponse);
        saveNavigationMenuSettings(navigationMenuSettings);

        AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().updateLastSyncTime();
    }

    private static void clearDatabaseBeforeParsing() {
        // Clear all database tables before the response is stored, so no stale data is kept
        AppDatabase.getInstance().getCollectionDao().deleteAll();
        AppDatabase.getInstance().getDocumentsDao().deleteAll();
        AppDatabase.getInstance().getSectionDao().deleteAll();
        AppDatabase.getInstance().getSectionStyleDao().deleteAll();
        AppDatabase.getInstance().getSignedQssDao().deleteAll();
        AppDatabase.getInstance().getTabsMenuDao().deleteAll();
    }

    private static void clearPreferencesBeforeParsing() {
        // Both settings are cleared inside the transaction and saved only after it; an exception
        // escaping insertIntoDatabase skips the save steps and leaves both cleared.
        KioskPreferences.getInstance().clearNavigationMenuSettings();
        KioskPreferences.getInstance().clearPlayerMenuSettings();
    }

    private static KioskPreferences.PlayerMenuSettings parsePlayerMenuSettings(JSONObject httpResponse) {
        KioskPreferences.PlayerMenuSettings settings = new KioskPreferences.PlayerMenuSettings();
        try {
            JSONObject kiosk = httpResponse.getJSONObject(Commons.KIOSK);
            // Each getBoolean or getJSONArray throws when its key is missing or of the wrong type,
            // ending parsing there; fields set before that keep their values and the rest stay as
            // the constructor left them.
            settings.publicationMenuVisible = kiosk.getBoolean("publication_menu_visible");
            settings.publicationMenuAutostart = kiosk.getBoolean("publication_menu_autostart");
            JSONArray menuItemsJson = kiosk.getJSONArray("publication_menu_items");
            int length = menuItemsJson.length();
            // A HashSet drops duplicates and keeps no order, so ["a","b","a"] is saved as two
            // items in any order.
            Set<String> menuItems = new HashSet<>();
            for (int i = 0; i < length; i++) {
                menuItems.add(menuItemsJson.getString(i));
            }
            settings.publicationMenuItems = menuItems;
        } catch (JSONException e) {
            Timber.e("Failed to parse publication menu items: %s", e.getLocalizedMessage());
        }
        return settings;
    }

    private static KioskPreferences.NavigationMenuSettings parseNavigationMenuSettings(JSONObject httpResponse) {
        KioskPreferences.NavigationMenuSettings settings = new KioskPreferences.NavigationMenuSettings();
        try {
            JSONObject kiosk = httpResponse.getJSONObject(Commons.KIOSK);
            settings.navigationMenuVisible = kiosk.getBoolean("menu_visible");
            JSONArray menuItemsJson = kiosk.getJSONArray("menu_items");
            int length = menuItemsJson.length();
            // Unlike the player menu, a List keeps order and duplicates, so ["a","b","a"] stays
            // three items in that order.
            List<String> menuItems = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                menuItems.add(menuItemsJson.getString(i));
            }
            settings.navigationMenuItems = menuItems;
        } catch (JSONException e) {
            Timber.e("Failed to parse navigation menu items: %s", e.getLocalizedMessage());
        }
        return settings;
    }

    private static void savePlayerMenuSettings(KioskPreferences.PlayerMenuSettings settings) {
        KioskPreferences.getInstance().savePlayerMenuSettings(settings);
    }
    private static void saveNavigationMenuSettings(KioskPreferences.NavigationMenuSettings settings) {
        KioskPreferences.getInstance().saveNavigationMenuSettings(settings);
    }

    /**
     * A JSONException from any nested step stops the loop at that collection. Rows from earlier
     * collections stay, and so do any rows the failing collection inserted before the failure.
     * Being public, it can also run without the wipe and transaction of parseAndUpdateKioskData.
     */
    public static void insertIntoDatabase(JSONObject httpResponse) {
        try {
            JSONObject kiosk = httpResponse.getJSONObject(Commons.KIOSK);
            // Styles are inserted before collections, so a missing styles object aborts the whole
            // insert before any collection is stored.
            addTabsViews(kiosk);
            JSONArray collections = kiosk.getJSONArray(Commons.COLLECTIONS);
            for (int i = 0; i < collections.length(); i++) {
                JSONObject collection = collections.getJSONObject(i);
                updateCollection(collection);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one key/value row per entry of the kiosk styles object, in the order the object's key
     * iterator yields them, with each value read through Global_function.hasJsonString.
     */
    private static void addTabsViews(JSONObject kiosk) throws JSONException {
        TabsMenuDao tabsDao = AppDatabase.getInstance().getTabsMenuDao();
        JSONObject stylesObj = kiosk.getJSONObject(Commons.STYLES);
        Iterator<String> keys = stylesObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = Global_function.hasJsonString(stylesObj, key);
            TabsViewPojo tabsViewPojo = new TabsViewPojo();
            tabsViewPojo.setValue(value);
            tabsViewPojo.setKey(key);
            tabsDao.insert(tabsViewPojo);
        }
    }

    /**
     * The collection row is inserted before its children, so a collection whose sections fail to
     * parse still leaves its own row. A type other than the two handled ones stores only the
     * collection row.
     */
    public static void updateCollection(JSONObject collectionObj) throws JSONException {

        final Collection_pojo collectionPojo = insertUpdateCollection(collectionObj);

        if (collectionPojo.getCollection_type().equals(Commons.DOCUMENTS)) {
            // Insert Sections
            JSONArray sectionArr = collectionObj.getJSONArray(Commons.SECTIONS);
            for (int j = 0; j < sectionArr.length(); j++) {
                JSONObject sectionObj = sectionArr.getJSONObject(j);
                Section_pojo sectionPojo = insertUpdateSection(sectionObj, collectionPojo.getCollection_id());
                // Every section needs a styles object and a documents array; a missing one throws
                // after the section row has already been inserted.
                JSONObject sectionStyleObj = sectionObj.getJSONObject(Commons.STYLES);
                insertUpdateSectionDocStyle(sectionStyleObj, collectionPojo.getCollection_id(), sectionPojo.getSection_id());

                // Insert SQL Documents
                JSONArray documentsArr = sectionObj.getJSONArray(Commons.DOCUMENTS);
                for (int k = 0; k < documentsArr.length(); k++) {
                    final JSONObject documentObj = documentsArr.getJSONObject(k);
                    insertUpdateDocumentFromJson(documentObj, collectionPojo, sectionPojo.getSection_id());
                }
            }

        } else if (collectionPojo.getCollection_type().equals(Commons.DOCUMENTVIEW)) {
            final JSONObject documentObj = collectionObj.getJSONObject(Commons.DOCUMENT);
            // Documents of a document-view collection are stored with a null section_id.
            insertUpdateDocumentFromJson(documentObj, collectionPojo, null);
        }
    }

    /**
     * Element JSON and signed QSS rows are written before the document row, and collection type,
     * collection id and section id are set on it just before it is inserted.
     */
    public static void insertUpdateDocumentFromJson(final JSONObject documentObj, final Collection_pojo collectionPojo, String section_id) throws JSONException {
        final Documents_pojo documentPojo = new Documents_pojo(documentObj, getAccessTags(documentObj), getSubscriptions(documentObj));
        if (documentPojo.getDocument_id().equals("60224907"))
            System.out.println(documentPojo);
        // Insert Document Elements
        insertElements(documentObj, documentPojo.getDocument_id());
        // Insert QSS Signed Object
        insertUpdateSignedQss(documentObj, documentPojo);

        documentPojo.setCollection_type(collectionPojo.getCollection_type());
        documentPojo.setCollection_id(collectionPojo.getCollection_id());
        documentPojo.setSection_id(section_id);
        {
            AppDatabase db = AppDatabase.getInstance();
            ShaChecksumDao shaChecksumDao = db.getShaChecksumDao();
            // If a checksum is stored for this id and differs from the new one, reloadVisible
            // becomes true; if it matches, reloadVisible keeps whatever the Documents_pojo
            // constructor set. An empty stored value counts as no checksum: reloadVisible becomes
            // false and the document is recorded in the checksum table, which is not among the
            // tables wiped before parsing.
            String sha = shaChecksumDao.getSha(documentPojo.getDocument_id());
            if (sha.length() != 0) {
                if (!documentPojo.getSha_checksum().equals(sha))
                    documentPojo.setReloadVisible(true);
            } else {
                documentPojo.setReloadVisible(false);
                shaChecksumDao.insert(documentPojo);
            }
            // The document row is inserted in every branch.
            db.getDocumentsDao().insert(documentPojo);
        }
    }

    private static void insertUpdateSignedQss(JSONObject documentObj, Documents_pojo documentPojo) throws JSONException {
        if (documentObj.has("signed_qss")) {
            SignedQssDao signedQssDao = AppDatabase.getInstance().getSignedQssDao();
            JSONObject signedQssObject = documentObj.getJSONObject("signed_qss");
            // A pages value that is not an integer throws NumberFormatException, which the
            // JSONException catch in insertIntoDatabase does not catch.
            int pages = Integer.parseInt(documentPojo.getPages());
            // Only keys "1" up to the page count are read, so with pages 3 and keys 1, 2 and 5,
            // rows are stored for 1 and 2 only.
            for (int pageIndex = 1; pageIndex <= pages; pageIndex++) {
                if (signedQssObject.has("" + pageIndex)) {
                    SignedQssPojo signedQssPojo = new SignedQssPojo();
                    signedQssPojo.setKey("" + pageIndex);
                    signedQssPojo.setValue(Global_function.hasJsonString(signedQssObject, "" + pageIndex));
                    signedQssPojo.setDocument_id(documentPojo.getDocument_id());
                    signedQssDao.insert(signedQssPojo);
                }
            }
        }
    }

    private static void insertElements(JSONObject documentObj, String documentId) throws JSONException {
        JSONObject elements = getElements(documentObj);
        // Only an elements value that is a JSON object is stored, as its string form; the elements
        // table is not among those wiped before parsing.
        if (elements != null) {
            ElementsJsonPojo jsonPojo = ElementsJsonPojo.newInstance(documentId, elements.toString());
            AppDatabase.getInstance().getElementsDao().insertOrUpdate(jsonPojo);
        }
    }

    private static Section_pojo insertUpdateSection(JSONObject sectionObj, final String collectionId) {
        final Section_pojo sectionPojo = new Section_pojo(sectionObj);
        sectionPojo.setCollection_id(collectionId);
        AppDatabase.getInstance().getSectionDao().insert(sectionPojo);
        return sectionPojo;
    }

    private static Collection_pojo insertUpdateCollection(JSONObject collectionObj) {
        // Each collection is stamped with the current time in milliseconds at the moment it is
        // parsed.
        final Collection_pojo collectionPojo = new Collection_pojo(collectionObj, System.currentTimeMillis());
        AppDatabase.getInstance().getCollectionDao().insert(collectionPojo);
        return collectionPojo;
    }

    private static void insertUpdateSectionDocStyle(final JSONObject sectionStyleObj, final String collectionId, final String sectionId) {
        final SectionUiPojo sectionUiPojo = new SectionUiPojo(sectionStyleObj);
        sectionUiPojo.setCollection_id(collectionId);
        sectionUiPojo.setSection_id(sectionId);
        AppDatabase.getInstance().getSectionStyleDao().insert(sectionUiPojo);
    }


    /**
     * The subscriptions key must hold an array, otherwise this throws; entries are kept in array
     * order.
     */
    public static List<String> getSubscriptions(JSONObject documentObject) throws JSONException {
        List<String> subscriptions = new ArrayList<>();
        JSONArray subscriptionsJson = documentObject.getJSONArray(Commons.SUBSCRIPTIONS);
        for (int i = 0; i < subscriptionsJson.length(); i++) {
            subscriptions.add(subscriptionsJson.getString(i));
        }
        return subscriptions;
    }

    public static List<String> getAccessTags(JSONObject documentJsonObject) throws JSONException {
        // access_tags may be an object, whose values are kept in key iteration order with the keys
        // dropped, or an array, kept in order. Any other value type gives an empty list, and a
        // missing key throws from get. Example: {"x":"a","y":"b"} gives a and b.
        Object accessTagsJson = documentJsonObject.get(Commons.ACCESS_TAGS);
        List<String> tagList = new ArrayList<>();

        if (accessTagsJson instanceof JSONObject) {
            JSONObject accessTags = documentJsonObject.getJSONObject(Commons.ACCESS_TAGS);
            Iterator<String> keys = accessTags.keys();
            while (keys.hasNext()) {
                tagList.add(accessTags.getString(keys.next()));

            }
        }
        if (accessTagsJson instanceof JSONArray) {
            JSONArray accessTags = documentJsonObject.getJSONArray(Commons.ACCESS_TAGS);
            for (int i = 0; i < accessTags.length(); i++) {
                tagList.add(accessTags.getString(i));
            }
        }
        return tagList;
    }

    public static JSONObject getElements(JSONObject documentJsonObject) throws JSONException {
        // Returns null when elements is absent or holds anything other than an object, such as an
        // array.
        if (documentJsonObject.has("elements")) {
            Object elements = documentJsonObject.get("elements");
            if (elements instanceof JSONObject) {
                return documentJsonObject.getJSONObject("elements");
            }
        }
        return null;
    }

    public static Subscription_pojo getTermsAndConditions(JSONObject obj) throws JSONException {
        // A missing android object throws; text, privacy_url and terms_of_service_url are each
        // read from it through Global_function.hasJsonString.
        JSONObject object = obj.getJSONObject("android");
        Subscription_pojo pojo = new Subscription_pojo();
        pojo.setTitle(Global_function.hasJsonString(object, "text"));
        pojo.setPolicy_url(Global_function.hasJsonString(object, "privacy_url"));
        pojo.setTerms_services(Global_function.hasJsonString(object, "terms_of_service_url"));
        return pojo;
    }
}
