/*
 * Extracts a zip archive into the directory named by a path prefix. It reports progress and checks
 * for cancellation through static fields on AkReaderView. Entries whose resolved path leaves the
 * target are skipped through isInsideTarget, and files that already exist are not overwritten.
 * unzip returns true only if every entry was processed with no IOException.
 */
package com.tormedex.reader.util;

import com.tormedex.reader.core.AkReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip压缩文件解压缩工具类
 */
public final class ZipExtractor {
	/**
	 * @param zipfile
	 *            files to be extracted
	 * @param targetPath
	 *            the extracted new files
	 * @return boolean: true: success, false: error
	 */
	public static boolean unzip(String zipfile, String targetPath) {
		boolean result = false;
		try {
			File sourceFile = new File(zipfile);
			if (!sourceFile.exists()) {
				return result;
			}
			@SuppressWarnings("resource")
			ZipFile zipFile = new ZipFile(sourceFile);
			Enumeration allEntries = zipFile.entries();
			ZipEntry zipEntry = null;
			int total =zipFile.size();
			int count =0;
			byte[] byteData = new byte[1024];
			int readSize = 0;
			while (allEntries.hasMoreElements()) {
				// Any state other than 1 stops at once and returns false, leaving the files
				// already extracted.
				if(AkReaderView.extractState != 1){//取消中
					return result;
				}

				zipEntry = (ZipEntry) allEntries.nextElement();
				count++;
				// Extraction fills only 0 to 50 of the progress value; with 10 entries the fourth
				// sets 20.
				AkReaderView.extractProgress = count*50/total;
				if (zipEntry.isDirectory()) {
					// Drops the trailing '/' from the directory entry name.
					String dir = zipEntry.getName().substring(0, zipEntry.getName().length() - 1);
					// Entry names are appended to targetPath directly, so the prefix needs a
					// trailing separator to extract inside a directory of that name.
					File newPath = new File(targetPath + dir);
					if (!isInsideTarget(targetPath, newPath)) {
						continue;
					}
					if (!newPath.exists()){
						newPath.mkdirs();
					}
					continue;
				}

				File file = new File(targetPath + zipEntry.getName());
				if (!isInsideTarget(targetPath, file)) {
					continue;
				}
				// An existing file keeps its content and the entry is skipped.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile(); // 创建新文件
					InputStream in = zipFile.getInputStream(zipEntry); // 得到输入流
					FileOutputStream out = new FileOutputStream(file); // 把输入流的文件传到输出流中去
					while (true) {
						readSize = in.read(byteData, 0, byteData.length);
						if (readSize == -1) {
							break;
						}
						out.write(byteData, 0, readSize);
					}
					in.close();
					out.close();
				}
			}
			if (zipFile != null) {
				zipFile.close();
			}

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Without a trailing separator, names are appended to the last path segment, for example
	 * "/data/book" + "a.txt" gives "/data/booka.txt", so the parent is used as the base. Canonical
	 * paths resolve ".." and links, and the separator-ended prefix keeps "/data/book2" from
	 * matching "/data/book".
	 */
	private static boolean isInsideTarget(String targetPath, File file) throws IOException {
		File base = new File(targetPath).getAbsoluteFile();
		if (targetPath.length() > 0 && !targetPath.endsWith("/") && !targetPath.endsWith(File.separator)
				&& base.getParentFile() != null) {
			base = base.getParentFile();
		}
		String basePath = base.getCanonicalPath();
		String filePath = file.getAbsoluteFile().getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
}
