/*
 * Keeps decoded asset images in one process-wide LRU memory cache, sized to an eighth of the heap.
 * A call to load returns a hit straight away. On a miss it queues the decode on a single
 * background thread, which reads the asset through the AssetManager. It then posts back to the
 * main looper to put the result in the cache and hand it to the callback. Writes to the cache
 * happen only inside those main-thread posts. A decode that fails prints its stack trace and never
 * reaches the callback.
 */
package com.mivorio.dev588515.app823708;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared memory cache of decoded photo assets. A cached image is answered at once; any other
 * is decoded off the main thread and handed to its callback on the main thread.
 */
public class ImageCache {

    /**
     * Created lazily by getInstance; every later caller shares it, whatever context they pass.
     */
    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * One worker thread, so decodes run one at a time in request order. Two misses for the same
     * asset both decode, and the second put replaces the first.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private ImageCache(final Context context) {
        this.context = context;
        // An eighth of the heap, counted in KB.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(final String key, final BitmapDrawable value) {
                // Counts KB to match the limit: a 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes,
                // which counts as 3906.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(final Context context) {
        if (instance == null) {
            // Holds the application context rather than the caller's, so the singleton does not
            // keep an activity alive.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Answers the cached drawable, or null after starting the decode that reaches the callback.
     */
    public BitmapDrawable load(final String assetName, final ThumbnailLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetName);
        if (cached != null) {
            return cached;
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetName);
                if (drawable != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // The drawable is put here on the main thread, right before the
                            // callback gets the same object that later hits return.
                            cache.put(assetName, drawable);
                            callback.onImageLoaded(drawable);
                        }
                    });
                }
            }
        });
        // Null tells the caller to show nothing yet; the image arrives through the callback.
        return null;
    }

    private BitmapDrawable decode(final String assetName) {
        Resources resources = context.getResources();
        InputStream in = null;
        try {
            in = resources.getAssets().open(assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream answers null for data it cannot decode; that case and an IOException
            // both skip the callback.
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // open may have thrown before in was set, so only a stream that was opened is
                // closed.
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
