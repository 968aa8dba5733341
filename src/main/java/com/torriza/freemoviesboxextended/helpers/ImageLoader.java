package com.torriza.freemoviesboxextended.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.torriza.freemoviesboxextended.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fetches thumbnails by URL off the UI thread and keeps the decoded bitmaps in memory by URL. A view
 * shows the placeholder until its image arrives, and keeps it when the image can't be had.
 */
public class ImageLoader {
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    // The URL each view was last asked for; a late image for an older URL is not shown.
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ThreadPoolExecutor executor;
    private Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
        // The queue is unbounded, so requests beyond four running downloads wait rather than being
        // rejected.
        executor = new ThreadPoolExecutor(4, 4, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Idle workers end, so loaders of discarded adapters leave no threads behind.
        executor.allowCoreThreadTimeOut(true);
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before the cache check, so even a cache hit makes an older pending load for
        // this view stale.
        imageViews.put(imageView, url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears whatever a recycled view still showed until the new image arrives.
        imageView.setImageResource(R.drawable.placeholder);
        executor.execute(new Runnable() {
            public void run() {
                final Bitmap loaded = download(url);
                // A failed download is not cached, so asking for the same URL again retries it.
                if (loaded == null)
                    return;
                cache.put(url, loaded);
                // Views may only be touched on the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        // A view asked for another URL since, or already collected, reads back a
                        // different value or null and keeps its image.
                        if (url.equals(imageViews.get(imageView)))
                            imageView.setImageBitmap(loaded);
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // Data that is not an image decodes to null and counts as a failed download.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // A bad URL, an HTTP error or a broken connection leaves the placeholder.
            return null;
        }
    }
}
