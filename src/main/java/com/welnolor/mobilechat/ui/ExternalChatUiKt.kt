package com.welnolor.mobilechat.ui

import properties.NamedProperty

/**
 * Returns the constant of T whose property named by this NamedProperty equals value. Throws
 * IllegalArgumentException when none match.
 */
inline fun <reified T : Enum<T>, V> NamedProperty.find(value: V): T {
    return findOrNull(value) ?: throw IllegalArgumentException(
        "Could not find enum constant with property `$name` of value `$value`"
    )
}

inline fun <reified T : Enum<T>, V> NamedProperty.findOrNull(value: V): T? {
    // Declaration order decides which constant wins when several match.
    return enumValues<T>().firstOrNull { getProp(it) == value }
}
