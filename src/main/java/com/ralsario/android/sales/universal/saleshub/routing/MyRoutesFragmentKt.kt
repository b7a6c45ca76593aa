/*
 * Two file-level constants: a private tag key and a 30-route limit.
 */
@file:JvmName("MyRoutesFragmentKt")

package com.ralsario.android.sales.universal.saleshub.routing

private const val FRAG_TAG_KEY = "fragment_tag_key"
const val MAX_ROUTES = 30
