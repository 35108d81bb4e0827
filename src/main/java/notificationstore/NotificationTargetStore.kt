package notificationstore

import com.galratra.android.database.AdpDatabase
import com.galratra.android.notificationcenter.dataentities.Category
import com.galratra.android.notificationcenter.dataentities.Group
import com.galratra.android.notificationcenter.dataentities.Target
import com.galratra.android.notificationcenter.models.NotificationTarget
import com.google.gson.Gson
import crypto.sha256
import com.galratra.android.notificationcenter.models.Group as ConfigGroup

/**
 * Keeps the notification targets of the remote config in the notification database: each target
 * with its groups (a nested group under its parent's row) and each group's categories.
 */
object NotificationTargetStore {

    /**
     * A target whose JSON has the stored hash stays as it is; a changed one replaces its stored
     * rows (deleting the target deletes its groups and categories).
     */
    @JvmStatic
    fun storeTargets(database: AdpDatabase, gson: Gson, targets: Map<String, NotificationTarget>) {
        database.runInTransaction {
            targets.forEach { (name, target) ->
                val hash = gson.toJson(target).sha256()
                val stored = database.getTargetDao().getTargetByName(name)
                if (stored?.hash != hash) {
                    stored?.let { database.getTargetDao().deleteTarget(it) }
                    val targetId = database.getTargetDao().insertTarget(Target(null, name, hash))
                    target.groups?.forEach { storeGroup(database, it, null, targetId) }
                }
            }
        }
    }

    private fun storeGroup(database: AdpDatabase, group: ConfigGroup, parentId: Long?, targetId: Long) {
        val groupId = database.getGroupDao().insertGroup(Group(null, parentId, targetId, group.group ?: "",
            group.title ?: "", group.token ?: "", group.subtitle ?: "", group.subtitleToken ?: "", group.icon ?: "",
            group.selectedIcon ?: "", group.action ?: "", group.type ?: "", group.order ?: 0, group.headerOrder ?: 0))
        group.categories?.forEach {
            database.getCategoryDao().insertCategory(Category(null, groupId, it.category ?: "", it.expirationMinutes ?: 0,
                it.maxItems ?: 100, it.showDelete ?: true, it.allowReadFlag ?: true, it.showReadFlag ?: true))
        }
        group.groups?.forEach { storeGroup(database, it, groupId, targetId) }
    }
}
