package com.ralsario.android.sales.universal.saleshub.routing.addlead

/**
 * Argument key for the parent fragment tag
 */
private const val ARG_FRAG_TAG = "parent_fragment_tag"
