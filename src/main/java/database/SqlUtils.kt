package database

import android.database.SQLException
import androidx.sqlite.SQLiteConnection

/**
 * Runs one statement and discards any result rows.
 */
fun SQLiteConnection.execute(sql: String) {
  // use closes the prepared statement even if step throws.
  prepare(sql).use { it.step() }
}

/**
 * Throw sql exception describing an error
 *
 * @param value error code
 * @param message message of an error
 */
fun throwSqlError(value: Int, message: String?): Nothing {
  throw SQLException(buildString {
    append("Error code: $value")
    if (message != null) append(", message: $message")
  })
}
