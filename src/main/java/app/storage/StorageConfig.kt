package app.storage

import android.content.Context

/** Where a key-value store keeps its values: the preferences file [name] of [context]. */
class StorageConfig(val context: Context, val name: String)
