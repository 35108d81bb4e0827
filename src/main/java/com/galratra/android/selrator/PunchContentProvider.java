/*
 * ContentProvider exposing one SQLite table, punches, whose rows hold an auto-increment _id and a
 * non-null punchObject blob. A static UriMatcher sorts incoming URIs into the whole collection or
 * one row by numeric id. Each CRUD method switches on that result and throws
 * IllegalArgumentException for anything else. The helper is built in onCreate, and query, insert,
 * update, delete and call all open the database through it, so onCreate must run first.
 */
package com.galratra.android.selrator;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galratra.android.util.AppLogger;

import java.util.Arrays;
import java.util.HashSet;

public class PunchContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.galratra.android.provider.punch/punches");
    /**
     * Whitelist used by checkProjection: a query may request only these two columns.
     */
    public static final String[] DEFAULT_PROJECTION = new String[] {
            BaseColumns._ID,
            "punchObject"
    };

    private static final int PUNCHES = 1;
    private static final int PUNCH = 2;

    private static final String AUTHORITY = "com.galratra.android.provider.punch";
    private static final String PATH = "punches";
    /**
     * The # wildcard matches only a numeric segment, so a PUNCH match guarantees the last path
     * segment is digits; for example, punches/42 matches PUNCH, while punches/abc matches nothing.
     */
    private static final String PATH_FOR_ID = PATH + "/#";

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, PATH, PUNCHES);
        uriMatcher.addURI(AUTHORITY, PATH_FOR_ID, PUNCH);
    }

    PunchContentProvider.PunchDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens or creates the file lazily on the first getReadableDatabase or
        // getWritableDatabase call; version 5 decides whether onUpgrade runs against an older
        // file.
        dbHelper = new PunchContentProvider.PunchDatabaseHelper(getContext(),
                "adpdb.sqlite", null,
                5);
        return true;
    }



    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A switch on a String throws NullPointerException when method is null; any name other
        // than getPunchCount falls through to return null.
        switch(method) {
            case "getPunchCount":
                AppLogger.info("SelraTorContentProvider", "in call()");
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                long punchCount = DatabaseUtils.queryNumEntries(db, PATH);
                Bundle res = new Bundle();
                res.putLong("punch_count", punchCount);
                return res;
        }
        return null;

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        checkProjection(projection);
        queryBuilder.setTables("punches");

        // Adding the ID to the original query
        switch (uriMatcher.match(uri)) {
            case PUNCH:
                // The segment is digits because of the # pattern; SQLiteQueryBuilder joins this
                // clause with any caller selection using AND, so punches/42 with selection x=1
                // reads rows where _id=42 and x=1.
                queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
                break;
            case PUNCHES:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = dbHelper
                .getWritableDatabase();

        // A null projection returns every column; the cursor is returned open, and closing it is
        // the caller's job.
        Cursor c = queryBuilder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        switch (uriMatcher.match(uri)) {
            case PUNCHES:
                contentType = "vnd.android.cursor.dir/punches";
                break;
            case PUNCH:
                contentType = "vnd.android.cursor.item/punches";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;

        int match = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        switch (match) {
            case PUNCHES:
                // SQLiteDatabase.insert returns -1 on failure, which makes the returned URI end in
                // /-1; on success with id 7, the result is .../punches/7.
                id = sqlDB.insert("punches", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;

        int match = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        switch (match) {
            case PUNCHES:
                // A null selection deletes every row in the table, and the return value is the
                // count of rows removed.
                rowsDeleted = sqlDB.delete("punches", selection,
                        selectionArgs);
                break;
            case PUNCH:
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("punches",
                            BaseColumns._ID + "=" + id, null);
                } else {
                    // The caller's selection is wrapped in parentheses so that an OR inside it
                    // binds within them rather than loosening the id filter: id 5 with a=1 OR b=2
                    // becomes _id=5 and (a=1 OR b=2).
                    rowsDeleted = sqlDB.delete("punches",
                            BaseColumns._ID + "=" + id + " and (" + selection + ")",
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int count;
        int match = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        switch (match) {
            case PUNCHES:
                count = sqlDB.update("punches", values, selection, selectionArgs);
                break;
            case PUNCH:
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    count = sqlDB.update("punches", values, BaseColumns._ID + "=" + id, null);
                } else {
                    // Same wrapping as in delete, so the update is confined to the row with this
                    // id.
                    count = sqlDB.update("punches", values, BaseColumns._ID + "=" + id
                            + " and (" + selection + ")", selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return count;
    }

    /**
     * Compares as sets, so duplicate column names pass and order is ignored; for example, {_id,
     * punchObject} passes while {_id, name} throws. A null projection skips the check.
     */
    private void checkProjection(String[] projection) {
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(
                    Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(
                    Arrays.asList(DEFAULT_PROJECTION));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    protected static final class PunchDatabaseHelper extends SQLiteOpenHelper {

        PunchDatabaseHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        // Method is called during creation of the database
        @Override
        public void onCreate(SQLiteDatabase dbInstance) {
            // Runs only when the database file does not yet exist; AUTOINCREMENT keeps ids from
            // being reused after deletes.
            dbInstance.execSQL(" CREATE TABLE punches(_id INTEGER PRIMARY KEY AUTOINCREMENT, punchObject BLOB NOT NULL);");
        }

        // Method is called during an upgrade of the database. e.g. if you
        // increase the database version
        @Override
        public void onUpgrade(SQLiteDatabase dbInstance, int oldVersion,
                              int newVersion) {
            AppLogger.debug("SelraTorContentProvider","Upgrading database from version "
                    + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // Drops and recreates the table on every upgrade, so all stored punches are lost, as
            // the log line states.
            dbInstance.execSQL("DROP TABLE IF EXISTS punches");
            onCreate(dbInstance);
        }
    }
}
