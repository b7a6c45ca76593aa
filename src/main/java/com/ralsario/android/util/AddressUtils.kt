/*
 * Wraps the address-input library to convert country codes, validate postal codes and states, pick
 * localized labels for address fields, and format addresses as one or two lines. Every public
 * entry point first turns its country string into an alpha-2 code through countryCodeAlpha2, and
 * returns a fixed fallback when that fails. Region data comes from one lazily built ClientData
 * that both the verifier and getCountryNode read. The suspend functions do their lookups on the
 * context passed in, which defaults to Dispatchers.IO.
 */
package com.ralsario.android.util

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import com.android.i18n.addressinput.AndroidAsyncEncodedRequestApi
import com.google.i18n.addressinput.common.AddressData
import com.google.i18n.addressinput.common.AddressDataKey
import com.google.i18n.addressinput.common.AddressField
import com.google.i18n.addressinput.common.AddressProblems
import com.google.i18n.addressinput.common.AddressVerificationNodeData
import com.google.i18n.addressinput.common.CacheData
import com.google.i18n.addressinput.common.ClientData
import com.google.i18n.addressinput.common.FieldVerifier
import com.google.i18n.addressinput.common.FormOptions
import com.google.i18n.addressinput.common.FormatInterpreter
import com.google.i18n.addressinput.common.LookupKey
import com.google.i18n.addressinput.common.SimpleClientCacheManager
import com.google.i18n.addressinput.common.StandardAddressVerifier
import com.google.i18n.addressinput.common.Util
import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.extensions.getDelimiter
import java.util.EnumSet
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

object AddressUtils {

    /**
     * Built on first use and shared by verifier and getCountryNode, so both read the same cache of
     * region data.
     */
    private val clientData: ClientData by lazy {
        ClientData(
                CacheData(
                        SimpleClientCacheManager(),
                        AndroidAsyncEncodedRequestApi()
                )
        )

    }
    private val verifier: StandardAddressVerifier by lazy {
        StandardAddressVerifier(FieldVerifier(clientData))
    }
    /**
     * Created eagerly from a snapshot of default FormOptions; it supplies both the field order and
     * the envelope lines used for formatting.
     */
    private val formatInterpreter: FormatInterpreter = FormatInterpreter(FormOptions().createSnapshot())
    /**
     * Keyed by alpha-2 code and filled only by countryHasState, so each country's answer is
     * computed once for the life of the process.
     */
    private val countryHasStateCache: HashMap<String, Boolean> = HashMap()

    @JvmStatic
    fun countryCodeAlpha3(country: String): String? = when (country.length) {
        2 -> CountryCodes.alpha3(country)
        3 -> country
        else -> null
    }

    @JvmStatic
    fun countryCodeAlpha2(country: String): String? = when (country.length) {
        2 -> country
        3 -> CountryCodes.alpha2(country)
        else -> null
    }

    @JvmStatic
    fun getPostalCodeFilters(countryCode: String): Array<InputFilter> =
            arrayOf(PostalCodeInputFilter(countryCode))


    /**
     * The US gets a fixed five-digit pattern instead of the region data's ZIP regex. Other
     * countries compile their ZIP regex case-insensitively, so letters in a code match in either
     * case. The result is null when the country can't be resolved or has no ZIP entry.
     */
    private fun getPostalCodeFormat(country: String): Pattern? {
        val alpha2 = countryCodeAlpha2(country) ?: return null
        return if (alpha2 == "US")
            Pattern.compile("\\d{5}", Pattern.CASE_INSENSITIVE)
        else
            getCountryNode(alpha2)[AddressDataKey.ZIP]?.let { zipRegex ->
                Pattern.compile(zipRegex, Pattern.CASE_INSENSITIVE)
            }
    }

    /**
     * The lookup key is built from the country alone; defaultData switches from the indexed lookup
     * to getDefaultData.
     */
    private fun getCountryNode(regionCode: String, defaultData: Boolean = false): AddressVerificationNodeData {
        val lookupKey = LookupKey.Builder(LookupKey.KeyType.DATA)
                .setAddressData(AddressData.builder().setCountry(regionCode).build())
                .build()
        return if (defaultData) {
            clientData.getDefaultData(lookupKey.toString())
        } else {
            clientData[lookupKey.toString()]
        }
    }

