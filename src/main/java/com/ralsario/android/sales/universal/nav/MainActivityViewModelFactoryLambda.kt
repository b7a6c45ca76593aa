/*
 * Returns the activity's default ViewModel factory on each call, as a () ->
 * ViewModelProvider.Factory function object.
 */
package com.ralsario.android.sales.universal.nav

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MainActivityViewModelFactoryLambda(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
