package com.ralsario.android.sales.universal.saleshub.lasso

/**
 * To convey to the top level menu inflater each owner's user id and the number of leads they own.
 */
data class StatusItemOwner (val ownerUserId: String?,
                            var countOwned: Int,
                            val unmodifiedCount: Int)
