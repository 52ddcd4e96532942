package com.tormedex.activity.reader;

import android.app.Activity;
import android.content.Intent;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Books the reader tests open, written in code.
 */
class TestBooks {

	/** Puts the book on the shelf as the import screen does (the path is the book id). */
	static CatelogInfo importBook(Activity activity, File file) {
		String path = file.getPath();
		if (CatelogDao.getBookInfo(activity, path) == null) {
			BookInfo bookInfo = new BookInfo();
			bookInfo.bookid = path;
			bookInfo.bookname = file.getName();
			bookInfo.isAddBook = 2;
			bookInfo.currentCatelogId = "-1";
			CatelogDao.saveBookInfo(activity, bookInfo);
			CatelogInfo catelogInfo = new CatelogInfo(path, "-1");
			catelogInfo.currentPos = 0;
			catelogInfo.path = path;
			catelogInfo.catelogname = "开始";
			catelogInfo.ispay = "1";
			CatelogDao.saveCatelogInfo(activity, catelogInfo);
		}
		return CatelogDao.getCatelogInfo(activity, path, "-1");
	}

	/** Opens the chapter at its saved position the way the shelf does, and starts the reader. */
	static ReaderActivity open(Activity caller, CatelogInfo catelogInfo) {
		return start(caller, catelogInfo).get();
	}

	static ActivityController<ReaderActivity> start(Activity caller, CatelogInfo catelogInfo) {
		if (!ReaderUtils.openBook(caller, catelogInfo, catelogInfo.currentPos)) {
			return null;
		}
		Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(ReaderActivity.class, intent).setup();
	}

	/** Paragraphs "第N段……" enough for several pages. */
	static String text(int paragraphs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < paragraphs; i++) {
			sb.append("第").append(i).append("段，这是一本测试用的书。\n");
		}
		return sb.toString();
	}

	static File txt(File dir, String name, String text, String charset, byte[] bom) throws IOException {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(bom);
		out.write(text.getBytes(charset));
		out.close();
		return f;
	}

	static File gbk(File dir, int paragraphs) throws IOException {
		return txt(dir, "gbk.txt", text(paragraphs), "GBK", new byte[0]);
	}

	static File utf8Bom(File dir, int paragraphs) throws IOException {
		return txt(dir, "utf8.txt", text(paragraphs), "UTF-8", new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
	}

	static File utf16(File dir, int paragraphs) throws IOException {
		return txt(dir, "utf16.txt", text(paragraphs), "UTF-16LE", new byte[] { (byte) 0xFF, (byte) 0xFE });
	}

	/**
	 * An EPUB with a guide cover and toc page, two chapters and an image in chapter 1.
	 */
	static File epub(File dir) throws IOException {
		File f = new File(dir, "book.epub");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
		put(zip, "mimetype", "application/epub+zip");
		put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles>"
				+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
				+ "</rootfiles></container>");
		put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package><manifest>"
				+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ "<item id=\"c1\" href=\"ch1.html\" media-type=\"application/xhtml+xml\"/>"
				+ "</manifest><guide>"
				+ "<reference type=\"cover\" title=\"封面\" href=\"cover.html\"/>"
				+ "<reference type=\"toc\" title=\"目录\" href=\"toc.html\"/>"
				+ "</guide></package>");
		put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx><docTitle><text>测试书</text></docTitle>"
				+ "<docAuthor><text>作者甲</text></docAuthor><navMap>"
				+ nav("封面", "cover.html") + nav("第一章", "ch1.html") + nav("第二章", "ch2.html")
				+ "</navMap></ncx>");
		put(zip, "OEBPS/cover.html", html("<img src=\"cover.png\"/>"));
		put(zip, "OEBPS/toc.html", html("<p>第一章</p><p>第二章</p>"));
		put(zip, "OEBPS/ch1.html", html("<h2>第一章</h2><p>山中的清晨很安静。</p><img src=\"pic.png\"/>"));
		put(zip, "OEBPS/ch2.html", html("<h2>第二章</h2><p>河边的傍晚很热闹。</p>"));
		put(zip, "OEBPS/cover.png", "png");
		put(zip, "OEBPS/pic.png", "png");
		zip.close();
		return f;
	}

	private static String nav(String label, String src) {
		return "<navPoint><navLabel><text>" + label + "</text></navLabel><content src=\"" + src + "\"/></navPoint>";
	}

	private static String html(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><html><head><title>t</title></head><body>" + body
				+ "</body></html>";
	}

	private static void put(ZipOutputStream zip, String name, String content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes("UTF-8"));
		zip.closeEntry();
	}
}
