/*
 * Pairs a title with the list of CodeSetViewItem entries it heads.
 */
package com.galratra.android.selrator.model

data class CodeSets(
    val codeSetTitle: String,
    val codeSetViewItemList: List<CodeSetViewItem>
)
