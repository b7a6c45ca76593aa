/*
 * Fills brace-delimited placeholders such as {user.email} in a URL or in header values with data
 * from a lead and a user. Each input is copied into one StringBuilder and passed in turn to the
 * lead extractor, the custom-field accessor and the user extractor. Each one replaces the keys it
 * recognizes, and the first extractor that knows a key wins. Keys that no extractor knows are then
 * stripped. URL values are URL-encoded and typed by connector, while header values are inserted
 * raw with GENERIC.
 */
package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.profilesync.User
import com.ralsario.android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.regex.Pattern

class LeadConnectParser(session: DaoSession = Application.getDaoSession()) {
    /**
     * Matches placeholders left after all extractors have run; keys containing characters other
     * than letters, digits and dots, such as {a-b}, are not matched and stay in the text.
     */
    private val mParameterPattern: Pattern = Pattern.compile("\\{[A-Za-z0-9.]+\\}")

    private data class Location(val start: Int, val end: Int)

    private val mLeadDataExtractor = LeadDataAccessor()
    private val mUserDataExtractor = UserDataExtractor()
    private val mCustomFieldLeadDataAccessor = CustomFieldLeadDataAccessor(session)

    fun parseUrl(baseUrl: String, rep: User?, lead: Lead?): String {
        val connectorType = connectorType(baseUrl)
        return parseAllStringParametersAndRemoveUnknowns(baseUrl, rep, lead, true, connectorType)
    }

    private fun connectorType(url: String): ConnectorType {
        // Case-insensitive full match: http or https, host docs.google.com, path starting with
        // /forms; anything else is GENERIC.
        val matchesPattern = "^https?://docs\\.google\\.com/forms.*$".toRegex(RegexOption.IGNORE_CASE).matches(url)
        return if (matchesPattern) ConnectorType.GOOGLE_FORM else ConnectorType.GENERIC
    }

    fun parseHeaders(headers: Map<String, String?>, rep: User?, lead: Lead?): Map<String, String> {
        // LinkedHashMap keeps the caller's header order; headers with null values are dropped
        // rather than emitted empty.
        val parsedHeaders: MutableMap<String, String> = LinkedHashMap(headers.size)
        for ((key, parameter) in headers) {
            parameter ?: continue
            val newValue = parseAllStringParametersAndRemoveUnknowns(parameter, rep, lead, false, ConnectorType.GENERIC)
            parsedHeaders[key] = newValue
        }
        return parsedHeaders
    }

    private fun parseAllStringParametersAndRemoveUnknowns(
        parameter: String,
        rep: User?,
        lead: Lead?,
        urlEncode: Boolean,
        connectorType: ConnectorType
    ): String {
        var parameter = parameter

        // Optimization to reduce string re-allocations
        val replaceMe = StringBuilder(parameter.length * 2)
        replaceMe.append(parameter)
        // Lead data runs before user data, so a key known to both a lead accessor and the user
        // extractor takes the lead's value; a null lead or rep skips those extractors.
        if (lead != null) {
            parseStringParameters(replaceMe, mLeadDataExtractor, lead, urlEncode, connectorType)
            parseStringParameters(replaceMe, mCustomFieldLeadDataAccessor, lead, urlEncode, connectorType)
        }
        if (rep != null) {
            parseStringParameters(replaceMe, mUserDataExtractor, rep, urlEncode, connectorType)
        }
        // Runs last so that keys unresolved by every extractor are removed instead of remaining in
        // the output.
        removeUnknownParameters(replaceMe)
        parameter = replaceMe.toString()
        return parameter
    }

    private fun <T> parseStringParameters(
        replaceMe: StringBuilder,
        extractor: ConnectDataObjectExtractor<T>,
        obj: T,
        urlEncode: Boolean,
        connectorType: ConnectorType
    ) {
        var searchIndex = 0
        while (searchIndex < replaceMe.length) {
            val keyStartIndex = replaceMe.indexOf("{", searchIndex)
            if (keyStartIndex == -1) {
                break
            }
            val keyEndIndex = replaceMe.indexOf("}", keyStartIndex)
            if (keyEndIndex == -1) {
                break
            }
            val nextKeyStartIndex = replaceMe.indexOf("{", keyStartIndex + 1)
            // Example: in "{a{b}" the "{" at 0 finds "}" at 4 but another "{" at 2, so scanning
            // resumes at 2 and key "b" is tried.
            if (nextKeyStartIndex in 0..<keyEndIndex) {
                // Nested opening brace, continue from the inner one
                searchIndex = nextKeyStartIndex
                continue
            }
            val key = replaceMe.substring(keyStartIndex + 1, keyEndIndex)
            val replacementValue = getReplacementString(extractor, obj, key, connectorType)
            // Null means this extractor has no getter for the key, or the getter threw; the text
            // is left for later extractors. A known key with no stored data yields "" and is
            // removed.
            if (replacementValue == null) {
                // Skip over this location and try again
                searchIndex = keyEndIndex
                continue
            }
            val urlEncodedReplacementValue = if (urlEncode) urlEncode(replacementValue) else replacementValue
            replaceMe.replace(keyStartIndex, keyEndIndex + 1, urlEncodedReplacementValue)
            // Scanning resumes after the inserted value, so this extractor does not rescan the
            // replacement text.
            searchIndex = keyStartIndex + urlEncodedReplacementValue.length
        }
    }

    private fun <T> getReplacementString(
        extractor: ConnectDataObjectExtractor<T>,
        obj: T,
        parameter: String,
        connectorType: ConnectorType
    ): String? {
        // Exceptions from a getter are logged and treated like an unknown key.
        try {
            return extractor.getDataFromObject(parameter, obj, connectorType)
        } catch (e: Exception) {
            Log.e("LeadConnectParser", e.message)
            return null
        }
    }

    private fun urlEncode(string: String): String {
        var urlEncodedValue: String
        try {
            // Java's URL encoding is doing something odd with spaces (replaces them with + signs)
            val encodedValue = URLEncoder.encode(string.replace(" ", SPACE_REPLACEMENT), URL_ENCODING_CHARSET)
            // Replace placeholder with URL encoded space %20
            urlEncodedValue = encodedValue.replace(SPACE_REPLACEMENT, "%20")
        } catch (e: UnsupportedEncodingException) {
            // If UTF-8 encoding is unsupported, the value becomes empty.
            urlEncodedValue = ""
        }
        return urlEncodedValue
    }

    private fun removeUnknownParameters(builder: StringBuilder) {
        val matcher = mParameterPattern.matcher(builder)
        val locations: MutableList<Location> = ArrayList()
        while (matcher.find()) {
            locations.add(Location(matcher.start(), matcher.end()))
        }

        // Replace from the start of the string
        var drift = 0
        for (location in locations) {
            val start = location.start - drift
            val end = location.end - drift
            builder.replace(start, end, "")
            drift += end - start
        }
    }

    companion object {
        private const val SPACE_REPLACEMENT = "234abc689gdfegJHLKIC"
        private const val URL_ENCODING_CHARSET = "utf-8"
    }
}
