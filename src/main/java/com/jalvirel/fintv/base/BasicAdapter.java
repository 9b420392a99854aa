/*
 * List adapter base that holds a context and a list; subclasses supply only getView.
 */
package com.jalvirel.fintv.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类只写 getView
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public BasicAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getItem for a row.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}
}
