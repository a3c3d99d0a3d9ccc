package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for xUtils' ImageManager: loads an http(s) URL or a file path on a worker thread and sets
 * the picture on the view on the main looper, or the failure drawable when it cannot be had.
 */
public class ImageManager {

    private final Handler mainHandler;
    /**
     * Bounded at 32 bitmaps by count with no disk cache, unlike xUtils' size-bound memory cache
     * and disk cache.
     */
    private final LruCache<String, Bitmap> memCache = new LruCache<>(32);

    public ImageManager(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void bind(ImageView view, String uri) {
        bind(view, uri, new ImageOptions.Builder().build());
    }

    public void bind(final ImageView view, final String uri, final ImageOptions options) {
        if (options.loadingDrawableId != 0) {
            view.setImageResource(options.loadingDrawableId);
        }
        new Thread(() -> {
            Bitmap cached = options.useMemCache && uri != null ? memCache.get(uri) : null;
            final Bitmap bitmap = cached != null ? cached : load(uri);
            if (cached == null && bitmap != null && options.useMemCache) {
                memCache.put(uri, bitmap);
            }
            mainHandler.post(() -> {
                if (bitmap != null) {
                    if (options.imageScaleType != null) view.setScaleType(options.imageScaleType);
                    view.setImageBitmap(bitmap);
                } else if (options.failureDrawableId != 0) {
                    view.setImageResource(options.failureDrawableId);
                }
            });
        }).start();
    }

    private static Bitmap load(String uri) {
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream() : new FileInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
