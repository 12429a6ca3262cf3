/*
 * Opens a document through Pdfium from a source's cache file, lays its pages out along the scroll
 * axis in containers, and converts rects and points between page space (points) and document space
 * (pixels at zoom 1). The constructor reads every page size once, and layout uses those sizes to
 * rebuild the containers that page lookups, link bounds and coordinate mapping all read, so layout
 * must run before any of them. Links read from the document are cached per page in the current
 * layout's space and dropped on each layout, while links added by callers are rescaled into the
 * new page rects. Text pages that are opened are tracked so they can all be closed before dispose
 * releases the document and reader.
 */
package com.github.barteksc.pdfviewer;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.github.barteksc.pdfviewer.container.PageContainer;
import com.github.barteksc.pdfviewer.exception.PageRenderingException;
import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.github.barteksc.pdfviewer.source.LinearizedDocumentSource;
import com.shockwave.pdfium.DocumentBytesReader;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.search.FPDFTextSearchContext;
import com.shockwave.pdfium.search.SearchHighlights;
import com.shockwave.pdfium.util.SizeF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

/**
 * An open document and the layout of its pages. Document space is the pages laid out one after
 * another at zoom 1, in pixels; page space is a page's own points (top-left origin).
 */
public class PdfFile {

    /** Index and rect (document space at zoom 1) of a page. */
    public static class PageInfo {
        private final int index;
        private final RectF pageRect;

        PageInfo(int index, RectF pageRect) {
            this.index = index;
            this.pageRect = pageRect;
        }

        public int getIndex() {
            return index;
        }

        public RectF getPageRect() {
            return pageRect;
        }
    }

    /** Grace around characters, in points, when looking one up at a point. */
    private static final float CHAR_TOLERANCE = 4f;

    private final PdfiumCore pdfiumCore;
    private final PdfDocument pdfDocument;
    private final DocumentBytesReader reader;
    private final int pdfPagesCount;
    /**
     * When set, one extra page with index pdfPagesCount follows the document's pages; it has no
     * document page and is laid out with the last real page's ratio.
     */
    private final boolean lastPageFeature;
    private final Set<Integer> blurredPages;
    /**
     * Sizes in points, indexed by document page; they are read once and never change, so every
     * layout starts from the same ratios.
     */
    private final List<SizeF> originalPageSizes = new ArrayList<>();
    private final List<PageContainer> containers = new ArrayList<>();
    /**
     * Pages whose text was opened successfully, so closePageTexts can close exactly those.
     */
    private final Set<Integer> openTexts = new HashSet<>();
    /**
     * Cache of each page's own links, with bounds in document space of the current layout; layout
     * clears it because page positions change.
     */
    private final Map<Integer, List<PdfDocument.Link>> documentLinks = new ConcurrentHashMap<>();
    /**
     * Links added by callers, with bounds in document space; layout rescales them from the old
     * page rect to the new one instead of dropping them.
     */
    private final Map<Integer, List<PdfDocument.Link>> addedLinks = new ConcurrentHashMap<>();
    private boolean vertical = true;
    private float documentLength;

    private PdfFile(PdfiumCore pdfiumCore, PdfDocument pdfDocument, DocumentBytesReader reader,
                    boolean lastPageFeature, Set<Integer> blurredPages) {
        this.pdfiumCore = pdfiumCore;
        this.pdfDocument = pdfDocument;
        this.reader = reader;
        this.lastPageFeature = lastPageFeature;
        this.blurredPages = blurredPages;
        // Page count and sizes are read once here, so the layout and the ratios never call Pdfium
        // again for them.
        pdfPagesCount = pdfiumCore.getPageCount(pdfDocument);
        for (int i = 0; i < pdfPagesCount; i++) {
            originalPageSizes.add(pdfiumCore.getPageSize(pdfDocument, i));
        }
    }

    /** Opens the document stored in the source's cache file (decrypted with its key, if any). */
    static PdfFile open(DocumentSource source, boolean lastPageFeature, Set<Integer> blurredPages) throws IOException {
        // The reader reports its failures through this callback; if opening fails, the first
        // reported error replaces Pdfium's IOException so the caller sees the reader's own cause.
        List<Exception> errors = new ArrayList<>();
        DocumentBytesReader reader = new DocumentBytesReader(source.getCacheFile(), source.getSecretKey(), e -> {
            errors.add(e);
            return Unit.INSTANCE;
        });
        // Only a linearized source supplies a password; any other source opens with null.
        String password = source instanceof LinearizedDocumentSource
                ? ((LinearizedDocumentSource) source).getPassword() : null;
        PdfiumCore core = new PdfiumCore();
        try {
            PdfDocument document = core.newDocument(reader, source.getCacheFile().length(), password);
            return new PdfFile(core, document, reader, lastPageFeature, blurredPages);
        } catch (IOException e) {
            // No PdfFile will own the reader after a failure, so it is closed here.
            reader.close();
            if (!errors.isEmpty()) throw new IOException(errors.get(0));
            throw e;
        }
    }

