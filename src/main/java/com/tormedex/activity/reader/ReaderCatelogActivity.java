package com.tormedex.activity.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.helper.CatalogActivity;
import com.tormedex.service.PerpareDataService;
import com.tormedex.service.PreloadRequest;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;

/**
 * 目录和书签：目录列出书的各章（章节目录、本地 TXT 扫描出的各章或 EPUB 的各章），书签可打开和删除；
 * 加书签、报错交回阅读界面，对正在读的一页、一章进行。
 */
public class ReaderCatelogActivity extends CatalogActivity implements View.OnClickListener {

	Context skinContext;
	ListView catelogList;
	ListView markList;
	TextView emptyText;
	Button catelogTab;
	Button markTab;
	Button manageButton;
	Button addMarkButton;
	Button reportButton;
	CatelogAdapter catelogAdapter;
	BookMarkAdapter markAdapter;
	boolean manage;
	String bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinContext = this;
		bookId = getIntent().getStringExtra("bookId");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tabs = new LinearLayout(this);
		catelogTab = addButton(tabs, "目录");
		markTab = addButton(tabs, "书签");
		manageButton = addButton(tabs, "管理");
		addMarkButton = addButton(tabs, "加书签");
		reportButton = addButton(tabs, "报错");
		root.addView(tabs);
		emptyText = new TextView(this);
		root.addView(emptyText);
		catelogList = new ListView(this);
		markList = new ListView(this);
		root.addView(catelogList, new LinearLayout.LayoutParams(-1, 0, 1));
		root.addView(markList, new LinearLayout.LayoutParams(-1, 0, 1));
		setContentView(root);

		catelogAdapter = new CatelogAdapter(this, emptyText);
		catelogList.setAdapter(catelogAdapter);
		markAdapter = new BookMarkAdapter(this, emptyText);
		markList.setAdapter(markAdapter);
		showCatelog();
	}

	private Button addButton(LinearLayout tabs, String text) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(this);
		tabs.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v == catelogTab) {
			showCatelog();
		} else if (v == markTab) {
			showBookMarks();
		} else if (v == manageButton) {
			manage = !manage;
			markAdapter.setManage(manage);
		} else {
			setResult(v == addMarkButton ? ReaderActivity.RESULT_ADD_MARK : ReaderActivity.RESULT_REPORT);
			finish();
		}
	}

	/**
	 * 目录：书的各章，点击从该章的阅读位置打开。EPUB 列出阅读界面传来的各章（从章首打开）；
	 * 本地 TXT 还没扫描完时接着扫描，找到的章节随找随列；列表只在打开时填一次。
	 */
	void showCatelog() {
		markList.setVisibility(View.GONE);
		catelogList.setVisibility(View.VISIBLE);
		if (catelogAdapter.getCount() > 0) {
			return;
		}
		ArrayList<BookMark> items = new ArrayList<BookMark>();
		ArrayList<String> titles = getIntent().getStringArrayListExtra("chapterTitles");
		CatelogInfo first = CatelogDao.getFirstCatelog(this, bookId);
		if (titles != null) {
			long[] lengths = getIntent().getLongArrayExtra("chapterLengths");
			long start = 0;
			for (int i = 0; i < titles.size(); i++) {
				items.add(row(getIntent().getStringExtra("catelogId"), titles.get(i), null, start));
				start += lengths[i];
			}
		} else if (first != null) {
			for (CatelogInfo info : CatelogDao.getChapters(this, first, -1, true)) {
				items.add(row(info.catelogid, info.catelogname, info.ispay, info.currentPos));
			}
			if (bookId.equals(first.path) && AppPreferences.getInstance(this).getStateTime(bookId) >= 0) {
				scanCatalog(first.path, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							CatelogInfo info = (CatelogInfo) msg.obj;
							ArrayList<BookMark> found = new ArrayList<BookMark>();
							found.add(row(info.catelogid, info.catelogname, info.ispay, info.currentPos));
							catelogAdapter.addItem(found, false);
						}
					}
				});
			}
		}
		catelogAdapter.addItem(items, true);
	}

	private BookMark row(String chapterId, String name, String ispay, long startPos) {
		BookMark item = new BookMark();
		item.bookId = bookId;
		item.chapterId = chapterId;
		item.showText = name;
		item.ispay = ispay;
		item.startPos = startPos;
		return item;
	}

	void showBookMarks() {
		catelogList.setVisibility(View.GONE);
		markList.setVisibility(View.VISIBLE);
		if (markAdapter.getCount() == 0) {
			markAdapter.addItem(ReaderUtils.getBookMarks(this, bookId));
		}
	}

	/** 目录里打开的一章、一个书签交回打开目录的阅读界面，由它换成新的阅读界面 */
	@Override
	public void startActivity(Intent intent) {
		if (intent.getComponent() != null && ReaderActivity.class.getName().equals(intent.getComponent().getClassName())) {
			setResult(ReaderActivity.RESULT_OPEN, intent);
		} else {
			super.startActivity(intent);
		}
	}

	/**
	 * 章节还不在本地：交给章节服务下载，下载完打开
	 */
	public void loadChapter(CatelogInfo catelogInfo) {
		loadChapter(this, CatelogDao.getBookInfo(this, catelogInfo.bookid), catelogInfo);
	}

	public static void loadChapter(final Activity activity, BookInfo bookInfo, final CatelogInfo catelogInfo) {
		if (PerpareDataService.instance == null || bookInfo == null) {
			Toast.makeText(activity, "章节尚未下载", Toast.LENGTH_SHORT).show();
			return;
		}
		PerpareDataService.instance.loadChapterWithLog(bookInfo, catelogInfo, new PreloadRequest("read", bookInfo),
				new PerpareDataService.LoadListener(PerpareDataService.LoadListener.GO_READER, activity) {
					@Override
					public void onFinish() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CatelogInfo loaded = CatelogDao.getCatelogInfo(activity, catelogInfo.bookid,
										catelogInfo.catelogid);
								if (ReaderUtils.openBook(activity, loaded, 0)) {
									activity.finish();
								}
							}
						});
					}

					@Override
					public void onLoadFail(final String message, boolean mask) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}
}
