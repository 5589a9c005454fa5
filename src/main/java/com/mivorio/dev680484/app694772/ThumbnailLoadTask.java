package com.mivorio.dev680484.app694772;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Waits for one photo for one view; the view gets it only while its tag still asks for it.
 */
public final class ThumbnailLoadTask {
    private final ImageView view;
    private final String key;

    public ThumbnailLoadTask(ImageView view, String key) {
        this.view = view;
        this.key = key;
    }

    void onImageLoaded(BitmapDrawable drawable) {
        // A recycled view has been given another key meanwhile, and keeps its own photo.
        if (key.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
