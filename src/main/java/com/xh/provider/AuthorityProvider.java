/*
 * A ContentProvider over an in-memory key-value map that is never persisted, so its contents last
 * only as long as the provider instance. insert and update both store the "_key"/"_value" pair
 * from ContentValues, while query and delete take the key from selectionArgs[0]. All four data
 * methods are synchronized on the provider instance. init builds AUTHORITY from the package name
 * and registers the "cache" path, but the data methods do not read the uri except that insert
 * returns it.
 */
package com.xh.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class AuthorityProvider extends ContentProvider {

    /**
     * Null until init runs; each call to init adds another matcher entry.
     */
    public static String AUTHORITY;

    private static final int CACHE_URI_CODE = 0;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String TAG = "UserContentProvider";

    /**
     * Values keep the type they had in ContentValues, but query can read back only String values.
     */
    private HashMap<String, Object> cacheMap = new HashMap<>();

    @Nullable
    @Override
    public synchronized Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String[] resultColumn = new String[]{
                "_id", "_key", "_value"
        };
        MatrixCursor result = new MatrixCursor(resultColumn);
        // Without selection arguments, the lookup uses a fixed default key.
        String key = selectionArgs != null && selectionArgs.length != 0 ? selectionArgs[0] : "";
        Object value = cacheMap.get(key);
        Log.d(TAG, "query: key: " + key + " jsonObject: " + value);
        // Only String values come back; any other stored type yields an empty cursor. The _key
        // column carries the lookup key.
        if (value instanceof String) {
            Object[] values = new Object[]{
                    1000L, key, (String) value
            };
            result.addRow(values);
        }


        return result;
    }

    @Nullable
    @Override
    public synchronized Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null) {
            return null;
        }
        // A _key that is not a String throws ClassCastException; an existing entry is overwritten,
        // exactly as in update.
        String key = (String) values.get("_key");
        Object value = values.get("_value");
        Log.d(TAG, "insert: key: " + key + " value: " + value);
        cacheMap.put(key, value);
        // Returns the given uri after storing.
        return uri;
    }

    @Override
    public synchronized int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String key = selectionArgs != null && selectionArgs.length != 0 ? selectionArgs[0] : "";
        Log.d(TAG, "delete: key: " + key);
        // Presence is checked with containsKey because remove returns the old value, which would
        // also be null for a key stored with a null value.
        int count = cacheMap.containsKey(key) ? 1 : 0;
        cacheMap.remove(key);
        // Returns 1 when an entry was removed, else 0.
        return count;
    }

    @Override
    public synchronized int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (values == null) {
            return 0;
        }
        String key = (String) values.get("_key");
        Object value = values.get("_value");
        Log.d(TAG, "update: key: " + key + " value: " + value);
        cacheMap.put(key, value);
        // Always reports 1, even for a new key, because update also inserts.
        return 1;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        Log.d(TAG, "getType: uri: " + uri);
        // No MIME type is reported for any uri.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Nothing is loaded here; the map starts empty.
        return true;
    }

    public static void init(Application application) {
        AUTHORITY = application.getPackageName() + ".AuthorityProvider";
        Log.d(TAG, "init: AUTHORITY: " + AUTHORITY);
        // The matcher entry uses the authority just built, so init must run before the matcher can
        // resolve any uri.
        sUriMatcher.addURI(AUTHORITY, "cache", CACHE_URI_CODE);
    }
}
