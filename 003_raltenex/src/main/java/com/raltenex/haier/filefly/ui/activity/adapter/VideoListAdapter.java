package com.raltenex.haier.filefly.ui.activity.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.AsyncImageLoader;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One row per programme group: its poster, name, actors and director. Row i shows list item i,
 * so callers index the same list by row (less any header the list adds). Posters are read on
 * worker threads and set on the row that still shows that poster's URL (the ImageView's tag),
 * found in the list.
 */
public class VideoListAdapter extends BaseAdapter {
	private Activity activity;
	private List<PgrpInfo> list;
	private ListView listView;
	/** Posters already read, by URL; a poster that could not be read is kept as null. */
	private Map<String, Drawable> posters = new HashMap<String, Drawable>();
	private Set<String> loading = new HashSet<String>();

	/**
	 * May be built on a worker thread: the constructor only keeps its arguments.
	 */
	public VideoListAdapter(Activity activity, List<PgrpInfo> list, ListView listView) {
		this.activity = activity;
		this.list = list;
		this.listView = listView;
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
			row = activity.getLayoutInflater().inflate(R.layout.main, parent, false);
		}
		PgrpInfo pgrpInfo = list.get(position);
		((TextView) row.findViewById(R.id.movie_name)).setText(pgrpInfo.getPgrp_name());
		((TextView) row.findViewById(R.id.movie_actor)).setText(activity.getString(R.string.actor)
				+ pgrpInfo.getPgrp_actor());
		((TextView) row.findViewById(R.id.movie_direct)).setText(activity.getString(R.string.director)
				+ pgrpInfo.getPgrp_director());
		ImageView poster = (ImageView) row.findViewById(R.id.movie_pic);
		poster.setTag(pgrpInfo.getPgrp_logo());
		poster.setImageDrawable(getPoster(pgrpInfo.getPgrp_logo()));
		return row;
	}

	/**
	 * The poster when it has been read; otherwise null, and a worker reads it once.
	 */
	private Drawable getPoster(final String url) {
		synchronized (posters) {
			if (url == null || posters.containsKey(url)) {
				return url == null ? null : posters.get(url);
			}
			if (!loading.add(url)) {
				return null;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = AsyncImageLoader.loadImageFromUrl(url);
				synchronized (posters) {
					posters.put(url, drawable);
					loading.remove(url);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View view = listView.findViewWithTag(url);
						if (view instanceof ImageView) {
							((ImageView) view).setImageDrawable(drawable);
						}
					}
				});
			}
		}).start();
		return null;
	}
}
