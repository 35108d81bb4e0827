/*
 * Tells Gson to leave out every field named actionCode while serializing, without skipping any
 * whole class.
 */
package com.galratra.android.selrator.model

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Skips the actionCode field when serializing a punch
 */
class ActionCodeExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        // Matching is by name alone, on any class; a null attribute compares false and is kept.
        return f?.name == "actionCode"
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean {
        return false
    }
}
