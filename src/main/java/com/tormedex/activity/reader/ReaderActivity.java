package com.tormedex.activity.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.dialog.ErrorReportDialog;
import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.BookProgress;
import com.tormedex.reader.core.BookRecord;
import com.tormedex.reader.core.BookmarkInfo;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.page.BasePageHandler;
import com.tormedex.reader.util.DisplayUtils;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读界面：在 AkReaderView 中打开一个章节文件（TXT、EPUB 或章节目录），
 * 离开时保存阅读进度。
 */
public class ReaderActivity extends AbsScreenControlActivity implements AkReaderView.OnPageChangeListener {
	/** 目录界面的结果：在当前页加书签、对当前章报错、换成目录里打开的一章或书签 */
	static final int RESULT_ADD_MARK = RESULT_FIRST_USER, RESULT_REPORT = RESULT_FIRST_USER + 1,
			RESULT_OPEN = RESULT_FIRST_USER + 2;

	Context skinContext;
	AkReaderView readerView;
	BookInfo bookInfo;
	CatelogInfo catelogInfo;
	BookRecord bookRecord;
	/** 存下的亮度（百分比），-100 为跟随系统 */
	int brightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinContext = this;
		if (ReaderConfig.rootPath == null) {
			ReaderConfig.rootPath = getFilesDir().getPath();
		}
		if (ReaderConfig.noteDir == null) {
			ReaderConfig.noteDir = ReaderConfig.rootPath + "/notes.kls";
		}
		Intent intent = getIntent();
		String bookId = intent.getStringExtra("bookId");
		bookInfo = CatelogDao.getBookInfo(this, bookId);
		catelogInfo = CatelogDao.getCatelogInfo(this, bookId, intent.getStringExtra("catelogId"));
		if (catelogInfo == null) {
			finish();
			return;
		}
		// 存下的阅读设置：翻页方式、字号、背景、亮度、屏幕方向
		AppPreferences preferences = AppPreferences.getInstance(this);
		ReaderConfig.animType = preferences.getTurnPageAnim();
		ReaderConfig.textSize = ReaderConfig.fontSize = DisplayUtils.spToPx(this, AppPreferences.fontSizes[preferences.getFontSizeIndex()]);
		ReaderConfig.backgroundColor = ReaderConfig.backgroundColors[preferences.getReaderBackground()];
		brightness = preferences.getReaderSysBrightness() == 1 ? -100 : preferences.getReaderBrightness();
		setBrightness(brightness);
		setRequestedOrientation(preferences.getScreenOrientation());
		readerView = new AkReaderView(this);
		readerView.bookService.catelogInfo = catelogInfo;
		setContentView(readerView);

