/*
 * Supplies gallery cells for a list of images, keeping one ImageView per position in an array
 * instead of reusing recycled views. getView sizes each cell and paints either the focus
 * background or the default frame with a placeholder icon. It then starts a MyTask that decodes an
 * 80x80 thumbnail off the UI thread and puts it into that position's view. ViewImage.imagePos and
 * ViewImage.isFouced are shared with ViewImage; this code reads both and clears isFouced.
 */
package com.raltenex.haier.filefly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.raltenex.haier.filefly.business.camera.ViewImage;
import com.raltenex.haier.filefly.business.camera.gallery.IImage;
import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.Tools;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ImageAdapter extends BaseAdapter {
	
	private Context context;
	private List<IImage> mAllImages;
	/**
	 * Sized once from the list given to the constructor; getView clamps any position at or past
	 * its end to the last slot.
	 */
	private ImageView[] imageView;

	public ImageAdapter(Context context,List<IImage> allImages) {
		this.context = context;
		mAllImages = allImages;
		imageView=new ImageView[allImages.size()];
	}
	
	public int getCount() {
		return mAllImages.size();
	}
	
	/**
	 * Decodes the thumbnail synchronously on the calling thread at every call, with no caching.
	 */
	public Object getItem(int item) {
		Bitmap bitMap=Tools.getImageThumbnail(mAllImages.get(item).getDataPath(), 80, 80);
		return bitMap;
	}
	
	public long getItemId(int id) {
		return id;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(position<imageView.length){
		 
		}else{
			position=imageView.length-1;
		}
		
		if (imageView[position]==null){
			imageView[position]  = new ImageView(context); 
		}
		
		float image_size = context.getResources()
				.getDimension(R.dimen.image_size);
		
		// isFouced is cleared after painting, so only the first bind after ViewImage sets it shows
		// the highlight; this branch leaves the current image in place.
		if(ViewImage.imagePos!=-1&&ViewImage.imagePos==position){
			if(ViewImage.isFouced){
				imageView[position].setBackgroundColor(context.getResources().getColor(R.color.c_38affa));	
				ViewImage.isFouced = false;
			}
		}else{
			imageView[position].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.videoapp_bg_04));
			Drawable d = context.getResources().getDrawable(R.drawable.tvapp_icon_picture);
			BitmapDrawable bd =  (BitmapDrawable) d;
			Bitmap bm = bd.getBitmap();
			
			imageView[position].setImageBitmap(bm);
		}
		
		
		
		imageView[position].setPadding(8, 8, 8, 8);
		imageView[position].setLayoutParams(new Gallery.LayoutParams((int) image_size, (int) image_size));
		// If the executor rejects the task it is dropped, and the cell keeps whatever image it
		// already shows.
		try {
		// android 启动线程池超限
		new MyTask().execute(position);
		} catch(RejectedExecutionException e) {
			
		}
		
		return imageView[position];
	}
	
	private class MyTask extends AsyncTask<Integer, Void, Void>{
		private int position;
		private Bitmap bitmap;
		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];
			bitmap = Tools.getImageThumbnail(mAllImages.get(position).getDataPath(), 80, 80);
			return null;
		}
		
		/**
		 * Runs on the UI thread and writes to the cached view of the position the task was started
		 * for.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			imageView[position].setImageBitmap(bitmap);
		}
		
	}

}
