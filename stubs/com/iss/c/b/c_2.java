package com.iss.c.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iss.imageloader.core.DisplayImageOptions;

/**
 * Stand-in: the obfuscated name of the image loader fork's DisplayImageOptions, which it points
 * at. Builder a_2: image while loading b(int), for an empty URI c(int), on failure d(int); the
 * boolean letters as in DisplayImageOptions.Builder; c() builds.
 */
public class c_2 extends DisplayImageOptions {

    c_2(DisplayImageOptions options) {
        super(options);
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();

        public a_2 b(int resId) {
            b.a(resId);
            return this;
        }

        public a_2 c(int resId) {
            b.c(resId);
            return this;
        }

        public a_2 d(int resId) {
            b.d(resId);
            return this;
        }

        public a_2 a(boolean on) {
            b.a(on);
            return this;
        }

        public a_2 c(boolean on) {
            b.c(on);
            return this;
        }

        public a_2 d(boolean on) {
            b.d(on);
            return this;
        }

        public a_2 a(BitmapFactory.Options decodingOptions) {
            b.decodingOptions(decodingOptions);
            return this;
        }

        public a_2 a(com.iss.c.b.a.d_2 type) {
            b.imageScaleType(com.iss.c.b.a.d_2.of(type));
            return this;
        }

        public a_2 a(Bitmap.Config config) {
            b.bitmapConfig(config);
            return this;
        }

        public c_2 c() {
            return new c_2(b.build());
        }
    }
}
