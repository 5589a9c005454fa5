/*
 * Configures Glide when it loads this module: applyOptions sets the decode format, and
 * registerComponents adds nothing.
 */
package com.mivorio.dev680484.app694772;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Prefer ARGB_8888 decoding for better image quality
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Left empty, so no loaders or decoders are added to or replaced in Glide's registry.
     */
    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
