// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): shows the pages of a PDF file one under the other,
// drawn by the platform PdfRenderer; if the file cannot be rendered, its name is shown instead.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import java.io.File;

public class PDFView extends FrameLayout {
    private final LinearLayout pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) { return new Configurator(file); }

    public class Configurator {
        private final File file;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private boolean annotations;

        Configurator(File file) { this.file = file; }

        public Configurator pageFitPolicy(FitPolicy policy) { this.fitPolicy = policy; return this; }
        /**
         * The flag is stored but never read, so annotations are not drawn, unlike
         * AndroidPdfViewer, which renders them when enabled.
         */
        public Configurator enableAnnotationRendering(boolean enable) { this.annotations = enable; return this; }

        /**
         * Renders every page at once on the calling thread, unlike AndroidPdfViewer, which decodes
         * pages in the background.
         */
        public void load() {
            pages.removeAllViews();
            int width = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView image = new ImageView(getContext());
                        image.setAdjustViewBounds(true);
                        image.setScaleType(fitPolicy == FitPolicy.HEIGHT ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_CENTER);
                        image.setImageBitmap(bitmap);
                        pages.addView(image);
                    }
                }
            } catch (Exception | LinkageError e) {
                TextView text = new TextView(getContext());
                text.setText(file.getName());
                pages.addView(text);
            }
        }
    }
}
