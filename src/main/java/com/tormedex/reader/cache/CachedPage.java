package com.tormedex.reader.cache;

import android.graphics.Bitmap;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.page.PageChar;

import java.util.ArrayList;
import java.util.List;

public class CachedPage {

	private BitmapHolder holder;
	private List<PageChar> lines;
	private int charCount;
	public long startOffset;
	public long offset;
	public int chapterIndex;
	public boolean loaded;
	public boolean dirty;
	public int lastOffset;
	public int height;

	/**
	 * h must not be null, because the page claims it by clearing its free flag.
	 */
	public CachedPage(BitmapHolder h, List lines, long stamp, int charCount, int pageIndex) {

		offset = 0;
		this.chapterIndex = 0;
		holder = null;
		this.lines = null;
		this.charCount = 0;
		this.startOffset = stamp;
		lastOffset = -1;
		height = 0;

		holder = h;
		h.free = false;
		this.charCount = charCount;
		this.lines = lines;
		this.chapterIndex = pageIndex;
		// Needs lines assigned first, otherwise it returns -1.
		height = computeLastEnd();
	}

	/**
	 * Returns a new empty list after clear, so callers never get null, but adding to that
	 * list does not change the page.
	 */
	public List<PageChar> getChars() {
		if (lines == null) {
			return new ArrayList<PageChar>();
		} else {
			return lines;
		}
	}

	/**
	 * 设置bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		holder.bitmap = bitmap;
	}

	/**
	 * 获取bitmap
	 */
	public Bitmap getBitmap() {
		// After recycleBitmap the bitmap is hidden even though the holder still references it.
		if (holder.free) {
			return null;
		} else {
			return holder.bitmap;
		}

	}

	public int getLength() {
		return charCount;
	}

	/**
	 * free the bitmap holder
	 */
	public void recycleBitmap() {
		if (holder != null) {
			holder.free = true;
		}
	}

	/**
	 * 释放lines
	 */
	public void clear() {
		// Uses the same AkReaderView.class lock as the pool. The holder stays taken; recycleBitmap
		// releases it.
		synchronized (AkReaderView.class) {
			if (lines != null) {
				lines.clear();
				lines = null;
			}
			charCount = 0;
			chapterIndex = 0;
		}
	}

	/**
	 * Bottom edge of the last line, posY + height cast to int; e.g. 120.5 + 30 gives 150. With no
	 * lines it returns -1.
	 */
	public int computeLastEnd() {
		if (lines != null && lines.size() > 0) {
			PageChar pl = (PageChar) lines.get(lines.size() - 1);
			return (int) (pl.posY + pl.height);
		} else {
			return -1;
		}
	}

	@Override
	public String toString() {
		// Joins only characters whose kind is 0. Empty lines or any exception give a single space.
		if (lines != null && lines.size() != 0) {
			try {
				StringBuilder buffer = new StringBuilder();
				for (int i = 0; i < lines.size(); i++) {
					if (((PageChar) lines.get(i)).kind == 0) {
						buffer.append(((PageChar) lines.get(i)).character);
					}
				}
				return buffer.toString();
			} catch (Exception e) {
				return " ";
			}
		} else {
			return " ";
		}
	}
}
