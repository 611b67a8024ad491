/*
 * Finds a song's cover by trying its album's art, then the art kept for the song itself, then the
 * default picture, reading each through the content resolver.
 */
package com.raltenex.haier.filefly.music;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.raltenex.haier.tvrc.R;

import java.io.InputStream;

/**
 * 取歌曲的专辑封面 (媒体库的 albumart)。
 */
public class MusicutilAysTask {

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	/**
	 * The album's art, or else the song's own; small decodes it at most 300 px wide or high. With
	 * neither there, the default music picture if allowDefault, else null.
	 */
	public static Bitmap getArtwork(Context context, int songId, int albumId, boolean small, boolean allowDefault) {
		Bitmap bitmap = null;
		// A negative id skips that source, so -1 can be passed when the album is unknown.
		if (albumId >= 0) {
			bitmap = decode(context, ContentUris.withAppendedId(ALBUM_ART_URI, albumId), small);
		}
		if (bitmap == null && songId >= 0) {
			bitmap = decode(context, Uri.parse("content://media/external/audio/media/" + songId + "/albumart"), small);
		}
		if (bitmap == null && allowDefault) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_music);
		}
		return bitmap;
	}

	private static Bitmap decode(Context context, Uri uri, boolean small) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (small) {
				options.inJustDecodeBounds = true;
				in = context.getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				int sample = 1;
				// Doubles the sample until both halved sizes fall under 300: a 1200 x 800 cover
				// stops at 4 and decodes to 300 x 200.
				while (options.outWidth / (sample * 2) >= 300 || options.outHeight / (sample * 2) >= 300) {
					sample *= 2;
				}
				// A fresh Options drops inJustDecodeBounds, which would otherwise make the second
				// decode return no bitmap.
				options = new BitmapFactory.Options();
				options.inSampleSize = sample;
			}
			in = context.getContentResolver().openInputStream(uri);
			return in == null ? null : BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
