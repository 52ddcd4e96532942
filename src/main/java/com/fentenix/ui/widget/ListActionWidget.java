/*
 * Popup list built on ActionWidget: the constructor inflates the list layout and finds its
 * ListView. initData fills the list through ListItemAdapter and sizes it to its widest row. The
 * two show methods open the popup at an anchor and refresh the adapter. initData must first run
 * with a non-null list and listener, since both show methods call adapter.notifyDataSetChanged.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import com.fentenix.ui.adapter.ListItemAdapter;
import com.fentenix.ui.resource.ResourceLookup;

import java.util.List;

public class ListActionWidget extends ActionWidget {

	private ListView listView;
	private BaseAdapter adapter;
	private Context context2;
	public ListActionWidget(Context context) { 
		super(context, ResourceLookup.getLayout(context, "ipay_ui_list_widget"));
		context2 = context;
		listView = (ListView) getContentView().findViewById(ResourceLookup.getId(context, "lv_list_aipay"));
	} 
	
	public void initData(List list, AdapterView.OnItemClickListener listener) {
		if (list == null || listener == null) {
			return;
		}
		adapter = new ListItemAdapter(context2, list);
		listView.setOnItemClickListener(listener);
		listView.setAdapter(adapter);
		/*
		 * 以下是动态设置ListView的宽度为子项中的最长的宽度;
	   */
		int totalWidth = 0;
		int length = 0;
		ListView lv = listView;
		BaseAdapter listAdapter = adapter;
		// Measures each row without constraints and keeps the widest. Row widths of 120, 300 and
		// 180 make the list 300 wide, and an empty list ends at width 0.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, lv);
			listItem.measure(0, 0);
			length = listItem.getMeasuredWidth();
			if (length > totalWidth) {
				totalWidth = length;
			}
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.width = totalWidth;
		lv.setLayoutParams(params);
		
	}


	@Override
	public void show(View anchor, int x) {
		super.show(anchor, x);
		adapter.notifyDataSetChanged();
	}
	
	public void showAtBottom( View anchor ){
		int [] location = new int[2];
		anchor.getLocationOnScreen( location );
		View root = anchor.getRootView();
		int [] rootLocation = new int[2];
		root.getLocationOnScreen( rootLocation );
		// With BOTTOM gravity, y counts up from the bottom edge, and y is the distance from the
		// anchor's bottom to the root view's bottom, so the popup's bottom lines up with the
		// anchor's bottom. Example: a root at 0 with height 1920 and an anchor with top 1700 and
		// height 120 give y = 100.
		showAtLocation(anchor, Gravity.BOTTOM, 0, rootLocation[1] + root.getHeight() - location[1] - anchor.getHeight() );
		adapter.notifyDataSetChanged();
	}

}
