/*
 * StringType plus optional maximum and minimum item counts, null when unset.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
class ArrayType :
    StringType() {
    var maxItems: Int? = null
    var minItems: Int? = null
}
