/*
 * Tracks shortcuts to deep-linked screens in an ordered in-memory list, counting repeat visits and
 * publishing the most recently added ones as Android dynamic shortcuts. The list and a bounded
 * recent-shortcut stack are saved to SharedPreferences as Moshi JSON and read back from there.
 * restoreShortcuts loads saved state, and updateDeepLinkShortcut records each visit.
 * refreshShortcuts then publishes the newest four on API 25 and above and saves both collections.
 * purgeAllShortcuts disables and removes the published shortcuts and empties the in-memory list.
 */
package app.shortcut

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import com.galratra.android.shortcuts.DynamicShortcut
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.logging.Logger
import java.util.LinkedList
import java.util.Locale

/**
 * shortcutManager may be null. Every system call goes through a safe call, so without it shortcuts
 * are still tracked and persisted but nothing is published, disabled or removed.
 */
open class DynamicShortcutManager constructor(
    private val mContext: Context,
    private val shortcutManager: ShortcutManager?,
    private val mSharedPreferences: SharedPreferences,
    private val mMoshi: Moshi
) {
    companion object {
        /**
         * The Moshi type tokens are built once and shared by every instance.
         */
        private val dynamicShortcutListType = Types.newParameterizedType(
                List::class.java,
                DynamicShortcut::class.java
        )

        private val recentShortcutStackType = Types.newParameterizedType(
                RecentShortcutStack::class.java,
                DynamicShortcut::class.java
        )

        const val MAX_RECENT_SHORTCUTS = 4
        const val MAX_SHORTCUTS = 4
        private const val SHORTCUT_LOG_TAG = "ADPDynamicShortcuts"

        /**
         * The deep link serves as the shortcut id, in list order. disableDynamicShortcuts passes
         * exactly these ids to the system.
         */
        protected fun extractShortcutIds(dynamicShortcutList: MutableList<DynamicShortcut>): List<String> {
            val shortcutIdsList = ArrayList<String>()

            for (shortcut in dynamicShortcutList) {
                shortcutIdsList.add(shortcut.deepLink)
            }

            return shortcutIdsList
        }

        protected fun takeTopShortcuts(
                dynamicShortcutList: MutableList<DynamicShortcut>,
                maxShortcutNum: Int
        ): List<DynamicShortcut> {

            // Reverse a copy of the list so the last added shortcuts come first.
            val reversedList = dynamicShortcutList.reversed()

            // Example: [a,b,c,d,e] with max 4 becomes [e,d,c,b,a] and returns [e,d,c,b]. The
            // result is taken from a reversed copy, so the caller's list keeps its order.
            return if (reversedList.size > maxShortcutNum) {
                reversedList.subList(0, maxShortcutNum)
            } else {
                reversedList
            }
        }
    }

    private fun dynamicShortcutAdapter(): JsonAdapter<List<DynamicShortcut>> = mMoshi.adapter(
        dynamicShortcutListType
    )

    private fun recentShortcutAdapter(): JsonAdapter<RecentShortcutStack<DynamicShortcut>> =
        mMoshi.adapter(recentShortcutStackType)

    /**
     * The list is kept in insertion order, so the tail holds the newest entries. A revisited
     * shortcut is replaced in place and keeps its position rather than moving to the end.
     */
    var dynamicShortcuts: MutableList<DynamicShortcut> = LinkedList()
        private set
    val recentShortcuts: RecentShortcutStack<DynamicShortcut> = RecentShortcutStack(MAX_RECENT_SHORTCUTS)

    /*
        Disable previously published shortcuts
     */
    fun disableDynamicShortcuts() {
        // Nothing is sent to the system when the list is empty.
        if (dynamicShortcuts.size > 0) {
            val shortcutIdsList = extractShortcutIds(dynamicShortcuts)
            shortcutManager?.disableShortcuts(shortcutIdsList)
        }
    }

    fun persistDynamicShortcuts() {
        // An empty list is still written as JSON, replacing any previously saved list.
        val serializedString = dynamicShortcutAdapter().toJson(dynamicShortcuts)
        Logger.d(
                SHORTCUT_LOG_TAG,
                "persistDynamicShortcutListToSharedPrefs() serializedString =$serializedString"
        )

        val prefsEditor = mSharedPreferences.edit()
        // This key must match the one loadDynamicShortcuts reads, spelling included, or saved
        // shortcuts are no longer found.
        prefsEditor.putString("dymanics_shortcuts", serializedString)
        prefsEditor.apply()
    }

    fun persistRecentShortcuts() {
        // Unlike the dynamic list, an empty stack is not written, so an older saved stack stays in
        // preferences.
        if (recentShortcuts.size > 0) {
            val serializedString = recentShortcutAdapter().toJson(recentShortcuts)
            Logger.d(
                    SHORTCUT_LOG_TAG,
                    "persistDynamicShortcutSizedStackToSharedPrefs() " +
                            "serializedString =$serializedString"
            )

            val prefsEditor = mSharedPreferences.edit()
            prefsEditor.putString("recents_shortcuts", serializedString)
            prefsEditor.apply()
        }
    }

    fun purgeAllShortcuts() {
        Logger.d(SHORTCUT_LOG_TAG, "purging all App Shortcuts!!!")

        // Disabling must run before the clear, because it takes its ids from the in-memory list.
        // Preferences are not touched here.
        disableDynamicShortcuts()
        shortcutManager?.removeAllDynamicShortcuts()

        dynamicShortcuts.clear()
    }

    fun loadDynamicShortcuts() {
        val existingSerializedList = mSharedPreferences.getString(
                "dymanics_shortcuts",
                null
        )

        if (existingSerializedList != null) {
            try {
                val dynamicShortcutList = dynamicShortcutAdapter().fromJson(
                    existingSerializedList
                )

                if (dynamicShortcutList != null &&
                        dynamicShortcutList.isNotEmpty()) {
                    // Entries are appended, not merged, so call this once, while the list is
                    // empty, to avoid repeats.
                    dynamicShortcuts.addAll(dynamicShortcutList)
                }
            } catch (ex: JsonDataException) {
                Logger.e(SHORTCUT_LOG_TAG, ex)
            }

        }
    }

    fun loadRecentShortcuts() {
        val existingSerializedStack = mSharedPreferences.getString(
                "recents_shortcuts",
                null
        )

        if (existingSerializedStack != null) {
            try {
                val recentShortcutList = recentShortcutAdapter().fromJson(
                    existingSerializedStack
                )

                if (recentShortcutList != null && recentShortcutList.isNotEmpty()) {
                    recentShortcuts.addAll(recentShortcutList)
                }
            } catch (ex: JsonDataException) {
                Logger.e(SHORTCUT_LOG_TAG, ex)
            }

        }
    }

    /**
     * Run this before any updateDeepLinkShortcut call. If visits were recorded first, the loaded
     * entries would be appended after them and be treated as the newest.
     */
    fun restoreShortcuts() {
        loadDynamicShortcuts()
        loadRecentShortcuts()
    }

    fun refreshShortcuts() {
        // ShortcutManager exists from API 25, so on older devices only the persistence steps run.
        if (Build.VERSION.SDK_INT >= 25) {
            updateTopShortcuts()
        }

        persistDynamicShortcuts()
        persistRecentShortcuts()
    }

    fun updateDeepLinkShortcut(
            canonicalURI: String,
            title: String,
            longTitle: String,
            iconName: String
    ) {
        // Android resource names are lowercase, so lowercasing lets the getIdentifier lookup in
        // publishShortcuts find the drawable.
        val shortcut = DynamicShortcut(
                canonicalURI,
                title,
            longTitle,
            iconName.lowercase(
                Locale.getDefault()
            )
        )

        // indexOf relies on DynamicShortcut.equals, so what counts as the same shortcut is decided
        // by that class.
        val position = dynamicShortcuts.indexOf(shortcut)

        if (position > -1) {
            val existingShortcut = dynamicShortcuts[position]

            // Increment the count for the top-viewed shortcuts
            existingShortcut.count += 1

            // update count
            shortcut.count = existingShortcut.count

            Logger.d(
                    SHORTCUT_LOG_TAG,
                    "updateDynamicShortcutsWithDeepLink() updating = ${shortcut.title}"
            )
            // The new object takes the old slot, with the incremented count and the latest titles
            // and icon. For example, an entry with count 2 that is visited again becomes count 3
            // at the same index.
            dynamicShortcuts[position] = shortcut
        } else {
            Logger.d(SHORTCUT_LOG_TAG, "updateDynamicShortcutsWithDeepLink() adding = $shortcut")

            // New shortcuts go to the tail, which takeTopShortcuts treats as the most recent.
            dynamicShortcuts.add(shortcut)
        }
    }

    /**
     * Update dynamic shortcuts with the top [MAX_SHORTCUTS] items and publish them if there are any.
     */
    fun updateTopShortcuts() {
        // With six entries [a,b,c,d,e,f], the published set is [f,e,d,c]. A list of four or fewer
        // is published whole, newest first.
        val topShortcuts = takeTopShortcuts(dynamicShortcuts, MAX_SHORTCUTS)

        Logger.d(SHORTCUT_LOG_TAG, "updateDynamicShortcutsWithTopItems() topItemsToShow = $topShortcuts")

        // With an empty list nothing is published, so shortcuts already set in the system stay
        // rather than being cleared.
        if (topShortcuts.isNotEmpty()) {
            publishShortcuts(topShortcuts)
        }
    }

    fun publishShortcuts(topShortcuts: List<DynamicShortcut>) {
        val shortcuts = ArrayList<ShortcutInfo>()

        for (dynamicShortcut in topShortcuts) {
            // getIdentifier returns 0 when no drawable has that name, and that 0 is passed on
            // unchanged.
            val iconRID = mContext.resources.getIdentifier(dynamicShortcut.iconName,
                    "drawable",
                    mContext.packageName)

            val shortCut = ShortcutFactory.createShortcut(mContext,
                    dynamicShortcut.deepLink,
                    dynamicShortcut.title,
                    dynamicShortcut.longTitle,
                    iconRID,
                    dynamicShortcut.count)

            // The !! throws if the factory returns null, which aborts the whole publish before
            // setDynamicShortcuts runs.
            shortcuts.add(shortCut!!)
        }

        // setDynamicShortcuts replaces the app's entire dynamic shortcut set with this list.
        shortcutManager?.setDynamicShortcuts(shortcuts)
    }
}
