/*
 * Indexed, countable access to a list of media items.
 */
package com.raltenex.haier.filefly.business.camera.gallery;

/**
 * 媒体库中一组图片或视频，按列表的排序。
 */
public interface IImageList {

	public int getCount();

	/** The item at this index, or null when there is none. */
	public IImage getImageAt(int i);
}
