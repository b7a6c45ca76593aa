/*
 * Latitude and longitude kept in a document sub-map and read-only from outside. set writes both
 * values, then calls notify once.
 */
package com.ralsario.shared.database.document

import com.ralsario.shared.database.document.interfaces.CouchbaseDocument

class Geo(map: MutableMap<String, Any?>, notify: () -> Unit) : MapSubObject(map, notify), CouchbaseDocument.Geo {
    override var lat: Double? by nullableValue(null)
        private set
    override var lon: Double? by nullableValue(null)
        private set

    /**
     * notify runs only after both coordinates are written.
     */
    fun set(lat: Double, lon: Double) {
        this.lat = lat
        this.lon = lon
        notify()
    }
}
