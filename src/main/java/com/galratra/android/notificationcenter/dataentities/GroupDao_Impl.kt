/*
 * Implements GroupDao on Room's SQLite connection API for the notification_group table. It offers
 * one insert-or-replace write, lists of Group read in full, by name or by target id, a LiveData of
 * the rows for a name, and a joined read. Every read maps rows to Group through the same by-name
 * column lookup and positional constructor call, so the column list and the Group constructor
 * order must agree. The joined read runs its query twice inside one transaction: the first pass
 * collects row ids, the two private fetch helpers fill child Group and Category lists keyed by
 * those ids, and the second pass assembles GroupJoin objects from the filled lists.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.collection.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Holds the database handle and one reusable insert adapter. Every public method borrows its
 * connection from that database through performBlocking or the invalidation tracker, so callers
 * never pass or close connections themselves.
 */
@Suppress("UNCHECKED_CAST")
class GroupDao_Impl(
  __db: RoomDatabase,
) : GroupDao {
  /**
   * Source of connections for every query here, and of the invalidation tracker behind
   * getLiveGroup.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by each insertGroup call. Its SQL and its bind order together
   * define how a Group's fields map to columns on write.
   */
  private val __insertAdapterOfGroup: EntityInsertAdapter<Group>
  init {
    this.__db = __db
    this.__insertAdapterOfGroup = object : EntityInsertAdapter<Group>() {
      // OR REPLACE means a row that collides with an existing unique or primary key deletes the
      // old row and inserts this one instead of failing, so insertGroup also serves as an update.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `notification_group` (`id`,`groupId`,`targetId`,`name`,`title`,`token`,`subtitle`,`subtitleToken`,`icon`,`selectedIcon`,`action`,`type`,`itemOrder`,`headerOrder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in createQuery, from 1 for id to 14
      // for headerOrder, so adding or moving a column means changing both in step.
      protected override fun bind(statement: SQLiteStatement, entity: Group) {
        val _tmpId: Long? = entity.id
        // The three nullable ids bind SQL NULL when absent rather than any number, and the table's
        // own rules then decide what the stored value becomes.
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        val _tmpGroupId: Long? = entity.groupId
        if (_tmpGroupId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpGroupId)
        }
        val _tmpTargetId: Long? = entity.targetId
        if (_tmpTargetId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpTargetId)
        }
        // Columns 4 to 12 are bound as text directly, with no null branch, unlike the three ids
        // above.
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.token)
        statement.bindText(7, entity.subtitle)
        statement.bindText(8, entity.subtitleToken)
        statement.bindText(9, entity.icon)
        statement.bindText(10, entity.selectedIcon)
        statement.bindText(11, entity.action)
        statement.bindText(12, entity.type)
        // Int order values widen to Long without loss; the reads below narrow them back with
        // toInt.
        statement.bindLong(13, entity.itemOrder.toLong())
        statement.bindLong(14, entity.headerOrder.toLong())
      }
    }
  }

  /**
   * Runs as a write, with read-only false, inside a transaction. insertAndReturnId returns the row
   * id SQLite reports for the inserted row.
   */
  public override fun insertGroup(group: Group): Long = performBlocking(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfGroup.insertAndReturnId(_connection, group)
    _result
  }

  /**
   * Read-only and outside a transaction. It returns every row in whatever order SQLite yields
   * them, since the query has no ORDER BY, or an empty list for an empty table.
   */
  public override fun getGroups(): List<Group> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM notification_group"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
      val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
      val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
      val _columnIndexOfSubtitleToken: Int = getColumnIndexOrThrow(_stmt, "subtitleToken")
      val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
      val _columnIndexOfSelectedIcon: Int = getColumnIndexOrThrow(_stmt, "selectedIcon")
      val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfItemOrder: Int = getColumnIndexOrThrow(_stmt, "itemOrder")
      val _columnIndexOfHeaderOrder: Int = getColumnIndexOrThrow(_stmt, "headerOrder")
      val _result: MutableList<Group> = mutableListOf<Group>()
      // Each step advances one row, and step returns false after the last row, which ends the
      // loop.
      while (_stmt.step()) {
        val _item: Group
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpGroupId: Long?
        if (_stmt.isNull(_columnIndexOfGroupId)) {
          _tmpGroupId = null
        } else {
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
        }
        val _tmpTargetId: Long?
        if (_stmt.isNull(_columnIndexOfTargetId)) {
          _tmpTargetId = null
        } else {
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
        }
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpTitle: String?
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpToken: String?
        _tmpToken = _stmt.getText(_columnIndexOfToken)
        val _tmpSubtitle: String?
        _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
        val _tmpSubtitleToken: String?
        _tmpSubtitleToken = _stmt.getText(_columnIndexOfSubtitleToken)
        val _tmpIcon: String?
        _tmpIcon = _stmt.getText(_columnIndexOfIcon)
        val _tmpSelectedIcon: String?
        _tmpSelectedIcon = _stmt.getText(_columnIndexOfSelectedIcon)
        val _tmpAction: String?
        _tmpAction = _stmt.getText(_columnIndexOfAction)
        val _tmpType: String?
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpItemOrder: Int
        // Stored as a 64-bit integer and narrowed with toInt, which keeps only the low 32 bits.
        // For example, 7 stays 7, but 4294967303 (2^32 + 7) would also become 7.
        _tmpItemOrder = _stmt.getLong(_columnIndexOfItemOrder).toInt()
        val _tmpHeaderOrder: Int
        _tmpHeaderOrder = _stmt.getLong(_columnIndexOfHeaderOrder).toInt()
        // Arguments are positional, so this order must match the Group constructor exactly. A
        // swapped pair of String columns would still compile and would silently mix up fields.
        _item = Group(_tmpId,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Returns every row whose name equals groupName. Duplicate names yield several Groups, and an
   * unknown name yields an empty list.
   */
  public override fun getGroup(groupName: String): List<Group> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM notification_group where name = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Bound at index 1, the only placeholder. Binding the name rather than concatenating it
      // keeps quotes inside the name from altering the SQL text.
      _stmt.bindText(_argIndex, groupName)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
      val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
      val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
      val _columnIndexOfSubtitleToken: Int = getColumnIndexOrThrow(_stmt, "subtitleToken")
      val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
      val _columnIndexOfSelectedIcon: Int = getColumnIndexOrThrow(_stmt, "selectedIcon")
      val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfItemOrder: Int = getColumnIndexOrThrow(_stmt, "itemOrder")
      val _columnIndexOfHeaderOrder: Int = getColumnIndexOrThrow(_stmt, "headerOrder")
      val _result: MutableList<Group> = mutableListOf<Group>()
      while (_stmt.step()) {
        val _item: Group
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpGroupId: Long?
        if (_stmt.isNull(_columnIndexOfGroupId)) {
          _tmpGroupId = null
        } else {
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
        }
        val _tmpTargetId: Long?
        if (_stmt.isNull(_columnIndexOfTargetId)) {
          _tmpTargetId = null
        } else {
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
        }
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpTitle: String?
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpToken: String?
        _tmpToken = _stmt.getText(_columnIndexOfToken)
        val _tmpSubtitle: String?
        _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
        val _tmpSubtitleToken: String?
        _tmpSubtitleToken = _stmt.getText(_columnIndexOfSubtitleToken)
        val _tmpIcon: String?
        _tmpIcon = _stmt.getText(_columnIndexOfIcon)
        val _tmpSelectedIcon: String?
        _tmpSelectedIcon = _stmt.getText(_columnIndexOfSelectedIcon)
        val _tmpAction: String?
        _tmpAction = _stmt.getText(_columnIndexOfAction)
        val _tmpType: String?
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpItemOrder: Int
        _tmpItemOrder = _stmt.getLong(_columnIndexOfItemOrder).toInt()
        val _tmpHeaderOrder: Int
        _tmpHeaderOrder = _stmt.getLong(_columnIndexOfHeaderOrder).toInt()
        _item = Group(_tmpId,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Uses the same row mapping as getGroups, filtered to rows whose targetId equals the argument.
   * Rows with a NULL targetId never match, because NULL = value is not true in SQL.
   */
  public override fun getGroupsForTargetID(targetId: Long): List<Group> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM notification_group where targetId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, targetId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
      val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
      val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
      val _columnIndexOfSubtitleToken: Int = getColumnIndexOrThrow(_stmt, "subtitleToken")
      val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
      val _columnIndexOfSelectedIcon: Int = getColumnIndexOrThrow(_stmt, "selectedIcon")
      val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfItemOrder: Int = getColumnIndexOrThrow(_stmt, "itemOrder")
      val _columnIndexOfHeaderOrder: Int = getColumnIndexOrThrow(_stmt, "headerOrder")
      val _result: MutableList<Group> = mutableListOf<Group>()
      while (_stmt.step()) {
        val _item: Group
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpGroupId: Long?
        if (_stmt.isNull(_columnIndexOfGroupId)) {
          _tmpGroupId = null
        } else {
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
        }
        val _tmpTargetId: Long?
        if (_stmt.isNull(_columnIndexOfTargetId)) {
          _tmpTargetId = null
        } else {
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
        }
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpTitle: String?
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpToken: String?
        _tmpToken = _stmt.getText(_columnIndexOfToken)
        val _tmpSubtitle: String?
        _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
        val _tmpSubtitleToken: String?
        _tmpSubtitleToken = _stmt.getText(_columnIndexOfSubtitleToken)
        val _tmpIcon: String?
        _tmpIcon = _stmt.getText(_columnIndexOfIcon)
        val _tmpSelectedIcon: String?
        _tmpSelectedIcon = _stmt.getText(_columnIndexOfSelectedIcon)
        val _tmpAction: String?
        _tmpAction = _stmt.getText(_columnIndexOfAction)
        val _tmpType: String?
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpItemOrder: Int
        _tmpItemOrder = _stmt.getLong(_columnIndexOfItemOrder).toInt()
        val _tmpHeaderOrder: Int
        _tmpHeaderOrder = _stmt.getLong(_columnIndexOfHeaderOrder).toInt()
        _item = Group(_tmpId,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Read-only but inside a transaction, so the two passes of the main query and both relation
   * queries see the same rows. Without it, a write between the passes could leave a row with no
   * prepared list and hit the error below.
   */
  public override fun getGroupsJoin(): List<GroupJoin> = performBlocking(__db, true, true) { _connection ->
    val _sql: String = "SELECT * FROM notification_group"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
      val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
      val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
      val _columnIndexOfSubtitleToken: Int = getColumnIndexOrThrow(_stmt, "subtitleToken")
      val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
      val _columnIndexOfSelectedIcon: Int = getColumnIndexOrThrow(_stmt, "selectedIcon")
      val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfItemOrder: Int = getColumnIndexOrThrow(_stmt, "itemOrder")
      val _columnIndexOfHeaderOrder: Int = getColumnIndexOrThrow(_stmt, "headerOrder")
      // Keyed by parent id. Each list collects the notification_group rows whose groupId equals
      // that key.
      val _collectionGroups: LongSparseArray<ArrayList<Group>> = LongSparseArray<ArrayList<Group>>()
      // Keyed by the same parent id. Each list collects the notification_category rows whose
      // groupId equals that key.
      val _collectionCategories: LongSparseArray<ArrayList<Category>> = LongSparseArray<ArrayList<Category>>()
      // First pass collects the keys of the related rows
      while (_stmt.step()) {
        // Keys come from the parent's own id column, which is the value each child row's groupId
        // is compared against.
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfId)
        }
        if (_tmpKey != null) {
          // containsKey skips ids already seen, so each key's list is created once and repeated
          // ids add nothing.
          if (!_collectionGroups.containsKey(_tmpKey)) {
            _collectionGroups.put(_tmpKey, ArrayList<Group>())
          }
        }
        // Reads the same id column again. Both maps are keyed by the parent's id, so they end up
        // with identical key sets.
        val _tmpKey_1: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
        }
        if (_tmpKey_1 != null) {
          if (!_collectionCategories.containsKey(_tmpKey_1)) {
            _collectionCategories.put(_tmpKey_1, ArrayList<Category>())
          }
        }
      }
      // Rewinds the statement so the second loop steps through the same query again from its first
      // row.
      _stmt.reset()
      // Both helpers must run before the second pass, because that pass reads the lists they fill.
      // For example, parent ids 1 and 2 plus one child group with groupId 1 leave list 1 holding
      // that child and list 2 empty.
      fetchRelationshipGroup(_connection, _collectionGroups)
      fetchRelationshipCategory(_connection, _collectionCategories)
      val _result: MutableList<GroupJoin> = mutableListOf<GroupJoin>()
      // The second pass maps each row into a GroupJoin, in the same order the first pass walked
      // them.
      while (_stmt.step()) {
        val _item: GroupJoin
        val _tmpGroup: Group
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpGroupId: Long?
        if (_stmt.isNull(_columnIndexOfGroupId)) {
          _tmpGroupId = null
        } else {
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
        }
        val _tmpTargetId: Long?
        if (_stmt.isNull(_columnIndexOfTargetId)) {
          _tmpTargetId = null
        } else {
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
        }
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpTitle: String?
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpToken: String?
        _tmpToken = _stmt.getText(_columnIndexOfToken)
        val _tmpSubtitle: String?
        _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
        val _tmpSubtitleToken: String?
        _tmpSubtitleToken = _stmt.getText(_columnIndexOfSubtitleToken)
        val _tmpIcon: String?
        _tmpIcon = _stmt.getText(_columnIndexOfIcon)
        val _tmpSelectedIcon: String?
        _tmpSelectedIcon = _stmt.getText(_columnIndexOfSelectedIcon)
        val _tmpAction: String?
        _tmpAction = _stmt.getText(_columnIndexOfAction)
        val _tmpType: String?
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpItemOrder: Int
        _tmpItemOrder = _stmt.getLong(_columnIndexOfItemOrder).toInt()
        val _tmpHeaderOrder: Int
        _tmpHeaderOrder = _stmt.getLong(_columnIndexOfHeaderOrder).toInt()
        _tmpGroup = Group(_tmpId,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
        val _tmpGroupsCollection: ArrayList<Group>
        val _tmpKey_2: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_columnIndexOfId)
        }
        if (_tmpKey_2 != null) {
          // Every non-null id was registered in the first pass, so this lookup finds a list. A
          // missing list throws IllegalStateException rather than returning a partial join.
          _tmpGroupsCollection = _collectionGroups.get(_tmpKey_2) ?: error("Required value was null.")
        } else {
          // A parent with a NULL id has no key to match children against, so it gets fresh empty
          // lists.
          _tmpGroupsCollection = arrayListOf<Group>()
        }
        val _tmpCategories: ArrayList<Category>
        val _tmpKey_3: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpKey_3 = null
        } else {
          _tmpKey_3 = _stmt.getLong(_columnIndexOfId)
        }
        if (_tmpKey_3 != null) {
          _tmpCategories = _collectionCategories.get(_tmpKey_3) ?: error("Required value was null.")
        } else {
          _tmpCategories = arrayListOf<Category>()
        }
        // GroupJoin is built empty and then filled through its properties. Each parent gets its
        // own row's Group plus the list instances taken from the two maps.
        _item = GroupJoin()
        _item.group = _tmpGroup
        _item.groups = _tmpGroupsCollection
        _item.categories = _tmpCategories
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * The SQL string is built once, and the lambda below runs it again each time the LiveData
   * recomputes.
   */
  public override fun getLiveGroup(groupName: String): LiveData<List<Group>> {
    val _sql: String = "SELECT * FROM notification_group where name = ?"
    // The tracker watches only notification_group. Any write to that table, even to rows with
    // another name, triggers a re-query, while changes to other tables do not. false means the
    // query runs without a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("notification_group"), false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupName)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
        val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
        val _columnIndexOfSubtitleToken: Int = getColumnIndexOrThrow(_stmt, "subtitleToken")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfSelectedIcon: Int = getColumnIndexOrThrow(_stmt, "selectedIcon")
        val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfItemOrder: Int = getColumnIndexOrThrow(_stmt, "itemOrder")
        val _columnIndexOfHeaderOrder: Int = getColumnIndexOrThrow(_stmt, "headerOrder")
        // Recomputed from scratch on each run, so every run builds a fresh list of all matching
        // rows.
        val _result: MutableList<Group> = mutableListOf<Group>()
        while (_stmt.step()) {
          val _item: Group
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          }
          val _tmpTargetId: Long?
          if (_stmt.isNull(_columnIndexOfTargetId)) {
            _tmpTargetId = null
          } else {
            _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTitle: String?
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpToken: String?
          _tmpToken = _stmt.getText(_columnIndexOfToken)
          val _tmpSubtitle: String?
          _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
          val _tmpSubtitleToken: String?
          _tmpSubtitleToken = _stmt.getText(_columnIndexOfSubtitleToken)
          val _tmpIcon: String?
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpSelectedIcon: String?
          _tmpSelectedIcon = _stmt.getText(_columnIndexOfSelectedIcon)
          val _tmpAction: String?
          _tmpAction = _stmt.getText(_columnIndexOfAction)
          val _tmpType: String?
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpItemOrder: Int
          _tmpItemOrder = _stmt.getLong(_columnIndexOfItemOrder).toInt()
          val _tmpHeaderOrder: Int
          _tmpHeaderOrder = _stmt.getLong(_columnIndexOfHeaderOrder).toInt()
          _item = Group(_tmpId,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Fills each list in _map with the notification_category rows whose groupId is that list's key.
   * The caller creates the lists beforehand, and this method adds to them rather than returning
   * results.
   */
  private fun fetchRelationshipCategory(_connection: SQLiteConnection, _map: LongSparseArray<ArrayList<Category>>) {
    // No keys means no parent has an id, so no query is needed and every caller list stays as it
    // was.
    if (_map.isEmpty()) {
      return
    }
    // Too many keys for one IN clause: fetch in batches
    if (_map.size() > 999) {
      // Each batch is a smaller map handed back to this method, which then takes the single-query
      // path below. 999 matches SQLite's long-standing default limit on bound parameters per
      // statement.
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        fetchRelationshipCategory(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`groupId`,`name`,`expirationMinutes`,`maxItems`,`showDelete`,`allowReadFlag`,`showReadFlag` FROM `notification_category` WHERE `groupId` IN (")
    val _inputSize: Int = _map.size()
    // Writes one comma-separated placeholder per key; for example, three keys give ?,?,? so the IN
    // list and the bind loop below agree in count.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Binds keys in the map's index order, starting at parameter 1. LongSparseArray keeps its keys
    // sorted, though the IN test does not depend on their order.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // The key column is located by name. If it is absent, the method returns, the finally block
      // still closes the statement, and every list stays empty.
      val _columnIndex: Int = getColumnIndex(_stmt, "groupId")
      if (_columnIndex == -1) {
        return
      }
      // These fixed positions follow the explicit SELECT list above, so that list and these
      // indexes must change together.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfGroupId: Int = 1
      val _columnIndexOfName: Int = 2
      val _columnIndexOfExpirationMinutes: Int = 3
      val _columnIndexOfMaxItems: Int = 4
      val _columnIndexOfShowDelete: Int = 5
      val _columnIndexOfAllowReadFlag: Int = 6
      val _columnIndexOfShowReadFlag: Int = 7
      while (_stmt.step()) {
        // IN already excludes rows whose groupId is NULL, so the key is read with getLong and no
        // null check.
        val _tmpKey: Long = _stmt.getLong(_columnIndex)
        // Rows whose key has no list in this map are skipped, not added anywhere.
        val _values: ArrayList<Category>? = _map.get(_tmpKey)
        if (_values != null) {
          val _item_1: Category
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
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfShowDelete).toInt()
          val _tmpShowDelete: Boolean
          // SQLite has no boolean type. Any non-zero integer reads as true, so 1 or 2 give true
          // and only 0 gives false.
          _tmpShowDelete = _tmp != 0
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfAllowReadFlag).toInt()
          val _tmpAllowReadFlag: Boolean
          _tmpAllowReadFlag = _tmp_1 != 0
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfShowReadFlag).toInt()
          val _tmpShowReadFlag: Boolean
          _tmpShowReadFlag = _tmp_2 != 0
          _item_1 = Category(_tmpId,_tmpGroupId,_tmpName,_tmpExpirationMinutes,_tmpMaxItems,_tmpShowDelete,_tmpAllowReadFlag,_tmpShowReadFlag)
          _values.add(_item_1)
        }
      }
    } finally {
      // Closed in finally because this statement is prepared by hand rather than with use.
      // Otherwise an exception or the early return above would leave it open.
      _stmt.close()
    }
  }

  /**
   * Uses the same batching, binding and filling as fetchRelationshipCategory, but loads child
   * notification_group rows whose groupId matches a parent id. This means one group can list other
   * rows of the same table as its children.
   */
  private fun fetchRelationshipGroup(_connection: SQLiteConnection, _map: LongSparseArray<ArrayList<Group>>) {
    if (_map.isEmpty()) {
      return
    }
    // Too many keys for one IN clause: fetch in batches
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        fetchRelationshipGroup(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`groupId`,`targetId`,`name`,`title`,`token`,`subtitle`,`subtitleToken`,`icon`,`selectedIcon`,`action`,`type`,`itemOrder`,`headerOrder` FROM `notification_group` WHERE `groupId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      val _columnIndex: Int = getColumnIndex(_stmt, "groupId")
      if (_columnIndex == -1) {
        return
      }
      // These positions follow the SELECT list above, columns 0 to 13 in Group constructor order.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfGroupId: Int = 1
      val _columnIndexOfTargetId: Int = 2
      val _columnIndexOfName: Int = 3
      val _columnIndexOfTitle: Int = 4
      val _columnIndexOfToken: Int = 5
      val _columnIndexOfSubtitle: Int = 6
      val _columnIndexOfSubtitleToken: Int = 7
      val _columnIndexOfIcon: Int = 8
      val _columnIndexOfSelectedIcon: Int = 9
      val _columnIndexOfAction: Int = 10
      val _columnIndexOfType: Int = 11
      val _columnIndexOfItemOrder: Int = 12
      val _columnIndexOfHeaderOrder: Int = 13
      while (_stmt.step()) {
        // NULL is checked before reading, so a NULL key is skipped rather than being read as 0 and
        // matched against a parent with id 0.
        val _tmpKey: Long? = if (_stmt.isNull(_columnIndex)) null else _stmt.getLong(_columnIndex)
        if (_tmpKey != null) {
          val _values: ArrayList<Group>? = _map.get(_tmpKey)
          if (_values != null) {
            val _item_1: Group
            val _tmpId: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId = null
            } else {
              _tmpId = _stmt.getLong(_columnIndexOfId)
            }
            val _tmpGroupId: Long?
            if (_stmt.isNull(_columnIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
            }
            val _tmpTargetId: Long?
            if (_stmt.isNull(_columnIndexOfTargetId)) {
              _tmpTargetId = null
            } else {
              _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
            }
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpTitle: String?
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
            val _tmpToken: String?
            _tmpToken = _stmt.getText(_columnIndexOfToken)
            val _tmpSubtitle: String?
            _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
            val _tmpSubtitleToken: String?
            _tmpSubtitleToken = _stmt.getText(_columnIndexOfSubtitleToken)
            val _tmpIcon: String?
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
            val _tmpSelectedIcon: String?
            _tmpSelectedIcon = _stmt.getText(_columnIndexOfSelectedIcon)
            val _tmpAction: String?
            _tmpAction = _stmt.getText(_columnIndexOfAction)
            val _tmpType: String?
            _tmpType = _stmt.getText(_columnIndexOfType)
            val _tmpItemOrder: Int
            _tmpItemOrder = _stmt.getLong(_columnIndexOfItemOrder).toInt()
            val _tmpHeaderOrder: Int
            _tmpHeaderOrder = _stmt.getLong(_columnIndexOfHeaderOrder).toInt()
            _item_1 = Group(_tmpId,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
            _values.add(_item_1)
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list, so this DAO declares no type converter classes to the database.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
