/*
 * Builds Android accessibility collection and collection-item info for semantics nodes. For a
 * container, setCollectionInfo either copies the row and column counts from a b_2 found under
 * properties.a(), or, when properties.D() is present, counts the children that carry
 * properties.E(). For a child, setCollectionItemInfo places the node at the position of its
 * matching sibling among those children. Both paths use isVerticallyArranged over the same set of
 * matching children, so the container's counts and each item's index use the same orientation.
 */
package app.accessibility.semantics

import androidx.compose.ui.semantics.b_2
import androidx.compose.ui.semantics.k_2
import androidx.compose.ui.semantics.q_2
import androidx.compose.ui.semantics.u_2
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import kotlin.math.abs
import ui.geometry.PackedOffset
import util.Preconditions

object CollectionSemantics {

    fun setCollectionInfo(
        node: q_2,
        info: AccessibilityNodeInfoCompat
    ) {
        val config = node.n()
        val properties = u_2.a_5
        // An explicit b_2 takes priority; the child scan below runs only when this lookup is null
        // and properties.D() is present.
        val child = k_2.a(
            config,
            properties.a()
        ) as b_2?
        if (child != null) {
            info.setCollectionInfo(toCollectionInfo(child))
        } else if (k_2.a(
                node.n(),
                properties.D()
            ) != null
        ) {
            val children: ArrayList<q_2> = ArrayList()
            // Only children whose n() reports properties.E() count as items; other children are
            // ignored for the counts.
            node.t().forEach { child: q_2 ->
                if (child.n().h(
                        u_2.a_5.E()
                    )
                ) {
                    children.add(child)
                }
            }
            // With no matching children no collection info is set at all.
            if (children.isNotEmpty()) {
                val vertical: Boolean = isVerticallyArranged(children)
                // Arguments are rowCount, columnCount, hierarchical and selectionMode; 0 is
                // SELECTION_MODE_NONE. For example, three children judged vertical give rowCount 1
                // and columnCount 3.
                info.setCollectionInfo(
                    AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                        if (vertical) 1 else children.size,
                        if (vertical) children.size else 1,
                        false,
                        0
                    )
                )
            }
        }
    }

    fun setCollectionItemInfo(
        node: q_2,
        info: AccessibilityNodeInfoCompat
    ) {
        val properties = u_2.a_5
        android.support.v4.media.session.b_2.a(k_2.a(node.n(), properties.b()))
        // A node without a parent gets no item info.
        val parent: q_2 = node.r()
            ?: return
        if (k_2.a(parent.n(), properties.D()) != null) {

            // An explicit b_2 with a negative row or column count suppresses item info for every
            // child.
            val obj = k_2.a(parent.n(), properties.a()) as b_2?
            if (obj != null && hasNegativeCount(obj)) {
                return
            }
            if (!node.n().h(properties.E())) {
                return
            }
            val items: ArrayList<q_2> = ArrayList()
            // j counts matching siblings whose q().r0() is smaller than this node's, giving its
            // zero-based position. For example, siblings with values 5, 2 and 9 and a node value
            // of 5 give j = 1.
            var j: Int = 0
            parent.t().forEach { item: q_2 ->
                if (item.n().h(
                        u_2.a_5.E()
                    )
                ) {
                    items.add(item)
                    if (item.q().r0() < node.q().r0()) {
                        j++
                    }
                }
            }
            if (items.isNotEmpty()) {
                val vertical: Boolean = isVerticallyArranged(items)
                // Arguments are rowIndex, rowSpan, columnIndex, columnSpan, heading and selected.
                // In a vertical arrangement j becomes the column index and the row stays 0. The
                // selected flag is the node's properties.E() value, or false when it is absent.
                val itemInfo: AccessibilityNodeInfoCompat.CollectionItemInfoCompat? =
                    AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                        if (vertical) 0 else j,
                        1,
                        if (vertical) j else 0,
                        1,
                        false,
                        node.n().n(
                            u_2.a_5.E()
                        ) { false } as Boolean
                    )
                if (itemInfo != null) {
                    info.setCollectionItemInfo(itemInfo)
                }
            }
        }
    }

    /**
     * Fewer than two items count as vertical. Otherwise, for each consecutive pair, the absolute
     * differences of the high and low 32-bit float halves of i().g() are packed into a
     * PackedOffset. These offsets are folded with PackedOffset's plus. The result is vertical when
     * the summed low-half distance is smaller than the summed high-half distance. For example,
     * items with high halves 0 and 100 and low halves 0 and 10 give 10 < 100, so true.
     */
    private fun isVerticallyArranged(items: List<q_2>): Boolean {
        if (items.size < 2) {
            return true
        } else {
            var multiItemBoundsSum: PackedOffset
            val multiItemAverageBoundSize: List<PackedOffset>
            if (items.size <= 1) {
                multiItemAverageBoundSize = emptyList()
            } else {
                // Absolute x and y distances between each item and the one before it
                val distances: MutableList<PackedOffset> = ArrayList<PackedOffset>()
                var first: q_2 = items[0]
                val last = items.lastIndex
                for (index in 1..last) {
                    val next = items[index]
                    val dx = abs(
                        Float.fromBits((first.i().g() shr 32).toInt()) - Float.fromBits((next.i().g() shr 32).toInt())
                    )
                    val dy = abs(
                        Float.fromBits((first.i().g() and 4294967295L).toInt()) - Float.fromBits((next.i().g() and 4294967295L).toInt())
                    )
                    distances.add(
                        PackedOffset((dx.toRawBits().toLong() shl 32) or (dy.toRawBits().toLong() and 4294967295L))
                    )
                    first = next
                }
                multiItemAverageBoundSize = distances
            }

            if (multiItemAverageBoundSize.size == 1) {
                multiItemBoundsSum = multiItemAverageBoundSize.first()
            } else {
                if (multiItemAverageBoundSize.isEmpty()) {
                    Preconditions.fail("Empty collection can't be reduced.")
                }
                var sum = multiItemAverageBoundSize.first()
                val last2 = multiItemAverageBoundSize.lastIndex
                for (index in 1..last2) {
                    sum = sum + multiItemAverageBoundSize[index]
                }
                multiItemBoundsSum = sum
            }
            return Float.fromBits((multiItemBoundsSum.packedValue and 4294967295L).toInt()) < Float.fromBits((multiItemBoundsSum.packedValue shr 32).toInt())
        }
    }

    /**
     * True when either the properties.a() or the properties.D() lookup is non-null, the same two
     * keys setCollectionInfo checks.
     */
    fun isScrollable(node: q_2): Boolean {
        val config = node.n()
        val properties = u_2.a_5
        return if (k_2.a(
                config,
                properties.a()
            )
            != null
        ) {
            true
        } else k_2.a(node.n(), properties.D()) != null
    }

    /**
     * True when either count, b() or a(), is negative.
     */
    private fun hasNegativeCount(collectionInfo: b_2): Boolean {
        return collectionInfo.b() < 0 || collectionInfo.a() < 0
    }

    /**
     * b() becomes the row count and a() the column count, non-hierarchical with no selection mode.
     */
    private fun toCollectionInfo(collectionInfo: b_2): AccessibilityNodeInfoCompat.CollectionInfoCompat {
        return AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
            collectionInfo.b(),
            collectionInfo.a(),
            false,
            0
        )
    }
}
