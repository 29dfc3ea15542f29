/*
 * saveCookie turns each okhttp Cookie into a row, with its flags stored as 0 or 1. getAllCookie
 * rebuilds Cookies from those rows by column index, so the column order in its query must match
 * the indexes it reads. The SQLiteOpenHelper only opens the database on its first get of a
 * readable or writable database.
 */
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * Cookies kept in a small SQLite table (database "okgo_cookie.db"), so they survive app
 * restarts. One row per cookie name, domain and path.
 */
public class DBCookieStore {
    private static final String TABLE = "cookie";
    private final SQLiteOpenHelper helper;

    public DBCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "okgo_cookie.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (name TEXT NOT NULL, value TEXT NOT NULL,"
                        + " domain TEXT NOT NULL, path TEXT NOT NULL, expiresAt INTEGER NOT NULL,"
                        + " secure INTEGER NOT NULL, httpOnly INTEGER NOT NULL, hostOnly INTEGER NOT NULL,"
                        + " persistent INTEGER NOT NULL, PRIMARY KEY (name, domain, path))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Adds the cookie, replacing one with the same name, domain and path. */
    public synchronized void saveCookie(Cookie cookie) {
        ContentValues values = new ContentValues();
        values.put("name", cookie.name());
        values.put("value", cookie.value());
        values.put("domain", cookie.domain());
        values.put("path", cookie.path());
        values.put("expiresAt", cookie.expiresAt());
        values.put("secure", cookie.secure() ? 1 : 0);
        values.put("httpOnly", cookie.httpOnly() ? 1 : 0);
        values.put("hostOnly", cookie.hostOnly() ? 1 : 0);
        values.put("persistent", cookie.persistent() ? 1 : 0);
        helper.getWritableDatabase().replace(TABLE, null, values);
    }

    public synchronized void removeCookie(Cookie cookie) {
        helper.getWritableDatabase().delete(TABLE, "name=? AND domain=? AND path=?",
                new String[]{cookie.name(), cookie.domain(), cookie.path()});
    }

    public synchronized List<Cookie> getAllCookie() {
        List<Cookie> cookies = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"name", "value", "domain", "path", "expiresAt", "secure", "httpOnly", "hostOnly", "persistent"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Cookie.Builder builder = new Cookie.Builder()
                        .name(cursor.getString(0))
                        .value(cursor.getString(1))
                        .path(cursor.getString(3));
                if (cursor.getInt(7) == 1) {
                    builder.hostOnlyDomain(cursor.getString(2));
                } else {
                    builder.domain(cursor.getString(2));
                }
                // A session cookie has no expiry of its own; okhttp gives it the far future.
                if (cursor.getInt(8) == 1) {
                    builder.expiresAt(cursor.getLong(4));
                }
                if (cursor.getInt(5) == 1) {
                    builder.secure();
                }
                if (cursor.getInt(6) == 1) {
                    builder.httpOnly();
                }
                cookies.add(builder.build());
            }
        } finally {
            cursor.close();
        }
        return cookies;
    }
}
