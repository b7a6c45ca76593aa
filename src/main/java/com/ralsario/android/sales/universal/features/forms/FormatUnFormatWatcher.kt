/*
 * Base for field watchers that keep SimpleTextWatcher's empty callbacks and must supply a
 * Formatter.
 */
package com.ralsario.android.sales.universal.features.forms

/**
 * A text watcher for fields shown formatted and stored unformatted: subclasses supply the
 * formatter and run it from afterTextChanged.
 */
internal abstract class FormatUnFormatWatcher : SimpleTextWatcher() {
    abstract val formatter: Formatter
}
