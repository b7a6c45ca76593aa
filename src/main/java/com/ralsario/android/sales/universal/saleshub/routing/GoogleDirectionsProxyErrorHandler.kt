/*
 * Handles a failed directions proxy call by logging the error text as an exception, showing a
 * message dialog, then hiding the fragment's optimize progress bar.
 */
package com.ralsario.android.sales.universal.saleshub.routing

import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.Log

internal class GoogleDirectionsProxyErrorHandler(private val fragment: RouteInfoFragment) : (String) -> Unit {
    override fun invoke(errorString: String) {
        Log.exception(RuntimeException("The proxy call for googleDirections API is broken. $errorString"))
        fragment.showMessageDialog(R.string.use_the_force)
        fragment.hideOptimizeProgressBar()
    }
}
