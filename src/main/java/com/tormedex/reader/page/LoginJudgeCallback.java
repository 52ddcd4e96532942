package com.tormedex.reader.page;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.BookReader;

import java.io.File;
import java.io.IOException;

/**
 * 页处理器的公共入口：打开书籍文件（单个文件，或带 list.kf2 的目录）。
 */
public interface LoginJudgeCallback {

	static BookReader openBook(File file, AkReaderView readerView) throws IOException {
		return new BookReader(file);
	}
}
