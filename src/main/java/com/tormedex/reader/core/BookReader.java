package com.tormedex.reader.core;

import com.tormedex.reader.page2.GlyphCache;
import com.tormedex.reader.util.AkLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 按字节随机读取一本书：单个文件，或目录（.kls、.akepub、书摘）中由 list.kf2 列出的各章
 * &lt;id&gt;.kf2 首尾相接，章与章之间插入章节开始标记 '\u0005'。出错时不抛受检异常：读取返回 -1。
 */
public class BookReader {
	private final String path;
	private final List<BookmarkInfo> chapters = new ArrayList<BookmarkInfo>();
	private final List<File> files = new ArrayList<File>();
	private final long[] starts;
	private RandomAccessFile raf;
	private int rafIndex = -1;
	private long position;
	private long lastReadStart;
	private long lastReadEnd;

	public BookReader(File file) throws IOException {
		path = file.getPath();
		if (file.isDirectory()) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(file, "list.kf2")), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// 头部各行（书名、作者等）没有 '|'，章节行是 id|标题|true|长度
				String[] parts = line.split("\\|");
				if (parts.length < 2) {
					continue;
				}
				File chapterFile = new File(parts[0]);
				if (!chapterFile.isAbsolute() || !chapterFile.isFile()) {
					chapterFile = new File(file, parts[0] + ".kf2");
				}
				if (!chapterFile.isFile()) {
					continue;
				}
				if (!chapters.isEmpty()) {
					// 上一章后接章节开始标记 '\u0005'
					chapters.get(chapters.size() - 1).length++;
				}
				BookmarkInfo info = new BookmarkInfo();
				info.chapterId = parts[0];
				info.title = parts[1];
				info.length = chapterFile.length();
				chapters.add(info);
				files.add(chapterFile);
			}
			reader.close();
			loadImagePaths(new File(file, "epub.cache"));
		} else {
			if (!file.isFile()) {
				throw new IOException("no such book: " + path);
			}
			BookmarkInfo info = new BookmarkInfo();
			info.chapterId = path;
			info.title = file.getName();
			info.length = file.length();
			chapters.add(info);
			files.add(file);
		}
		starts = new long[chapters.size() + 1];
		for (int i = 0; i < chapters.size(); i++) {
			starts[i + 1] = starts[i] + chapters.get(i).length;
		}
	}

	/** epub.cache 每行是 "图片标记字符|图片路径" */
	private static void loadImagePaths(File cache) {
		GlyphCache.cache.clear();
		GlyphCache.paths.clear();
		if (!cache.isFile()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(cache));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 2 && line.charAt(1) == '|') {
					GlyphCache.paths.put(Character.valueOf(line.charAt(0)), line.substring(2));
				}
			}
			reader.close();
		} catch (IOException e) {
			AkLogger.logException(e);
		}
	}

	private int chapterAt(long pos) {
		for (int i = 0; i < chapters.size(); i++) {
			if (pos < starts[i + 1]) {
				return i;
			}
		}
		return Math.max(0, chapters.size() - 1);
	}

	public void seek(long pos) {
		position = Math.max(0, pos);
	}

	public long getPosition() {
		return position;
	}

	/** 当前位置在所在章节内的偏移 */
	public long getOffset() {
		return position - starts[chapterAt(position)];
	}

	public long getLength() {
		return starts[chapters.size()];
	}

	public int read(byte[] buffer) {
		lastReadStart = position;
		int total = 0;
		try {
			while (total < buffer.length && position < getLength()) {
				int index = chapterAt(position);
				if (index != rafIndex) {
					if (raf != null) {
						raf.close();
					}
					raf = new RandomAccessFile(files.get(index), "r");
					rafIndex = index;
				}
				long fileEnd = starts[index] + files.get(index).length();
				if (position >= fileEnd) {
					buffer[total++] = 5;
					position++;
					continue;
				}
				raf.seek(position - starts[index]);
				int n = raf.read(buffer, total, (int) Math.min(buffer.length - total, fileEnd - position));
				if (n <= 0) {
					break;
				}
				total += n;
				position += n;
			}
		} catch (IOException e) {
			AkLogger.logException(e);
		}
		lastReadEnd = position;
		return total == 0 && buffer.length > 0 ? -1 : total;
	}

	/** 读一个字节，0-255；结尾返回 -1 */
	public int readByte() {
		byte[] b = new byte[1];
		if (read(b) != 1) {
			return -1;
		}
		return b[0] & 0xFF;
	}

	/**
	 * 上一次读取所在章节的序号：向后读取取起点所在章节，向前读取取终点所在章节。
	 */
	public int getPageLength(boolean forward) {
		return chapterAt(forward ? lastReadStart : Math.max(0, lastReadEnd - 1));
	}

	/** 该章节之后是否还有章节 */
	public boolean hasRemainingText(int chapterIndex) {
		return chapterIndex < chapters.size() - 1;
	}

	public String toBookId(int chapterIndex) {
		if (chapterIndex < 0 || chapterIndex >= chapters.size()) {
			return "";
		}
		return chapters.get(chapterIndex).chapterId;
	}

	public String getPath() {
		return path;
	}

	public List<BookmarkInfo> getChapters() {
		return chapters;
	}

	public void close() {
		try {
			if (raf != null) {
				raf.close();
			}
		} catch (IOException e) {
			AkLogger.logException(e);
		}
		raf = null;
		rafIndex = -1;
	}
}