    /**
     * Empty text counts as able to become valid. hitEnd means the matcher ran out of input while
     * still matching, so more characters could complete a code. With \d{5}, "123" fails matches()
     * but hits the end, giving true, while "12a" fails at 'a', giving false.
     */
    private fun couldBecomeValidPostalCode(partialPostalCode: String, format: Pattern): Boolean {
        return if (partialPostalCode.isEmpty()) {
            true
        } else {
            val matcher = format.matcher(partialPostalCode)
            matcher.matches() || matcher.hitEnd()
        }
    }

    /**
     * Returns false for an unresolvable country. Only the country and postal-code fields are
     * verified. If verification throws, the error is logged and the code is treated as valid, so a
     * failed lookup never blocks the user.
     */
    suspend fun isValidPostalCode(postalCode: String, country: String, coroutineContext: CoroutineContext = Dispatchers.IO): Boolean {
        val alpha2 = countryCodeAlpha2(country) ?: return false
        return withContext(coroutineContext) {
            val addressData: AddressData = AddressData.builder()
                    .setCountry(alpha2)
                    .setPostalCode(postalCode)
                    .build()
            val addressProblems = AddressProblems()
            try {
                verifier.verifyFields(
                        addressData,
                        addressProblems,
                        EnumSet.of(AddressField.COUNTRY, AddressField.POSTAL_CODE)
                )
            } catch (e: Exception) {
                Log.exception(RuntimeException("Error validating postal code $postalCode for country $country", e))
                return@withContext true
            }
            return@withContext addressProblems.getProblem(AddressField.POSTAL_CODE) == null
        }
    }

    suspend fun isValidState(state: String, country: String, coroutineContext: CoroutineContext = Dispatchers.IO): Boolean {
        val alpha2 = countryCodeAlpha2(country) ?: return false
        // Only Australia, Canada and the US are checked; any other resolvable country is reported
        // valid without a lookup.
        if (alpha2 != "AU" && alpha2 != "CA" && alpha2 != "US")
            return true
        return withContext(coroutineContext) {
            val addressData: AddressData = AddressData.builder()
                    .setCountry(alpha2)
                    .setAdminArea(state)
                    .build()
            val addressProblems = AddressProblems()
            try {
                verifier.verifyFields(
                        addressData,
                        addressProblems,
                        EnumSet.of(AddressField.COUNTRY, AddressField.ADMIN_AREA)
                )
            } catch (e: Exception) {
                Log.exception(RuntimeException("Error validating state $state for country $country", e))
                return@withContext true
            }
            return@withContext addressProblems.getProblem(AddressField.ADMIN_AREA) == null
        }
    }

    @JvmStatic
    fun countryHasState(country: String): Boolean {
        val alpha2 = countryCodeAlpha2(country) ?: return false
        return countryHasStateCache[alpha2]
                ?: getAddressFieldOrder(alpha2).contains(AddressField.ADMIN_AREA).also {
                    countryHasStateCache[alpha2] = it
                }
    }

    @JvmStatic
    fun getAddressFieldOrder(country: String): List<AddressField> {
        val alpha2 = countryCodeAlpha2(country) ?: return emptyList()
        // Uses the Latin-script format when the language chosen for the default locale and this
        // country is explicitly Latin, and the local-script format otherwise.
        val scriptType = if (Util.isExplicitLatinScript(Util.getWidgetCompatibleLanguageCode(Locale.getDefault(), alpha2))) {
            LookupKey.ScriptType.LATIN
        } else {
            LookupKey.ScriptType.LOCAL
        }
        return formatInterpreter.getAddressFieldOrder(scriptType, alpha2)
    }

    suspend fun cityNameType(context: Context, country: String, coroutineContext: CoroutineContext = Dispatchers.IO): String {
        // Maps the region data's locality label type to a string resource. An unknown or missing
        // type, or an unresolvable country, falls back to "city".
        val alpha2 = countryCodeAlpha2(country) ?: return context.getString(R.string.city)
        val resId = withContext(coroutineContext) {
            val countryNode = getCountryNode(alpha2)
            return@withContext when (countryNode[AddressDataKey.LOCALITY_NAME_TYPE]) {
                "district" -> R.string.district
                "post_town" -> R.string.post_town
                "suburb" -> R.string.suburb
                else -> R.string.city
            }
        }
        return context.getString(resId)
    }

