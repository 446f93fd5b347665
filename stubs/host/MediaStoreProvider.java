// Stand-in for Android's media store, a host part that Robolectric lacks: see README, "stubs/".
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Answers query, insert and delete on MediaStore's audio URIs (authority "media") from one SQLite
 * table. The volume ("external" or "internal", the URI's first segment) keeps each volume's rows
 * apart; an item URI (…/media/ID) adds its _id to the selection.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The table lives in memory and is empty each time the provider is created, while
        // Android's media store keeps its rows on the device.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT,"
                + " title TEXT, artist TEXT, mime_type TEXT, _size INTEGER, duration INTEGER,"
                + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
        return true;
    }

    private String where(Uri uri, String selection) {
        String where = "volume=?" + (uri.getPathSegments().size() > 3 ? " AND _id=?" : "");
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        String[] given = selectionArgs == null ? new String[0] : selectionArgs;
        boolean item = uri.getPathSegments().size() > 3;
        String[] args = new String[given.length + (item ? 2 : 1)];
        args[0] = uri.getPathSegments().get(0);
        if (item) {
            args[1] = uri.getLastPathSegment();
        }
        System.arraycopy(given, 0, args, args.length - given.length, given.length);
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("audio", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        return ContentUris.withAppendedId(uri, db.insert("audio", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // For a collection URI, this stub gives the first row's mime_type, while Android's media
        // store gives the collection's directory type.
        Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
