/*
 * Query source wrapper; database() builds one from the platform object a Database wrapper holds.
 */
package com.couchbase.lite.kmm

open class DataSource(actual: com.couchbase.lite.DataSource) : DelegatedClass<com.couchbase.lite.DataSource>(actual) {

    companion object {
        fun database(database: Database): DataSource = DataSource(com.couchbase.lite.DataSource.database(database.actual))
    }
}
