/*
 * Stand-in for MuPDF's Android core (com.artifex.mupdf.MuPDFCore, a native PDF renderer). Pages
 * are rendered by Android's own PdfRenderer where the platform has it (a device); where it can't
 * open the file (the JVM under Robolectric), Apache PDFBox renders them instead.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;

public class MuPDFCore {

    private PdfRenderer renderer;
    private PDDocument document;

    public MuPDFCore(Context context, String path) throws Exception {
        File file = new File(path);
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (Throwable platformCannotRender) {
            document = Loader.loadPDF(file);
        }
    }

    public int countPages() {
        return renderer != null ? renderer.getPageCount() : document.getNumberOfPages();
    }

    /**
     * The page size in points (1/72 inch).
     */
    public synchronized PointF getPageSize(int page) {
        if (renderer != null) {
            PdfRenderer.Page p = renderer.openPage(page);
            PointF size = new PointF(p.getWidth(), p.getHeight());
            p.close();
            return size;
        }
        PDRectangle box = document.getPage(page).getCropBox();
        return new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * Renders the page scaled to pageW x pageH and draws the patch of it at (patchX, patchY),
     * patchW x patchH, into the bitmap's top left corner on white. False when rendering failed.
     */
    public synchronized boolean drawPage(int page, Bitmap bitmap, int pageW, int pageH,
                                         int patchX, int patchY, int patchW, int patchH) {
        try {
            bitmap.eraseColor(Color.WHITE);
            if (renderer != null) {
                PdfRenderer.Page p = renderer.openPage(page);
                Matrix m = new Matrix();
                m.setScale(pageW / (float) p.getWidth(), pageH / (float) p.getHeight());
                m.postTranslate(-patchX, -patchY);
                p.render(bitmap, null, m, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                p.close();
                return true;
            }
            PDRectangle box = document.getPage(page).getCropBox();
            BufferedImage image = new PDFRenderer(document).renderImage(page, pageW / box.getWidth());
            int w = Math.min(Math.min(patchW, bitmap.getWidth()), image.getWidth() - patchX);
            int h = Math.min(Math.min(patchH, bitmap.getHeight()), image.getHeight() - patchY);
            if (w > 0 && h > 0) {
                bitmap.setPixels(image.getRGB(patchX, patchY, w, h, null, 0, w), 0, w, 0, 0, w, h);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
