/*
 * Interprets hotspot elements whose URL carries the action prefix, mapping the URL to a
 * page-navigation action name and, for direct jumps, a target page number.
 * getPageNumberFromElement yields a page only for URLs that getActionFromHotspot maps to
 * ACTION_GO_TO_PAGE. Two private helpers build JSON custom data that marks an annotation as
 * highlighted.
 */
package com.fenrivex.showcase.dev.pdfium.annotations;

import com.fenrivex.showcase.dev.pojo.Elements_pojo;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AnnotationUtils {
    private static final String ACTION_LINK = "http://publisher.example/action/";

    public static final String ACTION_GO_TO_PAGE = "page?page";
    public static final String ACTION_GO_TO_PAGE_NEXT = "pagenext";
    public static final String ACTION_GO_TO_PAGE_LAST = "pagelast";
    public static final String ACTION_GO_TO_PAGE_PREVIOUS = "pageprevious";
    public static final String ACTION_GO_TO_PAGE_FIRST = "pagefirst";

    public static final String ANNOTATION_NAME = "annotationName";
    private static final String SOUNDCLOUD_PLAYER_URL = "soundCloudPlayerUrl";

    public static final String IS_ANNOTATION_HIGHLIGHTED = "isAnnotationHighlighted";

    public static boolean isHotspotWithAction(Elements_pojo elements) {
        return elements.getElementUrl().contains(ACTION_LINK);
    }

    public static String getActionFromHotspot(Elements_pojo elements) {
        String elementUrl = elements.getElementUrl();

        if (elementUrl.contains(ACTION_GO_TO_PAGE_FIRST))
            return ACTION_GO_TO_PAGE_FIRST;
        else if (elementUrl.contains(ACTION_GO_TO_PAGE_LAST))
            return ACTION_GO_TO_PAGE_LAST;
        else if (elementUrl.contains(ACTION_GO_TO_PAGE_PREVIOUS))
            return ACTION_GO_TO_PAGE_PREVIOUS;
        else if (elementUrl.contains(ACTION_GO_TO_PAGE_NEXT))
            return ACTION_GO_TO_PAGE_NEXT;
        else if (elementUrl.contains(ACTION_GO_TO_PAGE))
            return ACTION_GO_TO_PAGE;

        return null;
    }

    public static int getPageNumberFromElement(Elements_pojo elements) {
        String elementUrl = elements.getElementUrl();

        if (elementUrl.contains(ACTION_GO_TO_PAGE)) {
            // The page is the text between the first and second '=', so a URL ending in
            // "page?page=12" gives 12; that text must parse as an int.
            return Integer.parseInt(elementUrl.split("=")[1]);
        }
        // Without the go-to-page marker the result is 0.
        return 0;
    }

    /**
     * The highlighted flag is always set, and the player URL key is set only when a title is
     * given. On a JSON error the error is logged and the object built so far is returned.
     */
    private static JSONObject generateCustomDataForMedia(String mediaTitle) {
        JSONObject customData = new JSONObject();
        try {
            customData.put(IS_ANNOTATION_HIGHLIGHTED, true);

            if (mediaTitle != null)
                customData.put(SOUNDCLOUD_PLAYER_URL, mediaTitle);

        } catch (JSONException e) {
            Timber.e("Exception occurred while generating custom data" + e.getLocalizedMessage());
        }
        return customData;
    }

    /**
     * A null link gives null; otherwise the link becomes the annotation name.
     */
    private static JSONObject generateCustomData(String link) {
        JSONObject customData = null;
        if (link != null) {
            customData = new JSONObject();
            try {
                customData.put(ANNOTATION_NAME, link);
                customData.put(IS_ANNOTATION_HIGHLIGHTED, true);
            } catch (JSONException e) {
                Timber.e("Exception occurred while generating custom data" + e.getLocalizedMessage());
            }
        }
        return customData;
    }

}
