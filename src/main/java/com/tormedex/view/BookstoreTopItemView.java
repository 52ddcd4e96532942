/*
 * Renders one row of the bookstore ranking list with a cover, the book name, the author and an
 * HTML-formatted introduction. setData always resets and refills the three texts. When
 * loadImageIfDiff is set and the previous row's cover URL equals this one, it skips the cover
 * request and leaves the current image in place.
 */
package com.tormedex.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.BookListByTypeResBeanInfo;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.ImageScaleType;
import com.iss.util.HtmlUtils;

/**
 * 书城排行列表每一项
 */
public class BookstoreTopItemView extends LinearLayout {

	private ImageView coverView;
	private TextView nameView;
	private TextView authorView;
	private TextView introView;

	private DisplayImageOptions displayOptions;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public BookstoreTopItemView(Activity context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_bookstoretop, this);

		initViews();
	}

	private void initViews() {
		displayOptions = new DisplayImageOptions.Builder().c(R.drawable.aa_default_icon).d(R.drawable.aa_default_icon)
                .a(R.drawable.aa_default_icon)
                .c(true).b(true).decodingOptions(getOptions()).imageScaleType(ImageScaleType.EXACTLY).build();

		this.coverView = (ImageView) findViewById(R.id.imageview_book_icon);
		this.nameView = (TextView) findViewById(R.id.textview_book_name);
		this.authorView = (TextView) findViewById(R.id.textview_book_author);
		this.introView = (TextView) findViewById(R.id.textview_book_content);
	}

	/**
	 * The cover is not cleared here; setData decides separately whether to reload it.
	 */
	public void clearTexts() {
		this.nameView.setText("");
		this.authorView.setText("");
		this.introView.setText("");
	}

    public BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        return options;
    }

	public void setData(BookListByTypeResBeanInfo.BookListByTypeResBean book, boolean loadImageIfDiff,
			BookListByTypeResBeanInfo.BookListByTypeResBean lastBookListReBean) {
		this.clearTexts();
		if (book != null) {
			// The cover loads unless every check passes. For example, with loadImageIfDiff true
			// and both URLs "a.jpg", every clause is false, so nothing loads. A null previous bean
			// or either URL empty forces a load.
			boolean scrollType = !loadImageIfDiff || lastBookListReBean == null
					|| TextUtils.isEmpty(lastBookListReBean.getCoverWap())
					|| TextUtils.isEmpty(book.getCoverWap())
					|| !lastBookListReBean.getCoverWap().equals(book.getCoverWap());
			if (scrollType) {
				this.imageLoader.displayImage(book.getCoverWap(), this.coverView, this.displayOptions);
			}
			this.nameView.setText(book.getBookName());
			// String concatenation renders a null author as the text "null".
			this.authorView.setText("" + book.getAuthor());

			this.introView.setText(HtmlUtils.fromHtml(book.getIntroduction()));
		}
	}

}
