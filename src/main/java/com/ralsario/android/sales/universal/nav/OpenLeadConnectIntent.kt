/*
 * Builds a view intent for a lead-connect entry, filling its URL and optional headers from the
 * cached user and the lead, and adds each header pair as an intent extra.
 */
package com.ralsario.android.sales.universal.nav

import android.content.Intent
import android.net.Uri

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.profilesync.LeadConnects
import com.ralsario.android.sales.universal.profilesync.User
import com.ralsario.android.sales.universal.tools.leadconnect.LeadConnectParser

internal suspend fun openLeadConnectIntent(
    entry: LeadConnects.Entry,
    lead: Lead?
): Intent {
    val user: User = Application.getGlobalCache().user
    val parser = LeadConnectParser()

    val url = parser.parseUrl(entry.url, user, lead)
    // Headers stay null when the entry has none, so no extras are added.
    val headers = entry.headers?.let { parser.parseHeaders(it, user, lead) }

    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    headers?.run {
        for ((first, second) in headers) {
            intent.putExtra(first, second)
        }
    }
    return intent
}
