/*
 * Builds one set of display style values from key/value rows that the tabs menu DAO of AppDatabase
 * returns, converting colour rows with Global_function.getColorByRgb and keeping size, icon and
 * position rows as strings. The constructor does all the reading, so each new instance reflects
 * the rows stored at that moment, and a static field caches one instance for shared use.
 * getStyleInstance creates that instance on first call and hands it back afterwards, while
 * getStyleInstanceStart always builds and stores a fresh one, so callers that need values after
 * the rows change must go through it first. The getters and setters only read and store fields,
 * apart from the reload badge icon setter, which rewrites hyphens.
 */
package com.fenrivex.showcase.dev.pojo;

import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.global.Global_function;

import java.util.List;

public class StyleBackgroundColorPojo {
    /**
     * Colour fields hold the int that getColorByRgb returns for the matching row, and a field
     * whose key has no row keeps the Java default of 0. Several names differ from their keys:
     * menu_slider_text_color is filled from tabs_menu_button_text_color, and
     * badge_background_color and badge_text_color from the publication_new_badge keys.
     */
    int tabs_active_text_color, tabs_inactive_text_color, menu_slider_text_color, badge_background_color, tabs_more_button_text_color,
            badge_text_color, tabs_background_color, tabs_menu_button_background_color, default_background, default_text_color;
    /**
     * These colour fields follow the same rule: they are filled only when their key appears and
     * are 0 otherwise.
     */
    int publication_reload_badge_text_color, publication_reload_badge_background_color, publication_menu_background_color, publication_background_color, publication_menu_icon_color, tabs_divider_color;
    /**
     * String fields take the stored value as is, except the icon, and stay null when the key is
     * missing; menu_button_size comes from tabs_menu_button_size and publication_badge_position
     * from publication_new_badge_position.
     */
    String menu_button_size, publication_reload_badge_icon, publication_reload_badge_position, publication_badge_position;
    /**
     * Shared instance for getStyleInstance; getStyleInstanceStart replaces it, so a reference
     * obtained earlier keeps the values it was built with.
     */
    static StyleBackgroundColorPojo styleBackgroundColorPojo;

    /**
     * Builds the instance, and so reads the database, only when none is cached; later calls return
     * the same object without rereading rows.
     */
    public static StyleBackgroundColorPojo getStyleInstance() {
        if (styleBackgroundColorPojo == null) {
            styleBackgroundColorPojo = new StyleBackgroundColorPojo();
        }
        return styleBackgroundColorPojo;
    }

    /**
     * Always reads the rows again through a new instance and caches it, so getStyleInstance
     * returns this newer object afterwards.
     */
    public static StyleBackgroundColorPojo getStyleInstanceStart() {
        styleBackgroundColorPojo = new StyleBackgroundColorPojo();
        return styleBackgroundColorPojo;
    }

