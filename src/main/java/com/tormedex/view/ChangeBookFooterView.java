/*
 * A footer of three equal-width book slots, each with a cover and a name, plus a button that pages
 * through a book list three at a time. setData copies the list into currentBooks, fills the slots
 * and splits the list into pages of three. ChangeButtonClickListener then advances pageIndex
 * through pageGroups and refills the slots. Tapping a slot cancels any earlier ChangeBookLoadTask
 * and starts a new one for the book id in that slot. pageGroups, currentBooks and pageIndex are
 * package-visible state shared with that listener.
 */
package com.tormedex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.ClassificationTypeResBeanInfoNew.ChangeListBean;
import com.tormedex.net.ChangeBookLoadTask;
import com.tormedex.util.DeviceInfo;
import com.tormedex.util.LogUtils;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换一批
 *
 */

public class ChangeBookFooterView extends LinearLayout implements View.OnClickListener {

	private Button changeButton;
	private View rootView;

	/**
	 * A list of pages, each an ArrayList of up to three books. It is null until setData or the
	 * first button press builds it.
	 */
	ArrayList pageGroups;
	/**
	 * The books shown in the slots; slot N uses index N-1.
	 */
	ArrayList currentBooks;
	/**
	 * Starts at 1 because setData already shows the first page, so the first button press shows
	 * page index 1.
	 */
	int pageIndex = 1;

	Activity activity;
	ChangeBookLoadTask dataLoader;
	private List coverViews;
	private List nameViews;
	private ImageLoader imageLoader;
	private LinearLayout contentLayout;
	private DisplayImageOptions displayOptions;

	public ChangeBookFooterView(Activity context) {
		super(context);

		this.activity = context;

		LayoutInflater.from(context).inflate(R.layout.fr_classify_foot, this);

		initViews();
	}


	private void initViews() {
        coverViews = new ArrayList();
        nameViews = new ArrayList();
		this.rootView = this;

		this.contentLayout = (LinearLayout) this.findViewById(R.id.foot_content);

		RelativeLayout relativeForChange1 = (RelativeLayout) rootView
				.findViewById(R.id.relative_for_change1);
		RelativeLayout relativeForChange2 = (RelativeLayout) rootView
				.findViewById(R.id.relative_for_change2);
		RelativeLayout relativeForChange3 = (RelativeLayout) rootView
				.findViewById(R.id.relative_for_change3);
		// Each slot is sized to a third of the screen width.
		this.resizeLayout(activity, relativeForChange1);
		this.resizeLayout(activity, relativeForChange2);
		this.resizeLayout(activity, relativeForChange3);
		changeButton = (Button) rootView.findViewById(R.id.btn_change);
		// The order of adds makes index 0..2 match slots 1..3; loadCovers and onClick rely on that
		// mapping.
		coverViews.add((ImageView) rootView
				.findViewById(R.id.imageview_change_book1));
		coverViews.add((ImageView) rootView
				.findViewById(R.id.imageview_change_book2));
		coverViews.add((ImageView) rootView
				.findViewById(R.id.imageview_change_book3));
		nameViews.add((TextView) rootView
				.findViewById(R.id.textview_change_book_name1));
		nameViews.add((TextView) rootView
				.findViewById(R.id.textview_change_book_name2));
		nameViews.add((TextView) rootView
				.findViewById(R.id.textview_change_book_name3));
		relativeForChange1.setOnClickListener(this);
		relativeForChange2.setOnClickListener(this);
		relativeForChange3.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().c(R.drawable.aa_default_icon).
                    d(R.drawable.aa_default_icon).a(R.drawable.aa_default_icon)
                    .c(true).decodingOptions(getOptions()).imageScaleType(ImageScaleType.EXACTLY).build();
		changeButton.setOnClickListener(new ChangeButtonClickListener(ChangeBookFooterView.this));
	}

