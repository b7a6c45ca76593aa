package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.sales.universal.R
import kotlinx.coroutines.flow.Flow

/**
 * Shows a snackbar telling the user the form will be submitted once they are connected,
 * each time the flow emits while the owner is started.
 */
internal suspend fun LifecycleOwner.collectSnackbarOnStart(
    snackBarFlow: Flow<Unit>,
    view: View
) {
    // Collection is cancelled while stopped, so whether emissions from that time are dropped or
    // replayed depends on the flow.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        snackBarFlow.collect {
            Snackbar.make(view, R.string.submit_when_connected, Snackbar.LENGTH_LONG).show()
        }
    }
}
