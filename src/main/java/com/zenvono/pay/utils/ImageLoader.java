/*
 * Fetches a bitmap over HTTP on one of two pool threads, then posts it to the main thread to set
 * it on the view. The view's tag holds the url the view last asked for, so a late download for an
 * earlier url is dropped and does not overwrite a newer image. One shared instance owns both the
 * pool and the main-thread handler.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images over HTTP off the main thread and shows them in an ImageView. */
public class ImageLoader {
    private static ImageLoader instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context argument is not used; the first call creates the single instance.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Shows the image at url in view, unless the view has been given another url meanwhile. */
    public void displayImage(final String url, final ImageView view) {
        // The tag is set before the empty check, so an empty url still makes any pending download
        // for this view skip its update.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    final Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null bitmap means the stream could not be decoded, and the view
                            // keeps its current image.
                            if (bitmap != null && url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Network and stream errors are only logged, and the view is left unchanged.
                    LogUtil.e("ImageLoader", "load failed: " + url, e);
                }
            }
        });
    }
}
