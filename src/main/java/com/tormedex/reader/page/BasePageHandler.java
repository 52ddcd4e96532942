package com.tormedex.reader.page;

import android.graphics.Canvas;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.BookProgress;
import com.tormedex.reader.core.BookRecord;
import com.tormedex.reader.core.FontProvider;
import com.tormedex.reader.cache.PageBitmapPool;
import com.tormedex.reader.core.BookmarkInfo;

import java.util.List;

public abstract class BasePageHandler implements LoginJudgeCallback {
	
	protected AkReaderView readerView = null;   // View对象
	protected PageBitmapPool pageModel = null;  // 从View中取得的页面缓存
	protected FontProvider stateListener = null; // View的状态变化监听器
	
	
	/**
	 * @param readerView readerView
	 */
	public BasePageHandler(AkReaderView readerView) {
		this.readerView = readerView;
		pageModel = readerView.pageModel;
		stateListener = readerView.getStateChangedListener();
	}
	
	/**
	 * 绘制页面内容，默认不做任何处理
	 */
	public void drawPage(Canvas cacheCanvas, NoteIndex noteIndex) {
	
	}
	
	/**
	 * 绘制选择区域的标记，默认不做任何处理
	 */
	public void drawPage(Canvas canvas) {
	
	}
	
	/**
	 * 判断当前坐标对应点。
	 *
	 * @param x 坐标x
	 * @param y 坐标y
	 * @return 返回坐标点对应的index，默认-1
	 */
	public int findPointIndex(float x, float y) {
		return -1;
	}
	
	/**
	 * 根据两个坐标值返回对应的index
	 *
	 * @param pointX1 第一个坐标值
	 * @param pointX2 第二个坐标值
	 * @return 对应的index，默认-1
	 */
	public int findIndex(int pointX1, int pointX2) {
		return -1;
	}
	
	/**
	 * 获取handler的标示名称.
	 *
	 * @return format类型的名字
	 */
	public abstract String getName();
	
	/**
	 * 更新handler相关联的View
	 *
	 * @param readerView 用来更新handler
	 */
	public void setView(AkReaderView readerView) {
		this.readerView = readerView;
	}
	
	/**
	 * 设置缩放大小.
	 *
	 * @param size 大小
	 */
	public abstract void setZoom(float size);
	
	/**
	 * 选择startIndex到endIndex之间的区域
	 *
	 * @param startIndex 开始选择区域下标
	 * @param endIndex   结束选择区域下标
	 * @param isLock     附加标记
	 */
	public abstract void selectAt(int startIndex, int endIndex, boolean isLock);
	
	/**
	 * 设置书籍记录.
	 *
	 * @param readerView 书籍记录
	 */
	public abstract void setListener(BookRecord readerView);
	
	/**
	 * 设置阅读进度信息
	 */
	public abstract void setPageInfo(BookProgress bookProgress);
	
	/**
	 * 判断当前文件的类型
	 *
	 * @param format 判断当前的格式
	 * @return 是否支持该格式
	 */
	public abstract boolean matchesFormat(String format);
	
	/**
	 * 导航到指定位置.
	 *
	 * @param navigateID 导航的ID
	 * @param index      书籍单元的index
	 * @param offset     书籍对应的offset
	 * @return 导航成功与否的result
	 */
	public abstract boolean navigateTo(String navigateID, int index, int offset);
	
	/**
	 * 设置全屏模式
	 *
	 * @param fullScreen 是否是全屏
	 * @return 处理结果
	 */
	public abstract boolean setFullScreen(boolean fullScreen);
	
	/**
	 * 获取坐标对应的笔记index
	 *
	 * @return 返回笔记index，默认null
	 */
	public NoteIndex getPageAt(final int x, final int y) {
		return null;
	}
	
	/**
	 * 释放handler
	 */
	public abstract void release();
	
	/**
	 * 翻到下一页（翻页动画调用）
	 */
	public void nextPage() {
		release();
	}
	
	/**
	 * 翻到上一页（翻页动画调用）
	 */
	public void prevPage() {
		recycle();
	}
	
	/**
	 * 返回章节列表（每章的id和字节长度）
	 */
	@SuppressWarnings("unchecked")
	public List<BookmarkInfo> getChapterList() {
		return getChapters();
	}
	
	/**
	 * 处理关于touch 事件中按下事件
	 *
	 * @param x TouchX坐标
	 * @param y TouchY坐标
	 */
	public void onPress(float x, float y) {
	
	}
	
	/**
	 * 处理touch事件中滑动事件
	 *
	 * @param x TouchX坐标
	 * @param y TouchY坐标
	 */
	public void onDrag(float x, float y) {
	
	}
	
	/**
	 * 获取坐标处的链接.
	 *
	 * @param x TouchX坐标
	 * @param y TouchY坐标
	 * @return 链接文本，默认null
	 */
	public String getLinkAt(float x, float y) {
		return null;
	}
	
	/**
	 * 绘制覆盖层，默认不做任何处理.
	 */
	public void drawOverlay(Canvas canvas, List<PageChar> list, FontProvider state, long time, int start, int end) {
	
	}
	
	/**
	 * 回收handler
	 */
	public abstract void recycle();
	
	/**
	 * 获取当前阅读进度.
	 *
	 * @return 进度
	 */
	public abstract float getProgress();
	
	/**
	 * 返回当前的书籍记录.
	 *
	 * @return 书籍记录
	 */
	public abstract BookRecord getSelection();
	
	/**
	 * 返回当前的阅读进度信息.
	 *
	 * @return 进度信息
	 */
	public abstract BookProgress getPageInfo();
	
	/**
	 * 恢复时调用，默认不做任何处理.
	 */
	public void onResume() {
	
	}
	
	/**
	 * 获取到书籍所在的路径.
	 *
	 * @return 书籍路径
	 */
	public abstract String getBookPath();
	
	/**
	 * 返回书籍的id.
	 *
	 * @return 书籍ID
	 */
	public abstract String getBookId();
	
	/**
	 * 返回书籍的name名字.
	 *
	 * @return 书籍名
	 */
	public abstract String getBookName();
	
	/**
	 * 返回章节列表.
	 *
	 * @return 章节列表
	 */
	public abstract List getChapters();
	
}
