/*
 * Turns a chat member into localized initials and a display name, based on the device's default
 * locale language. For Japanese, the initials are reversed and the name is rebuilt from its first
 * two space-separated parts through TextUtilities. A null name, or a blank rebuilt name, falls
 * back to the localized unknown-user string.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.content.Context
import com.getstream.sdk.chat.model.Member
import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.TextUtilities
import java.util.Locale

object LocalizedIdentityFormatter {

    fun getInitials(member: Member): String {
        var initials: String = member.user.initials
        if (Locale.getDefault().language == Locale.JAPANESE.language) {
            // Example: "TY" becomes "YT".
            initials = initials.reversed()
        }
        return initials
    }

    fun getDisplayName(member: Member, context: Context): String {
        var displayName = member.user.name
        if (displayName != null && Locale.getDefault().language == Locale.JAPANESE.language) {
            // split always returns at least one element, so names[0] exists even for an empty
            // name.
            val names: List<String> = displayName.split(" ")
            val first = names[0]
            var last: String? = null
            // A single-word name such as "Taro" throws here; the exception is swallowed and last
            // stays null.
            try {
                last = names[1]
            } catch (e: Exception) {
            }
            displayName = TextUtilities.getFullNameFrom(first, last)
            if (displayName.isBlank()) {
                displayName = getUnknownNameString(context)
            }
        } else if (displayName == null) {
            displayName = getUnknownNameString(context)
        }
        return displayName
    }

    private fun getUnknownNameString(context: Context): String {
        return context.getString(R.string.unknown_user)
    }
}
