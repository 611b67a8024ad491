/*
 * Gallery adapter over a list of images that reuses recycled views. A new cell gets the frame
 * background, padding, square size and placeholder icon once, and a recycled cell is reused as it
 * is. Each bind may paint the focus colour from ViewImage's shared state, then hands the path to
 * ImageManager2 to load at the cell size.
 */
package com.raltenex.haier.filefly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.raltenex.haier.filefly.business.camera.ViewImage;
import com.raltenex.haier.filefly.business.camera.gallery.IImage;
import com.raltenex.haier.filefly.image.util.ImageManager2;
import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.Tools;

import java.util.List;

public class NewImageAdapter extends BaseAdapter {

	private Context context;
	private List<IImage> mAllImages;
	private float imageSize;
	private ImageManager2 imageManager2;

	public NewImageAdapter(Context context, ImageManager2 imageManager2, List<IImage> allImages) {
		this.context = context;
		this.mAllImages = allImages;
		this.imageManager2 = imageManager2;
		// Read once here so getView does not look up the dimension on every bind.
		imageSize = context.getResources().getDimension(R.dimen.image_size);
	}

	public int getCount() {
		return mAllImages.size();
	}

	/**
	 * Decodes an 80x80 thumbnail synchronously on each call, separately from ImageManager2.
	 */
	public Object getItem(int item) {
		Bitmap bitMap = Tools.getImageThumbnail(mAllImages.get(item).getDataPath(), 80, 80);
		return bitMap;
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) { // if it's not recycled, initialize some attributes
			imageView = new ImageView(context);
			imageView
					.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.videoapp_bg_04));
			imageView.setPadding(8, 8, 8, 8);
			imageView.setLayoutParams(new Gallery.LayoutParams((int) imageSize, (int) imageSize));
			
			Drawable d = context.getResources().getDrawable(R.drawable.tvapp_icon_picture);
			BitmapDrawable bd =  (BitmapDrawable) d;
			Bitmap bm = bd.getBitmap();
			imageView.setImageBitmap(bm);

		} else {
			imageView = (ImageView) convertView;
		}

		// isFouced is cleared after use, so the highlight is applied only on the first matching
		// bind after ViewImage sets it.
		if (-1 != ViewImage.imagePos && ViewImage.imagePos == position) {
			if (ViewImage.isFouced) {
				imageView.setBackgroundColor(context.getResources().getColor(R.color.c_38affa));
				ViewImage.isFouced = false;
			}
		} 
		imageManager2.displayImage(imageView, mAllImages.get(position).getDataPath(), (int) imageSize,
				(int) imageSize);
		return imageView;
	}

}
