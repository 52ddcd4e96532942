package com.tormedex.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tormedex.activity.BookstoreCategoryDirecActivity;
import com.tormedex.bean.RankTopResBeanInfo;
import com.iss.app.IssActivity;

/**
 * A tap on a ranking of a group opens that ranking's book list.
 */
class RankTopMainItemClickListener implements AdapterView.OnItemClickListener {

    final RankTopMainItemView itemView;

    RankTopMainItemClickListener(RankTopMainItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof RankTopResBeanInfo.RankTopDetail) {
            Intent intent = new Intent(itemView.context, BookstoreCategoryDirecActivity.class);
            intent.putExtra("bookTypeId", ((RankTopResBeanInfo.RankTopDetail) item).getRankId());
            intent.putExtra("title", ((RankTopResBeanInfo.RankTopDetail) item).getRankName());
            intent.putExtra("listType", "10");
            itemView.context.startActivity(intent);
            IssActivity.showActivity(itemView.context);
        }
    }
}
