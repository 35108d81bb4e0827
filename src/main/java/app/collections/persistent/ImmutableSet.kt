package app.collections.persistent

/**
 * Read-only set that is also an [ImmutableCollection].
 */
interface ImmutableSet<out E> : Set<E>, ImmutableCollection<E>
