/*
 * Holds shared values as static fields and has no methods. Most are snake_case name strings,
 * grouped into general names, style names and publication names. There are also a few numeric
 * codes and defaults, plus one mutable flag. Every value is assigned in its declaration. The final
 * String and primitive fields are compile-time constants copied into the code that uses them. The
 * non-final fields and the Number fields are instead read from this class at run time.
 */
package com.fenrivex.showcase.dev.global;

import java.util.concurrent.TimeUnit;

public class Commons {

    /**
     * The 7 is autoboxed to an Integer behind the Number type, so readers must unbox it with
     * intValue() or a similar call.
     */
    public static final Number NUMPIES_VALUE=7;
    public static String NUMPIES="numPies";
    public static String FARSCALE= "farScale";
    /**
     * 0.35 is autoboxed to a Double; reading it with intValue() would give 0, so doubleValue() is
     * needed to keep the fraction.
     */
    public static final Number FARSCALE_VALUE= 0.35;
    public static final int PREVIEW_= 2;

    /**
     * Fields declared without final, like this block, are not compile-time constants. Callers read
     * their current value from this class, and an assignment anywhere changes it for every later
     * reader.
     */
    public static String TYPE="type";
    public static String ID="id";
    public static String TITLE="title";
    public static String ICON = "icon";
    public static String SLUG = "slug";
    public static String SECTIONS = "sections";
    public static String KIOSK_ID = "kiosk_id";
    public static String RESULTS = "results";
    public static String DESCRIPTION = "description";
    public static String URL = "url";
    public static String SORTING = "sorting";
    public static String LAYOUT_GROUP = "layout_group";
    /**
     * The values are create_date and update_date, not the created/updated spelling of the constant
     * names; code must match the string values.
     */
    public static String CREATED_DATE = "create_date";
    public static String UPDATED_DATE = "update_date";
    public static String SUCCESS = "success";
    public static String OBJECT = "object";
    public static String KIOSK = "kiosk";
    public static String MEMBER = "member";
    public static String COLLECTIONS = "collections";
    public static String DOCUMENTS = "documents";
    public static String COLLECTION = "collection";
    public static String DOCUMENT = "document";
    public static String PUSH = "push";
    public static String PAGES = "pages";
    public static String WIDTH = "width";
    public static String HEIGHT = "height";
    public static String DURATION = "duration";
    /**
     * Only a name string; the field holds no key material.
     */
    public static final String ENCRYPTION_KEY = "encryption_key";
    public static String SHA1_CHECKSUM = "sha1_checksum";
    public static String PRESENTATION = "presentation";
    public static String FULL_PDF = "full_pdf";
    public static String PDF = "pdf";
    public static String SUBSCRIPTIONS = "subscriptions";
    public static String SETTINGS = "settings";
    /**
     * Five placement words. As final String literals they are compile-time constants, so a switch
     * over a String can use them as case labels.
     */
    public static final String CENTER = "center";
    public static final String TOP_LEFT = "top_left";
    public static final String TOP_RIGHT = "top_right";
    public static final String BOTTOM_RIGHT = "bottom_right";
    public static final String BOTTOM_LEFT = "bottom_left";
    /**
     * Another run of non-final name strings, read at run time like the block above.
     */
    public static String PRIVACY_MODE = "privacy_mode";
    public static String COVER_SIZE = "cover_size";
    public static String STYLES = "styles";
    public static String MAGAZINE_PREMIUM_BLURRED = "magazine_premium_blurred";
    public static String MAGAZINE_PREMIUM_BLURRED_PAGE_RANGE = "magazine_premium_blurred_page_range";
    public static String ACCESS_TAGS = "access_tags";
    public static String GP_PRODUCT_ID = "gp_product_id";
    public static final String KEY_IAP_DISABLED = "iap_disabled";
    /**
     * Holds the same text as NAME further down, so either constant matches the same string.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_ELEMENTS = "elements";


    /*STYLES */
    public static final String KEY_DEFAULT = "default_";



    /**
     * Style names follow an area_element_property pattern in snake_case, for example
     * tabs_active_text_color. The property suffix is color, radius, size, position or icon.
     */
    public static final String KEY_DEFAULT_TEXT_COLOR = "default_text_color";
    public static final String KEY_DEFAULT_BACKGROUND_COLOR = "default_background_color";

    public static final String KEY_TABS_BACKGROUND_COLOR = "tabs_background_color";
    public static final String KEY_TABS_DIVIDER_COLOR = "tabs_divider_color";
    public static final String KEY_TABS_ACTIVE_TEXT_COLOR = "tabs_active_text_color";
    public static final String KEY_TABS_INACTIVE_TEXT_COLOR = "tabs_inactive_text_color";

    public static final String KEY_SECTION_HEADER_BACKGROUND_COLOR = "section_header_background_color";
    public static final String KEY_SECTION_HEADER_TITLE_TEXT_COLOR = "section_header_title_text_color";
    public static final String KEY_SECTION_HEADER_SUBTITLE_TEXT_COLOR = "section_header_subtitle_text_color";

