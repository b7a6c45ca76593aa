/*
 * An empty lambda; invoking it does nothing and returns Unit.
 */
package com.ralsario.android.sales.universal.saleshub.routing

internal val HandleMissingUiDataNoOp =  {}
