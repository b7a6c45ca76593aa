/*
 * Builds a client label from the user id in angle brackets, followed by Android and the
 * BuildKonfig version name.
 */
package com.ralsario.shared.database.document

import com.ralsario.android.sales.universal.shared.BuildKonfig

fun clientDescription(userId: String): String =
    "<$userId> Android ${BuildKonfig.VERSION_NAME}"