    public static final String KEY_SECTION_PUBLICATION_TITLE_TEXT_COLOR = "section_publication_title_text_color";
    public static final String KEY_SECTION_PUBLICATION_META_TEXT_COLOR = "section_publication_meta_text_color";
    public static final String KEY_SECTION_PUBLICATION_COMMENT_TEXT_COLOR = "section_publication_comment_text_color";
    /**
     * Five buttons (open, preview, download, update and delete) get four names each: background,
     * text and border color plus radius, twenty in all.
     */
    public static final String KEY_SECTION_PUBLICATION_BUTTON_OPEN_BACKGROUND_COLOR = "section_publication_button_open_background_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_OPEN_TEXT_COLOR = "section_publication_button_open_text_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_OPEN_BORDER_COLOR = "section_publication_button_open_border_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_OPEN_RADIUS = "section_publication_button_open_radius";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_PREVIEW_BACKGROUND_COLOR = "section_publication_button_preview_background_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_PREVIEW_TEXT_COLOR = "section_publication_button_preview_text_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_PREVIEW_BORDER_COLOR = "section_publication_button_preview_border_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_PREVIEW_RADIUS = "section_publication_button_preview_radius";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_DOWNLOAD_BACKGROUND_COLOR = "section_publication_button_download_background_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_DOWNLOAD_TEXT_COLOR = "section_publication_button_download_text_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_DOWNLOAD_BORDER_COLOR = "section_publication_button_download_border_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_DOWNLOAD_RADIUS = "section_publication_button_download_radius";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_UPDATE_BACKGROUND_COLOR = "section_publication_button_update_background_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_UPDATE_TEXT_COLOR = "section_publication_button_update_text_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_UPDATE_BORDER_COLOR = "section_publication_button_update_border_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_UPDATE_RADIUS = "section_publication_button_update_radius";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_DELETE_BACKGROUND_COLOR = "section_publication_button_delete_background_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_DELETE_TEXT_COLOR = "section_publication_button_delete_text_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_DELETE_BORDER_COLOR = "section_publication_button_delete_border_color";
    public static final String KEY_SECTION_PUBLICATION_BUTTON_DELETE_RADIUS = "section_publication_button_delete_radius";
    /**
     * Section badges, update and new, each have only a background and a text color, with no
     * position name.
     */
    public static final String KEY_SECTION_PUBLICATION_UPDATE_BADGE_BACKGROUND_COLOR = "section_publication_update_badge_background_color";
    public static final String KEY_SECTION_PUBLICATION_UPDATE_BADGE_TEXT_COLOR = "section_publication_update_badge_text_color";
    public static final String KEY_SECTION_PUBLICATION_NEW_BADGE_BACKGROUND_COLOR = "section_publication_new_badge_background_color";
    public static final String KEY_SECTION_PUBLICATION_NEW_BADGE_TEXT_COLOR = "section_publication_new_badge_text_color";
    public static final String KEY_SECTION_PUBLICATION_COVER_SHADOW_COLOR = "section_publication_cover_shadow_color";

    /**
     * The tabs menu button has a size name besides its colors, unlike the section buttons, which
     * use radius.
     */
    public static final String KEY_TABS_MENU_BUTTON_BACKGROUND_COLOR = "tabs_menu_button_background_color";
    public static final String KEY_TABS_MENU_BUTTON_TEXT_COLOR = "tabs_menu_button_text_color";
    public static final String KEY_TABS_MENU_BUTTON_SIZE = "tabs_menu_button_size";
    public static final String KEY_TABS_MORE_BUTTON_TEXT_COLOR = "tabs_more_button_text_color";

    public static final String KEY_PUBLICATION_MENU_BACKGROUND_COLOR = "publication_menu_background_color";
    public static final String KEY_PUBLICATION_MENU_ICON_COLOR = "publication_menu_icon_color";

    /**
     * The publication-level new and reload badges add a position name to their colors, and the
     * reload badge also has an icon name.
     */
    public static final String KEY_PUBLICATION_BACKGROUND_COLOR = "publication_background_color";
    public static final String KEY_PUBLICATION_NEW_BADGE_BACKGROUND_COLOR = "publication_new_badge_background_color";
    public static final String KEY_PUBLICATION_NEW_BADGE_TEXT_COLOR = "publication_new_badge_text_color";
    public static final String KEY_PUBLICATION_NEW_BADGE_POSITION = "publication_new_badge_position";
    public static final String KEY_PUBLICATION_RELOAD_BADGE_BACKGROUND_COLOR = "publication_reload_badge_background_color";
    public static final String KEY_PUBLICATION_RELOAD_BADGE_TEXT_COLOR = "publication_reload_badge_text_color";
    public static final String KEY_PUBLICATION_RELOAD_BADGE_POSITION = "publication_reload_badge_position";
    public static final String KEY_PUBLICATION_RELOAD_BADGE_ICON = "publication_reload_badge_icon";

