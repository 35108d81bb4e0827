/*
 * Stand-in for SQLCipher's Room open-helper factory (net.zetetic:android-database-sqlcipher,
 * served, but its native library has no JVM build, so it cannot open a database under
 * Robolectric): it hands on to the framework SQLite open helper, so the database file is not
 * encrypted; the passphrase is kept and not used.
 */
package net.sqlcipher.database

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

class SupportFactory(private val passphrase: ByteArray) : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(configuration)
}
