package com.galratra.android.selrator.model

import R8.a_2
import R8.c_2

import androidx.annotation.Keep

@Keep
class Value {
    @c_2("codeValue")
    @a_2
    var codeValue: String? = null

    @c_2("codeListTitle")
    @a_2
    var codeListTitle: String? = null

    /**
     * All fields default to null, and the lists may also hold null elements.
     */
    @a_2
    var links: List<LinkType?>? = null

    @c_2("listItems")
    @a_2
    var listItems: List<ListItem?>? = null

    @a_2
    var anyOf: List<AnyOf?>? = null
}
