/*
 * Exposes one SQLite table of encrypted punch blobs through a content URI that addresses either
 * the whole table or a single row by numeric id. Each query, insert, update and delete call first
 * maps the URI to a type with uriMatcher, then runs against the database from a lazily built
 * SelraTorOpenHelper. onCreate must run first, because it injects the helper and the preferences;
 * every other method reads the injected helper. The call method and the punchCount property both
 * return the table's row count without a cursor.
 */
package com.galratra.android.selrator.model

import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.SharedPreferences
import android.content.UriMatcher
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.injection.DaggerComponentProvider
import javax.inject.Inject
import dagger.Lazy
import logging.Logger2

@Suppress("MaxLineLength")
class PunchContentProvider : ContentProvider() {
    companion object {
        private const val LOGTAG = "SelraTorContentProvider"
        const val TABLE_NAME = "punches"
        const val COLUMN_ID = "_id"
        /**
         * Holds the serialized punch payload; the table declares this column as a BLOB that may
         * not be null.
         */
        const val COLUMN_PUNCH = "punchObject"

        // database constants
        const val DATABASE_NAME = "adpdb.sqlite"
        /**
         * Any change to this number makes SQLiteOpenHelper run onUpgrade on existing installs, and
         * onUpgrade drops the table.
         */
        const val DATABASE_VERSION = 6

        // database uri constants
        const val AUTHORITY = "com.galratra.android.provider.punch"
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/$TABLE_NAME")
        const val CONTENT_TYPE = "vnd.android.cursor.dir/punches"
        const val CONTENT_ITEM_TYPE = "vnd.android.cursor.item/punches"

        // call command
        const val KEY_PUNCH_COUNT = "punch_count"

        /**
         * Codes returned by uriMatcher.match; a URI matching neither pattern yields
         * UriMatcher.NO_MATCH and reaches each method's else branch, which throws.
         */
        private const val URI_TYPE_TABLE = 1
        private const val URI_TYPE_TABLE_ID = 2
        private const val URI_TYPE_ENCRYPT_INSERT = 3

        @JvmField
        val defaultProjection = arrayOf(COLUMN_ID, COLUMN_PUNCH)

        /*
         * Matches the content URI of the whole table and, through the "#" wildcard for a
         * numeric value, the content URI of a single row identified by its id.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(AUTHORITY, TABLE_NAME, URI_TYPE_TABLE)
            addURI(AUTHORITY, "$TABLE_NAME/#", URI_TYPE_TABLE_ID)
        }
    }

    /**
     * Dagger's Lazy defers building the helper, and so opening the database, until the first get()
     * call; the lateinit fields are only set once onCreate has injected them.
     */
    @Inject
    lateinit var selraTorOpenHelper: Lazy<SelraTorOpenHelper>
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    // Helper class for opening, creating, and managing database version control
    class SelraTorOpenHelper(context: Application) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

        companion object {
            /**
             * _id is AUTOINCREMENT, so SQLite never reuses the id of a deleted row for a later
             * insert.
             */
            private const val DATABASE_CREATE = (
                    " CREATE TABLE " + TABLE_NAME + "(" +
                            COLUMN_ID + " INTEGER " + "PRIMARY KEY AUTOINCREMENT, " +
                            COLUMN_PUNCH + " BLOB NOT NULL" +
                            ");")
        }

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(DATABASE_CREATE)
        }

