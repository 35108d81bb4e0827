/*
 * Declares the Room database for notifications, targets, groups and categories, and builds it over
 * an SQLCipher-encrypted file. createDatabase turns the app identity token into a passphrase,
 * attaches it through SupportFactory together with CreateCallback, and returns a new instance on
 * each call. deleteDatabase removes the file under the same name. When Room creates a fresh file,
 * the callback enqueues AdpDatabaseWorker through WorkManager.
 */
package com.galratra.android.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.galratra.android.notificationcenter.dataentities.Category
import com.galratra.android.notificationcenter.dataentities.CategoryDao
import com.galratra.android.notificationcenter.dataentities.Group
import com.galratra.android.notificationcenter.dataentities.GroupDao
import com.galratra.android.notificationcenter.dataentities.Notification
import com.galratra.android.notificationcenter.dataentities.NotificationDao
import com.galratra.android.notificationcenter.dataentities.Target
import com.galratra.android.notificationcenter.dataentities.TargetDao
import app.util.Utils
import identity.getAppIdentityToken
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory

/**
 * Version 1 with four entities; CalendarConverter lets Calendar fields be stored as Long columns.
 */
@Database(entities = [Notification::class, Target::class, Group::class, Category::class], version = 1)
@TypeConverters(CalendarConverter::class)
abstract class AdpDatabase : RoomDatabase() {
    abstract fun getNotificationDao(): NotificationDao
    abstract fun getTargetDao(): TargetDao
    abstract fun getGroupDao(): GroupDao
    abstract fun getCategoryDao(): CategoryDao

    companion object {
        /**
         * Shared by createDatabase and deleteDatabase, so both always address the same file.
         */
        private const val databaseName = "AdpAppDatabase"

        /**
         * Throws NullPointerException when no identity token is available, before any file is
         * touched.
         */
        fun createDatabase(context: Context): AdpDatabase {
            // The database is encrypted with a passphrase derived from the hashed identity token.
            val userHash = getAppIdentityToken(context)!!
            val salt = Utils.sha256(userHash).toCharArray()
            val passphrase: ByteArray = SQLiteDatabase.getBytes(salt)
            val factory = SupportFactory(passphrase)

            // Each call builds a separate instance; callers are expected to keep one.
            return Room.databaseBuilder(
                context,
                AdpDatabase::class.java,
                databaseName
            ).addCallback(CreateCallback(context))
                .openHelperFactory(factory).build()
        }

        fun deleteDatabase(context: Context) = context.deleteDatabase(databaseName)
    }

    /**
     * Holds the Context only so that it can reach WorkManager when the file is first created.
     */
    private class CreateCallback(private val context: Context) : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)

            // Runs only on a fresh file, including one recreated after deleteDatabase.
            val workRequest = OneTimeWorkRequest.Builder(AdpDatabaseWorker::class.java).build()
            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }
}
