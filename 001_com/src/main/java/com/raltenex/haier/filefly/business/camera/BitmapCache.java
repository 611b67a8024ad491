/*
 * Fixed-size cache of bitmaps keyed by integer position, with every public method synchronized.
 * put fills an empty slot first and otherwise evicts the slot whose position is farthest from the
 * new one, recycling the bitmap it drops. As the Recycler, it recycles only bitmaps that no
 * occupied slot still holds.
 */
package com.raltenex.haier.filefly.business.camera;

import android.graphics.Bitmap;

class BitmapCache implements ImageViewTouchBase.Recycler {
    public static class Entry {
        int     mPos;
        Bitmap  mBitmap;

        public Entry() {
           clear();
        }

        public void clear() {
            // A position of -1 marks the slot as empty.
            mPos = -1;
            mBitmap = null;
        }
    }

    private final Entry[]  mCacheList;
    
    public BitmapCache( int capacity ) {
        mCacheList = new Entry[capacity];
        for ( int i = 0; i < mCacheList.length; i++ ) {
            mCacheList[i] = new Entry();
        }
    }

    private Entry findEntry( int pos ) {
        for ( Entry e : mCacheList ) {
            if ( pos == e.mPos ) {
                return e;
            }
        }
        return null;
    }

    public synchronized Bitmap getBitmap( int pos ) {
        Entry e = findEntry( pos );
        return e != null ? e.mBitmap : null;
    }

    public synchronized void put( int pos, Bitmap bitmap ) {
        Entry e = findEntry( pos );
        // A position already cached is left unchanged; the new bitmap is not stored.
        if ( e == null ) {
            Entry current = null;
            int max = -1;
            // find the farthest one
            for ( Entry t : mCacheList ) {
                if ( t.mPos == -1 ) {
                    current = t;
                    break;
                }
                // Example: slots at 2, 5 and 9 and put(6) give distances 4, 1 and 3, so slot 2 is
                // replaced; on a tie the earlier slot wins because the test is strictly greater.
                int dist = Math.abs( ( pos - t.mPos ) );
                if ( dist > max ) {
                    max = dist;
                    current = t;
                }
            }
            if ( current.mBitmap != null ) {
                current.mBitmap.recycle();
            }
            current.mPos = pos;
            current.mBitmap = bitmap;
        }
    }

    public synchronized void clear() {
        for ( Entry e : mCacheList ) {
            if ( e.mBitmap != null ) e.mBitmap.recycle();
            e.clear();
        }
    }

    public synchronized boolean hasBitmap( int pos ) {
        Entry e = findEntry( pos );
        return e != null;
    }

    @Override
    public synchronized void recycle( Bitmap b ) {
        for ( Entry e : mCacheList ) {
            // A bitmap still held by an occupied slot is kept alive; recycling is left to eviction
            // or clear().
            if ( e.mPos != -1 && e.mBitmap == b ) {
                return;
            }
        }
        b.recycle();
    }
}
