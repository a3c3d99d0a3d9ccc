package org.xutils.image;

import android.widget.ImageView;

/**
 * Stand-in for xUtils' ImageOptions, with the builder setters this app calls.
 */
public class ImageOptions {

    /**
     * Only the four settings the app calls; xUtils' sizing, cropping and other options are absent.
     */
    ImageView.ScaleType imageScaleType;
    int loadingDrawableId;
    int failureDrawableId;
    boolean useMemCache = true;

    public static class Builder {

        private final ImageOptions options = new ImageOptions();

        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            options.useMemCache = useMemCache;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
