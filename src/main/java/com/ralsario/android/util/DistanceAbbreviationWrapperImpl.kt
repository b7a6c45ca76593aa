/*
 * Reads both abbreviations from the application's string resources on every access; nothing is
 * cached, so each read returns whatever the resources currently provide.
 */
package com.ralsario.android.util

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R

class DistanceAbbreviationWrapperImpl : DistanceAbbreviationWrapper {

    override val milesAbbreviation: String
        get() = Application.getInstance().resources.getString(R.string.miles_abbreviation)

    override val kilometerAbbreviation: String
        get() = Application.getInstance().resources.getString(R.string.kilometers_abbreviation)
}
