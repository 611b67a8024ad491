/*
 * On a background thread, builds a MatrixCursor with one row per image bucket: its id, display
 * name, image count and the path of its newest image. It then sends empty message 0 to the
 * handler, after which getImageFoldersCursor can be read. Query errors are printed and the message
 * is still sent, with whatever rows were added before the failure.
 */
package com.raltenex.haier.filefly.image;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

public class PhotoFolderFindThread extends Thread {
	private MatrixCursor mCursor;
	private Handler handler;
	private Context context;
	private final Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private Cursor cursor;
	private  static final String ORDER_BY = MediaStore.Images.Media.DATE_ADDED + " DESC";
    private int wantDownloadNum = 0;
    

	public PhotoFolderFindThread(Context context,int wantDownloadNum, Handler handler) {
		this.wantDownloadNum = wantDownloadNum;
		this.handler = handler;
		this.context = context;
		setPriority(Thread.MAX_PRIORITY);
		mCursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns._COUNT, MediaStore.Images.ImageColumns.DATA});
	}
	
	@Override
	public void run() {
		try{
			String distinctBucketQuery = mUri.buildUpon()
					.appendQueryParameter("distinct", "true")
                    .build().toString();

            // Only bucket id and display name are requested, alongside the distinct parameter set
            // on the URI.
            cursor = context.getContentResolver().query(Uri.parse(distinctBucketQuery), 
                    new String[] {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
        			cursor.moveToPosition(i);
        			String bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        			String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        			// newest image of the bucket serves as its thumbnail
        			Cursor c = context.getContentResolver().query(
        					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        					new String[] { MediaStore.Images.Media.DATA},
        					MediaStore.Images.Media.BUCKET_ID + " = ?", new String[] { bucket_id }, ORDER_BY);
        			// count is the bucket's total number of images. Because rows are ordered by
        			// DATE_ADDED descending, the first row is the newest image. A bucket query
        			// that returns no rows makes getString throw, and the catch then ends the
        			// whole loop.
        			int count = c.getCount();
        			c.moveToFirst();
        			String path = c.getString(0);
        			c.close();
        			mCursor.addRow(new Object[] { bucket_id, name,count, path });
        		}
            }
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		// This is sent after the finally block, so it fires on both success and failure.
		handler.sendEmptyMessage(0);
		super.run();
	}

	/**
	 * This returns the same cursor that run fills, so it is complete only after message 0 arrives.
	 */
	public Cursor getImageFoldersCursor() {
		return mCursor;
	}
	
}
