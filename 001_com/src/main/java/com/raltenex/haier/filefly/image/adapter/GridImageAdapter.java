/*
 * Feeds a four-column grid from a list of ImageModel. Each cell is a square ImageView a quarter of
 * the screen width wide, and its picture is handed to the shared ImageManager2, which shows a
 * cached thumbnail or queues a decode at that size. Cell views are reused between positions, and
 * the path tag that the manager sets keeps a late thumbnail out of a reused cell.
 */
package com.raltenex.haier.filefly.image.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raltenex.haier.filefly.image.util.ImageManager2;
import com.raltenex.haier.filefly.model.ImageModel;

import java.util.List;

/**
 * 图片网格 (每行 4 张) 的适配器：每项一张正方形缩略图，由 ImageManager2 加载。
 */
public class GridImageAdapter extends BaseAdapter {

	private static final int COLUMNS = 4;

	private final Context context;
	private final ImageManager2 imageManager2;
	private final List<ImageModel> images;

	public GridImageAdapter(Context context, ImageManager2 imageManager2, List<ImageModel> images) {
		this.context = context;
		this.imageManager2 = imageManager2;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks for no items and getItem and getView never
		// touch it.
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The image's row id becomes the item id, widened to long.
		return images.get(position).getImgId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recomputed on every call from the display width; a 1080 px wide screen gives 270 px
		// cells and 270 x 270 thumbnails.
		int size = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
		ImageView imageView;
		// A recycled cell keeps the scale type and layout size it was created with, so only a
		// fresh ImageView needs them set.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		imageManager2.displayImage(imageView, images.get(position).getImgPath(), size, size);
		return imageView;
	}
}
