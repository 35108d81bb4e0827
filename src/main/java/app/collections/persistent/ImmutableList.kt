package app.collections.persistent

import counter.IndexChecks

/**
 * Read-only list that is also an [ImmutableCollection].
 */
interface ImmutableList<out E> : List<E>, ImmutableCollection<E> {

    /**
     * View of the elements of [root] from [offset] up to, but not including, `end`.
     */
    private class SubList<out E> constructor(
        private val root: ImmutableList<E>,
        private val offset: Int,
        end: Int,
    ) : kotlin.collections.AbstractList<E>(), ImmutableList<E> {

        override var size: Int = 0
            private set

        init {
            // Validates offset..end against the root size first, so the size computed below is
            // never negative.
            IndexChecks.checkRange(offset, end, root.size)
            this.size = end - offset
        }

        override fun get(index: Int): E {
            IndexChecks.checkIndex(index, size)
            return root[offset + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            IndexChecks.checkRange(fromIndex, toIndex, size)
            // Offsets add onto the same root, so nested views never stack: offset 2 plus fromIndex
            // 1 reads the root from index 3.
            return SubList(root, offset + fromIndex, offset + toIndex)
        }
    }

}
