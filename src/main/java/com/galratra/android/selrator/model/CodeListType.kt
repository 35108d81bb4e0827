/*
 * A StringType that can also carry an optional code list.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
class CodeListType : StringType() {
    var codeList: CodeList? = null
}
