/*
 * Node kinds; viewType is the ordinal, so reordering constants changes view types.
 */
package com.ralsario.android.widget.organization.userselection

enum class NodeType {
    None,
    Unit,
    User;

    val viewType: Int
        get() = ordinal
}
