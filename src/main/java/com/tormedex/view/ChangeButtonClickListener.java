/*
 * Handles the change button of ChangeBookFooterView by cycling through its pages of three books.
 * When no pages exist yet, it rebuilds the book list from the cached HTTP response stored under
 * key "159" and splits it into pages. Each press then shows the page at pageIndex and advances the
 * index, wrapping to page 0 after the last page.
 */
package com.tormedex.view;

import android.text.TextUtils;
import android.view.View;

import com.tormedex.bean.ClassificationTypeResBeanInfoNew;
import com.tormedex.bean.HttpCacheInfo;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 替换书籍监听类.
 *
 */
class ChangeButtonClickListener implements View.OnClickListener {

    final ChangeBookFooterView footer;

    ChangeButtonClickListener(ChangeBookFooterView footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        // If the cache entry is missing or fails to parse, currentBooks keeps whatever it held
        // before being split.
        if (footer.pageGroups == null) {
            HttpCacheInfo tempCache = CatelogDao.getHttpCacheInfo
                    (footer.activity, "159");
            if (tempCache != null && !TextUtils.isEmpty(tempCache.response)) {
                ClassificationTypeResBeanInfoNew bean =
                        new ClassificationTypeResBeanInfoNew();
                try {
                    JSONObject jsonObject = new JSONObject(tempCache.response);
                    bean.parseJSON(jsonObject);
                    footer.currentBooks = bean.getChangeList();
                } catch (Exception e1) {
                    LogUtils.printStackTrace(e1);
                }
            }
            footer.pageGroups = footer.splitIntoPages(footer.currentBooks);
        }
        if (footer.pageGroups.size() > 0) {
            // For example, with 3 pages and pageIndex 3, the index resets to 0, page 0 is shown,
            // and the index becomes 1.
            if (footer.pageIndex > footer.pageGroups.size() - 1) {
                footer.pageIndex = 0;
                footer.currentBooks = (ArrayList) footer.pageGroups.get(footer.pageIndex);
                footer.loadCovers(footer.currentBooks);
                footer.pageIndex++;
            } else {
                footer.currentBooks = (ArrayList) footer.pageGroups.get(footer.pageIndex);
                footer.loadCovers(footer.currentBooks);
                footer.pageIndex++;
            }

        }


    }

}
