/*
 * Extends QueryBuilder with a join whose generic types are cast to fit, and with a count query
 * whose COUNT(*) is replaced by a given expression.
 */
package org.greenrobot.greendao.query

import org.greenrobot.greendao.Property

fun <T, J, K> QueryBuilder<T>.joinFix(
        sourceJoin: Join<J, *>,
        sourceProperty: Property,
        destinationEntityClass: Class<K>,
        destinationProperty: Property): Join<J, K> {
    @Suppress("UNCHECKED_CAST")
    return join(sourceJoin as Join<*, T>, sourceProperty, destinationEntityClass, destinationProperty) as Join<J, K>
}

fun <T> QueryBuilder<T>.buildCount(expression: String, distinct: Boolean = false) = buildCount().apply {
    val distinctPrefix = if (distinct) "DISTINCT " else ""
    // Only the first match is replaced; for example, the expression "name" with distinct gives
    // SELECT COUNT(DISTINCT name) FROM.
    val sql = this.sql.replaceFirst("SELECT COUNT(*) FROM", "SELECT COUNT($distinctPrefix$expression) FROM")
    // The sql field is final, so it is overwritten via reflection
    val field = AbstractQuery::class.java.getDeclaredField("sql")
    field.isAccessible = true
    field.set(this, sql)
}
