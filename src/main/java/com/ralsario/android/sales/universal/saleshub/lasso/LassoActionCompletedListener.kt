package com.ralsario.android.sales.universal.saleshub.lasso

/**
 * Listener to inform an observer when a lasso action has completed.
 */
interface LassoActionCompletedListener {
    /**
     * Carries no result, so observers must query whatever state they need afterwards.
     */
    fun onActionCompleted()
}
