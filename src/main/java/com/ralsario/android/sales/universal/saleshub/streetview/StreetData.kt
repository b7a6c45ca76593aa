/*
 * Holds a five-part street address and picks out the leads whose first street line fits its street
 * name. The match pattern is built lazily, once per instance, and is chosen by country. "JPN" gets
 * a literal name that tolerates a trailing block number. Any other country gets a
 * case-insensitive, word-by-word pattern that allows a house number, StreetTypeMap alternates,
 * periods and an apartment tail. An empty street name gives no pattern, so no lead matches.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import android.os.Parcel
import android.os.Parcelable
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.util.AddressUtils
import com.ralsario.android.util.extensions.findSingleRegexGroup
import com.ralsario.android.util.extensions.halfOrFullWidth
import kotlinx.parcelize.Parcelize
import java.util.Locale
import java.util.regex.Pattern

/**
 * Equality uses only the five constructor fields; the lazy pattern is left out.
 */
@Parcelize
data class StreetData(
    val streetName: String,
    val city: String,
    val state: String,
    val postalCode: String,
    val country: String
) : Parcelable {

    /**
     * Cached after first access, so for JPN the default locale is read at that moment only.
     */
    private val streetRegex by lazy {
        // Null here makes matchingStreet return an empty list.
        if (streetName.isEmpty()) return@lazy null

        return@lazy when (country) {
            "JPN" -> streetRegexJapan()
            else -> streetRegexDefault()
        }
    }

    /**
     * Postal code never counts, and state counts only where AddressUtils says the country has one.
     */
    fun isEmpty(): Boolean {
        val noStreet = streetName.isEmpty() && city.isEmpty()
        val noState = !AddressUtils.countryHasState(country) || state.isEmpty()
        return noStreet && noState
    }

    /**
     * Uses a whole-string match on street1 and keeps the input order; a null pattern excludes
     * every lead.
     */
    fun matchingStreet(leads: Collection<Lead>): List<Lead> {
        val result = mutableListOf<Lead>()
        leads.forEach {
            if (streetRegex?.matcher(it.address.street1)?.matches() == true) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Words w1 w2 give ^\s*(?:\d\S*\s+)?w1\.?\s+w2\.? plus the suffix, with each word quoted and
     * ORed with its StreetTypeMap alternate when it has one.
     */
    private fun streetRegexDefault(): Pattern {
        val lowerName = streetName.lowercase()
        with(lowerName.split(" ").filter { it.isNotEmpty() }.toMutableList()) {
            // Handle redundant " street" when street type is included in street direction, e.g.,
            //
            // "ninth ave" => "ninth ave street" => "ninth avenue street" =>
            //   "ninth avenue street" if (isDirection) => "ninth avenue" else nothing
            //
            val punct = Pattern.compile("^(.*?)(?:\\p{Punct})*$")
            if (size > 1) {
                // punct drops trailing punctuation, so "st." still counts.
                val lastGroup = punct.findSingleRegexGroup(last())
                if (lastGroup == "st" || lastGroup == "street") {
                    // The word is dropped only after a direction, and the tail appended to the
                    // last word allows it back.
                    if (StreetTypeMap.isDirection(punct.findSingleRegexGroup(get(lastIndex - 1)))) {
                        removeAt(lastIndex)
                    }
                }
            }

            // Begin digesting
            val regex = StringBuilder("^\\s*(?:\\d\\S*\\s+)?")
            forEachIndexed { i, str ->
                val name = punct.findSingleRegexGroup(str)
                // Quoting keeps any regex metacharacters in a word literal.
                val disjunct = Pattern.quote(name)
                val alternate = StreetTypeMap.alternate(name)
                if (null != alternate) {
                    val altGroup = Pattern.quote(alternate)
                    regex.append("(?:$disjunct|$altGroup)")
                } else regex.append(disjunct)

                // Append allowance for punctuations like a period
                regex.append("\\.?")

                // Only the last word gets the direction tail and the apartment suffix.
                if (i < lastIndex) regex.append("\\s+")
                else {
                    // Handle appendix of redundant " street" again
                    // "ninth ave" or "ninth" may be "ninth avenue street"
                    // "newton st" or "newton" may be "newton street street"
                    if (StreetTypeMap.isDirection(name)) regex.append("(?:\\s+(?:st|street))?")

                    // Append tolerance for a house/apt number
                    regex.append(aptSuffixPattern)
                }
            }
            // Matching ignores case for ASCII only, since UNICODE_CASE is not set.
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE)
        }
    }

    private fun streetRegexJapan(): Pattern {
        // The 丁目 split happens only under a Japanese default locale.
        val streetRegex = if (Locale.getDefault().language == Locale.JAPANESE.language) {
            // For "X丁目3", group 1 is "X", group 2 is "丁目" and group 3 is "3"; the built pattern
            // then accepts any listed dash or 丁目 before the number.
            val matcher = Pattern.compile("^(.*?)(?:([ー－−―-]|丁目)([０-９\\d]+))?$").matcher(streetName)
            if (matcher.find() && matcher.group(2) != null) {
                "^${Pattern.quote(matcher.group(1)!!)}(?:[ー－−―-]|丁目)${matcher.group(3)!!.halfOrFullWidth()}" +
                        "(?:[ー－−―-][０-９\\d]+)?$"
            } else "^${Pattern.quote(streetName)}(?:[ー－−―-][０-９\\d]+)?$"
        } else "^${Pattern.quote(streetName)}(?:[ー－−―-][０-９\\d]+)?$"

        // With no flags, the name must match exactly outside the character classes.
        return Pattern.compile(streetRegex)
    }

    // Written out: Maven's Kotlin compiler can't load the parcelize plugin that @Parcelize asks for.
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order must match the reads in createFromParcel.
        listOf(streetName, city, state, postalCode, country).forEach(dest::writeString)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StreetData> {
            // The !! holds because writeToParcel writes five non-null strings.
            override fun createFromParcel(source: Parcel) = StreetData(
                source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<StreetData>(size)
        }

        /**
         * For example, ", 12b apt 4" after the last word: punctuation, a digit-led token, then a
         * unit keyword and anything after it.
         */
        private const val aptSuffixPattern = "(?:\\s*\\p{Punct}*\\s+\\d+\\S*)?(?:\\s+(?:#|apt|bldg|fl|ste|unit|rm|dept|apartment|building|floor|suite|room|department).*)?\\s*$"
    }
}
