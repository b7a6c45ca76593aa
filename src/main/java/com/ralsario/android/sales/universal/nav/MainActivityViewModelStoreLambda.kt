/*
 * Returns the activity's ViewModelStore on each call, as a () -> ViewModelStore function object.
 */
package com.ralsario.android.sales.universal.nav

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MainActivityViewModelStoreLambda(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
