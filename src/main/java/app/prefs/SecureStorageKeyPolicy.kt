package app.prefs

/** Says which preference keys go to encrypted storage and which plain settings survive a wipe. */
abstract class SecureStorageKeyPolicy {
    abstract val secureKeys: Set<String>
    abstract val preferenceKeys: Set<String>

    fun encryptedKeys(): Set<String> = secureKeys

    fun whitelistedKeys(): Set<String> = preferenceKeys
}
