/*
 * Renders each page of a local PDF, named by the "file" extra, into a bitmap as wide as the screen
 * and stacks the bitmaps as ImageViews in the pages layout. The renderer and each page are opened
 * with try-with-resources, so every page closes before the next one opens, as PdfRenderer allows
 * one open page at a time.
 */
package com.cylara.jaffoodstaff;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

/**
 * Shows every page of the PDF file whose path is in the "file" extra, one below the other.
 */
public class PDFActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        LinearLayout pages = findViewById(R.id.pages);
        File file = new File(getIntent().getStringExtra("file"));
        int width = getResources().getDisplayMetrics().widthPixels;
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The height keeps the page's aspect ratio with integer division: a 612×792
                    // page on a 1080-pixel-wide screen gives 1080*792/612 = 1397.
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // A new ARGB bitmap starts transparent and rendering draws over its pixels, so
                    // it is filled white first.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView imageView = new ImageView(this);
                    imageView.setAdjustViewBounds(true);
                    imageView.setPadding(0, 0, 0, 8);
                    imageView.setImageBitmap(bitmap);
                    pages.addView(imageView);
                }
            }
        } catch (IOException e) {
            // A file that is missing or not a PDF leaves the screen empty.
            Log.e("PDFActivity", file + ": " + e);
        }
    }
}
