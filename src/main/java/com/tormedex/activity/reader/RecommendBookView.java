package com.tormedex.activity.reader;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormedex.activity.BookDetailActivity;
import com.iss.imageloader.core.ImageLoader;

/**
 * 读完最新章节时推荐的一本书：封面和书名，点击打开书籍详情。
 */
public class RecommendBookView extends LinearLayout implements View.OnClickListener {
	private final ReaderActivity activity;
	private final FollowBookDialog dialog;
	private final ImageView cover;
	private final TextView name;
	private String bookId;

	private RecommendBookView(ReaderActivity activity, FollowBookDialog dialog, int itemWidth) {
		super(activity);
		this.activity = activity;
		this.dialog = dialog;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		cover = new ImageView(activity);
		cover.setBackgroundColor(0xFFCCCCCC);
		addView(cover, new LayoutParams(itemWidth, itemWidth * 4 / 3));
		name = new TextView(activity);
		name.setSingleLine(true);
		addView(name);
		setOnClickListener(this);
	}

	public static RecommendBookView getInstance(ReaderActivity activity, FollowBookDialog dialog, int itemWidth) {
		return new RecommendBookView(activity, dialog, itemWidth);
	}

	public void setData(String bookId, String bookName, String coverUrl) {
		this.bookId = bookId;
		name.setText(bookName);
		ImageLoader.getInstance().displayImage(coverUrl, cover, null);
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(activity, BookDetailActivity.class);
		intent.putExtra("bookId", bookId);
		activity.startActivity(intent);
	}
}
