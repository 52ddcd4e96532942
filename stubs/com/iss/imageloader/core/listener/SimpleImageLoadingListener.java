package com.iss.imageloader.core.listener;

/**
 * Stand-in for the com.iss image loader fork's listener: Universal-Image-Loader's own.
 */
public class SimpleImageLoadingListener
        extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
