package com.iss.c.b.a;

import com.iss.imageloader.core.assist.ImageScaleType;

/**
 * Stand-in: the obfuscated name of the image loader fork's ImageScaleType, which it points at.
 */
public enum d_2 {
    EXACTLY;

    ImageScaleType toScaleType() {
        return ImageScaleType.valueOf(name());
    }

    public static ImageScaleType of(d_2 type) {
        return type.toScaleType();
    }
}
