/*
 * Generic adapter over an array: the count is the array length, and an item is the element at that
 * position. getView hands back the recycled view unchanged, so a subclass must override it, as
 * PenmanEffect does.
 */
package com.BelreTro.Penman;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MyAdapter<T> extends BaseAdapter{

	public MyAdapter(Context context, T[] list){
		myContext = context;
		myList = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	public int getCount() {
		return myList.length;
	}

	public Object getItem(int pos) {
		return myList[pos];
	}

	public long getItemId(int position) {
		return position;
	}
	
	T[] myList = null;
	Context myContext = null;
}
