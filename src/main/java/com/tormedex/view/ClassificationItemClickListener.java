/*
 * Handles taps in a category grid by reading the tapped ClassificationTypeResBeanNew and opening a
 * screen chosen by its superType and type. For superTypes 4 and 5, type 1 opens the category list
 * and type 2 opens a special topic. For superType 3 the month detail is first requested through
 * UtilDalreren behind a loading dialog the user cannot dismiss, and MonthDetailListener opens the
 * detail screen when the result arrives.
 */
package com.tormedex.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormedex.activity.BookstoreCategoryDirecActivity;
import com.tormedex.activity.ClassifyMoreActivity1;
import com.tormedex.activity.MonthlyPayCategoryActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.bean.ClassificationTypeResBeanInfoNew;
import com.tormedex.dialog.LoadingDialog;
import com.tormedex.pay.Observer;
import com.tormedex.pay.mapping.UtilDalreren;
import com.dalreren.bean.Action;
import com.iss.app.IssActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ClassificationItemClickListener implements AdapterView.OnItemClickListener {
    final List dataList;
    final CategoryGridView gridView;

    ClassificationItemClickListener(CategoryGridView _gridview, List _datas) {
        this.gridView = _gridview;
        this.dataList = _datas;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        // Taps past the end of the data list are ignored; for example position 9 with nine items
        // does nothing.
        if (position <= dataList.size() - 1) {
            // The cast assumes every list entry is a ClassificationTypeResBeanNew.
            ClassificationTypeResBeanInfoNew.ClassificationTypeResBeanNew info = (ClassificationTypeResBeanInfoNew.ClassificationTypeResBeanNew) dataList.get(position);
            String isHot = info.getType();
            String superitemid = info.getBookSuperId();
            String superType = info.getSuperType();
            String title = info.getBookSuperName();
            String mTitle = info.getTypeName();
            String id = info.getTypeId();

            // An empty superType, or one other than 3, 4 or 5, opens nothing.
            if (!TextUtils.isEmpty(superType)) {
                // SuperTypes 4 and 5 share the same cell routing, except that only 4 has the more
                // cell.
                if (superType.equals("4") || superType.equals("5")) {
                    // For superType "4" with more than nine items, cell index 8 ("更多") opens the
                    // more-categories screen for the whole super id. Otherwise index 8 is handled
                    // like any other cell.
                    if (position == 8 && dataList.size() > 9 && superType.equals("4")) {
                        Intent i = new Intent(gridView.activity, ClassifyMoreActivity1.class);
                        i.putExtra("bookSuperId", superitemid);
                        i.putExtra("title", title);
                        gridView.activity.startActivity(i);
                        IssActivity.showActivity(gridView.activity);
                    } else {
                        // Type 1 opens the category book list with listType 20, and type 2 opens
                        // the special topic by id. Any other type does nothing.
                        if (!TextUtils.isEmpty(isHot) && isHot.equals("1")) {
                            Intent i = new Intent(gridView.activity, BookstoreCategoryDirecActivity.class);
                            i.putExtra("bookTypeId", id);
                            i.putExtra("title", mTitle);
                            i.putExtra("listType", "20");
                            gridView.activity.startActivity(i);
                            IssActivity.showActivity(gridView.activity);
                        } else if (!TextUtils.isEmpty(isHot) && isHot.equals("2")) {
                            Intent i = new Intent(gridView.activity, SpecialTopicActivity.class);
                            i.putExtra("id", id);
                            i.putExtra("title", mTitle);
                            gridView.activity.startActivity(i);
                            IssActivity.showActivity(gridView.activity);
                        }
                    }
                } else if (superType.equals("3")) {
                    // For superType "3" with more than nine items, cell index 8 ("更多") opens the
                    // monthly-pay category list. Every other cell fetches the month detail before
                    // opening anything.
                    if (position == 8 && dataList.size() > 9) {
                        Intent ii = new Intent(gridView.activity,
                                MonthlyPayCategoryActivity.class);
                        gridView.activity.startActivity(ii);
                        IssActivity.showActivity(gridView.activity);
                    } else {
                        // The dialog cannot be cancelled by the user, so it stays up until
                        // MonthDetailListener cancels it.
                        final LoadingDialog p = new LoadingDialog(
                                gridView.activity);
                        p.setCanceledOnTouchOutside(false);
                        p.setCancelable(false);
                        p.show();

                        Map parameters = new HashMap();
                        // The id is copied to a final local and passed with the title and dialog
                        // to MonthDetailListener, which uses them once the request finishes.
                        final String nidString = id;

                        // The request carries only the type id, under the key nid.
                        parameters.put("nid", id);
                        // The Observer is built with MonthDetailListener and the same MONTH_DETAIL
                        // action, and is passed along with the request below.
                        Observer o = new Observer(gridView.activity, new MonthDetailListener(this, nidString, mTitle, p), Action.MONTH_DETAIL);

                        UtilDalreren.getDefault(gridView.activity).execute(gridView.activity, parameters,
                                Action.MONTH_DETAIL.ordinal(), o);

                    }

                }
            }
        }
    }

}