    suspend fun stateNameType(context: Context, country: String, coroutineContext: CoroutineContext = Dispatchers.IO): String {
        // Same scheme as cityNameType, for the state label type, falling back to "province".
        val alpha2 = countryCodeAlpha2(country) ?: return context.getString(R.string.province)
        val resId = withContext(coroutineContext) {
            val countryNode = getCountryNode(alpha2)
            return@withContext when (countryNode[AddressDataKey.STATE_NAME_TYPE]) {
                "area" -> R.string.area
                "county" -> R.string.county
                "department" -> R.string.department
                "district" -> R.string.district
                "do_si" -> R.string.do_si
                "emirate" -> R.string.emirate
                "island" -> R.string.island
                "oblast" -> R.string.oblast
                "parish" -> R.string.parish
                "prefecture" -> R.string.prefecture
                "state" -> R.string.state
                else -> R.string.province
            }
        }
        return context.getString(resId)
    }

    suspend fun postalCodeNameType(context: Context, country: String, coroutineContext: CoroutineContext = Dispatchers.IO): String {
        // Same scheme for the postal-code label type, falling back to "postal code".
        val alpha2 = countryCodeAlpha2(country) ?: return context.getString(R.string.postal_code)
        val resId = withContext(coroutineContext) {
            val countryNode = getCountryNode(alpha2)
            return@withContext when (countryNode[AddressDataKey.ZIP_NAME_TYPE]) {
                "eircode" -> R.string.eir_code
                "pin" -> R.string.pin_code
                "zip" -> R.string.zip_code
                else -> R.string.postal_code
            }
        }
        return context.getString(resId)
    }

    /**
     * Copies the address with the admin area and postal code cleared, then formats it like
     * singleLineAddress.
     */
    @JvmStatic
    val AddressData.singleLineAddressWithoutStateOrPostalCode: String
        get() = AddressData.builder(this)
                .setAdminArea(null)
                .setPostalCode(null)
                .build()
                .getDoubleAddressLines()
                .joinToString(separator = getDelimiter())

    @JvmStatic
    val AddressData.singleLineAddress: String
        get() = getDoubleAddressLines().joinToString(separator = getDelimiter())

    @JvmStatic
    val AddressData.doubleLineAddress: String
        get() = getDoubleAddressLines().joinToString(separator = "\n")

    /**
     * Without a postal country the result is empty. Otherwise the envelope lines are reduced to at
     * most two.
     */
    private fun AddressData.getDoubleAddressLines(): List<String> {
        if (postalCountry.isNullOrBlank())
            return emptyList()
        val address = formatInterpreter.getEnvelopeAddress(this)
        if (address.size > 2) { // merge overflow into second line
            val mergedSecondLine = StringBuilder()
            val secondAddressLine = addressLines.getOrNull(1)
            // If the second envelope line starts with the second street line, the street address
            // was split across two lines, so the first two lines are joined with a space.
            if (secondAddressLine != null && address[1].startsWith(secondAddressLine)) { // join the second address line onto the first
                mergedSecondLine.append(address.removeFirst())
                        .append(" ")
                        .append(address.removeFirst())
                address.add(0, mergedSecondLine.toString())
            }
            // Repeatedly folds the last two lines into one until two remain. When the earlier line
            // ends with the locality, the delimiter separates them; otherwise a space does. For
            // example, ["1 Main St", "Springfield", "IL 62701"] with locality "Springfield"
            // becomes ["1 Main St", "Springfield" + delimiter + "IL 62701"].
            while (address.size > 2) {
                val lastValue = address.removeLast()
                val secondToLastValue = address.removeLast()
                val separator = locality.let { locality ->
                    if (locality != null && secondToLastValue.endsWith(locality))
                        getDelimiter()
                    else
                        " "
                }
                address.add("$secondToLastValue$separator$lastValue")
            }
        }
        return address
    }

    /**
     * The pattern is resolved once, when the filter is built, and reused for every keystroke.
     */
    private class PostalCodeInputFilter(countryCode: String): InputFilter {
        private val format = getPostalCodeFormat(countryCode)

        override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
        ): CharSequence? {
            // With no known pattern, returning null accepts the edit unchanged.
            val pattern = format ?: return null

            // Tries inserting the typed text from its full length down to nothing, since the range
            // includes both ends, and keeps the longest version that could still become valid.
            // Null keeps the whole input, and a shorter subsequence trims it. For the US, with
            // "1234" already entered and "56" typed at the end, "123456" fails but "12345"
            // matches, so "5" is returned.
            start.rangeTo(end).reversed().forEach { i ->
                val result = dest.toString().replaceRange(
                        dstart,
                        dend,
                        source.subSequence(start, i)
                )
                if (couldBecomeValidPostalCode(result, pattern))
                    return if (i == end) null else source.subSequence(start, i)
            }
            // Reached only when even an empty insertion fails, meaning the remaining text can't
            // become valid; the edit is then rejected.
            return ""
        }
    }
}
