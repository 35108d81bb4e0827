/*
 * A binary min-heap in an array whose nodes record their own index and heap, so a node can be
 * removed where it sits. Every change keeps each parent not greater than its children, and swap
 * keeps both nodes' indexes current. Only peekSafe, removeNode and poll take the heap's lock.
 */
package threadlocal

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

public open class ThreadSafeHeap<T> where T : ThreadSafeHeapNode, T : Comparable<T> {
    private var nodes: Array<T?>? = null

    @kotlin.jvm.Volatile
    private var `_size$volatile` = 0

    /**
     * Starts with 4 slots and doubles once full: the fifth addNode copies the array into 8 slots.
     */
    @Suppress("UNCHECKED_CAST")
    private fun grow(): Array<T?> {
        var h: Array<T?>? = nodes
        if (h == null) {
            h = arrayOfNulls<ThreadSafeHeapNode?>(4) as Array<T?>
            this.nodes = h
        } else if (size >= h.size) {
            h = h.copyOf(size * 2)
            this.nodes = h
        }
        return h
    }

    private fun setSize(i: Int) {
        SIZE_UPDATER.set(this, i)
    }

    private fun siftDown(index: Int) {
        var i = index

        while (true) {
            // children of i sit at 2 * i + 1 and 2 * i + 2
            val left = 2 * i + 1
            if (left >= size) break // no children
            val nodes = this.nodes!!
            // pick the smaller child, the left one on ties
            var child = left + 1
            if (child < size) {
                if (nodes[child]!!.compareTo(nodes[left]!!) >= 0) child = left
            } else {
                child = left
            }
            // stop once the node is not greater than that child
            if (nodes[i]!!.compareTo(nodes[child]!!) <= 0) break
            swap(i, child)
            i = child
        }
    }

    private fun siftUp(index: Int) {
        var i = index

        while (i > 0) { // i > 0 -- there is someone to compareTo with
            val p = (i - 1) / 2 // parent index
            if (nodes!![p]!!.compareTo(nodes!![i]!!) <= 0) break // parent is not greater -> done

            swap(i, p)
            i = p
        }
    }

    private fun swap(i: Int, j: Int) {
        val ni: T = nodes!![j]!!
        val nj: T = nodes!![i]!!
        nodes!![i] = ni
        nodes!![j] = nj
        ni.setIndex(i)
        nj.setIndex(j)
    }

    public fun addNode(node: T) {
        node.setHeap(this)

        val nodes: Array<T?> = grow()
        val i = size
        // Size is raised before the slot is filled, so siftUp and siftDown treat index i as inside
        // the heap.
        setSize(i + 1)

        nodes[i] = node
        node.setIndex(i);

        siftUp(i);
    }

    public fun peek(): T? {
        // Index 0 holds the smallest node. Before any add, or after every node is removed, the
        // result is null.
        return nodes?.get(0)
    }

    public fun isEmpty(): Boolean {
        return size == 0
    }

    public fun peekSafe(): T? {
        synchronized(this) { return peek() }
    }

    public fun removeNode(node: T): Boolean {
        synchronized(this) {
            // removeAt sets a removed node's heap to null and its index to -1, so a null heap
            // marks a node that is already out.
            return if (node.getHeap() == null) {
                false
            } else {
                removeAt(node.getIndex())
                true
            }
        }
    }

    public fun removeAt(index: Int): T {
        val nodes: Array<T?> = this.nodes!!
        setSize(size - 1) // size is now the last index
        if (index < size) {
            swap(index, size)
            val p = (index - 1) / 2 // parent index
            // The last node, moved into the gap, may be smaller than the gap's parent. Example: in
            // [1,5,2,6,7,3,4], removing index 3 moves 4 there. 4 is less than parent 5, so they
            // swap, giving [1,4,2,5,7,3].
            if (index > 0 && nodes[index]!!.compareTo(nodes[p]!!) < 0) {
                swap(index, p)
                siftUp(p)
            } else {
                siftDown(index)
            }
        }
        // remove the last item
        val result = nodes[size]!!
        result.setHeap(null)
        result.setIndex(-1)
        nodes[size] = null // clear the freed slot
        return result
    }

    /**
     * Returns null when empty; otherwise removes and returns the root, the smallest node.
     */
    public fun poll(): T? = synchronized(this) { if (size > 0) removeAt(0) else null }

    val size: Int
        get() = SIZE_UPDATER.get(this)

    companion object {
        private val SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(
            ThreadSafeHeap::class.java,
            "_size\$volatile"
        )
    }

}
