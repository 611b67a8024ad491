/*
 * Binds a list of PgrpInfo to rows of text plus a poster, whose URL goes to a TaggedImages built
 * on the list view. Each getView fills the texts and shows the poster if it has already been read.
 * Otherwise the loader sets it later on the row still tagged with that URL.
 */
package com.raltenex.haier.filefly.ui.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;

import java.util.List;

/**
 * One row per programme group: its poster, name, actors and director. Row i shows list item i,
 * so callers index the same list by row (less any header the list adds). Posters are read off
 * the UI thread and set on the row that still shows that poster's URL (the ImageView's tag).
 */
public class VideoListAdapter extends BaseAdapter {
	private Activity activity;
	private List<PgrpInfo> list;
	/** The posters, by URL. */
	private TaggedImages<String> posters;

	/**
	 * May be built on a worker thread: the constructor reads nothing.
	 */
	public VideoListAdapter(Activity activity, List<PgrpInfo> list, ListView listView) {
		this.activity = activity;
		this.list = list;
		this.posters = new TaggedImages<String>(activity, listView, TaggedImages.FROM_URL);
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
		View row = convertView;
		if (row == null) {
			// A recycled row is refilled in full below, so nothing of its earlier item is left
			// showing.
			row = activity.getLayoutInflater().inflate(R.layout.main, parent, false);
		}
		PgrpInfo pgrpInfo = list.get(position);
		((TextView) row.findViewById(R.id.movie_name)).setText(pgrpInfo.getPgrp_name());
		((TextView) row.findViewById(R.id.movie_actor)).setText(activity.getString(R.string.actor)
				+ pgrpInfo.getPgrp_actor());
		((TextView) row.findViewById(R.id.movie_direct)).setText(activity.getString(R.string.director)
				+ pgrpInfo.getPgrp_director());
		ImageView poster = (ImageView) row.findViewById(R.id.movie_pic);
		// Set before the lookup so that a read finishing later finds this row. The null a pending
		// read gives clears the poster of the row's earlier item.
		poster.setTag(pgrpInfo.getPgrp_logo());
		poster.setImageDrawable(posters.get(pgrpInfo.getPgrp_logo()));
		return row;
	}
}
