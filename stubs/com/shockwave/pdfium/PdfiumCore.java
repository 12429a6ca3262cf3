/*
 * Answers pdfium's calls with Apache PDFBox instead of native code: a document is a PDDocument
 * held by PdfDocument, and text pages and searches are kept in its maps by page index, so a text
 * or search call throws or finds nothing for a page whose openTextPage or prepareSearch has not
 * run.
 */
package com.shockwave.pdfium;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.shockwave.pdfium.util.SizeF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the native pdfium library (com.shockwave.pdfium.PdfiumCore), which cannot load on
 * the JVM. It hands on to Apache PDFBox. Page space is in points with the origin at the top left
 * of the page's crop box.
 */
public class PdfiumCore {

    /** Reads the document's bytes on demand (the app decrypts its stored files here). */
    public interface DocDataCallback {
        byte[] readBytes(long position, long size);
    }

    private static final int READ_CHUNK = 64 * 1024;

    /** Opens the document of {@code size} bytes that {@code data} reads. */
    public PdfDocument newDocument(DocDataCallback data, long size, String password) throws IOException {
        byte[] bytes = new byte[(int) size];
        for (int position = 0; position < size; position += READ_CHUNK) {
            int length = (int) Math.min(READ_CHUNK, size - position);
            byte[] part = data.readBytes(position, length);
            if (part == null) {
                throw new IOException("Cannot read the document at " + position);
            }
            System.arraycopy(part, 0, bytes, position, length);
        }
        return new PdfDocument(Loader.loadPDF(bytes, password == null ? "" : password));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /** Page size in points, turned when the page is rotated by 90 or 270 degrees. */
    public SizeF getPageSize(PdfDocument doc, int pageIndex) {
        PDPage page = doc.document.getPage(pageIndex);
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0
                ? new SizeF(box.getWidth(), box.getHeight())
                : new SizeF(box.getHeight(), box.getWidth());
    }

    /**
     * Draws the page, scaled to drawSizeX x drawSizeY and placed at startX, startY, into the
     * bitmap, on white.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) throws IOException {
        // No page needs opening first here, unlike pdfium, which renders from a page handle that
        // openPage made; this stub draws the page straight from the document by its index.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(Color.WHITE);
        graphics.translate(startX, startY);
        SizeF size = getPageSize(doc, pageIndex);
        new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, graphics,
                drawSizeX / size.getWidth(), drawSizeY / size.getHeight());
        graphics.dispose();
        int[] pixels = new int[width * height];
        image.getRGB(0, 0, width, height, pixels, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Reads the page's characters and their boxes; later text calls on the page use them. */
    public void openTextPage(PdfDocument doc, int pageIndex) throws IOException {
        if (doc.texts.containsKey(pageIndex)) return;
        PdfDocument.PageText pageText = new PdfDocument.PageText();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                for (TextPosition position : positions) {
                    String unicode = position.getUnicode();
                    if (unicode == null) continue;
                    float top = position.getYDirAdj() - position.getHeightDir();
                    RectF box = new RectF(position.getXDirAdj(), top,
                            position.getXDirAdj() + position.getWidthDirAdj(), position.getYDirAdj());
                    for (int i = 0; i < unicode.length(); i++) {
                        add(unicode.charAt(i), box);
                    }
                }
            }

            @Override
            protected void writeWordSeparator() {
                add(' ', null);
            }

            @Override
            protected void writeLineSeparator() {
                add('\n', null);
            }

            private void add(char c, RectF box) {
                pageText.text.append(c);
                pageText.boxes.add(box);
            }
        };
        stripper.setSortByPosition(true);
        stripper.setStartPage(pageIndex + 1);
        stripper.setEndPage(pageIndex + 1);
        stripper.writeText(doc.document, Writer.nullWriter());
        doc.texts.put(pageIndex, pageText);
    }

    public void closeTextPage(PdfDocument doc, int pageIndex) {
        doc.texts.remove(pageIndex);
    }

    public int getTextCount(PdfDocument doc, int pageIndex) {
        return text(doc, pageIndex).text.length();
    }

    public String getText(PdfDocument doc, int pageIndex, int start, int count) {
        return text(doc, pageIndex).text.substring(start, start + count);
    }

    /** Boxes of the characters start .. start + count - 1, joined into one box per line. */
    public List<RectF> getTextRects(PdfDocument doc, int pageIndex, int start, int count) {
        List<RectF> rects = new ArrayList<>();
        List<RectF> boxes = text(doc, pageIndex).boxes;
        RectF line = null;
        for (int i = start; i < start + count; i++) {
            RectF box = boxes.get(i);
            if (box == null) continue;
            if (line != null && box.top < line.bottom && box.bottom > line.top && box.left >= line.left) {
                line.union(box);
            } else {
                line = new RectF(box);
                rects.add(line);
            }
        }
        return rects;
    }

    /** The character whose box, grown by the tolerance, holds the point and is nearest; -1 if none. */
    public int getCharIndexAtPos(PdfDocument doc, int pageIndex, float x, float y, float tolerance) {
        List<RectF> boxes = text(doc, pageIndex).boxes;
        int found = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < boxes.size(); i++) {
            RectF box = boxes.get(i);
            if (box == null || x < box.left - tolerance || x > box.right + tolerance
                    || y < box.top - tolerance || y > box.bottom + tolerance) continue;
            float distance = Math.abs(box.centerX() - x) + Math.abs(box.centerY() - y);
            if (distance < best) {
                best = distance;
                found = i;
            }
        }
        return found;
    }

    /** Link annotations of the page, to a page of this document or to a URI. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) throws IOException {
        List<PdfDocument.Link> links = new ArrayList<>();
        PDPage page = doc.document.getPage(pageIndex);
        PDRectangle crop = page.getCropBox();
        for (PDAnnotation annotation : page.getAnnotations()) {
            if (!(annotation instanceof PDAnnotationLink)) continue;
            PDAnnotationLink link = (PDAnnotationLink) annotation;
            PDRectangle r = link.getRectangle();
            // Bounds come out in page space with a top-left origin, measured from the crop box,
            // unlike pdfium, which gives link rectangles in PDF page coordinates with y rising
            // upward for the caller to map to the device: with a crop box from 0 to 792 high, a
            // link from y 700 to 720 becomes top 72 and bottom 92.
            RectF bounds = new RectF(r.getLowerLeftX() - crop.getLowerLeftX(), crop.getUpperRightY() - r.getUpperRightY(),
                    r.getUpperRightX() - crop.getLowerLeftX(), crop.getUpperRightY() - r.getLowerLeftY());
            PDDestination destination = link.getDestination();
            PDAction action = link.getAction();
            String uri = null;
            if (action instanceof PDActionURI) {
                uri = ((PDActionURI) action).getURI();
            } else if (action instanceof PDActionGoTo) {
                destination = ((PDActionGoTo) action).getDestination();
            }
            Integer destPage = destination == null ? null : pageOf(doc.document, destination);
            if (uri != null || destPage != null) {
                links.add(new PdfDocument.Link(bounds, destPage, uri));
            }
        }
        return links;
    }

    private Integer pageOf(PDDocument document, PDDestination destination) throws IOException {
        if (destination instanceof PDNamedDestination) {
            destination = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
        }
        if (!(destination instanceof PDPageDestination)) return null;
        PDPageDestination pageDestination = (PDPageDestination) destination;
        int index = pageDestination.getPage() != null
                ? document.getPages().indexOf(pageDestination.getPage())
                : pageDestination.getPageNumber();
        return index < 0 ? null : index;
    }

    /** Finds every match of the query in the page's text; the results are then walked one by one. */
    public boolean prepareSearch(PdfDocument doc, int pageIndex, String query, boolean matchCase, boolean matchWholeWord) {
        String text = text(doc, pageIndex).text.toString();
        if (!matchCase) {
            text = text.toLowerCase(Locale.ROOT);
            query = query.toLowerCase(Locale.ROOT);
        }
        List<Integer> starts = new ArrayList<>();
        for (int i = query.isEmpty() ? -1 : text.indexOf(query); i >= 0; i = text.indexOf(query, i + 1)) {
            int end = i + query.length();
            boolean whole = (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)))
                    && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)));
            if (!matchWholeWord || whole) starts.add(i);
        }
        doc.searches.put(pageIndex, new PdfDocument.Search(starts));
        return !starts.isEmpty();
    }

    public int countSearchResults(PdfDocument doc, int pageIndex) {
        PdfDocument.Search search = doc.searches.get(pageIndex);
        return search == null ? 0 : search.starts.size();
    }

    /** Moves to the next match; false when there is none. */
    public boolean hasNextSearchResult(PdfDocument doc, int pageIndex) {
        PdfDocument.Search search = doc.searches.get(pageIndex);
        if (search == null || search.current + 1 >= search.starts.size()) return false;
        search.current++;
        return true;
    }

    /** Moves to the previous match; false when there is none. */
    public boolean hasPrevSearchResult(PdfDocument doc, int pageIndex) {
        PdfDocument.Search search = doc.searches.get(pageIndex);
        if (search == null || search.current <= 0) return false;
        search.current--;
        return true;
    }

    /** Boxes of the current match, {@code length} characters long. */
    public List<RectF> getSearchResultBoxes(PdfDocument doc, int pageIndex, int length) {
        PdfDocument.Search search = doc.searches.get(pageIndex);
        if (search == null || search.current < 0) return null;
        return getTextRects(doc, pageIndex, search.starts.get(search.current), length);
    }

    public void stopSearch(PdfDocument doc, int pageIndex) {
        doc.searches.remove(pageIndex);
    }

    public void closeDocument(PdfDocument doc) {
        doc.texts.clear();
        doc.searches.clear();
        try {
            doc.document.close();
        } catch (IOException ignored) {
        }
    }

    private PdfDocument.PageText text(PdfDocument doc, int pageIndex) {
        PdfDocument.PageText pageText = doc.texts.get(pageIndex);
        if (pageText == null) throw new IllegalStateException("Text page " + pageIndex + " is not open");
        return pageText;
    }
}
