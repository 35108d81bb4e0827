/*
 * Implements MessageDao by mapping ADPChatMessage objects to and from rows of the message table
 * over Room's SQLiteConnection API. Writes go through adapters built once in init. These bind nine
 * entity fields to numbered parameters, converting type and timestamp through the shared
 * Converters instance, and each write runs through performBlocking inside a transaction. Reads
 * prepare a SELECT, look up the nine column indices by name, then step through rows. Each row is
 * rebuilt through the seven-argument constructor, and msgGroupIndex and extrasJson are set
 * afterwards. getAll and getAllByChatId return observable results that rerun their query when the
 * message table changes, while getAllStatic and loadAllByIds read once and block.
 */
package com.welnolor.mobilechat.database

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.coroutines.createFlow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.MessageType
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import java.util.Date

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "ReplaceJavaStaticMethodWithKotlinAnalog")
public class MessageDao_Impl(
  __db: RoomDatabase,
) : MessageDao {
  /**
   * Database handle behind every method: blocking calls, flows and the invalidation tracker that
   * drives the LiveData query.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance is shared by all adapters and read paths.
   * messageTypeToInt/intToMessageType and dateToTimestamp/fromTimestamp must stay inverses of each
   * other, or rows read back will differ from what was written.
   */
  private val __converters: Converters = Converters()

  /**
   * Replace-on-conflict insert, used by insert.
   */
  private val __insertAdapterOfADPChatMessage: EntityInsertAdapter<ADPChatMessage>

  /**
   * Abort-on-conflict insert, used by insertAll.
   */
  private val __insertAdapterOfADPChatMessage_1: EntityInsertAdapter<ADPChatMessage>

  /**
   * Delete-by-id adapter, used by delete.
   */
  private val __deleteAdapterOfADPChatMessage: MessageDeleteAdapter =
      MessageDeleteAdapter()

  /**
   * Full-row update matched by id, used by update.
   */
  private val __updateAdapterOfADPChatMessage: EntityDeleteOrUpdateAdapter<ADPChatMessage>
  init {
    this.__db = __db
    // INSERT OR REPLACE: when a row with the same key or unique value exists, SQLite removes it
    // and writes this one, so insert acts as an upsert.
    this.__insertAdapterOfADPChatMessage = object : EntityInsertAdapter<ADPChatMessage>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `message` (`id`,`isSender`,`isBot`,`chatId`,`type`,`timestamp`,`body`,`msgGroupIndex`,`extrasJson`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Parameter positions follow the column list in createQuery, from 1 for id to 9 for
      // extrasJson, and reordering one side without the other shifts values into the wrong
      // columns. A null id binds NULL, which leaves the key to the table's definition.
      protected override fun bind(statement: SQLiteStatement, entity: ADPChatMessage) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        // Booleans are stored as integers, with true as 1 and false as 0.
        val _tmp: Int = if (entity.isSender) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.isBot) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        statement.bindText(4, entity.chatId)
        // The type is stored as the integer the converter returns, which is also the form
        // deleteAllMessagesOfType expects.
        statement.bindLong(5, __converters.messageTypeToInt(entity.type).toLong())
        // Every read path throws on a NULL timestamp, so a row reads back only if this converter
        // returned a value.
        val _tmp_3: Long? = __converters.dateToTimestamp(entity.timestamp)
        if (_tmp_3 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_3)
        }
        val _tmpBody: String? = entity.body
        if (_tmpBody == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpBody)
        }
        statement.bindLong(8, entity.msgGroupIndex.toLong())
        val _tmpExtrasJson: String? = entity.extrasJson
        if (_tmpExtrasJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpExtrasJson)
        }
      }
    }
    // INSERT OR ABORT: a key conflict throws instead of replacing. Because insertAll runs in a
    // transaction, the exception rolls back the whole batch.
    this.__insertAdapterOfADPChatMessage_1 = object : EntityInsertAdapter<ADPChatMessage>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `message` (`id`,`isSender`,`isBot`,`chatId`,`type`,`timestamp`,`body`,`msgGroupIndex`,`extrasJson`) VALUES (?,?,?,?,?,?,?,?,?)"

      // This binding is identical to the replace adapter's, and both must change together with the
      // column list.
      protected override fun bind(statement: SQLiteStatement, entity: ADPChatMessage) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        val _tmp: Int = if (entity.isSender) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.isBot) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        statement.bindText(4, entity.chatId)
        statement.bindLong(5, __converters.messageTypeToInt(entity.type).toLong())
        val _tmp_3: Long? = __converters.dateToTimestamp(entity.timestamp)
        if (_tmp_3 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_3)
        }
        val _tmpBody: String? = entity.body
        if (_tmpBody == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpBody)
        }
        statement.bindLong(8, entity.msgGroupIndex.toLong())
        val _tmpExtrasJson: String? = entity.extrasJson
        if (_tmpExtrasJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpExtrasJson)
        }
      }
    }
    // UPDATE OR ABORT rewrites every column of the row whose id matches, and a constraint
    // violation aborts the statement and throws.
    this.__updateAdapterOfADPChatMessage = object : EntityDeleteOrUpdateAdapter<ADPChatMessage>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `message` SET `id` = ?,`isSender` = ?,`isBot` = ?,`chatId` = ?,`type` = ?,`timestamp` = ?,`body` = ?,`msgGroupIndex` = ?,`extrasJson` = ? WHERE `id` = ?"

      // Ten parameters: positions 1–9 carry the new values in column order, and position 10
      // carries the id for WHERE.
      protected override fun bind(statement: SQLiteStatement, entity: ADPChatMessage) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        val _tmp: Int = if (entity.isSender) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.isBot) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        statement.bindText(4, entity.chatId)
        statement.bindLong(5, __converters.messageTypeToInt(entity.type).toLong())
        val _tmp_3: Long? = __converters.dateToTimestamp(entity.timestamp)
        if (_tmp_3 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_3)
        }
        val _tmpBody: String? = entity.body
        if (_tmpBody == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpBody)
        }
        statement.bindLong(8, entity.msgGroupIndex.toLong())
        val _tmpExtrasJson: String? = entity.extrasJson
        if (_tmpExtrasJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpExtrasJson)
        }
        // The id is bound a second time for WHERE. With a null id, "id = NULL" is never true in
        // SQL, so the update touches no row.
        val _tmpId_1: Long? = entity.id
        if (_tmpId_1 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpId_1)
        }
      }
    }
  }

  /**
   * Each write passes flags for a writable connection inside a transaction and blocks the calling
   * thread until it finishes.
   */
  public override fun insertAll(vararg chatMessage: ADPChatMessage): Unit = performBlocking(__db,
      false, true) { _connection ->
    __insertAdapterOfADPChatMessage_1.insert(_connection, chatMessage)
  }

  /**
   * Uses the replace adapter, so saving id 5 twice leaves one row holding the second call's
   * values.
   */
  public override fun insert(chatMessage: ADPChatMessage): Unit = performBlocking(__db, false, true)
      { _connection ->
    __insertAdapterOfADPChatMessage.insert(_connection, chatMessage)
  }

  public override fun update(chatMessage: ADPChatMessage): Unit = performBlocking(__db, false, true)
      { _connection ->
    __updateAdapterOfADPChatMessage.handle(_connection, chatMessage)
  }

  /**
   * Matches by id only, so the other fields of the passed message play no part.
   */
  public override fun delete(chatMessage: ADPChatMessage): Unit = performBlocking(__db, false, true)
      { _connection ->
    __deleteAdapterOfADPChatMessage.handle(_connection, chatMessage)
  }

  public override fun deleteAllMessage(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM message"
    // One step() runs the DELETE. The finally closes the statement even if step throws.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * IS acts like = here but would also match NULL. The Int is widened to Long and must be the
   * stored integer form of the type.
   */
  public override fun deleteAllMessagesOfType(type: Int): Unit = performBlocking(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM message WHERE type IS (?)"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, type.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The LiveData reruns readAllMessages whenever the invalidation tracker reports a change to the
   * message table. The false argument means the query is not wrapped in a transaction.
   */
  public override fun getAll(): LiveData<List<ADPChatMessage>> {
    val _tableNames: Array<String> = arrayOf("message")
    val _resultFactory: (SQLiteConnection) -> List<ADPChatMessage> =
        { _connection ->
      val _sql: String = "SELECT * FROM message"
      readAllMessages(_connection, _sql)
    }
    return __db.invalidationTracker.createLiveData(_tableNames, false, _resultFactory)
  }

  /**
   * A one-off read on a read-only connection with no transaction, which blocks the caller until
   * the list is built.
   */
  public override fun getAllStatic(): List<ADPChatMessage> = performBlocking(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM message"
    readAllMessages(_connection, _sql)
  }

  /**
   * The flow reruns the block on each change to the message table. Every run prepares a fresh
   * statement and binds chatId at position 1.
   */
  public override fun getAllByChatId(chatId: String): Flow<List<ADPChatMessage>> {
    val _sql: String = "SELECT * FROM message WHERE chatId=(?)"
    return createFlow(__db, false, arrayOf("message")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        // getColumnIndexOrThrow fails if a column is absent, so the table must expose all nine
        // names for SELECT * to map.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIsSender: Int = getColumnIndexOrThrow(_stmt, "isSender")
        val _columnIndexOfIsBot: Int = getColumnIndexOrThrow(_stmt, "isBot")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfMsgGroupIndex: Int = getColumnIndexOrThrow(_stmt, "msgGroupIndex")
        val _columnIndexOfExtrasJson: Int = getColumnIndexOrThrow(_stmt, "extrasJson")
        val _result: MutableList<ADPChatMessage> = mutableListOf()
        // step() returns false after the last row, so no match yields an empty list, not null.
        while (_stmt.step()) {
          val _item: ADPChatMessage
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpIsSender: Boolean
          // Any non-zero integer reads as true; for example, a stored 2 becomes true.
          _tmpIsSender = _stmt.getLong(_columnIndexOfIsSender).toInt() != 0
          val _tmpIsBot: Boolean
          _tmpIsBot = _stmt.getLong(_columnIndexOfIsBot).toInt() != 0
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpType: MessageType
          _tmpType = __converters.intToMessageType(_stmt.getLong(_columnIndexOfType).toInt())
          val _tmpTimestamp: Date
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfTimestamp)
          }
          // A NULL column, or a null from the converter, ends the whole query with
          // IllegalStateException from error(), so one such row fails the entire list.
          val _tmp_1: Date? = __converters.fromTimestamp(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpTimestamp = _tmp_1
          }
          val _tmpBody: String?
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody)
          }
          // The constructor takes seven values. msgGroupIndex and extrasJson are assigned after
          // it, so they must remain mutable properties.
          _item = ADPChatMessage(_tmpId,_tmpIsSender,_tmpIsBot,_tmpChatId,_tmpType,_tmpTimestamp,_tmpBody)
          val _tmpMsgGroupIndex: Int
          _tmpMsgGroupIndex = _stmt.getLong(_columnIndexOfMsgGroupIndex).toInt()
          _item.msgGroupIndex = _tmpMsgGroupIndex
          if (_stmt.isNull(_columnIndexOfExtrasJson)) {
            _item.extrasJson = null
          } else {
            _item.extrasJson = _stmt.getText(_columnIndexOfExtrasJson)
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun loadAllByIds(ids: IntArray): List<ADPChatMessage> {
    // The SQL is built before the blocking block because the placeholder count depends on the
    // input size.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM message WHERE id IN (")
    val _inputSize: Int = ids.size
    // Appends one comma-separated ? per id: ids [4, 7, 9] give "id IN (?,?,?)", and an empty array
    // leaves the parentheses empty.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Positions start at 1 and advance once per id, matching placeholder order, and each Int
        // is widened to Long.
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        // This row mapping repeats readAllMessages and getAllByChatId, so a change to the columns
        // or conversions must be made in all three.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIsSender: Int = getColumnIndexOrThrow(_stmt, "isSender")
        val _columnIndexOfIsBot: Int = getColumnIndexOrThrow(_stmt, "isBot")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfMsgGroupIndex: Int = getColumnIndexOrThrow(_stmt, "msgGroupIndex")
        val _columnIndexOfExtrasJson: Int = getColumnIndexOrThrow(_stmt, "extrasJson")
        val _result: MutableList<ADPChatMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: ADPChatMessage
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpIsSender: Boolean
          _tmpIsSender = _stmt.getLong(_columnIndexOfIsSender).toInt() != 0
          val _tmpIsBot: Boolean
          _tmpIsBot = _stmt.getLong(_columnIndexOfIsBot).toInt() != 0
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpType: MessageType
          _tmpType = __converters.intToMessageType(_stmt.getLong(_columnIndexOfType).toInt())
          val _tmpTimestamp: Date
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfTimestamp)
          }
          val _tmp_1: Date? = __converters.fromTimestamp(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpTimestamp = _tmp_1
          }
          val _tmpBody: String?
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody)
          }
          _item_1 = ADPChatMessage(_tmpId,_tmpIsSender,_tmpIsBot,_tmpChatId,_tmpType,_tmpTimestamp,_tmpBody)
          val _tmpMsgGroupIndex: Int
          _tmpMsgGroupIndex = _stmt.getLong(_columnIndexOfMsgGroupIndex).toInt()
          _item_1.msgGroupIndex = _tmpMsgGroupIndex
          if (_stmt.isNull(_columnIndexOfExtrasJson)) {
            _item_1.extrasJson = null
          } else {
            _item_1.extrasJson = _stmt.getText(_columnIndexOfExtrasJson)
          }
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Shared by getAll and getAllStatic: runs a parameterless query and maps each row into a
   * message. The caller supplies the connection, and this function only prepares and closes the
   * statement.
   */
  private fun readAllMessages(_connection: SQLiteConnection, _sql: String): List<ADPChatMessage> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfIsSender: Int = getColumnIndexOrThrow(_stmt, "isSender")
      val _columnIndexOfIsBot: Int = getColumnIndexOrThrow(_stmt, "isBot")
      val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfMsgGroupIndex: Int = getColumnIndexOrThrow(_stmt, "msgGroupIndex")
      val _columnIndexOfExtrasJson: Int = getColumnIndexOrThrow(_stmt, "extrasJson")
      val _result: MutableList<ADPChatMessage> = mutableListOf()
      while (_stmt.step()) {
        val _item: ADPChatMessage
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpIsSender: Boolean
        _tmpIsSender = _stmt.getLong(_columnIndexOfIsSender).toInt() != 0
        val _tmpIsBot: Boolean
        _tmpIsBot = _stmt.getLong(_columnIndexOfIsBot).toInt() != 0
        val _tmpChatId: String
        _tmpChatId = _stmt.getText(_columnIndexOfChatId)
        val _tmpType: MessageType
        _tmpType = __converters.intToMessageType(_stmt.getLong(_columnIndexOfType).toInt())
        val _tmpTimestamp: Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfTimestamp)
        }
        val _tmp_1: Date? = __converters.fromTimestamp(_tmp)
        if (_tmp_1 == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpTimestamp = _tmp_1
        }
        val _tmpBody: String?
        if (_stmt.isNull(_columnIndexOfBody)) {
          _tmpBody = null
        } else {
          _tmpBody = _stmt.getText(_columnIndexOfBody)
        }
        _item = ADPChatMessage(_tmpId,_tmpIsSender,_tmpIsBot,_tmpChatId,_tmpType,_tmpTimestamp,_tmpBody)
        val _tmpMsgGroupIndex: Int
        _tmpMsgGroupIndex = _stmt.getLong(_columnIndexOfMsgGroupIndex).toInt()
        _item.msgGroupIndex = _tmpMsgGroupIndex
        if (_stmt.isNull(_columnIndexOfExtrasJson)) {
          _item.extrasJson = null
        } else {
          _item.extrasJson = _stmt.getText(_columnIndexOfExtrasJson)
        }
        _result.add(_item)
      }
      // The finally closes the statement whether the return or an exception leaves the block.
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because Converters is instantiated directly in this class rather than supplied from
     * outside.
     */
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
