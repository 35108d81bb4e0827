// Stand-in for the ShortcutBadger library (the launcher's badge count on the app icon), which no
// registry here serves. The host has no launcher: the count is kept per package for the run.
package me.leolin.shortcutbadger

import android.content.Context

object ShortcutBadger {
    private val counts = HashMap<String, Int>()

    /** Sets the badge to badgeCount; 0 or less removes it. */
    @JvmStatic
    @Throws(ShortcutBadgeException::class)
    fun applyCount(context: Context, badgeCount: Int) {
        if (badgeCount <= 0) counts.remove(context.packageName) else counts[context.packageName] = badgeCount
    }

    @JvmStatic
    @Throws(ShortcutBadgeException::class)
    fun removeCount(context: Context) = applyCount(context, 0)

    /** The badge the launcher would show, 0 when none. */
    @JvmStatic
    fun getCount(context: Context): Int = counts[context.packageName] ?: 0
}