    public StyleBackgroundColorPojo() {

        // Reads every row at once; an empty list leaves all colours at 0 and all strings null.
        List<TabsViewPojo> tabsViewPojos = AppDatabase.getInstance().getTabsMenuDao().getAll();
        // Each row is tested against every key with separate ifs rather than else-if; because the
        // keys are distinct, a row sets at most the one field whose key it matches, and a row
        // matching none is ignored. If two rows share a key, the later one in list order wins
        // because its setter overwrites the earlier value. Each row's key must be non-null, since
        // equals is called on it.
        for (int i = 0; i < tabsViewPojos.size(); i++) {
            TabsViewPojo tabsViewPojo = tabsViewPojos.get(i);
            if (tabsViewPojo.getKey().equals("tabs_active_text_color")) {
                setTabs_active_text_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("tabs_inactive_text_color")) {
                setTabs_inactive_text_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            // The menu button text colour key feeds the field named menu_slider_text_color.
            if (tabsViewPojo.getKey().equals("tabs_menu_button_text_color")) {
                setMenu_slider_text_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("tabs_menu_button_size")) {
                setMenu_button_size(tabsViewPojo.getValue());
            }
            if (tabsViewPojo.getKey().equals("publication_new_badge_background_color")) {
                setBadge_background_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("publication_new_badge_text_color")) {
                setBadge_text_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("tabs_background_color")) {
                setTabs_background_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("tabs_menu_button_background_color")) {
                setTabs_menu_button_background_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            // The key ends in _color, but the value lands in default_background.
            if (tabsViewPojo.getKey().equals("default_background_color")) {
                setDefault_background(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("default_text_color")) {
                setDefault_text_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("tabs_more_button_text_color")) {
                setTabs_more_button_text_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }

            // Goes through the setter, so hyphens in the stored icon name become underscores.
            if (tabsViewPojo.getKey().equals("publication_reload_badge_icon")) {
                setPublication_reload_badge_icon(tabsViewPojo.getValue());
            }

            if (tabsViewPojo.getKey().equals("publication_reload_badge_text_color")) {
                setPublication_reload_badge_text_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }

            if (tabsViewPojo.getKey().equals("publication_reload_badge_background_color")) {
                setPublication_reload_badge_background_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("publication_reload_badge_position")) {
                setPublication_reload_badge_position(tabsViewPojo.getValue());
            }
            // The new badge position key fills publication_badge_position, which pairs with the
            // badge colours set from the publication_new_badge keys above.
            if (tabsViewPojo.getKey().equals("publication_new_badge_position")) {
                setPublication_badge_position(tabsViewPojo.getValue());
            }
            if (tabsViewPojo.getKey().equals("publication_menu_background_color")) {
                setPublication_menu_background_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("publication_menu_icon_color")) {
                setPublication_menu_icon_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("publication_background_color")) {
                setPublication_background_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
            if (tabsViewPojo.getKey().equals("tabs_divider_color")) {
                setTabs_divider_color(Global_function.getColorByRgb(tabsViewPojo.getValue()));
            }
        }
    }


    public int getTabs_active_text_color() {
        return tabs_active_text_color;
    }

    public void setTabs_active_text_color(int tabs_active_text_color) {
        this.tabs_active_text_color = tabs_active_text_color;
    }

    public int getTabs_inactive_text_color() {
        return tabs_inactive_text_color;
    }

    public void setTabs_inactive_text_color(int tabs_inactive_text_color) {
        this.tabs_inactive_text_color = tabs_inactive_text_color;
    }

    public int getMenu_slider_text_color() {
        return menu_slider_text_color;
    }

    public void setMenu_slider_text_color(int menu_slider_text_color) {
        this.menu_slider_text_color = menu_slider_text_color;
    }

    public int getBadge_background_color() {
        return badge_background_color;
    }

    public void setBadge_background_color(int badge_background_color) {
        this.badge_background_color = badge_background_color;
    }

    public int getBadge_text_color() {
        return badge_text_color;
    }

    public void setBadge_text_color(int badge_text_color) {
        this.badge_text_color = badge_text_color;
    }

    public int getTabs_background_color() {
        return tabs_background_color;
    }

    public void setTabs_background_color(int tabs_background_color) {
        this.tabs_background_color = tabs_background_color;
    }

    public int getTabs_menu_button_background_color() {
        return tabs_menu_button_background_color;
    }

    public void setTabs_menu_button_background_color(int tabs_menu_button_background_color) {
        this.tabs_menu_button_background_color = tabs_menu_button_background_color;
    }

    public int getDefault_background() {
        return default_background;
    }

    public void setDefault_background(int default_background) {
        this.default_background = default_background;
    }

    public int getDefault_text_color() {
        return default_text_color;
    }

    public void setDefault_text_color(int default_text_color) {
        this.default_text_color = default_text_color;
    }
    public String getPublication_reload_badge_icon() {
        return publication_reload_badge_icon;
    }

    public void setPublication_reload_badge_icon(String publication_reload_badge_icon) {
        // Stores the name with each hyphen turned into an underscore, so "a-b" becomes "a_b"; a
        // null value is kept as null rather than calling replace on it.
        this.publication_reload_badge_icon = publication_reload_badge_icon != null ? publication_reload_badge_icon.replace("-", "_") : null;
    }

    public int getPublication_reload_badge_text_color() {
        return publication_reload_badge_text_color;
    }

    public void setPublication_reload_badge_text_color(int publication_reload_badge_text_color) {
        this.publication_reload_badge_text_color = publication_reload_badge_text_color;
    }

    public int getPublication_reload_badge_background_color() {
        return publication_reload_badge_background_color;
    }

    public void setPublication_reload_badge_background_color(int publication_reload_badge_background_color) {
        this.publication_reload_badge_background_color = publication_reload_badge_background_color;
    }

    public String getPublication_reload_badge_position() {
        return publication_reload_badge_position;
    }

    public void setPublication_reload_badge_position(String publication_reload_badge_position) {
        this.publication_reload_badge_position = publication_reload_badge_position;
    }

    public String getPublication_badge_position() {
        return publication_badge_position;
    }

    public void setPublication_badge_position(String publication_badge_position) {
        this.publication_badge_position = publication_badge_position;
    }

    public int getPublication_menu_background_color() {
        return publication_menu_background_color;
    }

    public void setPublication_menu_background_color(int publication_menu_background_color) {
        this.publication_menu_background_color = publication_menu_background_color;
    }

    public int getPublication_background_color() {
        return publication_background_color;
    }

    public void setPublication_background_color(int publication_background_color) {
        this.publication_background_color = publication_background_color;
    }

    public int getPublication_menu_icon_color() {
        return publication_menu_icon_color;
    }

    public void setPublication_menu_icon_color(int publication_menu_icon_color) {
        this.publication_menu_icon_color = publication_menu_icon_color;
    }

    public int getTabs_divider_color() {
        return tabs_divider_color;
    }

    public void setTabs_divider_color(int tabs_divider_color) {
        this.tabs_divider_color = tabs_divider_color;
    }
    public String getMenu_button_size() {
        return menu_button_size;
    }

    public void setMenu_button_size(String menu_button_size) {
        this.menu_button_size = menu_button_size;
    }

    public int getTabs_more_button_text_color() {
        return tabs_more_button_text_color;
    }

    public void setTabs_more_button_text_color(int tabs_more_button_text_color) {
        this.tabs_more_button_text_color = tabs_more_button_text_color;
    }
}
