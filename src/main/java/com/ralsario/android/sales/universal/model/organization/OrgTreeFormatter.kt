/*
 * Combines the unit, user, level and lead formatters under the unit_, user_, level_ and lead_
 * prefixes into one shared formatter with a single format call for SQL text.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.JoinedQueryFormatter

internal object OrgTreeFormatter {

    private val formatter =
        JoinedQueryFormatter()
            .addFormatter("unit_", OrgUnitQueryFormatter())
            .addFormatter("user_", OrgUserQueryFormatter())
            .addFormatter("level_", QueryFormatters())
            .addFormatter("lead_", LeadQueryFormatter())

    fun format(sql: String): String = formatter.format(sql)
}
