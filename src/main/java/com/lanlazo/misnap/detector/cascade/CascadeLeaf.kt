/*
 * Ties one native cascade to a classifier and a label, forming the end of a cascade tree that
 * covers exactly one slot of the detection results.
 */
package com.lanlazo.misnap.detector.cascade

import com.lanlazo.misnap.detector.internal.HaarCascadeNativeWrapper

internal class CascadeLeaf(private val wrapper: HaarCascadeNativeWrapper,
                           private val classifier: BoundsClassifier, private val label: String) : CascadeNode {

    // A leaf is its own single child.
    private val children: List<CascadeLeaf> = listOf(this)

    override fun getStride(): Int {
        return 1
    }

    override fun classify(bounds: Array<Array<IntArray>>, startIndex: Int): String {
        // Reads only the slot at startIndex, which matches its stride of 1; any rejection gives
        // the "NO_MATCH" sentinel that CompositeNode tests for.
        return if (classifier.accepts(bounds[startIndex])) label else "NO_MATCH"
    }

    override fun getChildren(): List<CascadeLeaf> {
        return children
    }

    /**
     * CompositeNode calls this while flattening the tree, to collect the native cascades in leaf
     * order.
     */
    fun getCascade(): HaarCascadeNativeWrapper {
        return wrapper
    }
}
