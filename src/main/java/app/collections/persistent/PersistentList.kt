/*
 * Declares a list contract in which every modifying operation, including update with a Function1,
 * is typed to return a PersistentList instead of Unit or Boolean.
 */
package app.collections.persistent

import functional.Function1

/**
 * Immutable list whose modifying operations return a new list.
 */
interface PersistentList<E> : ImmutableList<E>, ImmutableCollection<E> {

    override fun add(element: E): PersistentList<E>
    fun add(index: Int, element: E): PersistentList<E>
    override fun addAll(elements: kotlin.collections.Collection<E>): PersistentList<E>

    override fun remove(element: E): PersistentList<E>
    fun removeAt(index: Int): PersistentList<E>
    override fun removeAll(elements: kotlin.collections.Collection<E>): PersistentList<E>

    fun set(index: Int, element: E): PersistentList<E>
    fun builder(): Builder<E>

    fun update(function: Function1<E, E>): PersistentList<E>

    /**
     * Builder is a MutableList for batch edits whose build() returns a PersistentList; one is
     * obtained through builder().
     */
    interface Builder<E> : kotlin.collections.MutableList<E> {
        fun build(): PersistentList<E>
    }
}
