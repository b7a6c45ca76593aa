/*
 * Holds an id and a nullable parent id linking an entry upward.
 */
package com.ralsario.android.sales.universal.model.organization

internal data class Association(val id: String, val parentId: String?)
