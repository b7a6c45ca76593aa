package com.ralsario.android.sales.universal.saleshub.routing.addlead

/**
 * Argument key for the navigation tag
 */
private const val NAV_TAG_KEY = "nav_tag_key"
