/*
 * Unpacks an EPUB into a per-book cache directory, reads META-INF/container.xml to find the OPF
 * package, and scans the OPF for the .ncx item and the cover and toc references, which
 * TocCacheBuilder then turns into list.kf2. Each stage is skipped when its output already exists,
 * so a repeat call for the same unchanged file returns the cache path at once. Returns null if
 * unzipping or TOC writing fails, a parse step throws, a resolved path falls outside the unpacked
 * directory, or AkReaderView.status stops being 1 during parsing.
 */
package com.tormedex.reader.page;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.util.AkLogger;
import com.tormedex.reader.util.ZipExtractor;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EpubUnpacker {
	
	
	public static String unpackEpub(String epubPath, AkReaderView readerView) {
		File epubFile = new File(epubPath);
		// The cache key combines name and size, so book.epub of 1024 bytes maps to
		// rootPath/epub/cache/book.epub_1024.akepub, and a same-named file of another size gets a
		// new directory.
		String cacheDir = ReaderConfig.rootPath + "/epub/cache/" + epubFile.getName() + "_" + epubFile.length() + ".akepub";  // 设置缓存目录
		File tempDir = new File(cacheDir);;  // 获取缓存目录的File对象
		File epubDir = new File(cacheDir + "/temp/");  // 设置临时解压目录
		File tempEpubDir = new File(cacheDir + "/temp2/");  // 设置临时解压缓存目录
		// Extraction goes into temp2 and is then renamed to temp. The existence of temp therefore
		// marks a finished unzip, and a failed unzip is attempted again on the next call.
		if (!epubDir.exists()) {
			// 如果临时目录不存在，则解压EPUB文件
			if (!ZipExtractor.unzip(epubFile.getPath(), tempEpubDir.getPath() + '/')) {
				return null;
			}
			tempEpubDir.renameTo(epubDir);
		}
		// Once list.kf2 exists, the whole container and OPF parse is skipped.
		File list = new File(tempDir + "/list.kf2");
		if (!list.exists()) {
			FileReader containerReader = null;
			FileInputStream containerIn = null;
			FileInputStream opfIn = null;
			
			try {
				
				File containerFile = new File(tempDir + "/temp/META-INF/container.xml");
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  // 创建XML解析工厂实例
				factory.setValidating(false);   // 设置不启用验证
				factory.setNamespaceAware(false); // 设置不启用命名空间
				XmlPullParser xmlPullParser = factory.newPullParser();    // 创建XML解析器
				containerReader = new FileReader(containerFile);
				xmlPullParser.setInput(containerReader);  // 设置解析器的输入文件
				containerIn = new FileInputStream(containerFile);
				xmlPullParser.setInput(containerIn, "utf-8");  // 设置输入流及其编码格式
				int eventType = xmlPullParser.getEventType();  // 获取解析事件类型
				String opfPath = null;  // OPF文件的相对路径

				while (eventType != XmlPullParser.END_DOCUMENT) {  // 遍历XML解析事件
					// When status changes away from 1 between events, the parse ends with null.
					if (AkReaderView.status != 1) {  // 阅读器状态不为1时中止
						return null;
					}
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = xmlPullParser.getName();
						if (tagName != null && tagName.equals("rootfile")) {
							opfPath = xmlPullParser.getAttributeValue(null, "full-path");  // 获取full-path属性值
							break;
						}
						
					}
					// The position is recorded before next(). If next() throws without moving the
					// parser, null is returned rather than looping forever. If it did move, the
					// old eventType is kept and the loop goes on.
					int line = xmlPullParser.getLineNumber();
					int column = xmlPullParser.getColumnNumber();
					try {
						eventType = xmlPullParser.next();  // 获取下一个事件
					} catch (Exception e) {
						// 跳过异常，继续解析；解析位置不再前进时返回null
						if (xmlPullParser.getLineNumber() == line && xmlPullParser.getColumnNumber() == column) {
							return null;
						}
					}
				}
			
				// full-path in container.xml is relative to the unpacked root, not to META-INF.
				File opfFile = new File(tempDir + "/temp/" + opfPath); // OPF文件
				// Canonical paths are compared, so a full-path such as ../x that climbs out of
				// temp is rejected.
				if (!isWithinDir(epubDir, opfFile)) {
					return null;
				}
				opfIn = new FileInputStream(opfFile);
				xmlPullParser.setInput(opfIn, "utf-8");  // 设置输入流及其编码格式
				xmlPullParser.getEventType();  // 循环沿用上面得到的事件类型

				
				TocEntry cover = null;  // 初始化封面
				TocEntry toc = null;  // 初始化目录
				String ncxPath = null;  // 初始化ncx路径
				while (eventType != XmlPullParser.END_DOCUMENT) {  // 遍历XML解析事件
					if (AkReaderView.status != 1) {  // 阅读器状态不为1时中止
						return null;
					}
					if (eventType == XmlPullParser.START_TAG) {
						try {
							String tagName = xmlPullParser.getName();  // 获取标签名
							if (tagName != null) {
								if (tagName.equals("item")) {  // 如果标签名为item
									String href = xmlPullParser.getAttributeValue(null, "href");  // 获取href属性值
									// An item without href throws here, and the catch below turns
									// that into null.
									if (href.endsWith(".ncx")) {  // 如果href属性值以.ncx结尾
										ncxPath = href;  // 设置ncx路径
									}
								} else if (tagName.equals("reference")) {  // 如果标签名为reference
									String type = xmlPullParser.getAttributeValue(null, "type");  // 获取type属性值
									// A reference without a type attribute also throws and yields
									// null.
									if (type.equals("cover")) {  // 如果type属性值为cover
										cover = new TocEntry();
										cover.src = xmlPullParser.getAttributeValue(null, "href");  // 获取href属性值
										cover.label = xmlPullParser.getAttributeValue(null, "title");  // 获取title属性值
									} else if (type.equals("toc")) {  // 如果type属性值为toc
										toc = new TocEntry();
										toc.src = xmlPullParser.getAttributeValue(null, "href");  // 获取href属性值
										toc.label = xmlPullParser.getAttributeValue(null, "title");  // 获取title属性值
									}
								}
							}
						} catch (Exception e) {
							// 解析出错时返回null
							return null;
						}
					}
					int line = xmlPullParser.getLineNumber();
					int column = xmlPullParser.getColumnNumber();
					try {
						eventType = xmlPullParser.next();   // 获取下一个事件
					} catch (Exception e) {
						// 异常处理
						AkLogger.logException(e);
						if (xmlPullParser.getLineNumber() == line && xmlPullParser.getColumnNumber() == column) {
							return null;
						}
					}
				}

				// Unlike the OPF path, the ncx href is resolved against the OPF file's own
				// directory.
				File ncxFile = new File(opfFile.getParent() + "/" + ncxPath);
				if (!isWithinDir(epubDir, ncxFile)) {
					return null;
				}
				// The cover and toc entries may still be null here when the OPF has no matching
				// reference.
				if (TocCacheBuilder.writeTocCache(ncxFile, tempDir + "/list.kf2", readerView, cover, toc)) {
					// 成功处理，继续执行
				} else {
					return null;  //失败处理
				}
			} catch (Exception e) {

				return null;
			} finally {
				// The finally block closes all three streams on every exit, including the early
				// returns inside the loops.
				closeQuietly(containerReader);
				closeQuietly(containerIn);
				closeQuietly(opfIn);
			}
		}
		return cacheDir;  // 返回缓存目录路径
	}
	
	private static boolean isWithinDir(File baseDir, File file) throws IOException {
		// The trailing separator stops a sibling such as temp2/a from matching the base temp. It
		// also means the base directory itself does not count as inside.
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Accepts null, and logs close failures instead of throwing. HtmlToText uses it too.
	 */
	static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				AkLogger.logException(e);
			}
		}
	}
	
}
