package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import com.ralsario.android.sales.universal.model.OrgUser

import java.text.Collator

class CompareOrgUsers : Comparator<OrgUser> {

    private val collator: Collator = Collator.getInstance()

    override fun compare(first: OrgUser, second: OrgUser): Int {
        // Secondary strength ignores case but not accents, so "anna" and "Anna" compare equal.
        collator.strength = Collator.SECONDARY
        return collator.compare(first.fullName, second.fullName)
    }

    /**
     * Compares only the first letters of the two users' full names.
     * @return <0 if first should be before second,
     * >0 if second should be before first,
     * 0 if both start with the same letter
     */
    fun compareByFirstLetter(first: OrgUser, second: OrgUser): Int {
        collator.strength = Collator.SECONDARY
        // Compares only the one-character prefixes, so "Anna" against "alex" gives 0 at this
        // strength.
        return collator.compare(first.fullName?.take(1), second.fullName?.take(1))
    }
}
