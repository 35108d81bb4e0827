/*
 * Holds one mutable code string, empty by default.
 */
package com.galratra.android.selrator.model

/**
 * Plain class, so instances compare by identity.
 */
class PunchActionCode(
    var codeValue: String = ""
)
