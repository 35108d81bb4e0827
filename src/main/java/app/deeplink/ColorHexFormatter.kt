package app.deeplink

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Small value helpers of the clock screens: a null string as "" (for the SOR codes, allocation
 * codes, comments and queries that go into requests), a color as "#RRGGBB", and a mutable
 * LiveData shown read-only.
 */
object ColorHexFormatter {
    @JvmStatic
    fun format(value: String?): String = value ?: ""

    @JvmStatic
    fun normalize(value: String?): String = value ?: ""

    @JvmStatic
    fun toHex(color: Int): String = String.format("#%06X", 0xFFFFFF and color)

    @JvmStatic
    fun toHexString(color: Int): String = toHex(color)

    @JvmStatic
    fun <T> asLiveData(data: MutableLiveData<T>): LiveData<T> = data
}
