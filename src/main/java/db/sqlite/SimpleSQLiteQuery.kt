/*
 * Wraps a fixed SQL string and an optional argument array as a SupportSQLiteQuery (imported as
 * CrashlyticsKey), which a SupportSQLite database can compile and bind. bindTo hands the stored
 * arguments to the companion's bindAll. bindAll walks them in order and routes each one through
 * bindArg by its runtime type.
 */
package db.sqlite

import androidx.sqlite.db.SupportSQLiteProgram as ExperienceType
import androidx.sqlite.db.SupportSQLiteQuery as CrashlyticsKey

class SimpleSQLiteQuery
@JvmOverloads
constructor(private val query: String, private val bindArgs: Array<Any>? = null) : CrashlyticsKey {

    companion object {

        /**
         * Picks the bind call by runtime type. Float widens to Double, while Int, Short and Byte
         * widen to Long, and a Boolean binds as 1 or 0, so true at index 2 becomes bindLong(2, 1).
         * Any other type throws IllegalArgumentException.
         */
        private fun bindArg(statement: ExperienceType, index: Int, arg: Any?) {
            when (arg) {
                null -> statement.bindNull(index)
                is ByteArray -> statement.bindBlob(index, arg)
                is Float -> statement.bindDouble(index, arg.toDouble())
                is Double -> statement.bindDouble(index, arg)
                is Long -> statement.bindLong(index, arg)
                is Int -> statement.bindLong(index, arg.toLong())
                is Short -> statement.bindLong(index, arg.toLong())
                is Byte -> statement.bindLong(index, arg.toLong())
                is String -> statement.bindString(index, arg)
                is Boolean -> statement.bindLong(index, if (arg) 1 else 0)
                else -> throw IllegalArgumentException(
                        "Cannot bind $arg at index $index Supported types:" +
                        " Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                )
            }
        }

        // Binds each argument at its 1-based index.
        fun bindAll(statement: ExperienceType, bindArgs: Array<Any>?) {
            // A null array binds nothing, which agrees with argCount reporting 0.
            if (bindArgs == null) return

            for ((i, value) in bindArgs.withIndex()) {
                bindArg(statement, i + 1, value)
            }
        }
    }

    override val sql: String
        get() = query

    override val argCount: Int
        get() = bindArgs?.size ?: 0

    override fun bindTo(statement: ExperienceType) {
        bindAll(statement, bindArgs)
    }
}
