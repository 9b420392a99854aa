package com.baoyz.swipemenulistview;

/**
 * Stand-in for SwipeMenuListView's SwipeMenuCreator (not served by the registry): fills the menu
 * of each row.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
