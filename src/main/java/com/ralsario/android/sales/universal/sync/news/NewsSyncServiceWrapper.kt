/*
 * The interface NewsUpdater uses to reach the news sync marker and read-ID tracker.
 */
package com.ralsario.android.sales.universal.sync.news

import com.ralsario.android.sales.universal.sync.IdTracker

interface NewsSyncServiceWrapper {
    var syncMarker: String?
    val readNewsIdTracker: IdTracker
}
