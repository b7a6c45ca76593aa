/*
 * Describes a form as a FormTree: its id, name, locale, type, document and remote-signing flags,
 * and an ordered list of components. The file also defines the string constants that name group
 * kinds, field kinds and setting keys, plus default values. Each SETTING_ key is matched by name
 * with a DEFAULT_ constant whose type fits that setting: Int for digit and length limits, Boolean
 * for flags, and String for text and presentation. These values are plain strings and numbers, so
 * any code that reads or writes forms must use exactly these spellings.
 */
package com.ralsario.android.sales.universal.features.forms

import com.ralsario.android.sales.universal.model.Form

data class FormTree(
    val formId: String,
    val name: String,
    val locale: String,
    val type: Form.Type,
    val hasDoc: Boolean,
    val remoteSigning: Boolean,
    val components: List<FormComponent>
)

/**
 * A single shared read-only empty list, so it cannot be changed through this reference.
 */
val DEFAULT_OPTIONS = emptyList<String>()

const val GROUP_ADDRESS = "ADDRESS"
const val GROUP_CREDIT_CARD = "CREDIT_CARD"
const val GROUP_ACH = "ACH"
const val GROUP_SECTION = "SECTION"
const val GROUP_GENERIC = "GENERIC"

const val FIELD_SINGLE_SELECT = "SINGLE_SELECT"
const val FIELD_TOGGLE = "TOGGLE"

const val FIELD_TEXT = "TEXT"
const val FIELD_NUMBER = "NUMBER"
const val FIELD_CURRENCY = "CURRENCY"
const val FIELD_DATE = "DATE"
const val FIELD_TIME = "TIME"
const val FIELD_DATE_TIME = "DATE_TIME"

const val FIELD_PHONE = "PHONE"
const val FIELD_EMAIL = "EMAIL"
const val FIELD_SSN = "SSN"
const val FIELD_STATE = "STATE"
const val FIELD_POSTAL_CODE = "POSTAL_CODE"

const val FIELD_MULTI_SELECT = "MULTI_SELECT"
const val FIELD_API = "API"

/**
 * This field kind has the same string as GROUP_CREDIT_CARD, so the value alone cannot tell a group
 * from a field. The check has to be made in the right context.
 */
const val FIELD_CREDIT_CARD = "CREDIT_CARD"
const val FIELD_SECURITY_CODE = "SECURITY_CODE"
const val FIELD_ROUTING_NUM = "ROUTING_NUM"
const val FIELD_HIDDEN = "HIDDEN"

const val FIELD_DISPLAY_TEXT = "DISPLAY_TEXT"

const val SETTING_MIN_DIGITS = "minDigits"

const val DEFAULT_MIN_DIGITS = 0

const val SETTING_MAX_SIGNIFICANT_DIGITS = "maxSignificantDigits"
const val SETTING_MAX_DECIMAL_DIGITS = "maxDecimalDigits"

const val DEFAULT_MAX_SIGNIFICANT_DIGITS = 30
const val DEFAULT_DECIMAL_DIGITS = 0

const val SETTING_OBFUSCATE = "obfuscated"
const val SETTING_NUM_UNOBFUSCATED_DIGITS = "obfuscateAllButLast"

const val DEFAULT_OBFUSCATE = false
const val DEFAULT_NUM_UNOBFUSCATED_DIGITS = 0

const val SETTING_REQUIRED = "required"

const val DEFAULT_REQUIRED = false

/**
 * The keys are just "max" and "min". The defaults below allow lengths from 0 to 30 characters.
 */
const val SETTING_MAX_LENGTH = "max"
const val SETTING_MIN_LENGTH = "min"

const val DEFAULT_MAX_LENGTH = 30
const val DEFAULT_MIN_LENGTH = 0

const val SETTING_OPTIONS = "options"
const val SETTING_DEFAULT_OPTION = "defaultOption"
const val SETTING_SECOND_OPTION = "secondOption"

const val SETTING_HAS_DOC = "hasDoc"
/**
 * The constant has a plural SETTINGS_ prefix, unlike the other keys. Its value matches the
 * FormTree.remoteSigning property.
 */
const val SETTINGS_REMOTE_SIGNING = "remoteSigning"

const val DEFAULT_HAS_DOC = false
const val DEFAULT_REMOTE_SIGNING = false

const val SETTING_NUM_LINES = "lines"

const val DEFAULT_NUM_LINES = 1

const val SETTING_SHOW_TITLE = "showTitle"
const val SETTING_SHOW_NAME = "showName"

const val DEFAULT_SHOW_TITLE = true
const val DEFAULT_SHOW_NAME = true

const val SETTING_SHOW_MONTH = "month"
const val SETTING_SHOW_DAY = "day"
const val SETTING_SHOW_YEAR = "year"

const val DEFAULT_SHOW_MONTH = true
const val DEFAULT_SHOW_DAY = true
const val DEFAULT_SHOW_YEAR = true

const val SETTING_IS_NUMERIC = "numeric"

const val DEFAULT_IS_NUMERIC = true

const val SETTING_SHOW_STREET2_FIELD = "showStreet2Field"
const val SETTING_SHOW_COUNTRY_FIELD = "showCountryField"
const val SETTING_SHOW_NAVIGATE_BUTTON = "showNavigateButton"
const val SETTING_SHOW_REVERSE_GEOCODE_BUTTON = "showReverseGeocodeButton"

const val DEFAULT_SHOW_STREET2_FIELD = true
const val DEFAULT_SHOW_COUNTRY_FIELD = false
const val DEFAULT_SHOW_NAVIGATION_BUTTON = true
const val DEFAULT_SHOW_REVERSE_GEOCODE_BUTTON = true

const val SETTING_PRESENTATION = "presentation"

const val PRESENTATION_TYPE_CHECKBOX = "CHECKBOX"
const val PRESENTATION_TYPE_DROPDOWN = "DROPDOWN"

const val SETTING_TEXT = "text"

/**
 * Both presentation defaults point at PRESENTATION_TYPE_DROPDOWN, so changing that constant
 * changes both defaults.
 */
const val DEFAULT_MULTIPLE_PRESENTATION = PRESENTATION_TYPE_DROPDOWN
const val DEFAULT_SINGLE_PRESENTATION = PRESENTATION_TYPE_DROPDOWN

const val DEFAULT_TEXT = ""

const val DEFAULT_TOGGLE_OPTION = ""

const val SETTING_SOURCE = "source"

const val SETTING_SCHEDULER_URL = "schedulerUrl"

const val DEFAULT_SCHEDULER_URL = ""

/**
 * This key's name matches the locale property that FormTree carries.
 */
const val SETTING_LOCALE = "locale"
