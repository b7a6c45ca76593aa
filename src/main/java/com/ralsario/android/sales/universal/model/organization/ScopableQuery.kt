package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.DaoSession

/**
 * Wrapper around queries to provide a scope for the tree queries.  The methods [above], [below],
 * [aboveAndBelow], [aboveOneAndBelow] and [exact] return a [Query] that can be [executed][Query.execute].
 */
class ScopableQuery<T>(
        private val session: DaoSession,
        private val select: String,
        private val from: String,
        private val above: String,
        private val below: String,
        private val aboveAndBelow: String,
        private val aboveOneAndBelow: String,
        private val exact: String,
        private val args: Array<String>,
        private val converter: (DaoSession, String, Array<String>) -> T
) {

    /**
     * Each call builds a new Query that differs only in the WHERE tail. args must fit the FROM
     * placeholders for every scope. Nothing runs until execute.
     */
    fun above() = Query(session, select, from, above, args, converter)

    fun below() = Query(session, select, from, below, args, converter)

    fun aboveAndBelow() = Query(session, select, from, aboveAndBelow, args, converter)

    fun aboveOneAndBelow() = Query(session, select, from, aboveOneAndBelow, args, converter)

    fun exact() = Query(session, select, from, exact, args, converter)
}
