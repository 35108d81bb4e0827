package com.galratra.android.selrator.model

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Ignore the Action Code Fields in the payload
*/
class PunchJsonExclusionStrategy : ExclusionStrategy {
    /**
     * Matches by field name only, so a field named actionCode is dropped from every class; a null
     * field is kept.
     */
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        return (f?.name == "actionCode")
    }
    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}
