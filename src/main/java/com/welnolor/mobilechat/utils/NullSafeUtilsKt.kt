/*
 * Helpers that unpack several nullable values at once, acting only when every one is non-null.
 */
@file:JvmName("NullSafeUtilsKt")

package com.welnolor.mobilechat.utils

fun <T : Any> guardLet(vararg elements: T?, closure: () -> Nothing): List<T> {
    return if (elements.all { it != null }) {
        elements.filterNotNull()
    } else {
        // closure returns Nothing, so it must throw or jump out. With no elements, all is true and
        // an empty list comes back.
        closure()
    }
}

fun <T : Any> ifLet(vararg elements: T?, closure: (List<T>) -> Unit) {
    if (elements.all { it != null }) {
        closure(elements.filterNotNull())
    }
}
