/*
 * Binds group and child rows itself, using the base class only to create new row views. For each
 * row it walks the to-ids, looks up the matching from-key in that row's map, offers the value to
 * the optional ViewBinder and falls back to setting text. The data lists are held by reference, so
 * changes made to them show on the next bind.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 手势帮助列表的适配器：a SimpleExpandableListAdapter whose rows are bound through a ViewBinder
 * (as SimpleAdapter's), so a child row can show an image. For each "to" view the ViewBinder is
 * asked first; when it binds nothing, a TextView gets the value's text.
 */
public class GestureExpandableListAdapter extends SimpleExpandableListAdapter {

	public interface ViewBinder {
		boolean setViewValue(View view, Object data, String textRepresentation);
	}

	private List<Map<String, Object>> groupData;
	private String[] groupFrom;
	private int[] groupTo;
	private List<List<Map<String, Object>>> childData;
	private String[] childFrom;
	private int[] childTo;
	private ViewBinder viewBinder;

	public GestureExpandableListAdapter(Context context, List<Map<String, Object>> groupData,
			int groupLayout, String[] groupFrom, int[] groupTo,
			List<List<Map<String, Object>>> childData, int childLayout, String[] childFrom,
			int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom,
				childTo);
		this.groupData = groupData;
		this.groupFrom = groupFrom;
		this.groupTo = groupTo;
		this.childData = childData;
		this.childFrom = childFrom;
		this.childTo = childTo;
	}

	public void setViewBinder(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// newGroupView and newChildView inflate the layouts given to the base constructor; a
		// recycled view is bound again in full.
		View view = convertView != null ? convertView : newGroupView(isExpanded, parent);
		bindView(view, groupData.get(groupPosition), groupFrom, groupTo);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : newChildView(isLastChild, parent);
		bindView(view, childData.get(groupPosition).get(childPosition), childFrom, childTo);
		return view;
	}

	private void bindView(View view, Map<String, Object> data, String[] from, int[] to) {
		for (int i = 0; i < to.length; i++) {
			// An id missing from the layout is skipped instead of failing the whole row.
			View v = view.findViewById(to[i]);
			if (v == null) {
				continue;
			}
			Object value = data.get(from[i]);
			// A missing key or a null value binds as the empty string, so a TextView is cleared
			// instead of keeping a recycled row's old text.
			String text = value == null ? "" : value.toString();
			// A binder that returns true replaces the default. When it declines, a view that is
			// not a TextView, such as an ImageView, is left untouched.
			boolean bound = viewBinder != null && viewBinder.setViewValue(v, value, text);
			if (!bound && v instanceof TextView) {
				((TextView) v).setText(text);
			}
		}
	}
}
