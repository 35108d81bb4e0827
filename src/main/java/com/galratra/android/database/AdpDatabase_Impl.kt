/*
 * Implements AdpDatabase for Room: it supplies the open delegate that creates, drops and validates
 * the four tables, an invalidation tracker over the same tables, and lazily built DAO instances.
 * When a new file is opened, Room runs createAllTables. Room then compares the stored identity
 * hash and, when needed, calls onValidateSchema, which checks each table's expected columns,
 * foreign keys and indices against what the file holds. The CREATE statements and the expected
 * TableInfo values must therefore be changed together. The four table names appear in
 * createAllTables, dropAllTables, createInvalidationTracker and clearAllTables, and a new table
 * has to be added to each.
 */
package com.galratra.android.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.galratra.android.notificationcenter.dataentities.CategoryDao
import com.galratra.android.notificationcenter.dataentities.CategoryDao_Impl
import com.galratra.android.notificationcenter.dataentities.GroupDao
import com.galratra.android.notificationcenter.dataentities.GroupDao_Impl
import com.galratra.android.notificationcenter.dataentities.NotificationDao
import com.galratra.android.notificationcenter.dataentities.NotificationDao_Impl
import com.galratra.android.notificationcenter.dataentities.TargetDao
import com.galratra.android.notificationcenter.dataentities.TargetDao_Impl
import kotlin.reflect.KClass

/**
 * Room locates this class by the name AdpDatabase_Impl when databaseBuilder builds AdpDatabase, so
 * nothing refers to it directly.
 */
@Suppress("unused")
internal class AdpDatabase_Impl : AdpDatabase() {
    /**
     * Kotlin's lazy is synchronized by default, so each DAO is built once, on first use, and the
     * getter returns that same instance for the life of this database.
     */
    private val _notificationDao: NotificationDao by lazy {
        NotificationDao_Impl(this)
    }
    private val _targetDao: TargetDao by lazy {
        TargetDao_Impl(this)
    }
    private val _groupDao: GroupDao by lazy {
        GroupDao_Impl(this)
    }
    private val _categoryDao: CategoryDao by lazy {
        CategoryDao_Impl(this)
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // The version 1 matches @Database. The first hash literal is the same one written into
        // room_master_table by createAllTables, so the two must stay identical.
        val _openDelegate = object : RoomOpenDelegate(1, "8c6d72845d690c96fe2209204d006358", "e5ce310e64ad34d8017b0e9538a09b8a") {

            // Nothing extra is done after the tables are created.
            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                // Registers this connection with the invalidation tracker, so writes to the four
                // tables reach observers of queries on them.
                internalInitInvalidationTracker(connection)
            }

            override fun createAllTables(connection: SQLiteConnection) {
                // A nullable INTEGER primary key aliases the SQLite rowid, so inserting with a
                // null id makes SQLite assign one. There are no foreign keys: categoryName is
                // plain text and is not tied to notification_category.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER, `notificationId` TEXT NOT NULL, `os_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `deeplink` TEXT NOT NULL, `m` TEXT NOT NULL, `userIdHash` TEXT NOT NULL, `receivedDate` INTEGER NOT NULL, `itemRead` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // AUTOINCREMENT keeps SQLite from reusing ids of deleted targets.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `notification_targets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `hash` TEXT NOT NULL)")
                // groupId references this same table, so groups form a tree. groupId and targetId
                // are nullable, and SQLite does not check a foreign key whose value is null.
                // Example: deleting group 1 cascades to groups whose groupId is 1, then to their
                // children and to categories pointing at any of them. Deleting a target removes
                // its groups the same way.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `notification_group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `groupId` INTEGER, `targetId` INTEGER, `name` TEXT NOT NULL, `title` TEXT NOT NULL, `token` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `subtitleToken` TEXT NOT NULL, `icon` TEXT NOT NULL, `selectedIcon` TEXT NOT NULL, `action` TEXT NOT NULL, `type` TEXT NOT NULL, `itemOrder` INTEGER NOT NULL, `headerOrder` INTEGER NOT NULL, FOREIGN KEY(`groupId`) REFERENCES `notification_group`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`targetId`) REFERENCES `notification_targets`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Index on the foreign key column, so cascading deletes and lookups by parent need
                // no full scan. onValidateSchema expects exactly these index names.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notification_group_groupId` ON `notification_group` (`groupId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notification_group_targetId` ON `notification_group` (`targetId`)")
                // groupId is NOT NULL, so every category must belong to an existing group and is
                // removed with it.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `notification_category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `expirationMinutes` INTEGER NOT NULL, `maxItems` INTEGER NOT NULL, `showDelete` INTEGER NOT NULL, `allowReadFlag` INTEGER NOT NULL, `showReadFlag` INTEGER NOT NULL, FOREIGN KEY(`groupId`) REFERENCES `notification_group`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notification_category_groupId` ON `notification_category` (`groupId`)")
                // Room reads this table on open to compare the stored identity hash with the
                // delegate's.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The fixed row id 42 with INSERT OR REPLACE keeps a single row, overwritten on
                // each create.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c6d72845d690c96fe2209204d006358')")
            }

            // Drops only the entity tables; room_master_table stays, and createAllTables rewrites
            // its row afterwards.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `notifications`")
                connection.execSQL("DROP TABLE IF EXISTS `notification_targets`")
                connection.execSQL("DROP TABLE IF EXISTS `notification_group`")
                connection.execSQL("DROP TABLE IF EXISTS `notification_category`")
            }

