package com.mivorio.dev680484.app694772;

/**
 * The attribute sets of the app's views.
 */
public final class AttributeStyleables {
    public static final class AspectRatioStyleable {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
