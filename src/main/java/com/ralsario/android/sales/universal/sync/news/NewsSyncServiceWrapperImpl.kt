/*
 * Forwards both members to NewsSyncService's companion, so reads and writes reach its
 * preferences-backed marker and tracker.
 */
package com.ralsario.android.sales.universal.sync.news

import com.ralsario.android.sales.universal.sync.IdTracker

class NewsSyncServiceWrapperImpl : NewsSyncServiceWrapper {
    override val readNewsIdTracker: IdTracker
        get() = NewsSyncService.readNewsIdTracker

    override var syncMarker: String?
        get() = NewsSyncService.syncMarker
        set(value) {
            NewsSyncService.syncMarker = value
        }
}
