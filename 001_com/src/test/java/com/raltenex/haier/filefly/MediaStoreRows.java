/*
 * Stands in for the platform media store in Robolectric tests. It registers a ContentProvider
 * under MediaStore.AUTHORITY backed by an in-memory SQLite database with one table per media kind.
 * The add methods write a zero-filled file into the app's external files directory and insert a
 * matching row through the ContentResolver, so the code under test reaches the rows the same way
 * it would on a phone.
 */
package com.raltenex.haier.filefly;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's media store for the tests (Robolectric has none): the audio, video and image tables at the
 * MediaStore URIs, their columns in the order the code reads them by index (the platform's of its day), and
 * rows the tests put in for files they write in the app's storage.
 */
public class MediaStoreRows {
    /**
     * Column order matters: _id is prepended at creation, and the app reads cursors by index. The
     * columns carry no types, which SQLite allows, so any value is stored as given.
     */
    private static final String AUDIO = "_data, _display_name, _size, mime_type, date_added, date_modified, title, title_key, "
            + "duration, artist_id, composer, album_id, track, year, is_ringtone, is_music, is_alarm, is_notification, is_podcast, "
            + "bookmark, album_key, artist, album";
    private static final String VIDEO = "_data, _display_name, _size, mime_type, date_added, date_modified, title, duration, "
            + "artist, album, resolution, description, isprivate, tags, category, language, mini_thumb_data, latitude, longitude, "
            + "datetaken, mini_thumb_magic, bucket_id, bucket_display_name, bookmark, orientation, width, height";
    private static final String IMAGES = "_data, _size, _display_name, mime_type, title, date_added, date_modified, description, "
            + "picasa_id, isprivate, latitude, longitude, datetaken, orientation, mini_thumb_magic, bucket_id, bucket_display_name";

    private final Provider provider;

    private MediaStoreRows(Provider provider) {
        this.provider = provider;
    }

    /**
     * Registering the provider under the media authority routes every ContentResolver call on
     * MediaStore URIs in the test to this database.
     */
    public static MediaStoreRows install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        return new MediaStoreRows(Robolectric.buildContentProvider(Provider.class).create(info).get());
    }

    /** A song: a file of this name in the app's storage and its row; returns the file. */
    public File addSong(String name, String title, String artist, long durationMs) throws IOException {
        // 4096 zero bytes; the row's _size is read back from the file, so the two always agree.
        File file = write(name, 4096);
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("mime_type", "audio/mpeg");
        row.put("title", title);
        row.put("title_key", title);
        row.put("duration", durationMs);
        row.put("artist", artist);
        row.put("album", "专辑");
        row.put("album_key", "album");
        row.put("is_music", 1);
        // date_modified (and date_added for photos) is in seconds since the epoch, hence the
        // division of the millisecond clock.
        row.put("date_modified", System.currentTimeMillis() / 1000);
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    public File addVideo(String name, String title, long durationMs) throws IOException {
        File file = write(name, 8192);
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("mime_type", "video/mp4");
        row.put("title", title);
        row.put("duration", durationMs);
        row.put("resolution", "640x360");
        row.put("bucket_id", "video");
        row.put("bucket_display_name", "Movies");
        row.put("date_modified", System.currentTimeMillis() / 1000);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    public File addPhoto(String name, String bucketId, String bucketName) throws IOException {
        File file = write(name, 2048);
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("mime_type", "image/jpeg");
        row.put("title", name);
        row.put("bucket_id", bucketId);
        row.put("bucket_display_name", bucketName);
        row.put("date_added", System.currentTimeMillis() / 1000);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** A file in the app's storage that no row names. */
    public static File write(String name, int size) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private void insert(Uri uri, ContentValues row) {
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, row);
    }

    /** The media provider: a table per kind of media, queried with the code's own selections. */
    public static class Provider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) gives an in-memory database, so the rows last only as
            // long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + AUDIO + ")");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + VIDEO + ")");
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + IMAGES + ")");
            db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album_key, album_art)");
            db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data, image_id, video_id, kind)");
            return true;
        }

        /**
         * Picks the table by path substring, and the first match wins. For example,
         * ".../audio/albums/3" goes to albums, while ".../images/thumbnails" misses
         * "/images/media" and lands on thumbnails. Any other path throws.
         */
        private static String table(Uri uri) {
            String path = uri.getPath();
            if (path.contains("/audio/media")) return "audio";
            if (path.contains("/audio/albums")) return "albums";
            if (path.contains("/video/media")) return "video";
            if (path.contains("/images/media")) return "images";
            if (path.contains("/thumbnails")) return "thumbnails";
            throw new IllegalArgumentException("no table for " + uri);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(table(uri));
            // A distinct=true query parameter turns on SELECT DISTINCT; any other value or none
            // leaves it off.
            builder.setDistinct("true".equals(uri.getQueryParameter("distinct")));
            String last = uri.getLastPathSegment();
            // A numeric last segment is taken as a row id and ANDed in front of the caller's
            // selection. For example, ".../audio/media/5" with "is_music=?" and {"1"} becomes
            // "_id=? AND (is_music=?)" with {"5","1"}.
            if (last != null && last.matches("\\d+")) {
                selection = "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
                String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
                args[0] = last;
                if (selectionArgs != null) {
                    System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
                }
                selectionArgs = args;
            }
            return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI. SQLiteDatabase.insert gives -1 when the
            // insert fails, so that URI ends in -1.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update(table(uri), values, selection, selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete(table(uri), selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
