/*
 * Ranks code list sets by codeValueId: firstId maps to 1, secondId to 2, thirdId to 3 and any
 * other id to 4, and the two ranks are compared, so two sets with unmatched ids compare as equal.
 */
package com.galratra.android.selrator.ui.transfer

import com.galratra.android.selrator.model.CodeListSet

class CodeSetOrderComparator(
    private val firstId: String,
    private val secondId: String,
    private val thirdId: String
) :
    Comparator<CodeListSet> {
    override fun compare(o1: CodeListSet, o2: CodeListSet): Int {
        val left = when (o1.codeValueId) {
            firstId -> 1
            secondId -> 2
            thirdId -> 3
            else -> 4
        }
        val right = when (o2.codeValueId) {
            firstId -> 1
            secondId -> 2
            thirdId -> 3
            else -> 4
        }
        return compareValues(left, right)
    }
}
