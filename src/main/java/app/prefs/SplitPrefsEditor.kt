/*
 * Buffers writes in two underlying editors, one per store. Each put or remove is routed by
 * checking the key against spKeys.encryptedKeys() at the moment of the call. clear resets both
 * stores, and commit and apply flush both. Every mutator returns this, so calls can be chained
 * before the final commit or apply.
 */
package app.prefs

import android.content.SharedPreferences
import android.content.SharedPreferences.Editor

/**
 * Editor that routes every key either to the encrypted or to the plain editor,
 * depending on whether [spKeys] lists it as an encrypted key.
 */
class SplitPrefsEditor(
    sharedPreferences: SharedPreferences,
    encyrptedSharedPreferences: SharedPreferences,
    private val spKeys: SecureStorageKeyPolicy,
) : Editor {

    /**
     * Both editors are opened once, at construction, so every change made through this instance
     * collects in them until commit or apply.
     */
    private val plainEditor = sharedPreferences.edit()
    private val encryptedEditor = encyrptedSharedPreferences.edit()

    override fun putBoolean(key: String?, value: Boolean): Editor {
        // A null key goes to the encrypted editor only if encryptedKeys() contains null; otherwise
        // it is passed to the plain editor.
        if (key in spKeys.encryptedKeys()) {
            encryptedEditor.putBoolean(key, value)
        } else {
            plainEditor.putBoolean(key, value)
        }
        return this
    }

    override fun putInt(key: String?, value: Int): Editor {
        if (key in spKeys.encryptedKeys()) {
            encryptedEditor.putInt(key, value)
        } else {
            plainEditor.putInt(key, value)
        }
        return this
    }

    override fun putStringSet(key: String?, values: MutableSet<String>?): Editor {
        if (key in spKeys.encryptedKeys()) {
            encryptedEditor.putStringSet(key, values)
        } else {
            plainEditor.putStringSet(key, values)
        }
        return this
    }

    override fun putLong(key: String?, value: Long): Editor {
        if (key in spKeys.encryptedKeys()) {
            encryptedEditor.putLong(key, value)
        } else {
            plainEditor.putLong(key, value)
        }
        return this
    }

    override fun putFloat(key: String?, value: Float): Editor {
        if (key in spKeys.encryptedKeys()) {
            encryptedEditor.putFloat(key, value)
        } else {
            plainEditor.putFloat(key, value)
        }
        return this
    }

    override fun remove(key: String?): Editor {
        if (key in spKeys.encryptedKeys()) {
            encryptedEditor.remove(key)
        } else {
            plainEditor.remove(key)
        }
        return this
    }

    /**
     * Under the Editor contract, clear takes effect before the buffered puts when committed, so
     * puts made through this editor survive regardless of call order.
     */
    override fun clear(): Editor {
        plainEditor.clear()
        encryptedEditor.clear()
        return this
    }

    // Both editors are always committed, even if the first one fails.
    override fun commit(): Boolean {
        // A false result means at least one store failed, yet the other may already hold its
        // changes; writes to the two stores are not atomic together.
        val encryptedCommitted = encryptedEditor.commit()
        val plainCommitted = plainEditor.commit()
        return encryptedCommitted && plainCommitted
    }

    // Encrypted values are written synchronously, plain ones asynchronously.
    override fun apply() {
        // This commit blocks the calling thread, and its result is discarded because apply returns
        // nothing.
        encryptedEditor.commit()
        plainEditor.apply()
    }

    override fun putString(key: String?, value: String?): Editor {
        if (key in spKeys.encryptedKeys()) {
            encryptedEditor.putString(key, value)
        } else {
            plainEditor.putString(key, value)
        }
        return this
    }

    companion object
}
