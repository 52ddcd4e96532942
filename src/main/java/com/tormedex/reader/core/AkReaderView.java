package com.tormedex.reader.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tormedex.pageturn.CoverAnimation;
import com.tormedex.pageturn.CurlAnimation;
import com.tormedex.pageturn.PageAnimBase;
import com.tormedex.pageturn.PageCurl;
import com.tormedex.pageturn.ScrollAnimation;
import com.tormedex.pageturn.TapAnimation;
import com.tormedex.reader.cache.CachedPage;
import com.tormedex.reader.cache.PageBitmapPool;
import com.tormedex.reader.page.BasePageHandler;
import com.tormedex.reader.page.FormatHandlerRegistry;
import com.tormedex.reader.util.CharsetDetector;

import java.io.File;

/**
 * 阅读视图：持有三页缓存（上一页、当前页、下一页），把绘制和触摸交给翻页动画，
 * 把排版交给页处理器（getPf）。
 */
public class AkReaderView extends View implements FontProvider {

	/** 解压、解析、提取章节的运行标记（1 = 进行中，其他值中止）和进度 */
	public static int extractState;
	public static int extractProgress;
	public static int status;
	public static int loadState;
	public static int loadProgress;
	public static boolean titleStyleEnabled = true;
	public static boolean markingEnabled;
	/** 划线模式：0 翻页，1 下划线，2 高亮 */
	public static int noteMode;
	public static boolean doublePageMode;

	public Context context;
	public Activity activity;
	public Scroller scroller;
	public Typeface typeface = Typeface.DEFAULT;
	public PageBitmapPool pageModel;
	public CachedPage[] pages;
	public int viewWidth;
	public int viewHeight;
	public int pageWidth;
	public int pageHeight;
	/** 0 静止，1 拖动中，2 自动翻页中 */
	public int curlState;
	public NoteDb noteDb;
	public BookService bookService;
	public RemarkRenderer remarkRenderer = new RemarkRenderer();
	public boolean bookLocked;

	private BasePageHandler pf;
	private PageAnimBase anim;
	private OnPageChangeListener onPageChangeListener;
	/** 本次触摸按下的位置；按下事件本身收到 -1（还没有按下点） */
	private float downX = -1;
	private float downY = -1;

	/** 翻页事件，由阅读界面实现 */
	public interface OnPageChangeListener {
		void onTurnNextPage(BookRecord record);

		void onTurnPrePage(BookRecord record);

		/** 没有下一页：加载下一章 */
		void onNoNextPage();

		/** 没有上一页：加载上一章 */
		void onNoPrevPage();
	}

	public AkReaderView(Context context) {
		super(context);
		this.context = context;
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		if (context instanceof OnPageChangeListener) {
			onPageChangeListener = (OnPageChangeListener) context;
		}
		scroller = new Scroller(context);
		pageModel = new PageBitmapPool();
		pages = pageModel.getPages();
		noteDb = new NoteDb(context);
		bookService = new BookService(context);
	}

	public static boolean getDoublePageMode() {
		return doublePageMode;
	}

	public static String detectEncoding(File file) {
		return CharsetDetector.getInstance().detectFileCharset(file);
	}

	/**
	 * 打开书籍并排出 progress 所在的页；progress 为 null 时从头开始。排不出一页（如空文件）时返回 false。
	 */
	public boolean openBook(String path, BookProgress progress, BookRecord record, int width, int height) {
		extractState = 1;
		status = 1;
		loadState = 1;
		viewWidth = pageWidth = width;
		viewHeight = pageHeight = height;
		pf = FormatHandlerRegistry.getInstance(this).findHandler(path);
		pf.setView(this);
		pf.setListener(record);
		boolean opened = pf.navigateTo(path, width, height);
		if (opened) {
			pf.setPageInfo(progress);
		}
		return opened && pages[1] != null;
	}

	public BasePageHandler getPf() {
		return pf;
	}

	public FontProvider getStateChangedListener() {
		return this;
	}

	public OnPageChangeListener getOnPageChangeListener() {
		return onPageChangeListener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	public boolean isBookLocked() {
		return bookLocked;
	}

	public void refresh() {
		postInvalidate();
	}

	public void loadNextPage() {
		if (onPageChangeListener != null) {
			onPageChangeListener.onNoNextPage();
		}
	}

	public void loadPrevPage() {
		if (onPageChangeListener != null) {
			onPageChangeListener.onNoPrevPage();
		}
	}

	/**
	 * 换翻页方式：0 点击，1 平移，2 仿真（横屏双页），3 覆盖自动阅读，4 滚屏自动阅读
	 */
	public void setAnim(int type) {
		if (anim != null) {
			anim.cancelTimer();
		}
		curlState = 0;
		switch (type) {
		case 1:
			anim = new PageCurl(this);
			break;
		case 2:
			anim = new CurlAnimation(this);
			break;
		case 3:
			anim = new CoverAnimation(this);
			break;
		case 4:
			anim = new ScrollAnimation(this, true);
			break;
		default:
			anim = new TapAnimation(this);
			break;
		}
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pf != null && w > 0 && h > 0 && (w != viewWidth || h != viewHeight)) {
			viewWidth = pageWidth = w;
			viewHeight = pageHeight = h;
			pf.selectAt(w, h, true);
			setAnim(ReaderConfig.animType);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (anim != null && noteMode == 0) {
			anim.draw(canvas);
		} else if (pages[1] != null && pages[1].getBitmap() != null) {
			canvas.drawBitmap(pages[1].getBitmap(), 0, 0, null);
		}
		if (noteMode != 0 && pf != null && pages[1] != null) {
			pf.drawPage(canvas);
		}
	}

	@Override
	public void computeScroll() {
		if (anim != null) {
			anim.scrollTick(scroller);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pf == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		if (noteMode != 0 && pages[1] != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pf.onDrag(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pf.onPress(x, y);
				break;
			case MotionEvent.ACTION_UP:
				pf.onPress(x, y);
				pf.getLinkAt(x, y);
				break;
			default:
				break;
			}
			invalidate();
			return true;
		}
		if (anim != null) {
			anim.onTouchEvent(event, scroller, downX, downY);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			downX = -1;
			downY = -1;
		}
		return true;
	}

	/** 有批注的笔记在行尾画的标记 */
	public static class RemarkRenderer {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public void drawRemarkIcon(Canvas canvas, float x, float y) {
			paint.setColor(ReaderConfig.underlineColor);
			canvas.drawCircle(x, y + ReaderConfig.textSize / 2, ReaderConfig.textSize / 4, paint);
		}
	}
}
