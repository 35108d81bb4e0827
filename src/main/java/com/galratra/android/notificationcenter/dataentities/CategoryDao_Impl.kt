/*
 * Implements CategoryDao over a RoomDatabase by preparing SQLite statements, binding arguments and
 * mapping result rows to Category objects. Writes go through one insert adapter built in init and
 * run inside a writable transaction, while the three reads run on read-only connections. Each read
 * prepares its statement, binds its single parameter at index 1, steps through the rows and closes
 * the statement in a finally block. Booleans round-trip as 0/1 integers, and a null id is written
 * as SQL NULL.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "CASTING_IN_PLATFORM", "DEPRECATED_ANNOTATION",
    "NON_EXHAUSTIVE_WHEN_STATEMENT", "REDUNDANT_ELSE_IN_WHEN", "REDUNDANT_NULLABLE",
    "REMOVE_REDUNDANT_CALLS_OF_CONVERSION_METHOD", "UNNECESSARY_SAFE_CALL", "UNUSED_ANONYMOUS_PARAMETER",
    "UNUSED_VALUE"])
public class CategoryDao_Impl(
  __db: RoomDatabase,
) : CategoryDao {
  /**
   * Database handle that every method passes to performBlocking to obtain a connection.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfCategory: EntityInsertAdapter<Category>

  init {
    this.__db = __db
    this.__insertAdapterOfCategory = object : EntityInsertAdapter<Category>() {
      // The column order here fixes the bind indices 1 to 8 used in bind; OR REPLACE deletes any
      // existing row with the same primary key before inserting.
      override fun createQuery(): String = "INSERT OR REPLACE INTO `notification_category` (`id`,`groupId`,`name`,`expirationMinutes`,`maxItems`,`showDelete`,`allowReadFlag`,`showReadFlag`) VALUES (?,?,?,?,?,?,?,?)"

      override fun bind(statement: SQLiteStatement, entity: Category) {
        val _tmpId: Long? = entity.id
        // Binding NULL to the primary key lets SQLite pick a fresh id, so Category(null, …)
        // inserts a new row instead of replacing one.
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        statement.bindLong(2, entity.groupId)
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.expirationMinutes.toLong())
        statement.bindLong(5, entity.maxItems.toLong())
        // Booleans are stored as integers, so true becomes 1 and false 0; the reads turn any
        // nonzero value back into true.
        val _tmp: Int = if (entity.showDelete) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmp_1: Int = if (entity.allowReadFlag) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.showReadFlag) 1 else 0
        statement.bindLong(8, _tmp_2.toLong())
      }
    }
  }

  /**
   * Runs writable and inside a transaction; insertAndReturnId gives the rowid of the inserted or
   * replacing row.
   */
  override fun insertCategory(category: Category): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCategory.insertAndReturnId(_connection, category)
  }

  /**
   * Read-only with no transaction; yields an empty list when no row has this id.
   */
  override fun fetchCategory(id: Long): List<Category> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * from notification_category where id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // Column positions are looked up by name once before the loop, so the order of SELECT *
      // columns does not matter; a missing column throws instead of misreading data.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfExpirationMinutes: Int = getColumnIndexOrThrow(_stmt, "expirationMinutes")
      val _columnIndexOfMaxItems: Int = getColumnIndexOrThrow(_stmt, "maxItems")
      val _columnIndexOfShowDelete: Int = getColumnIndexOrThrow(_stmt, "showDelete")
      val _columnIndexOfAllowReadFlag: Int = getColumnIndexOrThrow(_stmt, "allowReadFlag")
      val _columnIndexOfShowReadFlag: Int = getColumnIndexOrThrow(_stmt, "showReadFlag")
      val _result: MutableList<Category> = mutableListOf()
      // Each successful step is one row, turned into one Category; when no row matches, the loop
      // never runs and the empty list is returned.
      while (_stmt.step()) {
        val _item: Category
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpGroupId: Long
        _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpExpirationMinutes: Int
        // Integer columns are read as Long and narrowed to Int to match the entity's Int fields.
        _tmpExpirationMinutes = _stmt.getLong(_columnIndexOfExpirationMinutes).toInt()
        val _tmpMaxItems: Int
        _tmpMaxItems = _stmt.getLong(_columnIndexOfMaxItems).toInt()
        val _tmpShowDelete: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfShowDelete).toInt()
        // Nonzero means true, so a stored 1 gives true and 0 gives false.
        _tmpShowDelete = _tmp != 0
        val _tmpAllowReadFlag: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfAllowReadFlag).toInt()
        _tmpAllowReadFlag = _tmp_1 != 0
        val _tmpShowReadFlag: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfShowReadFlag).toInt()
        _tmpShowReadFlag = _tmp_2 != 0
        _item = Category(_tmpId,_tmpGroupId,_tmpName,_tmpExpirationMinutes,_tmpMaxItems,_tmpShowDelete,_tmpAllowReadFlag,_tmpShowReadFlag)
        _result.add(_item)
      }
      _result
    } finally {
      // Closing in finally releases the statement even when a bind, lookup or step throws.
      _stmt.close()
    }
  }

  /**
   * Same mapping as fetchCategory, but binds the name as text; matching is plain SQL equality on
   * name, so it is exact rather than a pattern.
   */
  override fun fetchCategoryByName(name: String): List<Category> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * from notification_category where name = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, name)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfExpirationMinutes: Int = getColumnIndexOrThrow(_stmt, "expirationMinutes")
      val _columnIndexOfMaxItems: Int = getColumnIndexOrThrow(_stmt, "maxItems")
      val _columnIndexOfShowDelete: Int = getColumnIndexOrThrow(_stmt, "showDelete")
      val _columnIndexOfAllowReadFlag: Int = getColumnIndexOrThrow(_stmt, "allowReadFlag")
      val _columnIndexOfShowReadFlag: Int = getColumnIndexOrThrow(_stmt, "showReadFlag")
      val _result: MutableList<Category> = mutableListOf()
      while (_stmt.step()) {
        val _item: Category
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpGroupId: Long
        _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpExpirationMinutes: Int
        _tmpExpirationMinutes = _stmt.getLong(_columnIndexOfExpirationMinutes).toInt()
        val _tmpMaxItems: Int
        _tmpMaxItems = _stmt.getLong(_columnIndexOfMaxItems).toInt()
        val _tmpShowDelete: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfShowDelete).toInt()
        _tmpShowDelete = _tmp != 0
        val _tmpAllowReadFlag: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfAllowReadFlag).toInt()
        _tmpAllowReadFlag = _tmp_1 != 0
        val _tmpShowReadFlag: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfShowReadFlag).toInt()
        _tmpShowReadFlag = _tmp_2 != 0
        _item = Category(_tmpId,_tmpGroupId,_tmpName,_tmpExpirationMinutes,_tmpMaxItems,_tmpShowDelete,_tmpAllowReadFlag,_tmpShowReadFlag)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  override fun getCategoryWithNameRowCount(categoryName: String): Int = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "select count(*) from notification_category c where c.name = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, categoryName)
      val _result: Int
      // The else branch returns 0 if step yields no row at all.
      if (_stmt.step()) {
        val _tmp: Int
        // Column 0 is the single count column of the result.
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The list is empty because Category holds only Long, Int, String and Boolean fields, which bind
   * directly.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
