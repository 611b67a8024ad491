/*
 * Records a selected position and asks attached views to redraw whenever it is set; it reports
 * zero items and builds no views.
 */
package com.raltenex.haier.filefly.image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class GalleryAdapter extends BaseAdapter{
	/**
	 * Holds -1 until setCurrentSelectPos is first called.
	 */
	private int currentSelectPos = -1;
	
	public void setCurrentSelectPos(int pos){
		currentSelectPos = pos;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	public void onClickItem(int posotion){
	}
	
	public void cleanAdapter(){
	}
}
