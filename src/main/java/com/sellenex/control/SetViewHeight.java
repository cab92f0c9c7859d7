/*
 * Sets a ListView's height to fit all of its rows, for lists placed inside a scrolling parent
 * where they would not otherwise grow to their content.
 */
package com.sellenex.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌套在滚动布局中的ListView需手动计算高度
 */
public class SetViewHeight {

	/**
	 * 高度 = 各行测量高度之和 + 分割线高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height whatever the list's width.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 同上(考试题目选项列表使用)
	 */
	public static void setListViewHeightBasedOnChildren2(ListView listView) {
		setListViewHeightBasedOnChildren(listView);
	}
}
