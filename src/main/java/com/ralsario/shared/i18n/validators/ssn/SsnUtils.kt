/*
 * Groups per-country identity-number rules keyed by the locale constants below: validateSsn hands
 * the string to a country-specific validator, while ssnLength and allowedSsnChars give the
 * expected length and the permitted character ranges. Locale matching is exact string equality, so
 * any other code, including a lowercase one, falls to each else branch.
 */
package com.ralsario.shared.i18n.validators.ssn

import com.ralsario.shared.i18n.validators.ssn.es.DNI
import com.ralsario.shared.i18n.validators.ssn.fi.HeTuUtil
import com.ralsario.shared.i18n.validators.ssn.it.ItalianFiscalCodeValidator
import com.ralsario.shared.i18n.validators.ssn.no.validation.NorwegianNinValidator
import com.ralsario.shared.i18n.validators.ssn.se.Personnummer
import com.ralsario.shared.i18n.validators.ssn.us.SocialSecurityNumberValidator

object SsnUtils {

    const val US = "US"
    const val SE = "SE"
    const val FI = "FI"
    const val NO = "NO"
    const val ES = "ES"
    const val IT = "IT"

    /**
     * An unlisted locale is accepted without any check.
     */
    fun validateSsn(ssn: String, locale: String): Boolean = when(locale) {
        US -> SocialSecurityNumberValidator.validateSsn(ssn)
        SE -> Personnummer.valid(ssn)
        FI -> HeTuUtil.isValidChecksum(ssn)
        NO -> NorwegianNinValidator.validateNorwegianNin(ssn)
        ES -> DNI.checkNIF(ssn)
        IT -> ItalianFiscalCodeValidator.validateItalianFiscalCode(ssn)
        else -> true
    }

    /**
     * This is a fixed per-locale length, with 13 for unlisted locales.
     */
    fun ssnLength(locale: String): Int = when(locale) {
        US, NO, FI -> 11
        SE -> 12
        IT -> 16
        ES -> 9
        else -> 13
    }

    /**
     * Single characters such as '-' are written as one-element ranges so that every entry has the
     * same CharRange type.
     */
    fun allowedSsnChars(locale: String): Array<CharRange> = when(locale) {
        US -> arrayOf('0'..'9', '-'..'-')
        FI -> arrayOf('0'..'9', 'A'..'Z', '-'..'-', '+'..'+')
        NO, SE -> arrayOf('0'..'9')
        IT, ES -> arrayOf('0'..'9', 'A'..'Z')
        else -> arrayOf('0'..'9', 'A'..'Z', '-'..'-')
    }

}
