package com.galratra.android.selrator

/**
 * Defaults describe a failed parse with no codes and no transferQR.
 */
data class UrlParseResult(val success: Boolean = false, val errorCode: Int = 0,
                          val codeList: MutableList<Any> = mutableListOf(),
                          val transferQR: List<Any>? = null) {
}
