/*
 * Runs the reads and writes declared by NotificationDao against a RoomDatabase, mapping rows of
 * the notifications table, and rows joined with category, group and target tables, into
 * Notification, Group, Category and NotificationWithMeta objects. Writes go through three entity
 * adapters or short hand-bound UPDATE and DELETE statements, and each write runs through
 * performBlocking in a read-write transaction that blocks the caller. Reads come in two kinds:
 * LiveData queries built on the invalidation tracker, which rerun whenever a watched table
 * changes, and blocking one-shot reads that return plain values. The row mappings share the same
 * column rules: booleans as 0/1 integers, receivedDate through one shared CalendarConverter, and
 * primary keys as nullable longs. Two methods accept caller-built SQL, and one of them tolerates
 * absent columns where the others fail.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.lifecycle.LiveData
import com.galratra.android.database.CalendarConverter
import java.util.Calendar
import kotlin.reflect.KClass

/**
 * Implements NotificationDao on top of one RoomDatabase; every method obtains its connection from
 * that database and closes each prepared statement through use, so no statement or connection
 * outlives a call. The suppressed warnings cover the underscored names and unchecked casts used
 * throughout.
 */
@Suppress("ClassName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "FunctionName")
public class NotificationDao_Impl(
  __db: RoomDatabase,
) : NotificationDao {
  /**
   * The database every query runs against; it is assigned in init from the constructor parameter
   * of the same name.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance serves both the writes and the reads of receivedDate, so the same
   * conversion is applied in both directions.
   */
  private val __converters: CalendarConverter = CalendarConverter()

  /**
   * Binds a Notification's eleven fields to the insert statement; insertAll and insertNotification
   * both go through it.
   */
  private val __insertAdapterOfNotification: EntityInsertAdapter<Notification>
    = object : EntityInsertAdapter<Notification>() {
    // OR REPLACE means a row that collides on a unique or primary key is deleted and the new row
    // inserted, so inserting a Notification whose id already exists overwrites that row instead of
    // failing. The column list order fixes the bind positions 1 to 11 below.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `notifications` (`id`,`notificationId`,`os_id`,`title`,`body`,`categoryName`,`deeplink`,`m`,`userIdHash`,`receivedDate`,`itemRead`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: Notification) {
      // id is the only nullable field of the entity; when absent it is bound as SQL NULL, while
      // every text field is bound directly.
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      statement.bindText(2, entity.notificationId)
      // os_id widens from Int to Long because the statement binds integers only as 64-bit values.
      statement.bindLong(3, entity.os_id.toLong())
      statement.bindText(4, entity.title)
      statement.bindText(5, entity.body)
      statement.bindText(6, entity.categoryName)
      statement.bindText(7, entity.deeplink)
      statement.bindText(8, entity.m)
      statement.bindText(9, entity.userIdHash)
      // receivedDate is stored as the Long returned by the converter, not as text, which lets the
      // meta queries order by it numerically.
      statement.bindLong(10, __converters.toEpochMillis(entity.receivedDate))
      // SQLite has no boolean type, so itemRead is stored as 1 or 0.
      val _tmp: Int = if (entity.itemRead) 1 else 0
      statement.bindLong(11, _tmp.toLong())
    }
  }

  /**
   * Deletes by primary key alone; every other field of the passed entity is ignored.
   */
  private val __deleteAdapterOfNotification: EntityDeleteOrUpdateAdapter<Notification>
    = object : EntityDeleteOrUpdateAdapter<Notification>() {
    protected override fun createQuery(): String = "DELETE FROM `notifications` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: Notification) {
      // With a null id the statement compares id = NULL, which is never true in SQL, so no row is
      // deleted.
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
    }
  }

  /**
   * Rewrites all eleven columns of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfNotification: EntityDeleteOrUpdateAdapter<Notification>
    = object : EntityDeleteOrUpdateAdapter<Notification>() {
    // OR ABORT makes a constraint violation fail the statement with an error, rather than
    // replacing rows as the insert adapter's REPLACE does.
    protected override fun createQuery(): String = "UPDATE OR ABORT `notifications` SET `id` = ?,`notificationId` = ?,`os_id` = ?,`title` = ?,`body` = ?,`categoryName` = ?,`deeplink` = ?,`m` = ?,`userIdHash` = ?,`receivedDate` = ?,`itemRead` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: Notification) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      statement.bindText(2, entity.notificationId)
      statement.bindLong(3, entity.os_id.toLong())
      statement.bindText(4, entity.title)
      statement.bindText(5, entity.body)
      statement.bindText(6, entity.categoryName)
      statement.bindText(7, entity.deeplink)
      statement.bindText(8, entity.m)
      statement.bindText(9, entity.userIdHash)
      statement.bindLong(10, __converters.toEpochMillis(entity.receivedDate))
      val _tmp: Int = if (entity.itemRead) 1 else 0
      statement.bindLong(11, _tmp.toLong())
      // Parameter 12 is the WHERE id, read from entity.id a second time; since id is also
      // rewritten with the same value, the row keeps its key.
      val _tmpId_1: Long? = entity.id
      if (_tmpId_1 == null) {
        statement.bindNull(12)
      } else {
        statement.bindLong(12, _tmpId_1)
      }
    }
  }

  /**
   * The constructor parameter has the same name as the property, so this is needed to reach the
   * field.
   */
  init {
    this.__db = __db
  }

  /**
   * Inserts the whole list inside one transaction; an exception thrown partway ends the
   * transaction without committing, so rows inserted earlier in the same call do not persist. An
   * empty list writes nothing.
   */
  public override fun insertAll(plants: List<Notification>) {
    performBlocking(this.__db, false, true) { _connection ->
      __insertAdapterOfNotification.insert(_connection, plants)
    }
  }

  /**
   * insertAndReturnId gives the row id of the newly inserted row; when REPLACE removed a clashing
   * row first, the id returned is that of the fresh insert.
   */
  public override fun insertNotification(notification: Notification): Long = performBlocking(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfNotification.insertAndReturnId(_connection, notification)
    _result
  }

  /**
   * handle binds the entity's id into the DELETE and runs it; its changed-row count is dropped, so
   * deleting a row that is not there passes silently.
   */
  public override fun deleteNotification(notification: Notification): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfNotification.handle(_connection, notification)
  }

  /**
   * Like delete, the changed-row count from handle is discarded, so an entity whose id matches no
   * row changes nothing and raises no error.
   */
  public override fun updateNotification(notification: Notification): Unit = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfNotification.handle(_connection, notification)
  }

  /**
   * Flags the row with the given primary key as read; no count is returned, so an id with no row
   * passes unnoticed.
   */
  public override fun setNotificationRead(id: Long) {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "UPDATE notifications SET itemRead = 1 where id = ?"
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // An UPDATE produces no result rows, so one step runs it to completion.
        _stmt.step()
      }
    }
  }

  /**
   * Marks every row of one userIdHash as read and returns how many rows the UPDATE touched.
   */
  public override fun markAllNotificationsAsRead(userIdHash: String): Int =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE notifications set itemRead = 1 where userIdHash = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userIdHash)
      _stmt.step()
      // getTotalChangedRows asks the same connection how many rows its last statement changed, so
      // it must be read right after step, before any other statement runs. The WHERE has no
      // itemRead filter, so rows already read are counted too: three unread and two read rows for
      // the hash give 5.
      val _result: Int = getTotalChangedRows(_connection)
      _result
    }
  }

  /**
   * Matches on the notificationId text column, not on the numeric id key, so every row sharing
   * that text is marked; the result counts them and is 0 when none match.
   */
  public override fun markNotificationReadByMessageId(notificationId: String): Int =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE notifications SET itemRead = 1 where notificationId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, notificationId)
      _stmt.step()
      val _result: Int = getTotalChangedRows(_connection)
      _result
    }
  }

  /**
   * Deletes by the notificationId text rather than by primary key and returns the number of rows
   * removed, 0 when nothing matches.
   */
  public override fun deleteNotificationByIdentifier(notificationId: String): Int =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM notifications WHERE notificationId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, notificationId)
      _stmt.step()
      val _result: Int = getTotalChangedRows(_connection)
      _result
    }
  }

  /**
   * Removes all rows of one userIdHash; unlike deleteNotificationByIdentifier it reports no count.
   */
  public override fun deleteAllForUserIdHash(userIdHash: String): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM notifications where userIdHash = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userIdHash)
      _stmt.step()
    }
  }

  /**
   * Returns LiveData that re-reads the row whenever the notifications table is invalidated; when
   * no row matches, the value delivered is null.
   */
  public override fun getNotification(notificationId: String): LiveData<Notification> {
    val _sql: String = "SELECT * FROM notifications WHERE id = ?"
    // The array names the tables the tracker watches, and false means the query block is not
    // wrapped in a transaction. The block is not run here but later, when the LiveData is active
    // and on each invalidation of a watched table.
    return __db.invalidationTracker.createLiveData(arrayOf<String>("notifications"), false, {
        _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, notificationId)
        // Column positions are resolved by name once, before stepping; getColumnIndexOrThrow fails
        // the whole query if a column is absent, so the table and this mapping must be changed
        // together.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNotificationId: Int = getColumnIndexOrThrow(_stmt, "notificationId")
        val _columnIndexOfOsId: Int = getColumnIndexOrThrow(_stmt, "os_id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfDeeplink: Int = getColumnIndexOrThrow(_stmt, "deeplink")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "m")
        val _columnIndexOfUserIdHash: Int = getColumnIndexOrThrow(_stmt, "userIdHash")
        val _columnIndexOfReceivedDate: Int = getColumnIndexOrThrow(_stmt, "receivedDate")
        val _columnIndexOfItemRead: Int = getColumnIndexOrThrow(_stmt, "itemRead")
        val _result: Notification?
        if (_stmt.step()) {
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpNotificationId: String
          _tmpNotificationId = _stmt.getText(_columnIndexOfNotificationId)
          val _tmpOs_id: Int
          // os_id is read as a 64-bit integer and narrowed with toInt, which keeps the low 32
          // bits: a stored 4294967297 comes back as 1.
          _tmpOs_id = _stmt.getLong(_columnIndexOfOsId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          val _tmpDeeplink: String
          _tmpDeeplink = _stmt.getText(_columnIndexOfDeeplink)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpUserIdHash: String
          _tmpUserIdHash = _stmt.getText(_columnIndexOfUserIdHash)
          val _tmpReceivedDate: Calendar
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfReceivedDate)
          // The stored Long is turned back into a Calendar by the same converter instance that
          // produced it on write.
          _tmpReceivedDate = __converters.fromEpochMillis(_tmp)
          val _tmpItemRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfItemRead).toInt()
          // Any nonzero integer reads as true, so a stored 2 gives itemRead true; the writes in
          // this class store only 1 or 0.
          _tmpItemRead = _tmp_1 != 0
          _result = Notification(_tmpId,_tmpNotificationId,_tmpOs_id,_tmpTitle,_tmpBody,_tmpCategoryName,_tmpDeeplink,_tmpMessage,_tmpUserIdHash,_tmpReceivedDate,_tmpItemRead)
        } else {
          _result = null
        }
        _result
      }
    })
  }

  /**
   * Live list of one user's rows; with no ORDER BY, the order is whatever SQLite returns, and an
   * unknown hash yields an empty list, not null.
   */
  public override fun getNotificationsForUser(userIdHash: String): LiveData<List<Notification>> {
    val _sql: String = "SELECT * FROM notifications WHERE userIdHash = ?"
    return __db.invalidationTracker.createLiveData(arrayOf<String>("notifications"), false, {
        _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userIdHash)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNotificationId: Int = getColumnIndexOrThrow(_stmt, "notificationId")
        val _columnIndexOfOsId: Int = getColumnIndexOrThrow(_stmt, "os_id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfDeeplink: Int = getColumnIndexOrThrow(_stmt, "deeplink")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "m")
        val _columnIndexOfUserIdHash: Int = getColumnIndexOrThrow(_stmt, "userIdHash")
        val _columnIndexOfReceivedDate: Int = getColumnIndexOrThrow(_stmt, "receivedDate")
        val _columnIndexOfItemRead: Int = getColumnIndexOrThrow(_stmt, "itemRead")
        val _result: MutableList<Notification> = mutableListOf()
        // step returns false after the last row, ending the loop, so zero matches leave the list
        // empty.
        while (_stmt.step()) {
          val _item: Notification
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpNotificationId: String
          _tmpNotificationId = _stmt.getText(_columnIndexOfNotificationId)
          val _tmpOs_id: Int
          _tmpOs_id = _stmt.getLong(_columnIndexOfOsId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          val _tmpDeeplink: String
          _tmpDeeplink = _stmt.getText(_columnIndexOfDeeplink)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpUserIdHash: String
          _tmpUserIdHash = _stmt.getText(_columnIndexOfUserIdHash)
          val _tmpReceivedDate: Calendar
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfReceivedDate)
          _tmpReceivedDate = __converters.fromEpochMillis(_tmp)
          val _tmpItemRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfItemRead).toInt()
          _tmpItemRead = _tmp_1 != 0
          _item = Notification(_tmpId,_tmpNotificationId,_tmpOs_id,_tmpTitle,_tmpBody,_tmpCategoryName,_tmpDeeplink,_tmpMessage,_tmpUserIdHash,_tmpReceivedDate,_tmpItemRead)
          _result.add(_item)
        }
        _result
      }
    })
  }

  /**
   * Same SELECT and mapping as getNotificationsForUser, but read once on the calling thread
   * through a read-only connection without a transaction, and returned as a plain list that does
   * not update later.
   */
  public override fun getNotificationsForWidget(userIdHash: String): List<Notification> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM notifications WHERE userIdHash = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userIdHash)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfNotificationId: Int = getColumnIndexOrThrow(_stmt, "notificationId")
      val _columnIndexOfOsId: Int = getColumnIndexOrThrow(_stmt, "os_id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
      val _columnIndexOfDeeplink: Int = getColumnIndexOrThrow(_stmt, "deeplink")
      val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "m")
      val _columnIndexOfUserIdHash: Int = getColumnIndexOrThrow(_stmt, "userIdHash")
      val _columnIndexOfReceivedDate: Int = getColumnIndexOrThrow(_stmt, "receivedDate")
      val _columnIndexOfItemRead: Int = getColumnIndexOrThrow(_stmt, "itemRead")
      val _result: MutableList<Notification> = mutableListOf()
      while (_stmt.step()) {
        val _item: Notification
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpNotificationId: String
        _tmpNotificationId = _stmt.getText(_columnIndexOfNotificationId)
        val _tmpOs_id: Int
        _tmpOs_id = _stmt.getLong(_columnIndexOfOsId).toInt()
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpBody: String
        _tmpBody = _stmt.getText(_columnIndexOfBody)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpDeeplink: String
        _tmpDeeplink = _stmt.getText(_columnIndexOfDeeplink)
        val _tmpMessage: String
        _tmpMessage = _stmt.getText(_columnIndexOfMessage)
        val _tmpUserIdHash: String
        _tmpUserIdHash = _stmt.getText(_columnIndexOfUserIdHash)
        val _tmpReceivedDate: Calendar
        val _tmp: Long
        _tmp = _stmt.getLong(_columnIndexOfReceivedDate)
        _tmpReceivedDate = __converters.fromEpochMillis(_tmp)
        val _tmpItemRead: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfItemRead).toInt()
        _tmpItemRead = _tmp_1 != 0
        _item = Notification(_tmpId,_tmpNotificationId,_tmpOs_id,_tmpTitle,_tmpBody,_tmpCategoryName,_tmpDeeplink,_tmpMessage,_tmpUserIdHash,_tmpReceivedDate,_tmpItemRead)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Blocking single-row read with the same id query as getNotification; instead of yielding null
   * for a missing row, it throws.
   */
  public override fun getNotificationForWidget(notificationId: String): Notification =
      performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM notifications WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, notificationId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfNotificationId: Int = getColumnIndexOrThrow(_stmt, "notificationId")
      val _columnIndexOfOsId: Int = getColumnIndexOrThrow(_stmt, "os_id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
      val _columnIndexOfDeeplink: Int = getColumnIndexOrThrow(_stmt, "deeplink")
      val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "m")
      val _columnIndexOfUserIdHash: Int = getColumnIndexOrThrow(_stmt, "userIdHash")
      val _columnIndexOfReceivedDate: Int = getColumnIndexOrThrow(_stmt, "receivedDate")
      val _columnIndexOfItemRead: Int = getColumnIndexOrThrow(_stmt, "itemRead")
      val _result: Notification
      if (_stmt.step()) {
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpNotificationId: String
        _tmpNotificationId = _stmt.getText(_columnIndexOfNotificationId)
        val _tmpOs_id: Int
        _tmpOs_id = _stmt.getLong(_columnIndexOfOsId).toInt()
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpBody: String
        _tmpBody = _stmt.getText(_columnIndexOfBody)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpDeeplink: String
        _tmpDeeplink = _stmt.getText(_columnIndexOfDeeplink)
        val _tmpMessage: String
        _tmpMessage = _stmt.getText(_columnIndexOfMessage)
        val _tmpUserIdHash: String
        _tmpUserIdHash = _stmt.getText(_columnIndexOfUserIdHash)
        val _tmpReceivedDate: Calendar
        val _tmp: Long
        _tmp = _stmt.getLong(_columnIndexOfReceivedDate)
        _tmpReceivedDate = __converters.fromEpochMillis(_tmp)
        val _tmpItemRead: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfItemRead).toInt()
        _tmpItemRead = _tmp_1 != 0
        _result = Notification(_tmpId,_tmpNotificationId,_tmpOs_id,_tmpTitle,_tmpBody,_tmpCategoryName,_tmpDeeplink,_tmpMessage,_tmpUserIdHash,_tmpReceivedDate,_tmpItemRead)
      } else {
        // error throws IllegalStateException, so a caller asking for an id that matches nothing
        // gets an exception rather than a value.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.galratra.android.notificationcenter.dataentities.Notification>.")
      }
      _result
    }
  }

  /**
   * Counts rows of one userIdHash whose itemRead is exactly 0: rows with itemRead 0, 0 and 1 give
   * 2.
   */
  public override fun getUnreadCount(userIdHash: String): Int =
      performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT count(*) from notifications where itemRead = 0 and userIdHash = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userIdHash)
      val _result: Int
      // A count(*) without GROUP BY always yields exactly one row, so this branch is the normal
      // path; the else value 0 covers a statement that returns nothing. The count is narrowed to
      // Int.
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    }
  }

  /**
   * Counts rows across all users and keeps the result as Long without narrowing, unlike
   * getUnreadCount.
   */
  public override fun getNotificationCount(): Long = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT count(*) from notifications"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Long
      if (_stmt.step()) {
        val _tmp: Long
        _tmp = _stmt.getLong(0)
        _result = _tmp
      } else {
        _result = 0L
      }
      _result
    }
  }

  /**
   * Live list of one user's notifications within one category under one target, each paired with
   * the Group and Category rows it joins to.
   */
  public override fun getNotificationsWithMeta(userIdHash: String?, targetName: String,
      categoryName: String): LiveData<List<NotificationWithMeta>> {
    // Each notification joins the category whose name equals its categoryName, that category's
    // group, and the group's target; the target is used only to filter by name. Inner joins drop a
    // notification when any link is missing. Group and category columns carry g_ and c_ aliases so
    // they cannot clash with the notification's own id, title and name-like columns. Rows come out
    // with the largest receivedDate first.
    val _sql: String = "SELECT notifications.*, g.id as g_id, g.groupId as g_groupId, g.targetId as g_targetId, g.name as g_name, g.title as g_title, g.token as g_token, g.subtitle as g_subtitle, g.subtitleToken as g_subtitleToken, g.icon as g_icon, g.selectedIcon as g_selectedIcon, g.action as g_action, g.type as g_type, g.itemOrder as g_itemOrder, g.headerOrder as g_headerOrder, c.id as c_id, c.groupId as c_groupId, c.name as c_name, c.expirationMinutes as c_expirationMinutes, c.maxItems as c_maxItems, c.showDelete as c_showDelete, c.allowReadFlag as c_allowReadFlag, c.showReadFlag as c_showReadFlag from notifications INNER JOIN notification_category c on c.name = notifications.categoryName INNER JOIN notification_group g on g.id = c.groupId INNER JOIN notification_targets t on t.id = g.targetId  WHERE notifications.categoryName = ? and t.name = ? and notifications.userIdHash = ? order by notifications.receivedDate desc"
    // All four joined tables are watched, so editing a category, group or target also reruns the
    // query, not only changes to notifications.
    return __db.invalidationTracker.createLiveData(arrayOf<String>("notifications",
        "notification_category", "notification_group", "notification_targets"), false, {
        _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // Arguments bind in the order their placeholders appear in the WHERE clause: categoryName
        // first, then t.name, then userIdHash.
        _stmt.bindText(_argIndex, categoryName)
        _argIndex = 2
        _stmt.bindText(_argIndex, targetName)
        _argIndex = 3
        // userIdHash is the one nullable argument; null is bound as SQL NULL rather than as text.
        if (userIdHash == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, userIdHash)
        }
        // Because every joined column is aliased, the plain name id can only be notifications.id;
        // without the aliases the result would hold several columns named id.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNotificationId: Int = getColumnIndexOrThrow(_stmt, "notificationId")
        val _columnIndexOfOsId: Int = getColumnIndexOrThrow(_stmt, "os_id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfDeeplink: Int = getColumnIndexOrThrow(_stmt, "deeplink")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "m")
        val _columnIndexOfUserIdHash: Int = getColumnIndexOrThrow(_stmt, "userIdHash")
        val _columnIndexOfReceivedDate: Int = getColumnIndexOrThrow(_stmt, "receivedDate")
        val _columnIndexOfItemRead: Int = getColumnIndexOrThrow(_stmt, "itemRead")
        // These names must match the aliases in the SELECT list exactly; renaming an alias there
        // without changing it here makes getColumnIndexOrThrow fail when the query runs.
        val _columnIndexOfGId: Int = getColumnIndexOrThrow(_stmt, "g_id")
        val _columnIndexOfGGroupId: Int = getColumnIndexOrThrow(_stmt, "g_groupId")
        val _columnIndexOfGTargetId: Int = getColumnIndexOrThrow(_stmt, "g_targetId")
        val _columnIndexOfGName: Int = getColumnIndexOrThrow(_stmt, "g_name")
        val _columnIndexOfGTitle: Int = getColumnIndexOrThrow(_stmt, "g_title")
        val _columnIndexOfGToken: Int = getColumnIndexOrThrow(_stmt, "g_token")
        val _columnIndexOfGSubtitle: Int = getColumnIndexOrThrow(_stmt, "g_subtitle")
        val _columnIndexOfGSubtitleToken: Int = getColumnIndexOrThrow(_stmt, "g_subtitleToken")
        val _columnIndexOfGIcon: Int = getColumnIndexOrThrow(_stmt, "g_icon")
        val _columnIndexOfGSelectedIcon: Int = getColumnIndexOrThrow(_stmt, "g_selectedIcon")
        val _columnIndexOfGAction: Int = getColumnIndexOrThrow(_stmt, "g_action")
        val _columnIndexOfGType: Int = getColumnIndexOrThrow(_stmt, "g_type")
        val _columnIndexOfGItemOrder: Int = getColumnIndexOrThrow(_stmt, "g_itemOrder")
        val _columnIndexOfGHeaderOrder: Int = getColumnIndexOrThrow(_stmt, "g_headerOrder")
        val _columnIndexOfCId: Int = getColumnIndexOrThrow(_stmt, "c_id")
        val _columnIndexOfCGroupId: Int = getColumnIndexOrThrow(_stmt, "c_groupId")
        val _columnIndexOfCName: Int = getColumnIndexOrThrow(_stmt, "c_name")
        val _columnIndexOfCExpirationMinutes: Int = getColumnIndexOrThrow(_stmt,
            "c_expirationMinutes")
        val _columnIndexOfCMaxItems: Int = getColumnIndexOrThrow(_stmt, "c_maxItems")
        val _columnIndexOfCShowDelete: Int = getColumnIndexOrThrow(_stmt, "c_showDelete")
        val _columnIndexOfCAllowReadFlag: Int = getColumnIndexOrThrow(_stmt, "c_allowReadFlag")
        val _columnIndexOfCShowReadFlag: Int = getColumnIndexOrThrow(_stmt, "c_showReadFlag")
        val _result: MutableList<NotificationWithMeta> = mutableListOf()
        while (_stmt.step()) {
          val _item: NotificationWithMeta
          val _tmpNotification: Notification
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpNotificationId: String
          _tmpNotificationId = _stmt.getText(_columnIndexOfNotificationId)
          val _tmpOs_id: Int
          _tmpOs_id = _stmt.getLong(_columnIndexOfOsId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          val _tmpDeeplink: String
          _tmpDeeplink = _stmt.getText(_columnIndexOfDeeplink)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpUserIdHash: String
          _tmpUserIdHash = _stmt.getText(_columnIndexOfUserIdHash)
          val _tmpReceivedDate: Calendar
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfReceivedDate)
          _tmpReceivedDate = __converters.fromEpochMillis(_tmp)
          val _tmpItemRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfItemRead).toInt()
          _tmpItemRead = _tmp_1 != 0
          _tmpNotification =
              Notification(_tmpId,_tmpNotificationId,_tmpOs_id,_tmpTitle,_tmpBody,_tmpCategoryName,_tmpDeeplink,_tmpMessage,_tmpUserIdHash,_tmpReceivedDate,_tmpItemRead)
          // A group's id, groupId and targetId are read as nullable longs, its text columns
          // directly, and itemOrder and headerOrder narrowed to Int.
          val _tmpGroup: Group
          val _tmpId_1: Long?
          if (_stmt.isNull(_columnIndexOfGId)) {
            _tmpId_1 = null
          } else {
            _tmpId_1 = _stmt.getLong(_columnIndexOfGId)
          }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGGroupId)
          }
          val _tmpTargetId: Long?
          if (_stmt.isNull(_columnIndexOfGTargetId)) {
            _tmpTargetId = null
          } else {
            _tmpTargetId = _stmt.getLong(_columnIndexOfGTargetId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfGName)
          val _tmpTitle_1: String
          _tmpTitle_1 = _stmt.getText(_columnIndexOfGTitle)
          val _tmpToken: String
          _tmpToken = _stmt.getText(_columnIndexOfGToken)
          val _tmpSubtitle: String
          _tmpSubtitle = _stmt.getText(_columnIndexOfGSubtitle)
          val _tmpSubtitleToken: String
          _tmpSubtitleToken = _stmt.getText(_columnIndexOfGSubtitleToken)
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfGIcon)
          val _tmpSelectedIcon: String
          _tmpSelectedIcon = _stmt.getText(_columnIndexOfGSelectedIcon)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfGAction)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfGType)
          val _tmpItemOrder: Int
          _tmpItemOrder = _stmt.getLong(_columnIndexOfGItemOrder).toInt()
          val _tmpHeaderOrder: Int
          _tmpHeaderOrder = _stmt.getLong(_columnIndexOfGHeaderOrder).toInt()
          _tmpGroup =
              Group(_tmpId_1,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle_1,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
          val _tmpCategory: Category
          val _tmpId_2: Long?
          if (_stmt.isNull(_columnIndexOfCId)) {
            _tmpId_2 = null
          } else {
            _tmpId_2 = _stmt.getLong(_columnIndexOfCId)
          }
          // The category's groupId is read as a plain Long; as the join key to g.id, a NULL here
          // could never satisfy the inner join, so such rows never reach this point.
          val _tmpGroupId_1: Long
          _tmpGroupId_1 = _stmt.getLong(_columnIndexOfCGroupId)
          val _tmpName_1: String
          _tmpName_1 = _stmt.getText(_columnIndexOfCName)
          val _tmpExpirationMinutes: Int
          _tmpExpirationMinutes = _stmt.getLong(_columnIndexOfCExpirationMinutes).toInt()
          val _tmpMaxItems: Int
          _tmpMaxItems = _stmt.getLong(_columnIndexOfCMaxItems).toInt()
          val _tmpShowDelete: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfCShowDelete).toInt()
          _tmpShowDelete = _tmp_2 != 0
          val _tmpAllowReadFlag: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfCAllowReadFlag).toInt()
          _tmpAllowReadFlag = _tmp_3 != 0
          val _tmpShowReadFlag: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfCShowReadFlag).toInt()
          _tmpShowReadFlag = _tmp_4 != 0
          _tmpCategory =
              Category(_tmpId_2,_tmpGroupId_1,_tmpName_1,_tmpExpirationMinutes,_tmpMaxItems,_tmpShowDelete,_tmpAllowReadFlag,_tmpShowReadFlag)
          // Each row gets a NotificationWithMeta made with its no-argument constructor and filled
          // by assignment, so no objects are shared between items, even when several rows join the
          // same group or category.
          _item = NotificationWithMeta()
          _item.notification = _tmpNotification
          _item.group = _tmpGroup
          _item.category = _tmpCategory
          _result.add(_item)
        }
        _result
      }
    })
  }

  /**
   * Same query as the three-argument overload minus the category condition, so it returns a
   * target's notifications across all of its categories, newest receivedDate first.
   */
  public override fun getNotificationsWithMeta(userIdHash: String?, targetName: String):
      LiveData<List<NotificationWithMeta>> {
    val _sql: String = "SELECT notifications.*, g.id as g_id, g.groupId as g_groupId, g.targetId as g_targetId, g.name as g_name, g.title as g_title, g.token as g_token, g.subtitle as g_subtitle, g.subtitleToken as g_subtitleToken, g.icon as g_icon, g.selectedIcon as g_selectedIcon, g.action as g_action, g.type as g_type, g.itemOrder as g_itemOrder, g.headerOrder as g_headerOrder, c.id as c_id, c.groupId as c_groupId, c.name as c_name, c.expirationMinutes as c_expirationMinutes, c.maxItems as c_maxItems, c.showDelete as c_showDelete, c.allowReadFlag as c_allowReadFlag, c.showReadFlag as c_showReadFlag from notifications INNER JOIN notification_category c on c.name = notifications.categoryName INNER JOIN notification_group g on g.id = c.groupId INNER JOIN notification_targets t on t.id = g.targetId  WHERE t.name = ? and notifications.userIdHash = ? order by notifications.receivedDate desc"
    return __db.invalidationTracker.createLiveData(arrayOf<String>("notifications",
        "notification_category", "notification_group", "notification_targets"), false, {
        _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // With the category condition gone, targetName takes placeholder 1 and userIdHash
        // placeholder 2.
        _stmt.bindText(_argIndex, targetName)
        _argIndex = 2
        if (userIdHash == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, userIdHash)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNotificationId: Int = getColumnIndexOrThrow(_stmt, "notificationId")
        val _columnIndexOfOsId: Int = getColumnIndexOrThrow(_stmt, "os_id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfDeeplink: Int = getColumnIndexOrThrow(_stmt, "deeplink")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "m")
        val _columnIndexOfUserIdHash: Int = getColumnIndexOrThrow(_stmt, "userIdHash")
        val _columnIndexOfReceivedDate: Int = getColumnIndexOrThrow(_stmt, "receivedDate")
        val _columnIndexOfItemRead: Int = getColumnIndexOrThrow(_stmt, "itemRead")
        val _columnIndexOfGId: Int = getColumnIndexOrThrow(_stmt, "g_id")
        val _columnIndexOfGGroupId: Int = getColumnIndexOrThrow(_stmt, "g_groupId")
        val _columnIndexOfGTargetId: Int = getColumnIndexOrThrow(_stmt, "g_targetId")
        val _columnIndexOfGName: Int = getColumnIndexOrThrow(_stmt, "g_name")
        val _columnIndexOfGTitle: Int = getColumnIndexOrThrow(_stmt, "g_title")
        val _columnIndexOfGToken: Int = getColumnIndexOrThrow(_stmt, "g_token")
        val _columnIndexOfGSubtitle: Int = getColumnIndexOrThrow(_stmt, "g_subtitle")
        val _columnIndexOfGSubtitleToken: Int = getColumnIndexOrThrow(_stmt, "g_subtitleToken")
        val _columnIndexOfGIcon: Int = getColumnIndexOrThrow(_stmt, "g_icon")
        val _columnIndexOfGSelectedIcon: Int = getColumnIndexOrThrow(_stmt, "g_selectedIcon")
        val _columnIndexOfGAction: Int = getColumnIndexOrThrow(_stmt, "g_action")
        val _columnIndexOfGType: Int = getColumnIndexOrThrow(_stmt, "g_type")
        val _columnIndexOfGItemOrder: Int = getColumnIndexOrThrow(_stmt, "g_itemOrder")
        val _columnIndexOfGHeaderOrder: Int = getColumnIndexOrThrow(_stmt, "g_headerOrder")
        val _columnIndexOfCId: Int = getColumnIndexOrThrow(_stmt, "c_id")
        val _columnIndexOfCGroupId: Int = getColumnIndexOrThrow(_stmt, "c_groupId")
        val _columnIndexOfCName: Int = getColumnIndexOrThrow(_stmt, "c_name")
        val _columnIndexOfCExpirationMinutes: Int = getColumnIndexOrThrow(_stmt,
            "c_expirationMinutes")
        val _columnIndexOfCMaxItems: Int = getColumnIndexOrThrow(_stmt, "c_maxItems")
        val _columnIndexOfCShowDelete: Int = getColumnIndexOrThrow(_stmt, "c_showDelete")
        val _columnIndexOfCAllowReadFlag: Int = getColumnIndexOrThrow(_stmt, "c_allowReadFlag")
        val _columnIndexOfCShowReadFlag: Int = getColumnIndexOrThrow(_stmt, "c_showReadFlag")
        val _result: MutableList<NotificationWithMeta> = mutableListOf()
        while (_stmt.step()) {
          val _item: NotificationWithMeta
          val _tmpNotification: Notification
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpNotificationId: String
          _tmpNotificationId = _stmt.getText(_columnIndexOfNotificationId)
          val _tmpOs_id: Int
          _tmpOs_id = _stmt.getLong(_columnIndexOfOsId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          val _tmpDeeplink: String
          _tmpDeeplink = _stmt.getText(_columnIndexOfDeeplink)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpUserIdHash: String
          _tmpUserIdHash = _stmt.getText(_columnIndexOfUserIdHash)
          val _tmpReceivedDate: Calendar
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfReceivedDate)
          _tmpReceivedDate = __converters.fromEpochMillis(_tmp)
          val _tmpItemRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfItemRead).toInt()
          _tmpItemRead = _tmp_1 != 0
          _tmpNotification =
              Notification(_tmpId,_tmpNotificationId,_tmpOs_id,_tmpTitle,_tmpBody,_tmpCategoryName,_tmpDeeplink,_tmpMessage,_tmpUserIdHash,_tmpReceivedDate,_tmpItemRead)
          val _tmpGroup: Group
          val _tmpId_1: Long?
          if (_stmt.isNull(_columnIndexOfGId)) {
            _tmpId_1 = null
          } else {
            _tmpId_1 = _stmt.getLong(_columnIndexOfGId)
          }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGGroupId)
          }
          val _tmpTargetId: Long?
          if (_stmt.isNull(_columnIndexOfGTargetId)) {
            _tmpTargetId = null
          } else {
            _tmpTargetId = _stmt.getLong(_columnIndexOfGTargetId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfGName)
          val _tmpTitle_1: String
          _tmpTitle_1 = _stmt.getText(_columnIndexOfGTitle)
          val _tmpToken: String
          _tmpToken = _stmt.getText(_columnIndexOfGToken)
          val _tmpSubtitle: String
          _tmpSubtitle = _stmt.getText(_columnIndexOfGSubtitle)
          val _tmpSubtitleToken: String
          _tmpSubtitleToken = _stmt.getText(_columnIndexOfGSubtitleToken)
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfGIcon)
          val _tmpSelectedIcon: String
          _tmpSelectedIcon = _stmt.getText(_columnIndexOfGSelectedIcon)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfGAction)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfGType)
          val _tmpItemOrder: Int
          _tmpItemOrder = _stmt.getLong(_columnIndexOfGItemOrder).toInt()
          val _tmpHeaderOrder: Int
          _tmpHeaderOrder = _stmt.getLong(_columnIndexOfGHeaderOrder).toInt()
          _tmpGroup =
              Group(_tmpId_1,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle_1,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
          val _tmpCategory: Category
          val _tmpId_2: Long?
          if (_stmt.isNull(_columnIndexOfCId)) {
            _tmpId_2 = null
          } else {
            _tmpId_2 = _stmt.getLong(_columnIndexOfCId)
          }
          val _tmpGroupId_1: Long
          _tmpGroupId_1 = _stmt.getLong(_columnIndexOfCGroupId)
          val _tmpName_1: String
          _tmpName_1 = _stmt.getText(_columnIndexOfCName)
          val _tmpExpirationMinutes: Int
          _tmpExpirationMinutes = _stmt.getLong(_columnIndexOfCExpirationMinutes).toInt()
          val _tmpMaxItems: Int
          _tmpMaxItems = _stmt.getLong(_columnIndexOfCMaxItems).toInt()
          val _tmpShowDelete: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfCShowDelete).toInt()
          _tmpShowDelete = _tmp_2 != 0
          val _tmpAllowReadFlag: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfCAllowReadFlag).toInt()
          _tmpAllowReadFlag = _tmp_3 != 0
          val _tmpShowReadFlag: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfCShowReadFlag).toInt()
          _tmpShowReadFlag = _tmp_4 != 0
          _tmpCategory =
              Category(_tmpId_2,_tmpGroupId_1,_tmpName_1,_tmpExpirationMinutes,_tmpMaxItems,_tmpShowDelete,_tmpAllowReadFlag,_tmpShowReadFlag)
          _item = NotificationWithMeta()
          _item.notification = _tmpNotification
          _item.group = _tmpGroup
          _item.category = _tmpCategory
          // += on a MutableList appends, the same as add in the other overload.
          _result += _item
        }
        _result
      }
    })
  }

  /**
   * Runs a caller-supplied counting query once, read-only and outside a transaction; only column 0
   * of the first row is read, whatever it is named, and a query returning no row gives 0.
   */
  public override fun getNotificationCount(query: SupportSQLiteQuery): Long {
    // copyFrom takes the SQL text and argument values out of the SupportSQLiteQuery, so they can
    // be applied to a statement prepared on Room's own connection.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: Long
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      }
    }
  }

  /**
   * Maps caller-built SQL into NotificationWithMeta items once, blocking; unlike the LiveData
   * variants, it registers no table observers, so the returned list does not update later.
   */
  public override fun getNotificationsWithMetaForWidget(query: SupportSQLiteQuery):
      List<NotificationWithMeta> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _rawQuery.getBindingFunction().invoke(_stmt)
        // A raw query may leave out columns (index -1): nullable and numeric ones fall back to
        // defaults, non-null text ones fail.
        val _cursorIndexOfId: Int = getColumnIndex(_stmt, "id")
        val _cursorIndexOfNotificationId: Int = getColumnIndex(_stmt, "notificationId")
        val _cursorIndexOfOsId: Int = getColumnIndex(_stmt, "os_id")
        val _cursorIndexOfTitle: Int = getColumnIndex(_stmt, "title")
        val _cursorIndexOfBody: Int = getColumnIndex(_stmt, "body")
        val _cursorIndexOfCategoryName: Int = getColumnIndex(_stmt, "categoryName")
        val _cursorIndexOfDeeplink: Int = getColumnIndex(_stmt, "deeplink")
        val _cursorIndexOfMessage: Int = getColumnIndex(_stmt, "m")
        val _cursorIndexOfUserIdHash: Int = getColumnIndex(_stmt, "userIdHash")
        val _cursorIndexOfReceivedDate: Int = getColumnIndex(_stmt, "receivedDate")
        val _cursorIndexOfItemRead: Int = getColumnIndex(_stmt, "itemRead")
        val _cursorIndexOfGId: Int = getColumnIndex(_stmt, "g_id")
        val _cursorIndexOfGGroupId: Int = getColumnIndex(_stmt, "g_groupId")
        val _cursorIndexOfGTargetId: Int = getColumnIndex(_stmt, "g_targetId")
        val _cursorIndexOfGName: Int = getColumnIndex(_stmt, "g_name")
        val _cursorIndexOfGTitle: Int = getColumnIndex(_stmt, "g_title")
        val _cursorIndexOfGToken: Int = getColumnIndex(_stmt, "g_token")
        val _cursorIndexOfGSubtitle: Int = getColumnIndex(_stmt, "g_subtitle")
        val _cursorIndexOfGSubtitleToken: Int = getColumnIndex(_stmt, "g_subtitleToken")
        val _cursorIndexOfGIcon: Int = getColumnIndex(_stmt, "g_icon")
        val _cursorIndexOfGSelectedIcon: Int = getColumnIndex(_stmt, "g_selectedIcon")
        val _cursorIndexOfGAction: Int = getColumnIndex(_stmt, "g_action")
        val _cursorIndexOfGType: Int = getColumnIndex(_stmt, "g_type")
        val _cursorIndexOfGItemOrder: Int = getColumnIndex(_stmt, "g_itemOrder")
        val _cursorIndexOfGHeaderOrder: Int = getColumnIndex(_stmt, "g_headerOrder")
        val _cursorIndexOfCId: Int = getColumnIndex(_stmt, "c_id")
        val _cursorIndexOfCGroupId: Int = getColumnIndex(_stmt, "c_groupId")
        val _cursorIndexOfCName: Int = getColumnIndex(_stmt, "c_name")
        val _cursorIndexOfCExpirationMinutes: Int = getColumnIndex(_stmt,
            "c_expirationMinutes")
        val _cursorIndexOfCMaxItems: Int = getColumnIndex(_stmt, "c_maxItems")
        val _cursorIndexOfCShowDelete: Int = getColumnIndex(_stmt, "c_showDelete")
        val _cursorIndexOfCAllowReadFlag: Int = getColumnIndex(_stmt, "c_allowReadFlag")
        val _cursorIndexOfCShowReadFlag: Int = getColumnIndex(_stmt, "c_showReadFlag")
        val _result: MutableList<NotificationWithMeta> = mutableListOf()
        while (_stmt.step()) {
          val _item: NotificationWithMeta
          val _tmpNotification: Notification
          val _tmpId: Long?
          if (_cursorIndexOfId == -1 || _stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId)
          }
          val _tmpNotificationId: String
          // Absence is checked inside the row loop, so a query lacking notificationId throws only
          // if it returns rows; with zero rows the result is simply an empty list.
          if (_cursorIndexOfNotificationId == -1) {
            error("Missing value for a NON-NULL column 'notificationId', found NULL value instead.")
          } else {
            _tmpNotificationId = _stmt.getText(_cursorIndexOfNotificationId)
          }
          val _tmpOs_id: Int
          // Numeric columns left out of the raw query default to 0.
          if (_cursorIndexOfOsId == -1) {
            _tmpOs_id = 0
          } else {
            _tmpOs_id = _stmt.getLong(_cursorIndexOfOsId).toInt()
          }
          val _tmpTitle: String
          if (_cursorIndexOfTitle == -1) {
            error("Missing value for a NON-NULL column 'title', found NULL value instead.")
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          }
          val _tmpBody: String
          if (_cursorIndexOfBody == -1) {
            error("Missing value for a NON-NULL column 'body', found NULL value instead.")
          } else {
            _tmpBody = _stmt.getText(_cursorIndexOfBody)
          }
          val _tmpCategoryName: String
          if (_cursorIndexOfCategoryName == -1) {
            error("Missing value for a NON-NULL column 'categoryName', found NULL value instead.")
          } else {
            _tmpCategoryName = _stmt.getText(_cursorIndexOfCategoryName)
          }
          val _tmpDeeplink: String
          if (_cursorIndexOfDeeplink == -1) {
            error("Missing value for a NON-NULL column 'deeplink', found NULL value instead.")
          } else {
            _tmpDeeplink = _stmt.getText(_cursorIndexOfDeeplink)
          }
          val _tmpMessage: String
          if (_cursorIndexOfMessage == -1) {
            error("Missing value for a NON-NULL column 'm', found NULL value instead.")
          } else {
            _tmpMessage = _stmt.getText(_cursorIndexOfMessage)
          }
          val _tmpUserIdHash: String
          if (_cursorIndexOfUserIdHash == -1) {
            error("Missing value for a NON-NULL column 'userIdHash', found NULL value instead.")
          } else {
            _tmpUserIdHash = _stmt.getText(_cursorIndexOfUserIdHash)
          }
          val _tmpReceivedDate: Calendar
          // receivedDate is numeric in storage yet still fails when absent, since the field is a
          // non-null Calendar with no default here.
          if (_cursorIndexOfReceivedDate == -1) {
            error("Missing value for a NON-NULL column 'receivedDate', found NULL value instead.")
          } else {
            val _tmp: Long
            _tmp = _stmt.getLong(_cursorIndexOfReceivedDate)
            _tmpReceivedDate = __converters.fromEpochMillis(_tmp)
          }
          val _tmpItemRead: Boolean
          val _tmp_1: Int
          // An absent itemRead becomes 0 and therefore false.
          if (_cursorIndexOfItemRead == -1) {
            _tmp_1 = 0
          } else {
            _tmp_1 = _stmt.getLong(_cursorIndexOfItemRead).toInt()
          }
          _tmpItemRead = _tmp_1 != 0
          _tmpNotification =
              Notification(_tmpId,_tmpNotificationId,_tmpOs_id,_tmpTitle,_tmpBody,_tmpCategoryName,_tmpDeeplink,_tmpMessage,_tmpUserIdHash,_tmpReceivedDate,_tmpItemRead)
          val _tmpGroup: Group
          val _tmpId_1: Long?
          if (_cursorIndexOfGId == -1 || _stmt.isNull(_cursorIndexOfGId)) {
            _tmpId_1 = null
          } else {
            _tmpId_1 = _stmt.getLong(_cursorIndexOfGId)
          }
          val _tmpGroupId: Long?
          if (_cursorIndexOfGGroupId == -1 || _stmt.isNull(_cursorIndexOfGGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_cursorIndexOfGGroupId)
          }
          val _tmpTargetId: Long?
          if (_cursorIndexOfGTargetId == -1 || _stmt.isNull(_cursorIndexOfGTargetId)) {
            _tmpTargetId = null
          } else {
            _tmpTargetId = _stmt.getLong(_cursorIndexOfGTargetId)
          }
          val _tmpName: String
          // Group text columns follow the same rule as the notification's: an absent column is an
          // error, never an empty string.
          if (_cursorIndexOfGName == -1) {
            error("Missing value for a NON-NULL column 'g_name', found NULL value instead.")
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfGName)
          }
          val _tmpTitle_1: String
          if (_cursorIndexOfGTitle == -1) {
            error("Missing value for a NON-NULL column 'g_title', found NULL value instead.")
          } else {
            _tmpTitle_1 = _stmt.getText(_cursorIndexOfGTitle)
          }
          val _tmpToken: String
          if (_cursorIndexOfGToken == -1) {
            error("Missing value for a NON-NULL column 'g_token', found NULL value instead.")
          } else {
            _tmpToken = _stmt.getText(_cursorIndexOfGToken)
          }
          val _tmpSubtitle: String
          if (_cursorIndexOfGSubtitle == -1) {
            error("Missing value for a NON-NULL column 'g_subtitle', found NULL value instead.")
          } else {
            _tmpSubtitle = _stmt.getText(_cursorIndexOfGSubtitle)
          }
          val _tmpSubtitleToken: String
          if (_cursorIndexOfGSubtitleToken == -1) {
            error("Missing value for a NON-NULL column 'g_subtitleToken', found NULL value instead.")
          } else {
            _tmpSubtitleToken = _stmt.getText(_cursorIndexOfGSubtitleToken)
          }
          val _tmpIcon: String
          if (_cursorIndexOfGIcon == -1) {
            error("Missing value for a NON-NULL column 'g_icon', found NULL value instead.")
          } else {
            _tmpIcon = _stmt.getText(_cursorIndexOfGIcon)
          }
          val _tmpSelectedIcon: String
          if (_cursorIndexOfGSelectedIcon == -1) {
            error("Missing value for a NON-NULL column 'g_selectedIcon', found NULL value instead.")
          } else {
            _tmpSelectedIcon = _stmt.getText(_cursorIndexOfGSelectedIcon)
          }
          val _tmpAction: String
          if (_cursorIndexOfGAction == -1) {
            error("Missing value for a NON-NULL column 'g_action', found NULL value instead.")
          } else {
            _tmpAction = _stmt.getText(_cursorIndexOfGAction)
          }
          val _tmpType: String
          if (_cursorIndexOfGType == -1) {
            error("Missing value for a NON-NULL column 'g_type', found NULL value instead.")
          } else {
            _tmpType = _stmt.getText(_cursorIndexOfGType)
          }
          val _tmpItemOrder: Int
          if (_cursorIndexOfGItemOrder == -1) {
            _tmpItemOrder = 0
          } else {
            _tmpItemOrder = _stmt.getLong(_cursorIndexOfGItemOrder).toInt()
          }
          val _tmpHeaderOrder: Int
          if (_cursorIndexOfGHeaderOrder == -1) {
            _tmpHeaderOrder = 0
          } else {
            _tmpHeaderOrder = _stmt.getLong(_cursorIndexOfGHeaderOrder).toInt()
          }
          _tmpGroup =
              Group(_tmpId_1,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle_1,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
          val _tmpCategory: Category
          val _tmpId_2: Long?
          if (_cursorIndexOfCId == -1 || _stmt.isNull(_cursorIndexOfCId)) {
            _tmpId_2 = null
          } else {
            _tmpId_2 = _stmt.getLong(_cursorIndexOfCId)
          }
          // An absent c_groupId defaults to 0, even though in the LiveData queries this column is
          // the join key to the group.
          val _tmpGroupId_1: Long
          if (_cursorIndexOfCGroupId == -1) {
            _tmpGroupId_1 = 0
          } else {
            _tmpGroupId_1 = _stmt.getLong(_cursorIndexOfCGroupId)
          }
          val _tmpName_1: String
          // The category name follows the non-null text rule, while the category's numeric and
          // flag columns that follow fall back to 0 or false.
          if (_cursorIndexOfCName == -1) {
            error("Missing value for a NON-NULL column 'c_name', found NULL value instead.")
          } else {
            _tmpName_1 = _stmt.getText(_cursorIndexOfCName)
          }
          val _tmpExpirationMinutes: Int
          if (_cursorIndexOfCExpirationMinutes == -1) {
            _tmpExpirationMinutes = 0
          } else {
            _tmpExpirationMinutes = _stmt.getLong(_cursorIndexOfCExpirationMinutes).toInt()
          }
          val _tmpMaxItems: Int
          if (_cursorIndexOfCMaxItems == -1) {
            _tmpMaxItems = 0
          } else {
            _tmpMaxItems = _stmt.getLong(_cursorIndexOfCMaxItems).toInt()
          }
          val _tmpShowDelete: Boolean
          val _tmp_2: Int
          if (_cursorIndexOfCShowDelete == -1) {
            _tmp_2 = 0
          } else {
            _tmp_2 = _stmt.getLong(_cursorIndexOfCShowDelete).toInt()
          }
          _tmpShowDelete = _tmp_2 != 0
          val _tmpAllowReadFlag: Boolean
          val _tmp_3: Int
          if (_cursorIndexOfCAllowReadFlag == -1) {
            _tmp_3 = 0
          } else {
            _tmp_3 = _stmt.getLong(_cursorIndexOfCAllowReadFlag).toInt()
          }
          _tmpAllowReadFlag = _tmp_3 != 0
          val _tmpShowReadFlag: Boolean
          val _tmp_4: Int
          if (_cursorIndexOfCShowReadFlag == -1) {
            _tmp_4 = 0
          } else {
            _tmp_4 = _stmt.getLong(_cursorIndexOfCShowReadFlag).toInt()
          }
          _tmpShowReadFlag = _tmp_4 != 0
          _tmpCategory =
              Category(_tmpId_2,_tmpGroupId_1,_tmpName_1,_tmpExpirationMinutes,_tmpMaxItems,_tmpShowDelete,_tmpAllowReadFlag,_tmpShowReadFlag)
          // Items are assembled as in the LiveData overloads, one fresh NotificationWithMeta per
          // row, so the widget list holds no shared objects.
          _item = NotificationWithMeta()
          _item.notification = _tmpNotification
          _item.group = _tmpGroup
          _item.category = _tmpCategory
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Returns an empty list: the only converter this class uses, __converters, is constructed
   * directly in the class rather than supplied from outside.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
