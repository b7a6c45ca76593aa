package com.ralsario.android.sales.universal.saleshub.map

/**
 * The shared map view model under the name the Koin-injected map fields use.
 */
typealias SharedViewModel = MapSharedViewModel
