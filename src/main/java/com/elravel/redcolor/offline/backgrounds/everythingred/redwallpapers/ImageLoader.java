/*
 * Loads asset images in two steps. load answers from the cache or starts the caller's task, and
 * that task's background decode calls back into decode, which fills the cache. Entries are weighed
 * in bytes, so the LRU limit is a byte budget.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/** Decodes asset images and keeps them in a memory cache of up to an eighth of the heap. */
public final class ImageLoader {
    private final Context context;
    /**
     * maxMemory and sizeOf are both in bytes: a 256 MB heap gives a 32 MB cache, room for four
     * 1080x1920 bitmaps at 4 bytes a pixel (8,294,400 bytes each).
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String assetPath, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount();
        }
    };

    private ImageLoader(Context context) {
        // Only the application context is kept, so a loader that outlives an activity does not
        // hold that activity.
        this.context = context.getApplicationContext();
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    /** Returns the cached image, or null after starting the task that loads it. */
    public BitmapDrawable load(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // Every miss starts its task on the shared pool, so two misses for one path before the
            // first decode ends decode it twice.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    /** Decodes the asset and caches it; null when it can't be read or decoded. */
    BitmapDrawable decode(String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Called from the pool thread; LruCache synchronizes its own operations.
            cache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing asset and a stream that isn't an image both end in null, which
            // ImageLoadTask ignores.
            return null;
        }
    }
}
