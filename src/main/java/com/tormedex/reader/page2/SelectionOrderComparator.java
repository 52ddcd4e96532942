package com.tormedex.reader.page2;

import java.util.Comparator;

/**
 * 选中字符的下标按升序排列
 */
public class SelectionOrderComparator implements Comparator<Integer> {
	final TextPageController controller;

	public SelectionOrderComparator(TextPageController controller) {
		this.controller = controller;
	}

	@Override
	public int compare(Integer a, Integer b) {
		return a.compareTo(b);
	}
}