		bookRecord = new BookRecord(bookId);
		bookRecord.chapterName = catelogInfo.catelogname;
		bookRecord.bookName = bookInfo == null ? null : bookInfo.bookname;
		BookProgress progress = new BookProgress(catelogInfo.path, 0, catelogInfo.catelogname, null,
				System.currentTimeMillis());
		progress.offset = intent.getLongExtra("pos", 0);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (!readerView.openBook(catelogInfo.path, progress, bookRecord, dm.widthPixels, dm.heightPixels)) {
			Toast.makeText(this, "打开书籍失败", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// 记下打开的章节（书的当前章节），订阅本书等按它进行
			readerView.bookService.saveDocument(readerView.getPf().getSelection(), false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (readerView != null && readerView.getPf() != null) {
			readerView.getPf().onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (readerView != null && readerView.getPf() != null && isFinishing()) {
			// 保存进度并关闭文件
			readerView.getPf().setFullScreen(true);
		} else if (readerView != null && readerView.getPf() != null) {
			readerView.bookService.saveDocument(readerView.getPf().getSelection(), false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (readerView != null) {
			readerView.setAnim(0);
			readerView.noteDb.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && bookInfo != null && bookInfo.isAddBook != 2) {
			// 书不在书架上时询问是否加入
			new BookToShelfDialog(this, bookInfo.bookid).show();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openCatelog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 打开目录和书签；一个文件有多章（EPUB）时带上各章的标题和长度 */
	public void openCatelog() {
		Intent intent = new Intent(this, ReaderCatelogActivity.class);
		intent.putExtra("bookId", catelogInfo.bookid);
		intent.putExtra("catelogId", catelogInfo.catelogid);
		List<BookmarkInfo> chapters = readerView.getPf().getChapters();
		if (chapters != null && chapters.size() > 1) {
			ArrayList<String> titles = new ArrayList<String>();
			long[] lengths = new long[chapters.size()];
			for (int i = 0; i < lengths.length; i++) {
				titles.add(chapters.get(i).title);
				lengths[i] = chapters.get(i).length;
			}
			intent.putStringArrayListExtra("chapterTitles", titles);
			intent.putExtra("chapterLengths", lengths);
		}
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_ADD_MARK) {
			addBookMark();
		} else if (resultCode == RESULT_REPORT) {
			new ErrorReportDialog(this, catelogInfo.bookid, catelogInfo.catelogid, catelogInfo.catelogname,
					catelogInfo.catelogname).show();
		} else if (resultCode == RESULT_OPEN) {
			startActivity(data);
			finish();
		}
	}

	/** 在当前页加一个书签 */
	public void addBookMark() {
		BasePageHandler pf = readerView.getPf();
		BookRecord record = pf.getSelection();
		BookMark mark = new BookMark();
		mark.bookId = catelogInfo.bookid;
		mark.chapterId = catelogInfo.catelogid;
		mark.startPos = record.offset;
		String text = record.pageText == null ? "" : record.pageText.trim();
		mark.showText = text.length() > 50 ? text.substring(0, 50) : text;
		mark.percent = String.format("%.2f%%", pf.getProgress());
		mark.markTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
		ReaderUtils.saveBookMark(this, mark);
		Toast.makeText(this, "书签已添加", Toast.LENGTH_SHORT).show();
	}

	@Override
	void gotoNextPage() {
		// 本地书只有一个文件：目录里扫描出的各章都在这个文件中
		CatelogInfo next = catelogInfo.path.equals(catelogInfo.bookid) ? null : CatelogDao.getNextCatelog(this, catelogInfo);
		if (next == null) {
			if (bookInfo != null && !catelogInfo.path.equals(bookInfo.bookid)) {
				// 读完最新章节：推荐订阅本书
				new FollowBookDialog(this, bookInfo.bookid, bookInfo.bookname, new ArrayList()).show();
			} else {
				Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			}
		} else if (ReaderUtils.openBook(this, next, 0)) {
			finish();
		} else {
			ReaderCatelogActivity.loadChapter(this, bookInfo, next);
		}
	}

	@Override
	void gotoPrePage() {
		CatelogInfo prev = catelogInfo.path.equals(catelogInfo.bookid) ? null : CatelogDao.getPrevCatelog(this, catelogInfo);
		if (prev == null) {
			Toast.makeText(this, "已经是第一页了", Toast.LENGTH_SHORT).show();
		} else if (ReaderUtils.openBook(this, prev, Long.MAX_VALUE)) {
			finish();
		} else {
			ReaderCatelogActivity.loadChapter(this, bookInfo, prev);
		}
	}

	@Override
	public void onBatteryChange() {
		if (readerView != null && readerView.getPf() != null) {
			bookRecord.progressText = String.format("%.1f%%  电量%d%%", readerView.getPf().getProgress(), getBatteryLevel());
			readerView.getPf().setListener(bookRecord);
		}
	}

	@Override
	public void onTurnNextPage(BookRecord record) {
		onPageTurned();
	}

	@Override
	public void onTurnPrePage(BookRecord record) {
		onPageTurned();
	}

	private void onPageTurned() {
		// 翻页即有操作：恢复亮度并重新计时
		setBrightness(brightness);
		refreshCloseScreenTime();
		onBatteryChange();
	}

	@Override
	public void onNoNextPage() {
		gotoNextPage();
	}

	@Override
	public void onNoPrevPage() {
		gotoPrePage();
	}
}
