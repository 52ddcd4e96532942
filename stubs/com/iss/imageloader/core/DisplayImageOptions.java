package com.iss.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iss.imageloader.core.assist.ImageScaleType;

/**
 * Stand-in for the com.iss image loader fork's display options: hands on to
 * Universal-Image-Loader's DisplayImageOptions. The fork's letter names are taken as: image
 * while loading a(int), for an empty URI c(int), on failure d(int); reset view a(boolean),
 * memory cache b(boolean), disk cache c(boolean), EXIF d(boolean).
 */
public class DisplayImageOptions {

    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    protected DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    protected DisplayImageOptions(DisplayImageOptions other) {
        this.options = other.options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder a(int resId) {
            b.showImageOnLoading(resId);
            return this;
        }

        public Builder c(int resId) {
            b.showImageForEmptyUri(resId);
            return this;
        }

        public Builder d(int resId) {
            b.showImageOnFail(resId);
            return this;
        }

        public Builder a(boolean on) {
            b.resetViewBeforeLoading(on);
            return this;
        }

        public Builder b(boolean on) {
            b.cacheInMemory(on);
            return this;
        }

        public Builder c(boolean on) {
            b.cacheOnDisk(on);
            return this;
        }

        public Builder d(boolean on) {
            b.considerExifParams(on);
            return this;
        }

        public Builder decodingOptions(BitmapFactory.Options decodingOptions) {
            b.decodingOptions(decodingOptions);
            return this;
        }

        public Builder imageScaleType(ImageScaleType type) {
            b.imageScaleType(type.toUil());
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            b.bitmapConfig(config);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(b.build());
        }
    }
}
