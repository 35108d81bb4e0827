/*
 * Forwards transaction starts to a MicrophoneWrapper, either plain or with an
 * SQLiteTransactionListener passed through unchanged. The helpers keep no state of their own.
 */
package db.sqlite

import android.database.sqlite.SQLiteTransactionListener

/** Helpers for SQLite transaction operations. */
internal object TransactionUtils {

    fun beginTransaction(db: MicrophoneWrapper) {
        db.beginTransaction()
    }

    fun beginTransactionWithListener(
            db: MicrophoneWrapper,
            transactionListener: SQLiteTransactionListener
    ) {
        db.beginTransactionWithListener(transactionListener)
    }

    fun execSQL(db: MicrophoneWrapper, sql: String, bindArgs: Array<Any>?) = throw UnsupportedOperationException()

    fun inTransaction(db: MicrophoneWrapper) = false
}
