/*
 * Binds a list of PortalInfo to grid cells and hands each logo URL to a TaggedImages built on the
 * grid. A cell is filled at once with the name and whatever logo has already been read. The loader
 * later finds the cell by its URL tag and sets the image on it.
 */
package com.raltenex.haier.filefly.ui.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.onlineepg.bean.PortalInfo;

import java.util.List;

/**
 * The video sites of the online video home: the site's logo over its name, read off the UI
 * thread and set on the cell that still shows that logo's URL (the ImageView's tag).
 */
public class PortalGridViewAdapter extends BaseAdapter {
	private Activity activity;
	private List<PortalInfo> list;
	/** The logos, by URL. */
	private TaggedImages<String> logos;

	/**
	 * May be built on a worker thread: the constructor reads nothing.
	 */
	public PortalGridViewAdapter(Activity activity, List<PortalInfo> list, GridView gridView) {
		this.activity = activity;
		this.list = list;
		// One loader per adapter, so logos already read are kept for as long as this adapter
		// lives.
		this.logos = new TaggedImages<String>(activity, gridView, TaggedImages.FROM_URL);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = activity.getLayoutInflater().inflate(R.layout.gridview, parent, false);
		}
		PortalInfo portal = list.get(position);
		TextView name = (TextView) cell.findViewById(R.id.gridview_item_text);
		name.setText(portal.getProtal_name());
		ImageView logo = (ImageView) cell.findViewById(R.id.gridview_item_image);
		// The tag must be set before get: a read that finishes later looks the cell up by this
		// URL, and a recycled cell retagged to another site is left alone.
		logo.setTag(portal.getProtal_logo());
		// A logo not yet read gives null, which also clears the logo a recycled cell showed for
		// its earlier site.
		logo.setImageDrawable(logos.get(portal.getProtal_logo()));
		return cell;
	}
}