            // Builds the expected TableInfo of each table in turn, reads the actual one from the
            // file with TableInfo.read, and returns a failure holding both descriptions at the
            // first table that differs. Later tables are not checked after a failure.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsNotifications: LinkedHashMap<String, TableInfo.Column> = LinkedHashMap()
                // The Column arguments are name, type, notNull, primary key position, default
                // value and origin. Here id has notNull false and position 1, which matches the
                // nullable `id INTEGER` with PRIMARY KEY(`id`).
                _columnsNotifications.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotifications.put("notificationId", TableInfo.Column("notificationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotifications.put("os_id", TableInfo.Column("os_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotifications.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotifications.put("categoryName", TableInfo.Column("categoryName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotifications.put("deeplink", TableInfo.Column("deeplink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotifications.put("m", TableInfo.Column("m", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotifications.put("userIdHash", TableInfo.Column("userIdHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotifications.put("receivedDate", TableInfo.Column("receivedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotifications.put("itemRead", TableInfo.Column("itemRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // Both sets stay empty, so a notifications table that has gained a foreign key or
                // an index fails validation.
                val _foreignKeysNotifications: LinkedHashSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesNotifications: LinkedHashSet<TableInfo.Index> = LinkedHashSet()
                val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications)
                val _existingNotifications: TableInfo = TableInfo.read(connection, "notifications")
                // TableInfo equality compares the table name, columns, foreign keys and indices,
                // so any difference in one of them rejects the file.
                if (!_infoNotifications.equals(_existingNotifications)) {
                    return RoomOpenDelegate.ValidationResult(false, "notifications(com.galratra.android.notificationcenter.dataentities.Notification).\n" + " Expected:\n" + _infoNotifications + "\n" + " Found:\n" + _existingNotifications)
                }
                val _columnsNotificationTargets: LinkedHashMap<String, TableInfo.Column> = LinkedHashMap()
                // Position 1 with notNull false matches `INTEGER PRIMARY KEY AUTOINCREMENT`, which
                // carries no NOT NULL in the CREATE statement.
                _columnsNotificationTargets.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationTargets.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationTargets.put("hash", TableInfo.Column("hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysNotificationTargets: LinkedHashSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesNotificationTargets: LinkedHashSet<TableInfo.Index> = LinkedHashSet()
                val _infoNotificationTargets: TableInfo = TableInfo("notification_targets", _columnsNotificationTargets, _foreignKeysNotificationTargets, _indicesNotificationTargets)
                val _existingNotificationTargets: TableInfo = TableInfo.read(connection, "notification_targets")
                if (!_infoNotificationTargets.equals(_existingNotificationTargets)) {
                    return RoomOpenDelegate.ValidationResult(false, "notification_targets(com.galratra.android.notificationcenter.dataentities.Target).\n" + " Expected:\n" + _infoNotificationTargets + "\n" + " Found:\n" + _existingNotificationTargets)
                }
                val _columnsNotificationGroup: LinkedHashMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsNotificationGroup.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
                // notNull false matches the nullable groupId column, which lets top-level groups
                // have no parent.
                _columnsNotificationGroup.put("groupId", TableInfo.Column("groupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("targetId", TableInfo.Column("targetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("token", TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("subtitle", TableInfo.Column("subtitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("subtitleToken", TableInfo.Column("subtitleToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("icon", TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("selectedIcon", TableInfo.Column("selectedIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("action", TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("itemOrder", TableInfo.Column("itemOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationGroup.put("headerOrder", TableInfo.Column("headerOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysNotificationGroup: LinkedHashSet<TableInfo.ForeignKey> = LinkedHashSet()
                // The ForeignKey arguments are the referenced table, the ON DELETE action, the ON
                // UPDATE action, the local columns and the referenced columns, mirroring `ON
                // UPDATE NO ACTION ON DELETE CASCADE` in the CREATE statement.
                _foreignKeysNotificationGroup.add(TableInfo.ForeignKey("notification_group", "CASCADE", "NO ACTION", listOf("groupId"), listOf("id")))
                _foreignKeysNotificationGroup.add(TableInfo.ForeignKey("notification_targets", "CASCADE", "NO ACTION", listOf("targetId"), listOf("id")))
                val _indicesNotificationGroup: LinkedHashSet<TableInfo.Index> = LinkedHashSet()
                // The Index arguments are the name, unique set to false, the columns and their
                // sort orders, matching the plain CREATE INDEX statements.
                _indicesNotificationGroup.add(TableInfo.Index("index_notification_group_groupId", false, listOf("groupId"), listOf("ASC")))
                _indicesNotificationGroup.add(TableInfo.Index("index_notification_group_targetId", false, listOf("targetId"), listOf("ASC")))
                val _infoNotificationGroup: TableInfo = TableInfo("notification_group", _columnsNotificationGroup, _foreignKeysNotificationGroup, _indicesNotificationGroup)
                val _existingNotificationGroup: TableInfo = TableInfo.read(connection, "notification_group")
                if (!_infoNotificationGroup.equals(_existingNotificationGroup)) {
                    return RoomOpenDelegate.ValidationResult(false, "notification_group(com.galratra.android.notificationcenter.dataentities.Group).\n" + " Expected:\n" + _infoNotificationGroup + "\n" + " Found:\n" + _existingNotificationGroup)
                }
                val _columnsNotificationCategory: LinkedHashMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsNotificationCategory.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
                // notNull true here, unlike groupId in notification_group, matches the NOT NULL
                // column in notification_category.
                _columnsNotificationCategory.put("groupId", TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationCategory.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationCategory.put("expirationMinutes", TableInfo.Column("expirationMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationCategory.put("maxItems", TableInfo.Column("maxItems", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationCategory.put("showDelete", TableInfo.Column("showDelete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationCategory.put("allowReadFlag", TableInfo.Column("allowReadFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationCategory.put("showReadFlag", TableInfo.Column("showReadFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysNotificationCategory: LinkedHashSet<TableInfo.ForeignKey> = LinkedHashSet()
                _foreignKeysNotificationCategory.add(TableInfo.ForeignKey("notification_group", "CASCADE", "NO ACTION", listOf("groupId"), listOf("id")))
                val _indicesNotificationCategory: LinkedHashSet<TableInfo.Index> = LinkedHashSet()
                _indicesNotificationCategory.add(TableInfo.Index("index_notification_category_groupId", false, listOf("groupId"), listOf("ASC")))
                val _infoNotificationCategory: TableInfo = TableInfo("notification_category", _columnsNotificationCategory, _foreignKeysNotificationCategory, _indicesNotificationCategory)
                val _existingNotificationCategory: TableInfo = TableInfo.read(connection, "notification_category")
                if (!_infoNotificationCategory.equals(_existingNotificationCategory)) {
                    return RoomOpenDelegate.ValidationResult(false, "notification_category(com.galratra.android.notificationcenter.dataentities.Category).\n" + " Expected:\n" + _infoNotificationCategory + "\n" + " Found:\n" + _existingNotificationCategory)
                }
                // Reached only when all four tables match.
                return RoomOpenDelegate.ValidationResult(true, null)
            }

            // No extra work after a migration.
            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // Removes Room's FTS sync triggers before a migration. The shadow-table map in
                // createInvalidationTracker is empty, since no table here uses FTS.
                dropFtsSyncTriggers(connection)
            }
        }
        return _openDelegate
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // Both maps stay empty because the schema has no FTS shadow tables and no views.
        val _shadowTablesMap: LinkedHashMap<String, String> = LinkedHashMap()
        val _viewTables: LinkedHashMap<String, Set<String>> = LinkedHashMap()
        // The tracker watches exactly the four entity tables, so a write to any one of them
        // notifies observers of queries that read it.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "notifications", "notification_targets", "notification_group", "notification_category")
    }

    override fun clearAllTables() {
        // true tells Room the schema has foreign keys, so it defers their checks while deleting
        // rows from every listed table. That lets notification_group be cleared before
        // notification_category without a constraint error.
        super.performClear(true, "notifications", "notification_targets", "notification_group", "notification_category")
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports needing, which
     * Room matches against the converters it has been given.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(NotificationDao::class, NotificationDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(TargetDao::class, TargetDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(GroupDao::class, GroupDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(CategoryDao::class, CategoryDao_Impl.Companion.requiredConverters)
        return _typeConvertersMap
    }

    /**
     * Empty: the database is at version 1 and defines no automatic migrations.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * Returns an empty list, so no automatic migrations run.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Each getter returns the lazily built instance held above.
     */
    override fun getNotificationDao(): NotificationDao = _notificationDao

    override fun getTargetDao(): TargetDao = _targetDao

    override fun getGroupDao(): GroupDao = _groupDao

    override fun getCategoryDao(): CategoryDao = _categoryDao
}
