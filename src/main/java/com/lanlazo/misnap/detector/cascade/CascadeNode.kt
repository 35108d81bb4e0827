/*
 * Contract for cascade tree nodes: slot width, per-slot classification, leaf list.
 */
package com.lanlazo.misnap.detector.cascade

internal interface CascadeNode {
    fun getStride(): Int
    fun classify(bounds: Array<Array<IntArray>>, startIndex: Int): String
    fun getChildren(): List<CascadeLeaf>
}
