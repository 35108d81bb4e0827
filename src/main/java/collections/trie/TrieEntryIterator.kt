package collections.trie

import app.counter.Preconditions

/**
 * Iterator over entries (key-value mappings) of the current iterated level.
 */
class TrieEntryIterator<K, V>
/**
 * Creates an entry iterator.
 */
    (private val parentIterator: TrieMap<K, V>) : TrieBaseIterator<K, V>() {
    override operator fun next(): Map.Entry<K, V> {
        Preconditions.check(hasNextEntry())
        // The index moves past the pair before reading, so the key is at index - 2 and the value
        // at index - 1.
        setIndex(getIndex() + 2)
        return MapEntry(
            parentIterator, getBuffer()[getIndex() - 2] as K, getBuffer()[getIndex() - 1] as V
        )
    }
}
