/*
 * Orders chat members by user name, lowercasing both names with the default locale first so case
 * is ignored; a null member on either side compares as equal.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import com.getstream.sdk.chat.model.Member
import java.util.Locale

internal class AdapterNameComparator : Comparator<Member> {
    override fun compare(m1: Member?, m2: Member?): Int {
        return when {
            m1 == null -> 0
            m2 == null -> 0
            else -> m1.user.name.toLowerCase(Locale.getDefault()).compareTo(
                m2.user.name.toLowerCase(Locale.getDefault())
            )
        }
    }
}
