package com.iss.imageloader.core.assist;

/**
 * Stand-in for the com.iss image loader fork's scale type: hands on to Universal-Image-Loader's
 * ImageScaleType of the same name.
 */
public enum ImageScaleType {
    EXACTLY;

    public com.nostra13.universalimageloader.core.assist.ImageScaleType toUil() {
        return com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(name());
    }
}