    /*PUBLICATIONS*/
    public static final String APPVIEW = "appview";
    public static final String ASAREA = "asarea";
    public static final String AUDIO = "audio";
    public static final String AUTOPLAY = "autoplay";
    public static final String BIG = "big";
    /**
     * Menu values drop the _MENU_VALUE suffix of their constant names, so bookmark, overview,
     * search and settings are the strings compared.
     */
    public static final String BOOKMARK_MENU_VALUE = "bookmark";
    public static final String IMAGES = "images";
    public static final String LINK = "link";
    public static final String MENU_ITEMS = "menu_items";
    public static final String MENU_VISIBLE = "menu_visible";
    public static final String NEW_BADGE_VISIBLE = "new_badge_visible";
    public static final String NAME = "name";
    public static final String OVERVIEW_MENU_VALUE = "overview";
    public static final String PURCHASE = "purchase";
    public static final String SLIDESHOW = "slideshow";
    public static final String SEARCH_MENU_VALUE = "search";
    /**
     * Same text as SETTINGS above, so the two constants are interchangeable in comparisons.
     */
    public static final String SETTINGS_MENU_VALUE = "settings";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String SIGNED_QSS = "signed_qss";
    /**
     * The string differs from the constant name: text extraction is notes and the thumbnail bar is
     * toc, so match on these constants, not on words taken from the names.
     */
    public static final String TEXT_EXTRACTION_MENU_VALUE = "notes";
    public static final String THUMBNAIL_BAR_MENU_VALUE = "toc";
    public static final String TOOLTIP = "tooltip";
    public static final String VIDEO = "video";
    public static final String SOURCE_ID = "source_id";
    public static final String SOURCE_IDS = "source_ids";
    public static final String SOURCE = "source";
    public static final String YOUTUBE_ID = "youtube_id";
    public static final String COVER = "cover";
    public static final String THUMB = "thumb";

    public static final String PUBLICATION_MENU_ITEMS = "publication_menu_items";
    public static final String PUBLICATION_MENU_VISIBLE = "publication_menu_visible";
    public static final String PUBLICATION_MENU_AUTOSTART = "publication_menu_autostart";
    /**
     * The string ends in from even though the constant is spelled DATE_VALIDITY_FORM.
     */
    public static final String DATE_VALIDITY_FORM = "date_validity_from";
    public static final String DATE_VALIDITY_UNTIL = "date_validity_until";
    /**
     * The three codes are 0, 1 and 3, so a value of 2 matches none of them.
     */
    public static final int COVER_DOWNLOAD = 0;
    public static final int DOWNLOAD_PRICE = 1;
    public static final int DELETE = 3;

    public static final String WEBVIEW = "webview";
    public static final String YOUTUBE = "youtube";
    public static final String VIMEO = "vimeo";
    public static final String SOUNDCLOUD = "soundcloud";
    public static final String VIMEO_ID = "vimeo_id";
    public static final String HIDEBORDER = "hideborder";
    public static final String DEBUG_SUBSCRIPTIONS_TAG = "**SUB**";
    public static final String DOWNLOAD_AVAILABLE = "download_available";
    public static final String NOT_SHOW = "not_show";

    /**
     * Not final, unlike its neighbours, so its value is read from this class at run time.
     */
    public static String DOCUMENTVIEW = "documentview";
    /**
     * A process-wide flag that starts as true. A change made anywhere is seen by every later
     * reader of Commons.ISUPDATEVIEW.
     */
    public static boolean ISUPDATEVIEW = true;

    public static final String MAGAZINE_PAGE_TEASER = "magazine_page_teaser";
    public static final String MAGAZINE_PAGE_TEASER_URL = "magazine_page_teaser_url";
    public static final String MAGAZINE_PAGE_TEASER_IMAGE_URL = "magazine_page_teaser_image_url";
    public static final String MAGAZINE_PAGE_TEASER_PAGE_RANGE = "magazine_page_teaser_page_range";
    /**
     * Same text as X below; joining the default cover width and height with it gives 117x153.
     */
    public static final String COVER_SIZE_SEPARATOR = "x";
    /**
     * Single-letter names whose values are the same single lowercase letters.
     */
    public static final String W = "w";
    public static final String H = "h";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String ORIGINAL = "original";

    /**
     * TimeUnit converts 5 minutes to 5 × 60 × 1000 = 300000 milliseconds.
     */
    public static final long SYNC_INTERVAL_DEFAULT = TimeUnit.MINUTES.toMillis(5);
    /**
     * Default cover size in pixels, 117 wide by 153 tall, a width-to-height ratio of about 0.76.
     */
    public static final int COVER_DEFAULT_WIDTH_PX = 117;
    public static final int COVER_DEFAULT_HEIGHT_PX = 153;

    public static final String ANDROID = "android";
    public static final String APP_PLATFORM = "app_platform";

    /**
     * The only value here written in upper case. Since string comparisons are case-sensitive,
     * last_sync would not match it.
     */
    public static final String LAST_SYNC = "LAST_SYNC";

}
