/*
 * Holds an optional list of OneOf entries that is null until assigned; @Keep keeps the class
 * through code shrinking.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
class CodeListOneOf {
    var oneOf: List<OneOf>? = null
}
