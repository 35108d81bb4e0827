/*
 * Tests one detection's box set, given as int arrays, and answers whether it is accepted.
 */
package com.lanlazo.misnap.detector.cascade

internal interface BoundsClassifier {
    fun accepts(bounds: Array<IntArray>): Boolean
}
