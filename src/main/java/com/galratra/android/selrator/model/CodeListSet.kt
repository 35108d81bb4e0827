/*
 * Pairs a code list title and code value id with that list's items; all three fields are required.
 */
package com.galratra.android.selrator.model

data class CodeListSet(val codeListTitle: String, val codeValueId: String, val codeListItems: MutableList<ListItem>)
