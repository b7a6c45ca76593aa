/*
 * Mutable list wrapper that passes the whole backing list to an observer after each overridden
 * mutating call. Reads and all other members delegate to the wrapped list. toObservableList copies
 * its source first, so edits never reach the original list. asObservableList wraps the given list
 * itself, so edits go straight through to it.
 */
package com.ralsario.shared.database.document

fun <E> List<E>.toObservableList(observer: (List<E>) -> Unit) =
    toMutableList().asObservableList(observer)

internal fun <E> MutableList<E>.asObservableList(observer: (List<E>) -> Unit) =
    ObservableList(this, observer)

/**
 * Only these overrides notify; changes through an iterator or a sub-list are silent.
 */
class ObservableList<E> internal constructor(
    private val list: MutableList<E>,
    private val observer: (List<E>) -> Unit
) : MutableList<E> by list {
    // The observer receives the backing list itself, not a snapshot, so it can see later changes
    // if it keeps the reference.
    override fun add(element: E): Boolean = list.add(element).also { observer(list) }
    override fun add(index: Int, element: E) = list.add(index, element).also { observer(list) }
    override fun addAll(elements: Collection<E>) =
        list.addAll(elements).also { observer(list) }

    override fun addAll(index: Int, elements: Collection<E>) =
        list.addAll(index, elements).also { observer(list) }

    // The observer runs even when nothing changed. For example, removing an absent element returns
    // false but still notifies, and clear on an empty list notifies too.
    override fun remove(element: E): Boolean = list.remove(element).also { observer(list) }
    override fun removeAt(index: Int): E = list.removeAt(index).also { observer(list) }
    override fun removeAll(elements: Collection<E>) = list.removeAll(elements).also { observer(list) }
    override fun retainAll(elements: Collection<E>) = list.retainAll(elements).also { observer(list) }
    override fun set(index: Int, element: E): E = list.set(index, element).also { observer(list) }
    override fun clear() = list.clear().also { observer(list) }
}
