/*
 * Bridges NativeApi requests to a SharedPreferences store: it reads chosen keys into a result map,
 * and it writes or removes keys in batches whose commit result comes back as a FlagMessage.
 */
package com.galratra.android.flutter

import android.content.SharedPreferences
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi

class PreferencesHelper(
    private val mSharedPreferences: SharedPreferences
) {
    fun getValues(req: NativeApi.KeyListQuery): NativeApi.ResultWrapper {
        val dataResponse = mutableMapOf<String, Any?>()

        // Keys absent from the store are left out of the map rather than mapped to null.
        req.keys.forEach { key ->
            val all = mSharedPreferences.all
            if (all.containsKey(key)) {
                dataResponse[key] = all[key]
            }
        }

        return NativeApi.ResultWrapper.ResultWrapperBuilder().setResponse(dataResponse).build()
    }

    fun putSettings(req: NativeApi.SettingsHolder): NativeApi.FlagMessage {
        val flag = NativeApi.FlagMessage()
        val editor = mSharedPreferences.edit()

        req.settings.forEach { (key, value) ->
            if (value is Boolean) {
                (value as? Boolean)?.let { editor.putBoolean(key.toString(), it) }
            } else {
                // Anything not Boolean, numbers included, is stored as its toString text, so 5
                // reads back as "5".
                editor.putString(key.toString(), value.toString())
            }
        }
        // commit writes synchronously; its success becomes the flag.
        flag.isEnabled = editor.commit()
        return flag
    }

    fun removeKeys(req: NativeApi.KeysRequest): NativeApi.FlagMessage {
        val editor = mSharedPreferences.edit()
        val flag = NativeApi.FlagMessage()
        flag.isEnabled = false
        req.keys.forEach { key ->
            if (mSharedPreferences.contains(key)) {
                editor.remove(key)
            }
        }
        // As in putSettings, the flag carries commit's success.
        flag.isEnabled = editor.commit()

        return flag
    }
}
