/*
 * Opens the screen for one recommended category when its item is clicked, chosen by the bean's
 * type. Type 1 opens the category book list, type 2 opens the special topic, and anything else
 * does nothing.
 */
package com.tormedex.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.tormedex.activity.BookstoreCategoryDirecActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.bean.ClassifyRecomBeanInfo;
import com.iss.app.IssActivity;

class ClassifyRecomClickListener implements OnClickListener {
    final ClassifyRecomItemView itemView;
    final ClassifyRecomBeanInfo.ClassifyRecomItemBean itemBean;

    ClassifyRecomClickListener(ClassifyRecomItemView classifyRecomItemView, ClassifyRecomBeanInfo.ClassifyRecomItemBean bean) {
        this.itemView = classifyRecomItemView;
        this.itemBean = bean;
    }

    @Override
    public void onClick(View v) {
        // An empty or null type skips both branches.
        String isHot = itemBean.getType();
        itemBean.getIsHot();
        // The type name is carried as the title extra, and the type id as the list or topic id.
        String superType = itemBean.getTypeName();
        String title = itemBean.getTypeId();

        if (!TextUtils.isEmpty(isHot) && isHot.equals("1")) {

            Intent ii = new Intent(itemView.context, BookstoreCategoryDirecActivity.class);
            ii.putExtra("bookTypeId", title);
            ii.putExtra("title", superType);
            // listType 20 is sent for every category list opened from here, the same value the
            // category grid listener sends.
            ii.putExtra("listType", "20");
            itemView.context.startActivity(ii);
            IssActivity.showActivity(itemView.context);

        } else if (!TextUtils.isEmpty(isHot) && isHot.equals("2")) {

            Intent i = new Intent(itemView.context, SpecialTopicActivity.class);
            i.putExtra("id", title);
            i.putExtra("title", superType);

            itemView.context.startActivity(i);
            IssActivity.showActivity(itemView.context);
        }
    }

}
