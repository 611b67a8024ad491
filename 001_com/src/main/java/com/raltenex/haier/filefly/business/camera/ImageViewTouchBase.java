/*
 * Defines one callback type and nothing else; whoever implements Recycler decides what becomes of
 * a bitmap handed back.
 */
package com.raltenex.haier.filefly.business.camera;

import android.graphics.Bitmap;

/**
 * 可缩放的图片视图（this version holds no such view）: only its Recycler, the hook through which
 * the view hands back a bitmap it no longer shows; BitmapCache implements it.
 */
class ImageViewTouchBase {

	public interface Recycler {
		void recycle(Bitmap b);
	}
}
