/*
 * Preset date ranges, each paired with a fixed integer code.
 */
package com.ralsario.android.sales.universal.saleshub.routing.enums

enum class QuickDateOption(val value: Int) {
    Today(1),
    Yesterday(2),
    ThisWeek(3),
    ThisMonth(4),
    ThisYear(5),
    AllTime(6),
    Custom(7);
}