        override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            Logger2.logger.info(
                LOGTAG,
                "Upgrading database from version $oldVersion to $newVersion, which will update any existing encrypted data"
            )
            // Dropping and recreating the table leaves it empty after any version change, so
            // stored punches do not survive an upgrade.
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME)
            onCreate(database)
        }
    }

    // throws an exception if the columns to be queried are unknown
    private fun checkColumns(projection: Array<String>?) {
        // A null projection asks for every column, so it passes without any check.
        if (projection != null) {
            // Comparing sets ignores order and duplicates; for example ["_id", "_id"] passes,
            // while ["_id", "extra"] throws because "extra" is not in defaultProjection.
            val requestedColumns = HashSet(listOf(*projection))
            val availableColumns = HashSet(listOf(*defaultProjection))
            if (!availableColumns.containsAll(requestedColumns)) {
                throw IllegalArgumentException("Unknown columns in projection")
            }
        }
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Only this method name is handled, and the count goes under KEY_PUNCH_COUNT; any other
        // name returns null.
        if (method == "getPunchCount") {
            Logger2.logger.debug(LOGTAG, "in call()")
            // queryNumEntries runs a COUNT over the whole table and ignores arg and extras.
            val count = DatabaseUtils.queryNumEntries((selraTorOpenHelper.get()).readableDatabase, TABLE_NAME)
            val returnBundle = Bundle()
            returnBundle.putLong(KEY_PUNCH_COUNT, count)
            return returnBundle
        }

        return null
    }

    // Implements the provider's delete method
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        var rowsDeleted: Int
        val db = (selraTorOpenHelper.get()).writableDatabase
        when (uriMatcher.match(uri)) {
            URI_TYPE_TABLE -> rowsDeleted = db.delete(
                TABLE_NAME,
                selection,
                selectionArgs
            )
            URI_TYPE_TABLE_ID -> {
                val idStr = uri.lastPathSegment
                // TextUtils.isEmpty is true for both null and "", and either way selectionArgs are
                // dropped because no placeholders remain.
                rowsDeleted = if (TextUtils.isEmpty(selection)) {
                    db.delete(
                        TABLE_NAME,
                        COLUMN_ID + "=" + idStr,
                        null
                    )
                } else {
                    db.delete(
                        TABLE_NAME,
                        COLUMN_ID + "=" + idStr + " and (" + selection + ")",
                        selectionArgs
                    )
                }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // Returns the number of rows SQLiteDatabase.delete reports as removed; zero when nothing
        // matches.
        return rowsDeleted
    }

    // Helper Methods
    /**
     * Get count of stored punches
     */
    val punchCount: Long
        get() {
            // Gives the same count as call("getPunchCount"), for callers holding the provider
            // instance directly.
            Logger2.logger.debug(LOGTAG, "in getPunchCount()")
            return DatabaseUtils.queryNumEntries(
                (selraTorOpenHelper.get()).readableDatabase,
                TABLE_NAME
            )
        }

    // Gets the provider's MIME type - data type - given a URI
    override fun getType(uri: Uri): String? =
        when (uriMatcher.match(uri)) {
            URI_TYPE_TABLE_ID -> CONTENT_ITEM_TYPE
            URI_TYPE_TABLE -> CONTENT_TYPE
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

    /**
     * Only the table URI accepts inserts; a row URI such as .../punches/5 falls to the else branch
     * and throws.
     */
    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        val uriType = uriMatcher.match(uri)
        val db = (selraTorOpenHelper.get()).writableDatabase
        val id: Long
        when (uriType) {
            URI_TYPE_TABLE -> {
                // insert returns the new row id, or -1 when the row could not be stored, and that
                // value is appended to the URI as it stands, e.g. .../punches/7.
                id = db.insert(TABLE_NAME, null, contentValues)
                return ContentUris.withAppendedId(uri, id)
            }

            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    // Injects the provider's dependencies, including selraTorOpenHelper
    // Returns true once injection is done
    override fun onCreate(): Boolean {
        (context?.applicationContext as DaggerComponentProvider).component().inject(this)
        // Returning true tells the platform the provider loaded; the cast assumes the application
        // class implements DaggerComponentProvider.
        return true
    }

    // Implements the provider's query method
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // The builder merges the id constraint from the URI with the caller's selection before
        // running the query.
        val queryBuilder = SQLiteQueryBuilder()
        // Checks that the requested columns are available
        checkColumns(projection)
        // Sets the table to query
        queryBuilder.tables = TABLE_NAME
        // If the query requests an item id, add it to the WHERE clause.
        when (uriMatcher.match(uri)) {
            // A whole-table URI adds no WHERE clause of its own, so only the caller's selection
            // filters rows.
            URI_TYPE_TABLE -> {
            }
            // SQLiteQueryBuilder ANDs the appended "_id=<id>" with the caller's selection, so a
            // row URI returns that row at most.
            URI_TYPE_TABLE_ID -> queryBuilder.appendWhere(COLUMN_ID + "=" + uri.lastPathSegment)
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // groupBy and having are always null, so callers can only filter, project and sort.
        return queryBuilder.query((selraTorOpenHelper.get()).writableDatabase, projection, selection, selectionArgs, null, null, sortOrder)
    }

    /**
     * Calling get() here builds the helper if no earlier call has, and closing it closes any open
     * database.
     */
    override fun shutdown() {
        super.shutdown()
        (selraTorOpenHelper.get()).close()
    }

    // Implements the provider's update method
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        // Follows the same URI rules as delete: the whole table for a table URI, the id-limited
        // clause for a row URI.
        var rowsUpdated: Int
        val db = (selraTorOpenHelper.get()).writableDatabase
        when (uriMatcher.match(uri)) {
            URI_TYPE_TABLE -> rowsUpdated = db.update(TABLE_NAME, values, selection, selectionArgs)
            URI_TYPE_TABLE_ID -> {
                val idStr = uri.lastPathSegment
                rowsUpdated = if (TextUtils.isEmpty(selection)) {
                    db.update(TABLE_NAME, values, COLUMN_ID + "=" + idStr, null)
                } else {
                    db.update(TABLE_NAME, values, COLUMN_ID + "=" + idStr + " and (" + selection + ")", selectionArgs)
                }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        return rowsUpdated
    }
}
