/*
 * Holds code lists; @Keep protects the class from removal during shrinking.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
class BusinessStructuresCodes {
    /**
     * Starts as an empty mutable list, not null.
     */
    var codeLists: MutableList<CodeList> = mutableListOf()
}
