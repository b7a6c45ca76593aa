/*
 * Gives 3 for NO, US and SE and 4097 for every other locale.
 */
package com.ralsario.shared.i18n.validators.ssn

fun SsnUtils.ssnInputType(locale: String): Int  = when(locale) {
    NO, US, SE -> 3
    else -> 4097
}
