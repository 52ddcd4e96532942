/*
 * Lazily creates one shared manager and one shared ImageCache. Image views read and write that
 * cache through getInstance().getImageCache().
 */
package com.fentenix.ui.widget;

public class RemoteImageManger {

	public static RemoteImageManger manger;
	public static ImageCache imageCache;

	private RemoteImageManger() {

	}

	public static RemoteImageManger getInstance() {
		// Each field is checked separately, so the cache is recreated if only imageCache has been
		// set to null.
		if (manger == null)
			manger = new RemoteImageManger();
		if (imageCache == null)
			imageCache = new ImageCache();
		return manger;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}
}
