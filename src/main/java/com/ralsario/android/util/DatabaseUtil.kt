package com.ralsario.android.util

import android.database.Cursor
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.AbstractDaoSession
import org.greenrobot.greendao.query.Query

/**
 * Serializes explain output so lines from queries logged on different threads never interleave.
 */
private val logLock = Any()

private fun withLogLock(action: () -> Unit) {
    synchronized(logLock) {
        action()
    }
}

private fun log(line: String) = Log.v("EXPLAIN", line)

private fun divider() = log("----------------------------------------")

/**
 * Logs a query formatted for expaining the query plan to the console.
 *
 * Useful for optimizing sqlite queries.
 */
fun Query<Any>.explain(
    title: String? = null
) = explain("explain $sql", title)

/**
 * Logs a query formatted for expaining the query plan to the console.
 *
 * Useful for optimizing sqlite queries.
 */
fun Query<Any>.explainQueryPlan(
    title: String? = null
) = explain("explain QUERY PLAN $sql", title)

private fun Query<Any>.explain(
    sql: String,
    title: String?
) = withLogLock {
    title?.let { divider(); log(it) }
    divider()
    log(sql)
    divider()
    // Runs the prefixed statement with the query's own bound parameters. The cursor is closed only
    // after every row has been logged.
    session.database.rawQuery(sql, parameters).logColumns().close()
    divider()
}

private fun Cursor.logColumns() = apply {
    generateSequence { if (moveToNext()) copyCurrentRow() else null }
        .toList()
        .padValues()
        .log()
}

/**
 * Pads the cursor row values to all have a length equal to the longest row
 * column value making it easier to read the log and see the values aligned
 * in columns.
 */
private fun List<Array<String>>.padValues() = apply {
    // Column count comes from the first row. An empty result or a zero-column row skips padding.
    firstOrNull()?.size.takeIf { it != null && it > 0 }?.let { columns ->
        for (index in 0..columns - 1) {
            // For example, values "a" and "abc" in one column are both padded to a width of 3.
            val maxLength = maxOfOrNull { row -> row[index].length } ?: 0
            forEach { row -> row[index] = row[index].padEnd(maxLength) }
        }
    }
}

private fun List<Array<String>>.log() = forEach { row -> log(row.joinToString("  ")) }

/**
 * Null column values become empty strings, so padding and joining never meet null.
 */
private fun Cursor.copyCurrentRow() = (0..columnCount - 1).map { column -> getString(column).orEmpty() }.toTypedArray()

/**
 * The field is looked up on AbstractQuery by name because getDeclaredField does not see inherited
 * fields.
 */
val Query<Any>.sql: String
    get() = abstractQueryClass.getDeclaredField("sql").apply {
        isAccessible = true
    }.get(this) as String

@Suppress("UNCHECKED_CAST")
val Query<Any>.parameters: Array<String>
    get() = abstractQueryClass.getDeclaredField("parameters").apply {
        isAccessible = true
    }.get(this) as Array<String>

val Query<Any>.session: AbstractDaoSession
    get() = abstractQueryClass.getDeclaredField("dao").apply {
        isAccessible = true
    }.get(this).let { dao ->
        (dao as AbstractDao<*, *>).session
    }

/**
 * Resolved by name on every access.
 */
private val abstractQueryClass: Class<*> get() = Class.forName("org.greenrobot.greendao.query.AbstractQuery")
