package collections.trie

import app.counter.Preconditions

/**
 * Base class of the trie iterators. It walks the buffer of one node:
 * first the key-value entries up to the limit, then the child nodes.
 * Subclasses implement next().
 */
abstract class TrieBaseIterator<K, V> : Iterator<Any?> {
    /**
     * A linear buffer of key-value pairs followed by child nodes.
     */
    private var buffer: Array<Any?> = TrieNode.EMPTY.buffer()

    /**
     * Current index in the buffer.
     */
    private var index = 0

    /**
     * Current limit: if index = limit invariant is established,
     * which is a precondition for traversing children.
     */
    private var limit = 0

    /**
     * Returns the key at the current position.
     */
    val currentKey: Any?
        get() {
            Preconditions.check(hasNextEntry())
            return buffer[index]
        }

    /**
     * Returns the child node at the current position.
     */
    val currentNode: TrieNode<K, V>
        get() {
            Preconditions.check(hasNextNode())
            // The cast holds only because slots at or past limit are child nodes, and hasNextNode
            // has checked that.
            return buffer[index] as TrieNode<K, V>
        }

    protected fun getBuffer(): Array<Any?> {
        return buffer
    }

    protected fun getIndex(): Int {
        return index
    }

    fun hasNextEntry(): Boolean {
        return index < limit
    }

    fun hasNextNode(): Boolean {
        Preconditions.check(index >= limit)
        // Child nodes occupy the slots from limit to the end of the buffer, so this may only be
        // asked once all entries have been consumed.
        return index < buffer.size
    }

    override fun hasNext(): Boolean {
        // Only entries count here; child nodes are walked through hasNextNode and skipNode
        // instead.
        return hasNextEntry()
    }

    fun skipEntry() {
        Preconditions.check(hasNextEntry())
        // Each entry takes two slots, the key then its value, so a key at index has its value at
        // index + 1.
        index += 2
    }

    fun skipNode() {
        Preconditions.check(hasNextNode())
        index++
    }

    /**
     * Points the iterator at the start of the given buffer,
     * with entries up to the given limit.
     */
    fun reset(buffer: Array<Any?>, limit: Int) {
        setState(buffer, limit, 0)
    }

    fun setState(buffer: Array<Any?>, limit: Int, index: Int) {
        this.buffer = buffer
        this.limit = limit
        this.index = index
    }

    protected fun setIndex(index: Int) {
        this.index = index
    }
}
