/*
 * Implements the abstract database for Room, covering the single `message` table and a lazily
 * built message DAO. Room calls createOpenDelegate when it opens the file. createAllTables runs on
 * a fresh file, and onOpen hooks up the invalidation tracker. onValidateSchema compares the live
 * table with the expected column list, and a mismatch returns a failed result that describes both.
 * The identity hash inserted into room_master_table is the same string passed as the delegate's
 * first hash, so a later open can compare the stored schema against this one.
 */
package com.welnolor.mobilechat.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import java.util.LinkedHashMap

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first messageDao() call and reused afterwards for this database instance.
   */
  private val _messageDao: Lazy<MessageDao_Impl> = lazy {
    MessageDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 3. There are no migrations, and AppDatabase uses destructive fallback, so a
    // stored file at another version is rebuilt through dropAllTables and createAllTables.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "efd2467e7223800355d6f800e0dff0e3", "5df4b5cfb6b84e014bac92a207d4ab2d") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Only id may be null, so SQLite assigns it on insert. Flags and the type are INTEGER, and
        // body and extrasJson are the only nullable columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `isSender` INTEGER NOT NULL, `isBot` INTEGER NOT NULL, `chatId` TEXT NOT NULL, `type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `body` TEXT, `msgGroupIndex` INTEGER NOT NULL, `extrasJson` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one identity row, however often this runs.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'efd2467e7223800355d6f800e0dff0e3')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `message`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Connects the tracker from createInvalidationTracker to this connection, so writes to
        // message can be reported to observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Clears full-text sync triggers before migrating; without them, no SQL-based migrations
        // run here.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Example: if the stored chatId column allowed nulls, its notNull flag would differ, equals
      // would fail, and the result would be false with the expected and found tables in the
      // message.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsMessage: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Arguments are name, SQL type, not-null flag, primary-key position (1 for id, 0
        // elsewhere) and no default value.
        _columnsMessage.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, 1))
        _columnsMessage.put("isSender", TableInfo.Column("isSender", "INTEGER", true, 0, null, 1))
        _columnsMessage.put("isBot", TableInfo.Column("isBot", "INTEGER", true, 0, null, 1))
        _columnsMessage.put("chatId", TableInfo.Column("chatId", "TEXT", true, 0, null, 1))
        _columnsMessage.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, 1))
        _columnsMessage.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsMessage.put("body", TableInfo.Column("body", "TEXT", false, 0, null, 1))
        _columnsMessage.put("msgGroupIndex", TableInfo.Column("msgGroupIndex", "INTEGER", true, 0, null, 1))
        _columnsMessage.put("extrasJson", TableInfo.Column("extrasJson", "TEXT", false, 0, null, 1))
        val _foreignKeysMessage: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesMessage: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoMessage: TableInfo = TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage)
        val _existingMessage: TableInfo = TableInfo.read(connection, "message")
        if (!_infoMessage.equals(_existingMessage)) {
          return RoomOpenDelegate.ValidationResult(false,
              "message(com.welnolor.mobilechat.models.ADPChatMessage).\n Expected:\n" + _infoMessage + "\n Found:\n" + _existingMessage)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow or view tables, so message is the only table tracked.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "message")
  }

  public override fun clearAllTables() {
    // Passes false for the foreign-key flag, matching the empty foreign-key set above, and empties
    // only message.
    super.performClear(false, "message")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    // Records the converter classes listed by MessageDao_Impl, so Room can check that they were
    // supplied.
    _typeConvertersMap.put(MessageDao::class, MessageDao_Impl.requiredConverters)
    return _typeConvertersMap
  }

  public override
      /**
       * No auto-migration specs or auto migrations exist, so both this set and the list below stay
       * empty.
       */
      fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val autoMigrations: MutableList<Migration> = mutableListOf()
    return autoMigrations
  }

  public override fun messageDao(): MessageDao = _messageDao.value
}
