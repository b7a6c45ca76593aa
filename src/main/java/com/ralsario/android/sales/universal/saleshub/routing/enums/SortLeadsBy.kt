/*
 * Lead sort orders, each paired with a fixed integer code.
 */
package com.ralsario.android.sales.universal.saleshub.routing.enums

enum class SortLeadsBy(val value: Int) {
    Status(1),
    Name(2),
    City(3),
    State(4),
    PostalCode(5);
}
