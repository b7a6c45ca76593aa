/*
 * A delegate that shows a named list of sub-maps as a mutable list of sub-objects. After every
 * list change, it writes the sub-maps back under the property name and notifies the owner.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

@PublishedApi
internal class MapObjectDocListNotifyProperty<T : MapSubObject>(
    private val factory: MapSubObjectFactory<T>,
) : ReadOnlyProperty<MapObject, MutableList<T>> {

    private lateinit var listRef: ObservableList<T>

    override fun getValue(thisRef: MapObject, property: KProperty<*>): MutableList<T> {
        // The list is built on the first read and cached in this delegate, so later reads from any
        // owner return that same list.
        if (!::listRef.isInitialized) {
            val map = thisRef.map
            val name = property.name
            listRef = map.getDocList(name).map { factory.create(it, thisRef.notify) }.toObservableList { list ->
                map[name] = list.map { it.map }
                thisRef.notify()
            }
        }
        return listRef
    }
}
