package com.ralsario.android.sales.universal.nav

import androidx.fragment.app.Fragment

import com.ralsario.android.injection.util.TrackerInjection

/**
 *
 * Fragment that reports itself to the tracker as the current screen when resumed.
 *
 * */
open class ScreenFragment : Fragment() {

    /**===============================
     * Lifecycle
     * ================================ */

    override fun onResume() {
        // Reports after super.onResume so the fragment is already resumed when the tracker sees
        // it.
        super.onResume()
        TrackerInjection.tracker.setCurrentScreen(this)
    }
}
