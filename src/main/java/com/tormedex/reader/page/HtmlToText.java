/*
 * Converts one XHTML chapter into marked-up plain text by streaming it through an XmlPullParser
 * and writing the result to pDestPath. Only text inside body is kept. Paragraph and heading
 * boundaries become separators, headings and links are wrapped in marker characters, and each
 * image becomes one marker character that is also logged with its path in imageEntries. Returns
 * the written file's length, or -1 on an error.
 */
package com.tormedex.reader.page;

import com.tormedex.reader.util.AkLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HtmlToText extends DefaultHandler {
	
	/**
	 * Accepts exactly h1 to h6; hr and h7 are rejected.
	 */
	private static boolean isHeading(String tagName) {
		return tagName.length() == 2 && tagName.charAt(0) == 'h' && tagName.charAt(1) >= '1' && tagName.charAt(1) <= '6';
	}
	
	
	public static long extractText(String pSrcPath, String pDestPath, StringBuilder imageEntries) {
		StringBuilder textBuilder = new StringBuilder();  // 存储提取的文本
		boolean inBodyTag = false;  // 判断是否在<body>标签内
		boolean needsExtraNewline = false;  // 判断是否需要额外的换行符
		File srcFile = new File(pSrcPath);  // 源文件
		FileInputStream inputStream = null;
		try {
			File destFile = new File(pDestPath);  // 目标文件
			// On a cache hit nothing is parsed. imageEntries gets no lines, and
			// TocCacheBuilder.imageIndex does not advance.
			if (destFile.exists()) {
				
				return destFile.length();  // 如果目标文件存在，返回其长度
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  // 创建XML解析工厂
			factory.setValidating(false);  // 不启用验证
			factory.setNamespaceAware(false);  // 不启用命名空间
			XmlPullParser xmlPullParser = factory.newPullParser();  // 创建XML解析器
			// 读取HTML文件，提取其中的文本内容
			inputStream = new FileInputStream(pSrcPath);
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();  // 获取事件类型
			while (eventType != XmlPullParser.END_DOCUMENT) {  // 直到到达文档末尾
				if (eventType != XmlPullParser.START_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {  // 起始标签
						try {
							String tagName = xmlPullParser.getName();  // 获取标签名
							// Tags starting with l are matched, such as li or link. Their newline
							// is only added inside body, so a head link adds nothing.
							if (tagName != null) {
								// 如果是段落、标题、换行或以"l"开头的标签
								if (tagName.equals("p") || tagName.equals("br") || isHeading(tagName) || tagName.startsWith("l")) {
									// 如果是段落或标题
									if (tagName.equals("p") || isHeading(tagName)) {
										// 如果需要额外换行
										if (needsExtraNewline) {
											// The separator is written lazily, at the next p or
											// heading start after one closed inside body. As a
											// result, <p>a</p><p>b</p> gives a, newline, marker,
											// b, and no separator follows the last paragraph.
											needsExtraNewline = false;
											textBuilder.append('\n');
											textBuilder.append('\u0777');  // 添加段落标记字符
										}
										// 如果是标题，添加标题起始标记
										if (isHeading(tagName)) {
											textBuilder.append('\u077c');
										}
									} else {
										// 对于其他标签，如果在<body>内，添加换行符
										if (inBodyTag) {
											// br and l-prefixed tags add a bare newline without
											// the paragraph marker.
											textBuilder.append('\n');
										}
									}
								} else if (tagName.startsWith("im")) {  // 图片标签
									String imgSrc = xmlPullParser.getAttributeValue(null, "src");  // 获取图片路径
									if (imgSrc == null) {
										imgSrc = xmlPullParser.getAttributeValue(null, "href");  // 获取图片链接
									}
									if (imgSrc == null) {
										imgSrc = xmlPullParser.getAttributeValue(null, "xlink:href");  // 获取链接属性
									}
									if (imgSrc != null) {
										// The marker is 1920 plus a shared static counter, so a
										// counter of 5 yields char 1925 and leaves the counter at
										// 6. The entry line is mark|chapterDir/src, and images are
										// recorded even outside body.
										char imageMark = (char) (1920 + TocCacheBuilder.imageIndex);  // 由全局图片索引得到的标记字符
										TocCacheBuilder.imageIndex = 1 + TocCacheBuilder.imageIndex;  // 增加全局图片索引
										imageEntries.append(imageMark).append('|').append(srcFile.getParent() + "/" + imgSrc).append('\n');  // 记录标记字符与图片路径
										textBuilder.append(imageMark);  // 添加特殊字符标记图片
									}
								} else if (tagName.equals("body")) {  // 如果是<body>标签
									inBodyTag = true;  //进入<body>标签
								} else if (tagName.equals("a")) {  // 如果是链接标签
									textBuilder.append('\u0778');  // 添加链接标记
								}
							}
						} catch (Exception e) {
							// 异常处理：抛出错误时记录异常
							AkLogger.logException(e);
							// Returning here leaves destFile unwritten, so the next call parses
							// the chapter again.
							return -1;
						}
					} else if (eventType == XmlPullParser.END_TAG) {  // 结束标签
						try {
							String tagName = xmlPullParser.getName();  // 获取标签名
							if (tagName != null) {
								if (tagName.equals("body")) {  //如果是结束</body>
									inBodyTag = false;
								} else if (!tagName.equals("p") && !isHeading(tagName)) {
									if (tagName.equals("a")) {  // 如果是链接标签
										textBuilder.append('\u0779');
									}
								} else {
									// 如果是段落或标题结束，且在<body>内，标记需要换行
									if (inBodyTag) {
										// This arms the pending separator that the next p or
										// heading start will emit.
										needsExtraNewline = true;
									}
									// 如果是标题结束，添加标记
									if (isHeading(tagName)) {
										textBuilder.append('\u077d');
									}
								}
							}
						} catch (Exception e) {
							// 异常处理：抛出错误时记录异常
							AkLogger.logException(e);
							// 出现异常时返回-1
							return -1;
						}
					} else if (eventType == XmlPullParser.TEXT) {  // 如果是文本
						try {
							String text = xmlPullParser.getText();  // 获取文本
							if (text != null) {
								if (inBodyTag) {  // 如果在<body>标签内
									text.equals("\n");
								}
								// 如果文本有效且不为换行符，添加到文本中
								if (inBodyTag && !text.equals("\n") && text.trim().length() > 0) {
									textBuilder.append(text);  // 添加文本
								}
							}
						} catch (Exception e) {
							// 异常处理：抛出错误时记录异常
							AkLogger.logException(e);
							// 出现异常时返回-1
							return -1;
						}
					}
				}
				// Unlike EpubUnpacker, a stalled parser here only ends the loop. The text
				// collected so far is still written.
				int line = xmlPullParser.getLineNumber();
				int column = xmlPullParser.getColumnNumber();
				try {
					eventType = xmlPullParser.next();  // 获取下一个事件
				} catch (Exception e) {
					// 跳过异常；解析位置不再前进时结束解析
					if (xmlPullParser.getLineNumber() == line && xmlPullParser.getColumnNumber() == column) {
						break;
					}
				}
			}
			try {
				// 将文本内容写入目标文件
				if (!destFile.exists()) {
					destFile.getParentFile().mkdirs();  // 创建父目录
					destFile.createNewFile();  // 创建新的目标文件
				}
				// The returned length is the file size in bytes after writing, not a count of
				// characters.
				FileWriter fileWriter = new FileWriter(pDestPath);
				try {
					fileWriter.write(textBuilder.toString());
				} finally {
					fileWriter.close();  // 关闭文件
				}
				// 返回目标文件的长度
				return destFile.length();
			} catch (Exception e) {
				AkLogger.logException(e);
				// 异常处理
				return -1;
			}
		} catch (Exception e) {
			// 异常处理：抛出错误时记录异常
			AkLogger.logException(e);
			// 出现异常时返回-1
			return -1;
		} finally {
			// The input stream is closed on every path, including the cache hit where it was never
			// opened.
			EpubUnpacker.closeQuietly(inputStream);
		}
	}
	
	
}
