/*
 * Adapts a plain array of names to a grid: each cell is one inflated layout whose only text view
 * gets names[i], and each position doubles as the item id.
 */
package com.raltenex.haier.filefly.ui.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;

/**
 * One text cell per name, for the channel and star grids of the online video home. Cell i shows
 * names[i], so the caller's id array indexes the same way.
 */
public class ChannelGridViewAdapter extends BaseAdapter {
	private Activity activity;
	private String[] names;

	/**
	 * May be built on a worker thread: the constructor only keeps its arguments.
	 */
	public ChannelGridViewAdapter(Activity activity, String[] names) {
		this.activity = activity;
		this.names = names;
	}

	@Override
	public int getCount() {
		// A null array shows as an empty grid, the same as an empty one.
		return names == null ? 0 : names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			// Inflates only when no recycled cell is offered; attachToRoot is false because the
			// grid adds the cell itself.
			cell = activity.getLayoutInflater().inflate(R.layout.grid, parent, false);
		}
		TextView name = (TextView) cell.findViewById(R.id.pindao);
		name.setText(names[position]);
		return cell;
	}
}
