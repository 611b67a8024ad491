/*
 * Holds the fields every media-store item shares. The list's loadImageFromCursor reads them once
 * from a cursor row, and nothing changes them afterwards; subclasses add only their own extra
 * columns and the way they fetch a thumbnail.
 */
package com.raltenex.haier.filefly.business.camera.gallery;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * 一项媒体库记录的共同部分：所在列表、id、位置、uri、路径、类型、拍摄时间和名称。
 */
public abstract class BaseImage implements IImage {
	protected final BaseImageList mContainer;
	protected final ContentResolver mContentResolver;
	protected final long mId;
	protected final int mIndex;
	protected final Uri mUri;
	protected final String mDataPath;
	protected final long mMiniThumbMagic;
	protected final String mMimeType;
	protected final long mDateTaken;
	protected final String mTitle;
	protected final String mDisplayName;

	protected BaseImage(BaseImageList container, ContentResolver cr, long id, int index, Uri uri, String dataPath,
			long miniThumbMagic, String mimeType, long dateTaken, String title, String displayName) {
		mContainer = container;
		mContentResolver = cr;
		mId = id;
		// Row position in the container's cursor at load time, the same index getImageAt was
		// given.
		mIndex = index;
		mUri = uri;
		mDataPath = dataPath;
		mMiniThumbMagic = miniThumbMagic;
		mMimeType = mimeType;
		mDateTaken = dateTaken;
		mTitle = title;
		mDisplayName = displayName;
	}

	public String getDataPath() {
		return mDataPath;
	}

	public String getMimeType() {
		return mMimeType;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
