/*
 * Saves and restores two menu configurations and two player scroll settings in one private
 * SharedPreferences file. A single instance is created by initInstance and handed out by
 * getInstance, so initInstance has to run first or getInstance returns null. Each save writes its
 * keys in one editor with apply. Each get builds a fresh settings object with defaults for missing
 * keys, and each clear removes only its own keys, so the other group's values survive.
 */
package com.fenrivex.showcase.dev.global.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The kiosk's menu settings from the last sync and the player's scroll choices, kept in
 * SharedPreferences. Before anything is saved the menus read as hidden and empty.
 */
public class KioskPreferences {
    private static final String PREFERENCES_NAME = "kiosk_preferences";
    private static final String KEY_PUBLICATION_MENU_VISIBLE = "publication_menu_visible";
    private static final String KEY_PUBLICATION_MENU_AUTOSTART = "publication_menu_autostart";
    private static final String KEY_PUBLICATION_MENU_ITEMS = "publication_menu_items";
    private static final String KEY_MENU_VISIBLE = "menu_visible";
    private static final String KEY_MENU_ITEMS = "menu_items";
    private static final String KEY_PLAYER_SCROLL_MODE = "player_scroll_mode";
    private static final String KEY_PLAYER_SCROLL_DIRECTION = "player_scroll_direction";

    /**
     * Null until initInstance runs; a second call replaces it.
     */
    private static KioskPreferences instance;

    private final SharedPreferences preferences;

    private KioskPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void initInstance(Context context) {
        instance = new KioskPreferences(context);
    }

    public static KioskPreferences getInstance() {
        return instance;
    }

    public void savePlayerMenuSettings(PlayerMenuSettings settings) {
        // Menu items go in as a string set, so their order is lost and duplicates collapse into
        // one entry. apply writes in the background, but later reads already see the values.
        preferences.edit()
                .putBoolean(KEY_PUBLICATION_MENU_VISIBLE, settings.publicationMenuVisible)
                .putBoolean(KEY_PUBLICATION_MENU_AUTOSTART, settings.publicationMenuAutostart)
                .putStringSet(KEY_PUBLICATION_MENU_ITEMS, new HashSet<>(settings.publicationMenuItems))
                .apply();
    }

    public PlayerMenuSettings getPlayerMenuSettings() {
        PlayerMenuSettings settings = new PlayerMenuSettings();
        settings.publicationMenuVisible = preferences.getBoolean(KEY_PUBLICATION_MENU_VISIBLE, false);
        settings.publicationMenuAutostart = preferences.getBoolean(KEY_PUBLICATION_MENU_AUTOSTART, false);
        // The set from getStringSet is copied because SharedPreferences does not allow changing
        // the instance it returns; the copy can be edited freely by the caller.
        settings.publicationMenuItems = new HashSet<>(preferences.getStringSet(KEY_PUBLICATION_MENU_ITEMS, new HashSet<>()));
        return settings;
    }

    /**
     * Only the publication menu keys go; navigation menu and scroll settings stay.
     */
    public void clearPlayerMenuSettings() {
        preferences.edit()
                .remove(KEY_PUBLICATION_MENU_VISIBLE)
                .remove(KEY_PUBLICATION_MENU_AUTOSTART)
                .remove(KEY_PUBLICATION_MENU_ITEMS)
                .apply();
    }

    /**
     * The items are stored as a JSON array, which keeps their order (the order of the menu rows).
     */
    public void saveNavigationMenuSettings(NavigationMenuSettings settings) {
        preferences.edit()
                .putBoolean(KEY_MENU_VISIBLE, settings.navigationMenuVisible)
                .putString(KEY_MENU_ITEMS, new JSONArray(settings.navigationMenuItems).toString())
                .apply();
    }

    public NavigationMenuSettings getNavigationMenuSettings() {
        NavigationMenuSettings settings = new NavigationMenuSettings();
        settings.navigationMenuVisible = preferences.getBoolean(KEY_MENU_VISIBLE, false);
        try {
            // A missing key reads as "[]", giving an empty list.
            JSONArray items = new JSONArray(preferences.getString(KEY_MENU_ITEMS, "[]"));
            for (int i = 0; i < items.length(); i++) {
                settings.navigationMenuItems.add(items.getString(i));
            }
        } catch (JSONException e) {
            // Drops items added before a bad entry, so the caller gets either the full list or
            // none.
            settings.navigationMenuItems.clear();
        }
        return settings;
    }

    public void clearNavigationMenuSettings() {
        // Removing the keys makes the getter fall back to hidden and an empty list.
        preferences.edit()
                .remove(KEY_MENU_VISIBLE)
                .remove(KEY_MENU_ITEMS)
                .apply();
    }

    /**
     * 1 = scroll, 2 = swipe (the default).
     */
    public void savePlayerScrollMode(int scrollMode) {
        preferences.edit().putInt(KEY_PLAYER_SCROLL_MODE, scrollMode).apply();
    }

    public int getPlayerScrollMode() {
        // There is no range check: any stored int comes back as it is, not only 1 or 2.
        return preferences.getInt(KEY_PLAYER_SCROLL_MODE, 2);
    }

    /**
     * 1 = vertical, 2 = horizontal (the default).
     */
    public void savePlayerScrollDirection(int scrollDirection) {
        preferences.edit().putInt(KEY_PLAYER_SCROLL_DIRECTION, scrollDirection).apply();
    }

    public int getPlayerScrollDirection() {
        return preferences.getInt(KEY_PLAYER_SCROLL_DIRECTION, 2);
    }

    /**
     * Plain holder passed to and from the save and get methods; the items set starts empty, never
     * null.
     */
    public static class PlayerMenuSettings {
        public boolean publicationMenuVisible;
        public boolean publicationMenuAutostart;
        public Set<String> publicationMenuItems = new HashSet<>();
    }

    public static class NavigationMenuSettings {
        public boolean navigationMenuVisible;
        public List<String> navigationMenuItems = new ArrayList<>();
    }
}
