/*
 * Downloads the PDF named by the "url" extra on a worker thread into a single file in the cache
 * directory. Back on the main thread, PdfRenderer draws each page into a bitmap as wide as the
 * screen, and each bitmap is added to a vertical layout inside a ScrollView. A failed download or
 * render shows a short load_failed toast instead.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A PDF post: fetches the file at "url" and shows its pages one under another.
 */
public class PdfViewActivity extends BaseActivity {
    LinearLayout pages;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(pages);
        setContentView(scrollView);
        String url = getIntent().getStringExtra("url");
        // Every PDF is saved under the same name, so each opening overwrites the previous
        // download.
        File file = new File(getCacheDir(), "post.pdf");
        // Android forbids network reads on the main thread, so the copy runs on a new thread and
        // hands its result back through runOnUiThread.
        new Thread(() -> {
            try (InputStream input = new URL(url).openStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] data = new byte[8192];
                int count;
                // read returns -1 at the end of the stream; only the count bytes actually read are
                // written, since the last chunk is usually shorter than 8192.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                runOnUiThread(() -> showPages(file));
            } catch (IOException e) {
                runOnUiThread(this::showError);
            }
        }).start();
    }

    private void showPages(File file) {
        // Closing the renderer at the end of this block also closes the descriptor it was given.
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows only one open page at a time, so each page's own try block
                // closes it before the next one opens.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The height keeps the page's aspect ratio, using integer division: a 612 by
                    // 792 page on a screen 1080 pixels wide gets 1080 * 792 / 612 = 1397 rows.
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // render draws onto the bitmap as it is, so the white fill gives pages without
                    // their own background white instead of transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView view = new ImageView(this);
                    view.setImageBitmap(bitmap);
                    pages.addView(view);
                }
            }
        } catch (IOException e) {
            showError();
        }
    }

    private void showError() {
        Toast.makeText(this, R.string.load_failed, Toast.LENGTH_SHORT).show();
    }
}
