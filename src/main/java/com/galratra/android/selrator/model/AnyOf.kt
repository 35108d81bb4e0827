package com.galratra.android.selrator.model

import R8.a_2
import R8.c_2
import androidx.annotation.Keep

/**
 * Both fields start null, so callers must handle either one being unset.
 */
@Keep
class AnyOf {

    @c_2("attributes")
    @a_2
    var attributes: Attributes? = null

    @c_2("value")
    @a_2
    var value: Value? = null
}
