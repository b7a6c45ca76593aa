/*
 * Picks the lead status that occurs most often in a stack. On a tie, the status with the lower
 * sortOrder wins.
 */
@file:JvmName("LeadStackIconFetcherKt")

package com.ralsario.android.sales.universal.saleshub.map.leadstacking

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadStatus

val ClusterItemStack<Lead>.mostCommonStatus: LeadStatus
    get() {
        // An empty stack gives a null maximum, so !! throws.
        return this.items.groupingBy { it.status }.eachCount().maxWithOrNull(compareBy({ it.value }, { -it.key.sortOrder }))!!.key
    }
