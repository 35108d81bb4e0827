// Stand-in for the ShortcutBadger library's error (see ShortcutBadger.kt).
package me.leolin.shortcutbadger

class ShortcutBadgeException(message: String) : Exception(message)
