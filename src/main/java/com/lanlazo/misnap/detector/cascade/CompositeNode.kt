/*
 * Groups child nodes into a sequence that spans consecutive slots of the per-cascade detection
 * results. At construction it flattens every child's leaves, and their native cascades, in child
 * order, and sums the children's strides. classify walks the children in that same order, moving
 * the slot index on by each child's stride. It returns the first label other than "NO_MATCH".
 */
package com.lanlazo.misnap.detector.cascade

import com.lanlazo.misnap.detector.internal.HaarCascadeNativeWrapper

internal class CompositeNode(vararg nodes: CascadeNode) : CascadeNode {

    private val nodes = ArrayList<CascadeNode>()
    private val leaves = ArrayList<CascadeLeaf>()
    private val cascades = ArrayList<HaarCascadeNativeWrapper>()
    private val stride: Int

    override fun getStride(): Int {
        return stride
    }

    override fun classify(bounds: Array<Array<IntArray>>, startIndex: Int): String {
        var i = startIndex
        for (node in nodes) {
            val name = node.classify(bounds, i)
            // The index moves on before the match test, so each child reads its own slots; with
            // strides 1 and 2 from index 0, the children read slots 0 and 1, and the total stride
            // is 3.
            i += node.getStride()
            if (name != "NO_MATCH") return name
        }
        return "NO_MATCH"
    }

    override fun getChildren(): ArrayList<CascadeLeaf> {
        return leaves
    }

    init {
        var s = 0
        for (node in nodes) {
            // Inside init, `nodes` is the vararg parameter, so `this.nodes` is needed to reach the
            // list property.
            this.nodes.add(node)
            val children = node.getChildren()
            for (child in children) {
                leaves.add(child)
                cascades.add(child.getCascade())
            }
            s += node.getStride()
        }
        stride = s
    }
}
