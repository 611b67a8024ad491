/*
 * Stores thumbnail bitmaps in three disk caches keyed by a media id, reads them back, and builds
 * center-cropped thumbnails from images opened through a content resolver. Each cache entry is a
 * 12-byte header (id, half width, half height) followed by JPEG bytes. queryThumbnail skips
 * exactly that header when decoding, so writeToCache's layout and CACHE_HEADER_SIZE must change
 * together. decodeThumbnailBitmap reads the image stream twice, first for its bounds and then for
 * a downsampled decode, and crops the result to the requested size.
 */
package com.raltenex.haier.filefly.cache;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ThumbCacheService {
    public static final DiskCache sAlbumCache = new DiskCache("local-album-cache");
    public static final DiskCache sThumbnailCache = new DiskCache("local-media-thumbs");
    public static final DiskCache sVideoThubnailCache = new DiskCache("local_video_thumbs");

    /**
     * Must equal the bytes written by one writeLong and two writeShort calls in writeToCache.
     */
    private static final int CACHE_HEADER_SIZE = 8 + 2 + 2; // id, width, height

    public static final boolean isCacheReady() {
        return sAlbumCache.isIndexLoaded() && sThumbnailCache.isIndexLoaded();
    }

    public static final Bitmap queryThumbnail(long id, final DiskCache cache) {
        // A null result means the cache has no entry for this id.
        final byte[] cachedData = cache.get(id, 0L);

        if (cachedData == null) {
            return null;
        }

        Bitmap b = null;

        if (cachedData != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = true;
            opts.inScaled = false;
            // RGB_565 uses two bytes per pixel and keeps no alpha.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            /* skip the header and decode the stored JPEG */
            b = BitmapFactory.decodeByteArray(cachedData, CACHE_HEADER_SIZE, cachedData.length - CACHE_HEADER_SIZE, opts);
        }
        return b;
    }

    public static final byte[] writeToCache(final DiskCache cache, final long id, final int width,
                                            final int height, final long dateTakenMs, final Bitmap b) {
        final ByteArrayOutputStream cacheOut = new ByteArrayOutputStream(16 * 1024);
        final DataOutputStream dataOut = new DataOutputStream(cacheOut);
        byte[] retVal = null;
        try {
            dataOut.writeLong(id);
            // Stores half the size; for example, a 200x150 thumbnail is recorded as 100 and 75.
            dataOut.writeShort((short) (width / 2));
            dataOut.writeShort((short) (height / 2));
            // Flushing keeps the header bytes ahead of the JPEG, which compress writes straight
            // into cacheOut.
            dataOut.flush();
            b.compress(Bitmap.CompressFormat.JPEG, 80, cacheOut);
            retVal = cacheOut.toByteArray();
            // Writes are serialized on the cache object itself.
            synchronized (cache) {
                cache.put(id, retVal, dateTakenMs);
            }
            cacheOut.close();
            dataOut.close();
        } catch (final Exception ex) {
            // ignored
        }

        // Null if any step failed before the byte array was built; any exception is swallowed.
        return retVal;
    }

    public static final Bitmap decodeThumbnailBitmap(final ContentResolver cr, long imageId, int width, int height) throws FileNotFoundException {
        // Decode dimensions of image for scaling
        Rect padding = new Rect(-1, -1, -1, -1);
        Uri uri = Uri.parse("content://media/external/images/media/" + imageId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        InputStream istream = null;
        Bitmap b = null;

        istream = cr.openInputStream(uri);

        BitmapFactory.decodeStream(istream, padding,
                options);
        try {
            istream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The ratio is rounded up per axis. For example, a 1000x600 source with a 100x100 target
        // gives w=10 and h=6, and the larger value, 10, is used.
        int w = (int) Math.ceil((float) options.outWidth / width);
        int h = (int) Math.ceil((float) options.outHeight / height);

        // 图片的大小是imageview准备的分辨率的n倍,这里的n就是inSampleSize
        int be = w > h ? w : h;

        //the sample size must be positive
        System.out.println("ThumbCacheService: be1 =" + w + ", be2 = " + h + ", be = " + be);
        // A non-positive factor is replaced with 1.
        options.inSampleSize = (be <= 0) ? 1 : be;
        options.inJustDecodeBounds = false;
        // The stream is reopened because the first one was read and closed by the bounds pass.
        istream = cr.openInputStream(uri);

        Bitmap decodeBitmap = null;
        decodeBitmap = BitmapFactory.decodeStream(
                istream, padding, options);

        try {
            istream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // b is still null here, so a failed decode returns null.
        if (decodeBitmap == null) return b;

        int dx, dy;
        Bitmap tmp = decodeBitmap;

        // Size of the decoded image
        dx = tmp.getWidth();
        dy = tmp.getHeight();
        //(dx/2,dy/2)约等于图片的中心
        int cx, cy;
        cx = dx / 2;
        cy = dy / 2;

        //原图中需要保存的部分
        int clipX, clipY, clipW, clipH;

        // If the source is wider than the target, crop horizontally around the center,
        // otherwise crop vertically around the center
        if (width * dy < height * dx) {
            // For a 400x300 decode and a 100x100 target, 10000*... gives 30000 < 40000, so
            // clipW=300 and clipX=min(200-150, 100)=50, keeping the columns 50 to 350 at full
            // height.
            clipW = width * dy / height;
            clipX = Math.max(0, Math.min(cx - clipW / 2, dx - clipW));
            clipY = 0;
            clipH = dy;
        } else {
            // The source is relatively taller, so the full width is kept and rows are cut evenly
            // around the center.
            clipH = height * dx / width;

            //左上角顶点

            clipY = Math.max(0, Math.min(cy - clipH / 2, dy - clipH));
            clipX = 0;
            clipW = dx;
        }

        // Draw in a thumbnail of the right size
        Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas c = new Canvas(thumbnail);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);
        c.drawColor(0x00000000);

        // The clipped region is scaled to fill the whole target, with filtering to smooth the
        // result.
        c.drawBitmap(tmp, new Rect(clipX, clipY, clipX + clipW, clipY + clipH),
                new Rect(0, 0, width, height), p);

        if (tmp != null) {
            // The intermediate decode is freed; only the new thumbnail is returned.
            tmp.recycle();
            tmp = null;
        }

        return thumbnail;
    }

    public static void clearCache() {
        // Empties all three caches, including the video cache that isCacheReady does not check.
        sAlbumCache.deleteAll();
        sThumbnailCache.deleteAll();
        sVideoThubnailCache.deleteAll();
    }

}