    /**
     * Lays the pages out for a view of the given size: one under another at the view's width, or
     * side by side at its height; in double page mode pages 1-2, 3-4, ... share a container.
     */
    void layout(int viewWidth, int viewHeight, boolean vertical, boolean doublePageMode) {
        this.vertical = vertical;
        // Old rects of pages with added links are saved before the containers are cleared so those
        // links can be rescaled afterwards; the first layout has no containers and saves nothing.
        Map<Integer, RectF> oldRects = new HashMap<>();
        for (int page : addedLinks.keySet()) {
            if (!containers.isEmpty()) oldRects.put(page, getContainerByPage(page).getPageRect(page));
        }
        containers.clear();
        documentLinks.clear();
        float position = 0;
        for (int first = 0; first < getPagesCount(); ) {
            // In double page mode page 0 stands alone and later pages pair up, with a leftover
            // last page alone: 5 pages give 0 | 1-2 | 3-4, and 4 pages give 0 | 1-2 | 3.
            int count = doublePageMode && first > 0 && first + 1 < getPagesCount() ? 2 : 1;
            float ratios = 0;
            for (int i = first; i < first + count; i++) ratios += ratio(i);
            // In double page mode a container reserves at least twice its first page's ratio, so a
            // lone page keeps a pair's width. Example: vertical, viewWidth 1000, lone page of
            // ratio 0.5 gives reserved max(0.5, 1.0) = 1.0, height 1000, page width 500.
            float reserved = doublePageMode ? Math.max(ratios, 2 * ratio(first)) : ratios;
            float height = vertical ? viewWidth / reserved : viewHeight;
            float length = vertical ? height : height * reserved;
            // Centers the pages in the reserved width: in that example x = (1000 - 500) / 2 = 250.
            float x = (vertical ? 0 : position) + (height * reserved - height * ratios) / 2;
            float y = vertical ? position : 0;
            int[] pages = new int[count];
            List<RectF> rects = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                pages[i] = first + i;
                float width = height * ratio(first + i);
                rects.add(new RectF(x, y, x + width, y + height));
                x += width;
            }
            containers.add(new PageContainer(pages, rects));
            position += length;
            first += count;
        }
        documentLength = position;
        for (Map.Entry<Integer, RectF> entry : oldRects.entrySet()) {
            RectF from = entry.getValue();
            RectF to = getContainerByPage(entry.getKey()).getPageRect(entry.getKey());
            List<PdfDocument.Link> moved = new ArrayList<>();
            for (PdfDocument.Link link : addedLinks.getOrDefault(entry.getKey(), Collections.emptyList())) {
                RectF b = link.getBounds();
                // Each bound keeps its offset relative to the page, scaled by the change in page
                // size: a page going from 500 to 250 wide halves every horizontal offset.
                float sx = to.width() / from.width();
                float sy = to.height() / from.height();
                moved.add(new PdfDocument.Link(new RectF(to.left + (b.left - from.left) * sx, to.top + (b.top - from.top) * sy,
                        to.left + (b.right - from.left) * sx, to.top + (b.bottom - from.top) * sy),
                        link.getDestPageIdx(), link.getUri()));
            }
            addedLinks.put(entry.getKey(), moved);
        }
    }

    private float ratio(int page) {
        // The index is clamped so the extra view page reuses the last document page's ratio.
        SizeF size = originalPageSizes.get(Math.min(page, pdfPagesCount - 1));
        return size.getWidth() / size.getHeight();
    }

    public int getPagesCount() {
        return pdfPagesCount + (lastPageFeature ? 1 : 0);
    }

    List<PageContainer> getContainers() {
        return containers;
    }

    /** Length of the document along the scroll direction at zoom 1. */
    float getDocumentLength() {
        return documentLength;
    }

    boolean isVertical() {
        return vertical;
    }

    /**
     * Linear scan over the containers; a page in none of them gets the last container.
     */
    public PageContainer getContainerByPage(int page) {
        for (PageContainer container : containers) {
            for (int p : container.getPages()) {
                if (p == page) return container;
            }
        }
        return containers.get(containers.size() - 1);
    }

    public SizeF getPageSize(int pageIndex) {
        return getContainerByPage(pageIndex).getPageSize(pageIndex);
    }

    public PageInfo getPageInfo(int page) {
        if (page < 0 || page >= getPagesCount()) return null;
        return new PageInfo(page, getContainerByPage(page).getPageRect(page));
    }

    /** The page holding a point of document space at zoom 1, or -1. */
    public int getPageAtPosition(PointF point) {
        // Points in the centering margins, in gaps or outside the layout give -1.
        for (PageContainer container : containers) {
            for (int page : container.getPages()) {
                if (container.getPageRect(page).contains(point.x, point.y)) return page;
            }
        }
        return -1;
    }

    /**
     * True only for real document pages, so the extra view page is never rendered from Pdfium.
     */
    public boolean isPageAvailableForDrawing(int page) {
        return page >= 0 && page < pdfPagesCount;
    }

    public boolean isViewPage(int page) {
        return lastPageFeature && page == pdfPagesCount;
    }

    public boolean isPageBlurred(int pageIndex) {
        return blurredPages.contains(pageIndex);
    }

    /** A rect of the page (pixels at zoom 1, from its top-left) moved into document space. */
    public RectF mapRectToScreen(int pageIndex, RectF rect) {
        PageContainer container = getContainerByPage(pageIndex);
        RectF mapped = new RectF(rect);
        // The rect is only shifted by the page's offsets and not scaled, so it must already be in
        // pixels at zoom 1.
        mapped.offset(container.getPageLeftOffset(pageIndex), container.getPageTopOffset(pageIndex));
        return mapped;
    }

    /** A rect of document space at zoom 1 as drawn at the zoom. */
    public RectF applyZoomToRect(float zoom, RectF rect) {
        return new RectF(rect.left * zoom, rect.top * zoom, rect.right * zoom, rect.bottom * zoom);
    }

    /** A rect of page space (points) in document space at zoom 1. */
    public RectF mapRectToDevice(PageInfo pi, RectF rect) {
        // Gives null for a missing info and for the view page, which has no size in points.
        if (pi == null || !isPageAvailableForDrawing(pi.index)) return null;
        SizeF size = originalPageSizes.get(pi.index);
        // Scale is layout pixels per point: a page 612 points wide laid out 1000 pixels wide maps
        // x = 100 to left + 163.4.
        float scaleX = pi.pageRect.width() / size.getWidth();
        float scaleY = pi.pageRect.height() / size.getHeight();
        return new RectF(pi.pageRect.left + rect.left * scaleX, pi.pageRect.top + rect.top * scaleY,
                pi.pageRect.left + rect.right * scaleX, pi.pageRect.top + rect.bottom * scaleY);
    }

    /** Links of the document's page and those added to it, bounds in document space at zoom 1. */
    public List<PdfDocument.Link> getPageLinks(int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        if (isPageAvailableForDrawing(pageIndex)) {
            List<PdfDocument.Link> pageLinks = documentLinks.get(pageIndex);
            // Links are read from Pdfium once per page per layout; a read failure caches an empty
            // list, so it is not retried until the next layout clears the cache.
            if (pageLinks == null) {
                pageLinks = new ArrayList<>();
                try {
                    PageInfo pi = getPageInfo(pageIndex);
                    for (PdfDocument.Link link : pdfiumCore.getPageLinks(pdfDocument, pageIndex)) {
                        pageLinks.add(new PdfDocument.Link(mapRectToDevice(pi, link.getBounds()),
                                link.getDestPageIdx(), link.getUri()));
                    }
                } catch (IOException ignored) {
                }
                documentLinks.put(pageIndex, pageLinks);
            }
            links.addAll(pageLinks);
        }
        // Added links are returned for any index, including the view page, which has no document
        // links.
        links.addAll(addedLinks.getOrDefault(pageIndex, Collections.emptyList()));
        return links;
    }

    public void addLinkAnnotations(int pageIndex, List<PdfDocument.Link> links) {
        // The given list is copied, so later changes by the caller do not reach it; links for a
        // page that already has some are appended.
        addedLinks.merge(pageIndex, new ArrayList<>(links), (old, added) -> {
            List<PdfDocument.Link> all = new ArrayList<>(old);
            all.addAll(added);
            return all;
        });
    }

    public void removeLinkAnnotations(int pageIndex) {
        addedLinks.remove(pageIndex);
    }

    public void openPageText(int page) throws PageRenderingException {
        try {
            pdfiumCore.openTextPage(pdfDocument, page);
            // The page is recorded only after Pdfium opened its text, so a failed open leaves
            // nothing to close.
            openTexts.add(page);
        } catch (Exception e) {
            throw new PageRenderingException(page, e);
        }
    }

    public int getTextCount(int page) {
        return pdfiumCore.getTextCount(pdfDocument, page);
    }

    /** Plain text of a page, or null when it cannot be read. */
    public String getPageText(int page) {
        try {
            // The text page is opened on every call, and any failure, including in opening,
            // becomes null.
            openPageText(page);
            return pdfiumCore.getText(pdfDocument, page, 0, getTextCount(page));
        } catch (PageRenderingException e) {
            return null;
        }
    }

    /** Index of the character at a point of document space at zoom 1, or -1. */
    public int getCharIndexAtPosition(PointF point, PageInfo pi) {
        if (!isPageAvailableForDrawing(pi.index)) return -1;
        SizeF size = originalPageSizes.get(pi.index);
        // Inverse of mapRectToDevice: the document-space point goes back into the page's points
        // before Pdfium looks up the character.
        float x = (point.x - pi.pageRect.left) * size.getWidth() / pi.pageRect.width();
        float y = (point.y - pi.pageRect.top) * size.getHeight() / pi.pageRect.height();
        return pdfiumCore.getCharIndexAtPos(pdfDocument, pi.index, x, y, CHAR_TOLERANCE);
    }

    /** Text of the characters start..end, both included, in either order. */
    public String getText(int page, int start, int end) {
        int count = getTextCount(page);
        // Ends are ordered and clamped to the page's characters: start 10, end 3, count 5 gives
        // from 3, to 4 and reads 2 characters; start 7, end 9 gives from 7 > to 4 and an empty
        // string.
        int from = Math.max(0, Math.min(start, end));
        int to = Math.min(count - 1, Math.max(start, end));
        return from > to ? "" : pdfiumCore.getText(pdfDocument, page, from, to - from + 1);
    }

    /** Boxes (page space) of the characters start..end, both included, in either order. */
    public List<RectF> getTextRects(int start, int end, PageInfo pi) {
        int count = getTextCount(pi.index);
        int from = Math.max(0, Math.min(start, end));
        int to = Math.min(count - 1, Math.max(start, end));
        // A range outside the page's characters, or a page with no text, gives an empty list
        // without calling Pdfium.
        if (from > to) return new ArrayList<>();
        return pdfiumCore.getTextRects(pdfDocument, pi.index, from, to - from + 1);
    }

    /** Every match of the query on the page, boxes in page space. */
    public List<SearchHighlights> searchPage(int page, String query) throws PageRenderingException {
        // Searching needs the page's text open; it also stays recorded in openTexts for closing
        // later.
        openPageText(page);
        FPDFTextSearchContext context = new FPDFTextSearchContext(pdfDocument, pdfiumCore, page, query, false, false);
        context.prepareSearch();
        List<SearchHighlights> highlights = context.searchAll();
        // The context is stopped once all matches are collected, and the matches are returned
        // after that.
        context.stopSearch();
        return highlights;
    }

    /** Draws the page scaled to width x height at startX, startY into the bitmap. */
    public void renderPageBitmap(Bitmap bitmap, int page, int startX, int startY, int width, int height)
            throws PageRenderingException {
        try {
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, page, startX, startY, width, height);
        } catch (Exception e) {
            throw new PageRenderingException(page, e);
        }
    }

    public void closePage(int page) {
        // Only the text page is closed here; the page remains usable for rendering.
        pdfiumCore.closeTextPage(pdfDocument, page);
        openTexts.remove(page);
    }

    public void closePageTexts() {
        // Every page recorded as open is closed, then the record is emptied so a second call
        // closes nothing again.
        for (int page : openTexts) {
            pdfiumCore.closeTextPage(pdfDocument, page);
        }
        openTexts.clear();
    }

    void dispose() {
        // The document is closed before its reader, which supplies its bytes.
        pdfiumCore.closeDocument(pdfDocument);
        reader.close();
    }
}
