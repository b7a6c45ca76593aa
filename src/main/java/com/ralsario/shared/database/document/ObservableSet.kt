/*
 * Wraps a mutable set so that each change made through add, addAll, clear, remove, removeAll or
 * retainAll hands the whole backing set to an observer. Reads and iteration go straight to the
 * backing set without notifying.
 */
package com.ralsario.shared.database.document

class ObservableSet<E> internal constructor(
    private val set: MutableSet<E> = mutableSetOf(),
    private val observer: (Set<@UnsafeVariance E>) -> Unit,
) : MutableSet<E> {

    override val size: Int get() = set.size

    /**
     * Depth of nested mutate calls, so that the observer fires once, after the outermost change.
     */
    private var mutations = 0

    /**
     * The observer runs even when the change reports false, for example when adding an element
     * that is already present.
     */
    private fun <T> mutate(block: () -> T): T {
        mutations++
        val o = block.invoke()
        mutations--

        // only call observer when we leave last mutate block
        if (mutations == 0) {
            observer.invoke(set)
        }
        return o
    }

    override fun add(element: E) = mutate { set.add(element) }
    override fun addAll(elements: Collection<E>) = mutate { set.addAll(elements) }
    override fun clear() = mutate { set.clear() }
    override fun remove(element: E) = mutate { set.remove(element) }
    override fun removeAll(elements: Collection<E>) = mutate { set.removeAll(elements) }
    override fun retainAll(elements: Collection<E>) = mutate { set.retainAll(elements) }
    override fun contains(element: E) = set.contains(element)
    override fun containsAll(elements: Collection<E>) = set.containsAll(elements)
    override fun isEmpty() = set.isEmpty()
    override fun iterator() = set.iterator()
}
