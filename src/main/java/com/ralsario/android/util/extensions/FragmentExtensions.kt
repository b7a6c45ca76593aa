package com.ralsario.android.util.extensions

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.sales.universal.nav.MainActivity
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * Function to create and display [Snackbar] with [message] on parent Activity anchor view.
 */
fun Fragment.showSnackbar(@StringRes message: Int, duration: Int) {
    (lifecycleActivity as? MainActivity)?.snackbarView?.let {
        // This is reached only when the host is a MainActivity with a non-null snackbarView;
        // otherwise nothing is shown.
        Snackbar.make(
            it,
            message,
            duration,
        ).show()
    }
}

/**
 * Function to return a [Lazy] that will resolve to a non-null [Bundle].
 */
fun Fragment.nonNullArguments(): Lazy<Bundle> = lazy(LazyThreadSafetyMode.NONE) {
    // Missing arguments give a new empty Bundle that is not attached to the fragment. NONE means
    // no locking, so read this from one thread only.
    arguments ?: Bundle()
}

/**
 * The activity the fragment is attached to, or null while it is not attached.
 */
val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity
