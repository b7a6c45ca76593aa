/*
 * Supplies a WebFragment with an upgrade page address and title, both resolved once when the
 * fragment is constructed, and keeps the back button hidden.
 */
package com.ralsario.android.sales.universal.freemium.ui

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.webview.WebFragment

class UpgradeWebFragment : WebFragment() {

    private var showBackButton = false

    /**
     * Uses the freemium advert address from the global cache when it is present, otherwise a
     * built-in fallback; later cache changes are not seen.
     */
    private val urlValue: String = run {
        val advertUrl = Application.getGlobalCache().features.freemiumInfo?.advertUrl
        advertUrl ?: "https://www.upgrade-portal.example/upgrade/"
    }

    private val titleValue: String = Application.getInstance().getString(R.string.upgrade_account)

    override val url: String get() {
        return urlValue
    }

    override val title: String get() {
        return titleValue
    }

    override val shouldShowBackButton: Boolean get() {
        return showBackButton
    }
}
