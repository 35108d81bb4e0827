/*
 * Implements TargetDao on a Room database for the notification_targets table, with insert and
 * delete through two entity adapters, a blocking lookup by name, and LiveData queries that re-run
 * when watched tables change. The join queries read the same statement twice. The first pass
 * collects target ids as keys of a LongSparseArray of empty lists, the statement is reset,
 * fetchGroupJoins fills those lists, and the second pass builds the result objects.
 * fetchGroupJoins repeats that pattern one level down, filling each group's groups and categories,
 * both keyed by the group's own id. Every helper binds its keys into an IN list and splits key
 * sets above 999 into batches.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.collection.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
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
 * Every database call goes through __db; the only state kept between calls is the two statement
 * adapters.
 */
public class TargetDao_Impl(
  private val __db: RoomDatabase,
) : TargetDao {
  /**
   * Binds a Target to an INSERT OR REPLACE statement; it is built once in init and reused by every
   * insertTarget call.
   */
  private val insertAdapterOfTarget: EntityInsertAdapter<Target>
  /**
   * Binds a Target's id to a DELETE by id; only deleteTarget uses it.
   */
  private val deleteAdapterOfTarget: EntityDeleteOrUpdateAdapter<Target>

  init {
    this.insertAdapterOfTarget = TargetInsertAdapter()
    this.deleteAdapterOfTarget = TargetDeleteAdapter()
  }

  /**
   * Runs writable and inside a transaction (isReadOnly false, inTransaction true) and returns the
   * row id SQLite reports for the inserted row; with INSERT OR REPLACE, a row clashing with an
   * existing key replaces it instead of failing.
   */
  public override fun insertTarget(target: Target): Long = performBlocking(__db, false, true) { _connection ->
    val _result: Long = insertAdapterOfTarget.insertAndReturnId(_connection, target)
    _result
  }

  /**
   * Writable transaction; the deleted-row count from handle is dropped because the function
   * returns Unit, so deleting a target that is not stored passes silently.
   */
  public override fun deleteTarget(target: Target): Unit = performBlocking(__db, false, true) { _connection ->
    deleteAdapterOfTarget.handle(_connection, target)
  }

  /**
   * The LiveData re-runs the block whenever notification_targets is invalidated; the false flag
   * means the read is not wrapped in a transaction.
   */
  public override fun getTargets(): LiveData<List<Target>> {
    val _sql: String = "SELECT * from notification_targets"
    return __db.invalidationTracker.createLiveData(
      arrayOf("notification_targets"), false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // Indices are looked up by name because SELECT * fixes no column order; a missing column
          // throws instead of reading the wrong field.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfHash: Int = getColumnIndexOrThrow(_stmt, "hash")
          val _result: MutableList<Target> = mutableListOf()
          // Each step yields one row; an empty table gives an empty list, never null.
          while (_stmt.step()) {
            val _item: Target
            // id is nullable in Target, so a NULL column stays null rather than becoming the 0
            // that getLong would give.
            val _tmpId: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId = null
            } else {
              _tmpId = _stmt.getLong(_columnIndexOfId)
            }
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpHash: String
            _tmpHash = _stmt.getText(_columnIndexOfHash)
            _item = Target(_tmpId,_tmpName,_tmpHash)
            _result.add(_item)
          }
          _result
        } finally {
          // Closed in finally so the prepared statement is released even when a column lookup
          // throws.
          _stmt.close()
        }
      }
  }

  /**
   * Blocks the calling thread; runs read-only and outside a transaction (true, false).
   */
  public override fun getTargetByName(targetName: String): Target? {
    val _sql: String = "SELECT * from notification_targets where name = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding the placeholder keeps targetName out of the SQL text, so quotes in a name are
        // matched literally.
        _stmt.bindText(_argIndex, targetName)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHash: Int = getColumnIndexOrThrow(_stmt, "hash")
        val _result: Target?
        if (_stmt.step()) {
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHash: String
          _tmpHash = _stmt.getText(_columnIndexOfHash)
          _result = Target(_tmpId,_tmpName,_tmpHash)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches all three tables because the result carries groups and categories, and runs in a
   * transaction (true) so the several queries below see one consistent state.
   */
  public override fun getAllTargetsJoin(): LiveData<List<TargetGroupsJoin>> {
    val _sql: String = "SELECT * from notification_targets"
    return __db.invalidationTracker.createLiveData(
      arrayOf("notification_group","notification_category","notification_targets"), true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfHash: Int = getColumnIndexOrThrow(_stmt, "hash")
          // Maps each target id to the list its groups will be added to. Example: targets with ids
          // 3 and 7 give {3: [], 7: []} before fetchGroupJoins runs.
          val _collectionGroups: LongSparseArray<MutableList<GroupJoin>> =
              LongSparseArray<MutableList<GroupJoin>>()
          while (_stmt.step()) {
            val _tmpKey: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpKey = null
            } else {
              _tmpKey = _stmt.getLong(_columnIndexOfId)
            }
            if (_tmpKey != null) {
              // containsKey keeps the first list for an id, so a repeated id cannot replace a list
              // already registered.
              if (!_collectionGroups.containsKey(_tmpKey)) {
                _collectionGroups.put(_tmpKey, mutableListOf())
              }
            }
          }
          // reset rewinds the statement so the second pass sees the same rows again;
          // fetchGroupJoins must run in between so the lists are filled before they are attached.
          _stmt.reset()
          // Queries notification_group WHERE targetId IN (?,?), binding 3 and 7 in the example; a
          // group row with targetId 7 is appended to the list for 7.
          fetchGroupJoins(_connection, _collectionGroups)
          val _result: MutableList<TargetGroupsJoin> = mutableListOf()
          while (_stmt.step()) {
            val _item: TargetGroupsJoin
            val _tmpTarget: Target
            val _tmpId_1: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId_1 = null
            } else {
              _tmpId_1 = _stmt.getLong(_columnIndexOfId)
            }
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpHash: String
            _tmpHash = _stmt.getText(_columnIndexOfHash)
            _tmpTarget = Target(_tmpId_1,_tmpName,_tmpHash)
            val _tmpGroupsCollection: MutableList<GroupJoin>
            val _tmpKey_1: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpKey_1 = null
            } else {
              _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
            }
            if (_tmpKey_1 != null) {
              // checkNotNull holds for any non-null id because the first pass put a list in for
              // every such id.
              _tmpGroupsCollection = checkNotNull(_collectionGroups.get(_tmpKey_1))
            } else {
              // A target without an id gets its own empty list, since no group row can be matched
              // to it.
              _tmpGroupsCollection = mutableListOf()
            }
            // TargetGroupsJoin is built with its no-argument constructor and has target and groups
            // assigned afterwards.
            _item = TargetGroupsJoin()
            _item.target = _tmpTarget
            _item.groups = _tmpGroupsCollection
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
      }
  }

  /**
   * Same two-pass approach as getAllTargetsJoin, but filtered by name and producing at most one
   * TargetGroupsJoin.
   */
  public override fun getTargetByNameJoin(targetName: String): LiveData<TargetGroupsJoin?> {
    val _sql: String = "SELECT * from notification_targets where name = ?"
    return __db.invalidationTracker.createLiveData(
      arrayOf("notification_group","notification_category","notification_targets"), true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          // SQLite's reset keeps bound values, so the name bound here still filters the second
          // pass after the reset below.
          _stmt.bindText(_argIndex, targetName)
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfHash: Int = getColumnIndexOrThrow(_stmt, "hash")
          // The first pass registers the id of every same-named row, so groups are loaded for all
          // of them even though only the first row becomes the result.
          val _collectionGroups: LongSparseArray<MutableList<GroupJoin>> =
              LongSparseArray<MutableList<GroupJoin>>()
          while (_stmt.step()) {
            val _tmpKey: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpKey = null
            } else {
              _tmpKey = _stmt.getLong(_columnIndexOfId)
            }
            if (_tmpKey != null) {
              if (!_collectionGroups.containsKey(_tmpKey)) {
                _collectionGroups.put(_tmpKey, mutableListOf())
              }
            }
          }
          _stmt.reset()
          fetchGroupJoins(_connection, _collectionGroups)
          val _result: TargetGroupsJoin?
          if (_stmt.step()) {
            val _tmpTarget: Target
            val _tmpId_1: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId_1 = null
            } else {
              _tmpId_1 = _stmt.getLong(_columnIndexOfId)
            }
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpHash: String
            _tmpHash = _stmt.getText(_columnIndexOfHash)
            _tmpTarget = Target(_tmpId_1,_tmpName,_tmpHash)
            val _tmpGroupsCollection: MutableList<GroupJoin>
            val _tmpKey_1: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpKey_1 = null
            } else {
              _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
            }
            if (_tmpKey_1 != null) {
              _tmpGroupsCollection = checkNotNull(_collectionGroups.get(_tmpKey_1))
            } else {
              _tmpGroupsCollection = mutableListOf()
            }
            _result = TargetGroupsJoin()
            _result.target = _tmpTarget
            _result.groups = _tmpGroupsCollection
          } else {
            _result = null
          }
          _result
        } finally {
          _stmt.close()
        }
      }
  }

  /**
   * Fills each list in _map with the categories whose groupId equals that list's key; keys without
   * categories keep their empty list.
   */
  private fun fetchCategories(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<Category>>) {
    // With no keys there is nothing to select.
    if (_map.isEmpty()) {
      return
    }
    // Too many keys for one statement: fetch in batches.
    if (_map.size() > 999) {
      // Each batch is handled by calling this function again on a smaller map, which then takes
      // the single-statement path below.
      recursiveFetchLongSparseArray(_map, true) {
          _tmpMap ->
        fetchCategories(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`groupId`,`name`,`expirationMinutes`,`maxItems`,`showDelete`,`allowReadFlag`,`showReadFlag` FROM `notification_category` WHERE `groupId` IN (")
    val _inputSize: Int = _map.size()
    // Adds one placeholder per key; for example, three keys give IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in the map's key order starting at parameter 1, matching the placeholders one
    // to one.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // getColumnIndex returns -1 when the column is absent; no row could then be matched, so the
      // lists are left as they are.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "groupId")
      if (_itemKeyIndex == -1) {
        return
      }
      // These fixed positions follow the column order of the SELECT above; changing that column
      // list means changing these numbers.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfGroupId: Int = 1
      val _columnIndexOfName: Int = 2
      val _columnIndexOfExpirationMinutes: Int = 3
      val _columnIndexOfMaxItems: Int = 4
      val _columnIndexOfShowDelete: Int = 5
      val _columnIndexOfAllowReadFlag: Int = 6
      val _columnIndexOfShowReadFlag: Int = 7
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // A row whose groupId is not a key in _map is skipped.
        val _tmpRelation: MutableList<Category>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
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
          // Integer columns are read as Long and narrowed with toInt, which keeps only the low 32
          // bits of larger values.
          _tmpExpirationMinutes = _stmt.getLong(_columnIndexOfExpirationMinutes).toInt()
          val _tmpMaxItems: Int
          _tmpMaxItems = _stmt.getLong(_columnIndexOfMaxItems).toInt()
          val _tmpShowDelete: Boolean
          // Booleans are stored as integers; any non-zero value reads as true.
          _tmpShowDelete = _stmt.getLong(_columnIndexOfShowDelete).toInt() != 0
          val _tmpAllowReadFlag: Boolean
          _tmpAllowReadFlag = _stmt.getLong(_columnIndexOfAllowReadFlag).toInt() != 0
          val _tmpShowReadFlag: Boolean
          _tmpShowReadFlag = _stmt.getLong(_columnIndexOfShowReadFlag).toInt() != 0
          _item_1 = Category(_tmpId,_tmpGroupId,_tmpName,_tmpExpirationMinutes,_tmpMaxItems,_tmpShowDelete,_tmpAllowReadFlag,_tmpShowReadFlag)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills each list in _map with the notification_group rows whose groupId column equals that
   * list's key.
   */
  private fun fetchGroups(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<Group>>) {
    if (_map.isEmpty()) {
      return
    }
    // Too many keys for one statement: fetch in batches.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) {
          _tmpMap ->
        fetchGroups(_connection, _tmpMap)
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
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "groupId")
      if (_itemKeyIndex == -1) {
        return
      }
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
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        // groupId is nullable here; a row with NULL groupId matches no key and is skipped.
        if (_tmpKey == null) {
          continue
        }
        val _tmpRelation: MutableList<Group>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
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
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpToken: String
          _tmpToken = _stmt.getText(_columnIndexOfToken)
          val _tmpSubtitle: String
          _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
          val _tmpSubtitleToken: String
          _tmpSubtitleToken = _stmt.getText(_columnIndexOfSubtitleToken)
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpSelectedIcon: String
          _tmpSelectedIcon = _stmt.getText(_columnIndexOfSelectedIcon)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfAction)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpItemOrder: Int
          _tmpItemOrder = _stmt.getLong(_columnIndexOfItemOrder).toInt()
          val _tmpHeaderOrder: Int
          _tmpHeaderOrder = _stmt.getLong(_columnIndexOfHeaderOrder).toInt()
          _item_1 = Group(_tmpId,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills each list in _map, keyed by target id, with a GroupJoin for every group whose targetId
   * matches. Each GroupJoin also carries the groups whose groupId equals its id and the categories
   * for that id.
   */
  private fun fetchGroupJoins(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<GroupJoin>>) {
    if (_map.isEmpty()) {
      return
    }
    // Too many keys for one statement: fetch in batches.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) {
          _tmpMap ->
        fetchGroupJoins(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`groupId`,`targetId`,`name`,`title`,`token`,`subtitle`,`subtitleToken`,`icon`,`selectedIcon`,`action`,`type`,`itemOrder`,`headerOrder` FROM `notification_group` WHERE `targetId` IN (")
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
      // Rows are sorted into lists by targetId, while the nested lookups below are keyed by the
      // group's own id.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "targetId")
      if (_itemKeyIndex == -1) {
        return
      }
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
      // Two maps from group id to list; fetchGroups and fetchCategories fill them before the
      // second pass.
      val _collectionGroups: LongSparseArray<MutableList<Group>> =
          LongSparseArray<MutableList<Group>>()
      val _collectionCategories: LongSparseArray<MutableList<Category>> =
          LongSparseArray<MutableList<Category>>()
      // First pass: register each group's id in both maps. Example: groups 10 and 11 for a target
      // give {10: [], 11: []} in each.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfId)
        }
        if (_tmpKey != null) {
          if (!_collectionGroups.containsKey(_tmpKey)) {
            _collectionGroups.put(_tmpKey, mutableListOf())
          }
        }
        val _tmpKey_1: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
        }
        if (_tmpKey_1 != null) {
          if (!_collectionCategories.containsKey(_tmpKey_1)) {
            _collectionCategories.put(_tmpKey_1, mutableListOf())
          }
        }
      }
      // reset rewinds to the first row; both nested fetches must finish before the second pass so
      // that every list is complete when it is attached.
      _stmt.reset()
      // Both nested fetches use the group ids collected above: fetchGroups queries
      // notification_group by groupId, and fetchCategories queries notification_category by
      // groupId.
      fetchGroups(_connection, _collectionGroups)
      fetchCategories(_connection, _collectionCategories)
      while (_stmt.step()) {
        val _tmpKey_2: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_itemKeyIndex)
        }
        if (_tmpKey_2 == null) {
          continue
        }
        // A row whose targetId is not among the requested keys is skipped.
        val _tmpRelation: MutableList<GroupJoin>? = _map.get(_tmpKey_2)
        if (_tmpRelation != null) {
          val _item_1: GroupJoin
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
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpToken: String
          _tmpToken = _stmt.getText(_columnIndexOfToken)
          val _tmpSubtitle: String
          _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
          val _tmpSubtitleToken: String
          _tmpSubtitleToken = _stmt.getText(_columnIndexOfSubtitleToken)
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpSelectedIcon: String
          _tmpSelectedIcon = _stmt.getText(_columnIndexOfSelectedIcon)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfAction)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpItemOrder: Int
          _tmpItemOrder = _stmt.getLong(_columnIndexOfItemOrder).toInt()
          val _tmpHeaderOrder: Int
          _tmpHeaderOrder = _stmt.getLong(_columnIndexOfHeaderOrder).toInt()
          _tmpGroup = Group(_tmpId,_tmpGroupId,_tmpTargetId,_tmpName,_tmpTitle,_tmpToken,_tmpSubtitle,_tmpSubtitleToken,_tmpIcon,_tmpSelectedIcon,_tmpAction,_tmpType,_tmpItemOrder,_tmpHeaderOrder)
          val _tmpGroupsCollection: MutableList<Group>
          val _tmpKey_3: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_3 = null
          } else {
            _tmpKey_3 = _stmt.getLong(_columnIndexOfId)
          }
          if (_tmpKey_3 != null) {
            // Every non-null group id got a list in the first pass, so checkNotNull holds.
            _tmpGroupsCollection = checkNotNull(_collectionGroups.get(_tmpKey_3))
          } else {
            _tmpGroupsCollection = mutableListOf()
          }
          val _tmpCategoriesCollection: MutableList<Category>
          val _tmpKey_4: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_4 = null
          } else {
            _tmpKey_4 = _stmt.getLong(_columnIndexOfId)
          }
          if (_tmpKey_4 != null) {
            _tmpCategoriesCollection = checkNotNull(_collectionCategories.get(_tmpKey_4))
          } else {
            _tmpCategoriesCollection = mutableListOf()
          }
          // The GroupJoin holds the group row plus the lists loaded for its id; the nested groups
          // are plain Group objects and are not expanded further.
          _item_1 = GroupJoin()
          _item_1.group = _tmpGroup
          _item_1.groups = _tmpGroupsCollection
          _item_1.categories = _tmpCategoriesCollection
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column is read with a built-in Long, String, Int or
     * Boolean mapping, so no type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
