package com.shockwave.pdfium;

import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native pdfium library's document handle (com.shockwave.pdfium.PdfDocument):
 * holds the document opened by Apache PDFBox, with the text pages and searches opened on it.
 */
public class PdfDocument {

    final PDDocument document;
    final Map<Integer, PageText> texts = new HashMap<>();
    final Map<Integer, Search> searches = new HashMap<>();

    PdfDocument(PDDocument document) {
        this.document = document;
    }

    /** Characters of a page in reading order; a box per character, null for inserted separators. */
    static final class PageText {
        final StringBuilder text = new StringBuilder();
        final List<RectF> boxes = new java.util.ArrayList<>();
    }

    /** Start indexes of the matches of a search on a page, and the match at hand. */
    static final class Search {
        final List<Integer> starts;
        int current = -1;

        Search(List<Integer> starts) {
            this.starts = starts;
        }
    }

    /** A link on a page: to a page index or to a URI; bounds as given by the one who made it. */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
