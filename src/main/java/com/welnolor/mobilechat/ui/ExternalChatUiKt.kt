/*
 * Looks up an enum constant by the value of one of its properties. It scans the constants in
 * declaration order and returns the first match. find throws IllegalArgumentException when nothing
 * matches, while findOrNull returns null.
 */
package com.welnolor.mobilechat.ui

import kotlin.reflect.KProperty1

inline fun <reified T : Enum<T>, V> KProperty1<T, V>.find(value: V): T {
    return findOrNull(value) ?: throw IllegalArgumentException(
        "Could not find enum constant with property `$name` of value `$value`"
    )
}

inline fun <reified T : Enum<T>, V> KProperty1<T, V>.findOrNull(value: V): T? {
    return enumValues<T>().firstOrNull { get(it) == value }
}
