package com.galratra.android.selrator.ui.transfer

import com.galratra.android.selrator.model.CodeListSet

/**
 * Wraps a rank comparator. The pattern is compared only when the ranks tie. A set with no items
 * contributes a null pattern.
 */
class CodeSetPatternComparator(private val orderComparator: Comparator<CodeListSet>) :
    Comparator<CodeListSet> {
    override fun compare(o1: CodeListSet, o2: CodeListSet): Int {
        var cmp = orderComparator.compare(o1, o2)
        if (cmp == 0) {
            // Ties are broken by the pattern of the first code list item
            cmp = compareValues(
                o1.codeListItems.firstOrNull()?.pattern,
                o2.codeListItems.firstOrNull()?.pattern
            )
        }
        return cmp
    }
}
