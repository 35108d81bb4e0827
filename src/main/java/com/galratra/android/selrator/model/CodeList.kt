/*
 * A titled code list with optional items, links, a code value and oneOf/anyOf choices; every field
 * defaults to null.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
data class CodeList(
    var codeListTitle: String? = null,
    var listItems: MutableList<ListItem>? = null,
    var links: MutableList<LinkType>? = null,
    var codeValue: String? = null,
    var oneOf: MutableList<OneOf>? = null,
    var anyOf: MutableList<AnyOf>? = null
)