	/**
	 * Fills at most the three slots, in order. A book with an empty cover URL leaves its cover
	 * slot unchanged.
	 */
	void loadCovers(List data) {
		// A null or empty list leaves every slot as it was.
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				if (i >= 3) {
					break;
				}
				ChangeListBean book = (ChangeListBean) data.get(i);
				if (!TextUtils.isEmpty(book.getCoverWap())) {
					// 加载失败时最多重试两次
					int j = 0;
					while (j < 2) {
						try {
							imageLoader.displayImage(book.getCoverWap(), (ImageView) coverViews.get(i), this.displayOptions);
							break;
						} catch (IllegalStateException e) {
							LogUtils.printStackTrace(e);
							j++;
						}
					}
				}
				((TextView) nameViews.get(i)).setText(book.getBookName());
			}
			// A short page leaves its empty slots blank.
			for (int i = data.size(); i < 3; i++) {
				((ImageView) coverViews.get(i)).setImageDrawable(null);
				((TextView) nameViews.get(i)).setText("");
			}
		}
	}

	/**
	 * The page count is the ceiling of size / 3. For example, 7 books give 3 pages: [0,1,2],
	 * [3,4,5] and [6]. An empty list gives no pages.
	 */
	public ArrayList splitIntoPages(ArrayList list) {
		ArrayList bigList = new ArrayList<>();
		int pageCount;
		if (list.size() == 0 || list.size() % 3 == 0) {
			pageCount = list.size() / 3;
		} else {
			pageCount = 1 + list.size() / 3;
		}
		for (int page = 0; page < pageCount; page++) {
			ArrayList pageList = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				if (3 * page + i < list.size()) {
					pageList.add(list.get(3 * page + i));
				}

			}
			bigList.add(pageList);
		}

		return bigList;
	}

	public void resizeLayout(Context context, RelativeLayout relativeLayout) {
		// Integer division drops the remainder, so widths 1080 and 1081 both give 360.
		int width = Integer.parseInt(DeviceInfo.getScreenWidth(activity)) / 3;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
		params.width = width;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		relativeLayout.setLayoutParams(params);

	}

    public BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        return options;
    }

	@Override
	public void onClick(View v) {
		// A slot acts only if the current page has a book at its index. The previous task is asked
		// to cancel before a new one replaces it in dataLoader.
		int id = v.getId();
		if (id == R.id.relative_for_change1) {
			if (this.currentBooks.size() > 0) {
				if (dataLoader != null) {
					dataLoader.cancel(true);
				}
				dataLoader = new ChangeBookLoadTask(activity);
				dataLoader.executeNew(((ChangeListBean) this.currentBooks.get(0)).getBookId());
			}
		} else if (id == R.id.relative_for_change2) {
			if (this.currentBooks.size() > 1) {
				if (dataLoader != null) {
					dataLoader.cancel(true);
				}
				dataLoader = new ChangeBookLoadTask(activity);
				dataLoader.executeNew(((ChangeListBean) this.currentBooks.get(1)).getBookId());
			}
		} else if (id == R.id.relative_for_change3) {
			if (this.currentBooks.size() > 2) {
				if (dataLoader != null) {
					dataLoader.cancel(true);
				}
				dataLoader = new ChangeBookLoadTask(activity);
				dataLoader.executeNew(((ChangeListBean) this.currentBooks.get(2)).getBookId());
			}
		}
	}

	/**
	 * A null or empty list is ignored and keeps the previous state. pageIndex is not reset here,
	 * so the next button press continues from its current value.
	 */
	public void setData(ArrayList data) {
		if (data != null && data.size() > 0) {
			this.currentBooks = new ArrayList();
			this.currentBooks.addAll(data);
			this.loadCovers(data);
			this.pageGroups = splitIntoPages(data);
		}

	}

	/**
	 * Only the inner content layout is toggled; the footer view itself keeps its visibility.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			this.contentLayout.setVisibility(VISIBLE);
		} else {
			this.contentLayout.setVisibility(GONE);
		}
	}

}
