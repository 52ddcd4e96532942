/*
 * Shows one category group: a title taken from the first item's super-category name, with a grid
 * of type names beneath it. setData stores the list and, only when that name is non-empty,
 * installs a fresh CategoryAdapter and a ClassificationItemClickListener over the same list. The
 * adapter pads short lists with blank cells to a multiple of three and caps the grid at nine
 * cells. The ninth cell can be shown as "更多" when more items exist.
 */
package com.tormedex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.ClassificationTypeResBeanInfoNew.ClassificationTypeResBeanNew;
import com.iss.util.DensityUtils;

import java.util.List;

/**
 * 分类条目
 */
public class CategoryGridView extends LinearLayout {

    private List items;
    private TextView titleView;
    Activity activity;
    private GridView gridView;
    private String logTag = "BookstoreCategoryFragment";

    public CategoryGridView(Activity context) {
        super(context);
        this.activity = context;
        LayoutInflater.from(context).inflate(R.layout.item_lv_bookstorecategory, this);
        initViews();
    }

    private void initViews() {
        this.gridView = (GridView) findViewById(R.id.gv_classify);
        this.titleView = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Items must be ClassificationTypeResBeanNew. A null or empty list, or an empty super name,
     * leaves the previous title and adapter in place.
     */
    public void setData(List items, int position, int flag) {
        this.items = items;
        if (items != null && items.size() > 0) {

            if (!TextUtils.isEmpty(((ClassificationTypeResBeanNew)
                    items.get(0)).getBookSuperName())) {
                this.titleView.setTextColor(this.activity.getResources().getColor(R.color.black_classify));
                this.titleView.setText(((ClassificationTypeResBeanNew) items.get(0)).getBookSuperName());
                this.gridView.setAdapter(new CategoryAdapter(this.activity));
                this.gridView.setOnItemClickListener(new ClassificationItemClickListener(CategoryGridView.this, items));
            }
        }
    }

    private class CategoryAdapter extends BaseAdapter {

        private Context context;
        /**
         * Captured once, when setData creates the adapter right after storing the list.
         */
        int itemCount = CategoryGridView.this.items.size();

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Pads to a full row of three and caps at nine. For example, 7 items give 9 cells, 5
            // give 6, 6 stay 6, 8 give 9, and 12 are capped at 9.
            if (itemCount < 9) {
                if (itemCount % 3 == 2) {
                    return itemCount + 1;
                } else if (itemCount % 3 == 1) {
                    return itemCount + 2;
                } else {
                    return itemCount;
                }
            }

            return 9;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getCount() > 9 只显示9个热门搜索
            // "更多"为热门搜索最后一项
            TextView title;
            // Recycled views are always TextViews from createItemView, and every branch below sets
            // both text and color so no stale state carries over.
            if (convertView == null) {
                title = createItemView();
            } else {
                title = (TextView) convertView;
            }
            // The ninth cell becomes "更多" only when there are more than nine items and that item's
            // superType is "4" or "3". Otherwise it is an ordinary item.
            if ((itemCount > 9) && (position == 8)) {
                String superType = ((ClassificationTypeResBeanNew) CategoryGridView.this.items.get(position)).superType;

                    if (superType.equals("4") || superType.equals("3")) {
                        title.setText("更多");
                        title.setTextColor(CategoryGridView.this.getResources().getColor(R.color.com_bookstore_content_color));
                        return title;
                    }
            } else if (position >= itemCount) {
                // 不足9个，补空位，为了对齐
                title.setText("");
                title.setTextColor(Color.WHITE);
                return title;
            }

            // An IsHot value of "1" highlights the name in classify_more; every other value,
            // including empty, uses the normal color.
            String IsHot = ((ClassificationTypeResBeanNew) items.get(position)).getIsHot();
            title.setText(((ClassificationTypeResBeanNew) items.get(position)).typeName);
            if (!TextUtils.isEmpty(IsHot) && IsHot.equals("1")) {
                title.setTextColor(getResources().getColor(R.color.classify_more));
            } else {
                title.setTextColor(getResources().getColor(R.color.black_classify));
            }

            return title;
        }

        /**
         * The cell is single-line with end ellipsis, 15sp text, and 5dp/10dp padding converted to
         * pixels. It fills the grid column width.
         */
        private TextView createItemView() {
            TextView item = new TextView(context);
            item.setSingleLine(true);
            item.setEllipsize(TruncateAt.END);
            item.setTextSize(15);
            int padLR = (int) DensityUtils.dip2px(context, 5);
            int padTB = (int) DensityUtils.dip2px(context, 10);
            item.setPadding(padLR, padTB, padLR, padTB);
            item.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            item.setGravity(Gravity.CENTER);
            item.setBackgroundResource(R.drawable.com_common_item_selector);
            return item;
        }
    }

}
