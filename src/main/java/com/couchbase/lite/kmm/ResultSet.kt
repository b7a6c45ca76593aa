/*
 * Wraps a platform result set and yields each row as a new kmm Result, whether it is read through
 * next(), allResults() or iteration.
 */
package com.couchbase.lite.kmm

class ResultSet(actual: ActualResultSet) : DelegatedClass<ActualResultSet>(actual), Iterable<Result> {

    fun next(): Result? = actual.next()?.asResult()

    fun allResults(): List<Result> = actual.allResults().map { Result(it) }

    override fun iterator(): Iterator<Result> {
        return object : Iterator<Result> {
            /**
             * Obtained once, when this iterator is created.
             */
            private val iter = actual.iterator()

            override fun hasNext(): Boolean = iter.hasNext()

            override fun next(): Result = Result(iter.next())
        }
    }
}
