/*
 * Keeps a lazily created shared pool of at most three page bitmaps and a three-slot window of
 * cached pages around the reading position. obtainBitmap hands out the first holder whose free
 * flag is set, creating a new RGB_565 bitmap only while fewer than three exist; CachedPage claims
 * a holder and recycleBitmap releases it. pushNext and pushPrev slide the window, clearing the
 * page that falls off one end. Slot and holder changes lock on AkReaderView.class, the same lock
 * CachedPage.clear takes.
 */
package com.tormedex.reader.cache;

import android.graphics.Bitmap;

import com.tormedex.reader.core.AkReaderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageBitmapPool {

	private static PageBitmapPool instance = null;
	// three page slots, shifted as the reader moves forward or backward
    private CachedPage[] slots = new CachedPage[3];
    public List entries;
	
	public PageBitmapPool() {
		entries = new ArrayList();
	}
	public static PageBitmapPool getInstance() {
		if (instance == null) {
			instance = new PageBitmapPool();
		}
		return instance;
	}
	private void shiftSlots(CachedPage pageToBeSaved, boolean next) {
		synchronized (AkReaderView.class) {
			if (next) {
				// With nothing to add and slot 2 empty, shifting would only drop slot 0, so the
				// window is left as it is.
				if (pageToBeSaved == null && slots[2] == null)
					return;
				if (slots[0] != null) {
					slots[0].clear();
					slots[0] = null;
				}
				slots[0] = slots[1];
				slots[1] = slots[2];
				slots[2] = pageToBeSaved;
			} else {
				if (pageToBeSaved == null && slots[0] == null)
					return;
				if (slots[2] != null) {
					slots[2].clear();
					slots[2] = null;
				}
				slots[2] = slots[1];
				slots[1] = slots[0];
				slots[0] = pageToBeSaved;
			}
		}
	}
	public BitmapHolder obtainBitmap(int width, int height) {
		synchronized (AkReaderView.class) {
			for (Iterator iter = entries.iterator(); iter.hasNext();) {
				BitmapHolder entry = (BitmapHolder) iter.next();
				if (entry.free)
					return entry;
			}

			int count = entries.size();
			// Returns null once three holders exist and all are taken; width and height apply only
			// to new bitmaps, so a reused free holder may have another size.
			if (count < 3) {
				BitmapHolder entry = new BitmapHolder(this);
				entry.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				entry.index = count;
				entries.add(entry);
				return entry;
			}
		}
		return null;
	}
	public void pushNext(CachedPage pageToBeSaved) {
		shiftSlots(pageToBeSaved, true);
	}
	public void pushPrev(CachedPage pageToBeSaved) {
		shiftSlots(pageToBeSaved, false);
	}

    public CachedPage[] getPages() {
        return slots;
    }

    public int getPageLength() {
		int size = 0;
		CachedPage[] pages = getPages();
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] != null)
				size += pages[i].getLength();
		}
		return size;
	}
	/**
	 * Clears the pages and drops the holders, so the next bitmaps get the new view size.
	 */
	public void clearPages() {
		synchronized (AkReaderView.class) {
            CachedPage[] pages = getPages();
			for (int i = 0; i < pages.length; i++) {
				if (pages[i] != null)
					pages[i].clear();
				pages[i] = null;
			}
			entries.clear();
		}
	}
}
