/*
 * Keeps decoded asset photos in a process-wide LRU cache measured in bitmap bytes. loadDrawable
 * answers from the cache at once. Otherwise it files the observer under the asset path, and only
 * for the first observer of that path does it decode on the AsyncTask pool. The result is posted
 * to the main looper, which empties the path's waiting list, caches the drawable and notifies each
 * waiter. The loading map is touched only in loadDrawable and in that posted runnable, so calls
 * belong on the main thread.
 */
package com.mivorio.dev680484.app694772;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one cache of decoded asset photos; a photo not yet cached is decoded in the
 * background and handed to the observer that asked for it.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is an eighth of the heap limit in bytes, capped to fit an int: a 256 MB limit
     * gives 33,554,432 bytes.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Counting bytes rather than entries makes the budget a memory bound; a 320 by
                    // 470 ARGB_8888 bitmap counts 601,600.
                    return value.getBitmap().getByteCount();
                }
            };
    // The observers of each photo being loaded; a photo is loaded once however many ask for it.
    private final Map<String, List<ThumbnailLoadTask>> loading = new HashMap<String, List<ThumbnailLoadTask>>();

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context keeps this process-wide instance from holding on to the
            // activity that first asked.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, or null after starting to load it for the observer.
     */
    public BitmapDrawable loadDrawable(final String assetPath, ThumbnailLoadTask observer) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        List<ThumbnailLoadTask> observers = loading.get(assetPath);
        // A decode for this path is already running, so the observer joins its list instead of
        // starting a second decode.
        if (observers != null) {
            observers.add(observer);
            return null;
        }
        observers = new ArrayList<ThumbnailLoadTask>();
        observers.add(observer);
        loading.put(assetPath, observers);

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The entry is removed even when decoding failed, so a later request
                        // retries; on failure the waiters are never called.
                        List<ThumbnailLoadTask> waiting = loading.remove(assetPath);
                        if (drawable != null) {
                            cache.put(assetPath, drawable);
                            for (ThumbnailLoadTask observer : waiting) {
                                observer.onImageLoaded(drawable);
                            }
                        }
                    }
                });
            }
        });
        return null;
    }

    /**
     * Decodes the asset, halved as often as needed so that neither side passes TextureLimits.
     */
    private BitmapDrawable decode(String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            decodeAsset(assetPath, options);

            options.inSampleSize = 1;
            // The sample size doubles until both sides fit: under a 400 px limit a 640 px wide
            // asset gives 640 > 400, then 320, so the sample is 2.
            while (options.outWidth / options.inSampleSize > TextureLimits.maxWidth
                    || options.outHeight / options.inSampleSize > TextureLimits.maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decodeAsset(assetPath, options);
            return (bitmap != null) ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decodeAsset(String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
