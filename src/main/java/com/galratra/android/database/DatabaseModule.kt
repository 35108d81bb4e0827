/*
 * Registers Hilt providers in the singleton component: one AdpDatabase per process, its
 * notification DAO, and a CategoryNameChecker built from the target, category and group DAOs.
 * provideDatabase opens the database through AdpDatabase.createDatabase and probes it once before
 * handing it out, so a file that cannot be read is replaced by an empty one.
 */
package com.galratra.android.database

import android.app.Application
import com.galratra.android.notificationcenter.CategoryNameChecker
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import android.database.sqlite.SQLiteException

@InstallIn(SingletonComponent::class)
@Module
class DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(application: Application): AdpDatabase {
        // A var, because the catch branch swaps in a new instance.
        var db = AdpDatabase.createDatabase(application)
        // Runs a query to force the database open; if that fails with an SQLiteException,
        // the database is deleted and created again.
        runBlocking(Dispatchers.IO) {
            try {
                // The argument value does not matter; the query only exists to make Room open and
                // check the file.
                db.getNotificationDao().getUnreadCount("weDontCare")
            } catch (e: SQLiteException) {
                // Deleting drops every stored notification. The new instance is not probed again,
                // so a second failure surfaces at its first real query.
                AdpDatabase.deleteDatabase(application)
                db = AdpDatabase.createDatabase(application)
            }
        }
        return db
    }

    @Provides
    @Singleton
    fun provideNotificationDao(adpDatabase: AdpDatabase) =
        adpDatabase.getNotificationDao()

    @Provides
    @Singleton
    fun provideNotificationRepository(adpDatabase: AdpDatabase): CategoryNameChecker =
        CategoryNameChecker(adpDatabase.getTargetDao(), adpDatabase.getCategoryDao(), adpDatabase.getGroupDao())
}
