package com.raltenex.haier.filefly.ui.activity.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.AsyncImageLoader;
import com.raltenex.haier.filefly.business.onlineepg.bean.PortalInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The video sites of the online video home: the site's logo over its name. Logos are read on
 * worker threads and set on the cell that still shows that logo's URL (the ImageView's tag), found
 * in the grid.
 */
public class PortalGridViewAdapter extends BaseAdapter {
	private Activity activity;
	private List<PortalInfo> list;
	private GridView gridView;
	/** Logos already read, by URL; a logo that could not be read is kept as null. */
	private Map<String, Drawable> logos = new HashMap<String, Drawable>();
	private Set<String> loading = new HashSet<String>();

	/**
	 * May be built on a worker thread: the constructor only keeps its arguments.
	 */
	public PortalGridViewAdapter(Activity activity, List<PortalInfo> list, GridView gridView) {
		this.activity = activity;
		this.list = list;
		this.gridView = gridView;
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
		logo.setTag(portal.getProtal_logo());
		logo.setImageDrawable(getLogo(portal.getProtal_logo()));
		return cell;
	}

	/**
	 * The logo when it has been read; otherwise null, and a worker reads it once.
	 */
	private Drawable getLogo(final String url) {
		synchronized (logos) {
			if (url == null || logos.containsKey(url)) {
				return url == null ? null : logos.get(url);
			}
			if (!loading.add(url)) {
				return null;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = AsyncImageLoader.loadImageFromUrl(url);
				synchronized (logos) {
					logos.put(url, drawable);
					loading.remove(url);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View view = gridView.findViewWithTag(url);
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
