/*
 * Open, mutable set of constraints and display flags for a string field, such as length bounds,
 * pattern, default and dependencies; every property starts null, meaning unset.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

/**
 * Generic string
 */
@Keep
open class StringType {
    var optional: Boolean? = null
    var minLength: Int? = null
    var maxLength: Int? = null
    var foreignKey: String? = null
    var sequence: Int? = null
    var pattern: String? = null
    var default: String? = null
    var hidden: Boolean? = null
    var readOnly: Boolean? = null
    var shortLabelName: String? = null
    var dataType: String? = null
    var dependencies: Dependencies? = null
}
