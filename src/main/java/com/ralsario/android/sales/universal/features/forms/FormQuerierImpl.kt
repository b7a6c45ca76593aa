/*
 * Builds in-memory form trees from stored form rows. A form's format is a list of (item kind, id)
 * pairs; each pair is resolved into a group or field component, and groups recurse through their
 * own formats. Settings maps supply the required flag, the locale and per-type options, and a
 * level that leaves required or locale unset inherits it from its parent. queryForm and
 * queryFormsByType wrap the whole build in dao.inTransaction, so every nested lookup runs in one
 * transaction; createFormTreeFor opens none of its own. Unknown item kinds and component types are
 * logged and dropped rather than failing the build.
 */
package com.ralsario.android.sales.universal.features.forms

import android.util.Pair

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.customtypes.FormItem
import com.ralsario.android.util.Log

import java.util.Locale

/**
 * Extracts form data from the DB into trees of form components, running each query inside a single transaction.
 */
class FormQuerierImpl(
    private val dao: FormDaoQuerier
) : FormQuerier {
    /**
     * Defaults to the application-wide DaoSession wrapped in FormDaoQuerierImpl; the primary
     * constructor accepts any FormDaoQuerier instead.
     */
    constructor(
        session: DaoSession = Application.getDaoSession()
    ) : this(FormDaoQuerierImpl(session))

    /**
     * Yields null when no form row matches formId; otherwise the full tree is built inside the
     * same transaction as the lookup.
     */
    override fun queryForm(formId: String, defaultLocale: String): FormTree? {
        return dao.inTransaction {
            dao.queryFormEntityById(formId)?.let { createFormTreeFor(it, defaultLocale) }
        }
    }

    /**
     * Sorting is by lowercased name, so "beta" and "Alpha" come out as "Alpha", "beta". The
     * orEmpty turns a null result from inTransaction into an empty list.
     */
    override fun queryFormsByType(formType: Form.Type, defaultLocale: String): List<FormTree> {
        return dao.inTransaction {
            dao.queryFormEntitiesByType(formType).map { createFormTreeFor(it, defaultLocale) }.sortedBy { it.name.lowercase(Locale.getDefault()) }
        }.orEmpty()
    }

    /**
     * Form-level settings seed the recursion. Only this level uppercases the locale: a stored
     * "en_us" becomes "EN_US", and with no setting defaultLocale is uppercased. Group and field
     * locale overrides are passed through as stored.
     */
    fun createFormTreeFor(form: Form, defaultLocale: String): FormTree {
        val formSettings = dao.queryFormEntitySettings(form)
        // Missing form-level boolean settings default to false.
        val isRequired = formSettings["required"]?.asBoolean() ?: false
        val locale = formSettings["locale"]?.asString()?.uppercase(Locale.getDefault()) ?: defaultLocale.uppercase(Locale.getDefault())
        val hasDoc = formSettings["hasDoc"]?.asBoolean() ?: false
        val allowRemoteSigning = formSettings["remoteSigning"]?.asBoolean() ?: false
        val components = queryFormat(form.format, isRequired, locale)
        return FormTree(form.formId, form.name, locale, form.type, hasDoc, allowRemoteSigning, components)
    }

    /**
     * Works in two passes so each kind is fetched in one batch while output order still follows
     * format. For example, [(FIELD,f1),(GROUP,g1),(FIELD,f2)] gives fieldIds [f1,f2] and groupIds
     * [g1], and the result is f1,g1,f2. A duplicated id maps to the same component object, which
     * is then added twice.
     */
    private fun queryFormat(format: List<Pair<FormItem, String>>, isParentRequired: Boolean, parentLocale: String): List<FormComponent> {
        val list = ArrayList<FormComponent>(format.size)

        // collect ids by type so each type is queried in one batch
        val groupIds = ArrayList<String>()
        val fieldIds = ArrayList<String>()
        for (item in format) {
            // Item kinds other than GROUP and FIELD are not collected here; the second pass logs
            // them.
            when (item.first) {
                FormItem.GROUP -> groupIds.add(item.second)
                FormItem.FIELD -> fieldIds.add(item.second)
            }
        }

        // Both batches receive this level's required flag and locale as the inherited values.
        val groupMap = queryGroups(groupIds, isParentRequired, parentLocale)
        val fieldMap = queryFields(fieldIds, isParentRequired, parentLocale)

        for (item in format) {
            val component = when (item.first) {
                FormItem.GROUP -> groupMap[item.second]
                FormItem.FIELD -> fieldMap[item.second]
                else -> nullWithError<FormComponent>("Missing component: $item in format: $format")
            }
            // A null means the id had no row, had an unexpected type, or its item kind was
            // unknown; the entry is skipped.
            if (component != null) {
                list.add(component)
            }
        }
        return list
    }

    // Builds group components keyed by id, recursing into each group's format
    private fun queryGroups(ids: List<String>, isParentRequired: Boolean, parentLocale: String): Map<String, GroupComponent> {
        // Each group calls queryFormat on its own format, so every nesting level issues its own
        // batch queries.
        val groupEntities = dao.queryGroupEntitiesByIds(ids)
        val map = HashMap<String, GroupComponent>(groupEntities.size)
        for (entity in groupEntities) {
            val groupSettings = dao.queryGroupEntitySettings(entity)
            val id = entity.formGroupId
            val name = entity.name.orEmpty()
            // An explicit group setting overrides the inherited value. For example, if the form
            // has required=true, a group with no setting is required, while a group with
            // required=false makes its children default to not required.
            val isRequired = groupSettings["required"]?.asBoolean() ?: isParentRequired
            val locale = groupSettings["locale"]?.asString() ?: parentLocale
            val components = queryFormat(entity.format, isRequired, locale)
            // Address groups show the reverse-geocode, navigate and street2 controls unless a
            // setting disables them, and hide the country field unless it is enabled. Section
            // groups show their title by default.
            val group = when (entity.type) {
                "GENERIC" -> GenericGroupComponent(id, name, isRequired, locale, components)
                "ACH" -> AchGroupComponent(id, name, isRequired, locale, components)
                "ADDRESS" -> AddressGroupComponent(
                    id,
                    name,
                    isRequired,
                    locale,
                    groupSettings["showReverseGeocodeButton"]?.asBoolean() ?: true,
                    groupSettings["showNavigateButton"]?.asBoolean() ?: true,
                    groupSettings["showStreet2Field"]?.asBoolean() ?: true,
                    groupSettings["showCountryField"]?.asBoolean() ?: false,
                    components
                )
                "CREDIT_CARD" -> CreditCardGroupComponent(id, name, isRequired, locale, components)
                "SECTION" -> SectionGroupComponent(
                    id,
                    name,
                    isRequired,
                    locale,
                    groupSettings["showTitle"]?.asBoolean() ?: true,
                    components
                )
                else -> nullWithError<GroupComponent>("unexpected group type: ${entity.type}")
            }
            // Unknown group types were logged above and are left out of the map, so queryFormat
            // skips them.
            if (group != null) {
                map[id] = group
            }
        }
        return map
    }

    // Builds field components keyed by id from each field's type and settings
    private fun queryFields(ids: List<String>, isParentRequired: Boolean, parentLocale: String): Map<String, FieldComponent> {
        // Fields are leaves, so there is no recursion here.
        val fieldEntityList = dao.queryFieldEntitiesByIds(ids)
        val map = HashMap<String, FieldComponent>(fieldEntityList.size)
        for (field in fieldEntityList) {
            val fieldSettings = dao.queryFieldEntitySettings(field)
            val id = field.formFieldId
            val name = field.name.orEmpty()
            val isRequired = fieldSettings["required"]?.asBoolean() ?: isParentRequired
            val locale = fieldSettings["locale"]?.asString() ?: parentLocale
            // The "source" setting becomes customFieldName and stays null when absent.
            val customFieldName = fieldSettings["source"]?.asString()
            val isObfuscated = fieldSettings["obfuscated"]?.asBoolean() ?: false
            val schedulerUrl = fieldSettings["schedulerUrl"]?.asString() ?: "" // some may be null; default to ""

            // When settings are absent, TEXT defaults to min 0, max 30 and 1 line; NUMBER to 0 min
            // digits, 30 significant digits and 0 decimals; SECURITY_CODE to numeric, 0 unmasked
            // trailing digits, min 0 and max 30. API, DISPLAY_TEXT and HIDDEN are built without
            // isRequired.
            val component = when (field.type) {
                "TEXT" -> TextComponent(
                    id,
                    name,
                    isRequired,
                    locale,
                    customFieldName,
                    fieldSettings["min"]?.asInt() ?: 0,
                    fieldSettings["max"]?.asInt() ?: 30,
                    fieldSettings["lines"]?.asInt() ?: 1,
                    isObfuscated
                )
                "EMAIL" -> EmailComponent(id, name, isRequired, locale, customFieldName) // email has no customizations so far
                "PHONE" -> PhoneComponent(id, name, isRequired, locale, customFieldName) // phone has no customizations so far
                "DATE" -> DateComponent(
                    id,
                    name,
                    isRequired,
                    locale,
                    customFieldName,
                    fieldSettings["day"]?.asBoolean() ?: true,
                    fieldSettings["month"]?.asBoolean() ?: true,
                    fieldSettings["year"]?.asBoolean() ?: true,
                    isObfuscated,
                    schedulerUrl
                )
                "TIME" -> TimeComponent(id, name, isRequired, locale, customFieldName, schedulerUrl)
                "DATE_TIME" -> DateTimeComponent(id, name, isRequired, locale, customFieldName, schedulerUrl)
                "API" -> ApiComponent(id, name, locale, customFieldName) // api has no customizations so far
                "MULTI_SELECT" -> {
                    // For multi-select, only "CHECKBOX" gives checkboxes; any other presentation,
                    // including an absent one, gives a dropdown.
                    val optionsJson = fieldSettings["options"]?.asOptions() ?: DEFAULT_OPTIONS
                    when (fieldSettings["presentation"]?.asString() ?: "DROPDOWN") {
                        "CHECKBOX" -> MultiSelectCheckboxComponent(id, name, isRequired, locale, customFieldName, optionsJson)
                        else -> MultiSelectDropdownComponent(id, name, isRequired, locale, customFieldName, optionsJson)
                    }
                }
                "SINGLE_SELECT" -> {
                    val optionsJson = fieldSettings["options"]?.asOptions() ?: DEFAULT_OPTIONS
                    // For single-select the test is reversed: an absent presentation or "DROPDOWN"
                    // gives a dropdown, and any other value gives radio buttons.
                    when (fieldSettings["presentation"]?.asString() ?: "DROPDOWN") {
                        "DROPDOWN" -> SingleSelectDropdownComponent(id, name, isRequired, locale, customFieldName, optionsJson)
                        else -> SingleSelectRadioComponent(id, name, isRequired, locale, customFieldName, optionsJson)
                    }
                }
                "DISPLAY_TEXT" -> DisplayTextComponent(
                    id,
                    name,
                    locale,
                    customFieldName,
                    fieldSettings["showName"]?.asBoolean() ?: true,
                    fieldSettings["text"]?.asString() ?: ""
                )
                "NUMBER" -> NumberComponent(
                    id,
                    name,
                    isRequired,
                    locale,
                    customFieldName,
                    fieldSettings["minDigits"]?.asInt() ?: 0,
                    fieldSettings["maxSignificantDigits"]?.asInt() ?: 30,
                    fieldSettings["maxDecimalDigits"]?.asInt() ?: 0
                )
                "CURRENCY" -> CurrencyComponent(id, name, isRequired, locale, customFieldName)
                "SSN" -> SocialSecurityNumberComponent(id, name, isRequired, locale, customFieldName)
                "ROUTING_NUM" -> RoutingNumberComponent(id, name, isRequired, locale, customFieldName)
                "CREDIT_CARD" -> CreditCardComponent(id, name, isRequired, locale, customFieldName)
                "SECURITY_CODE" -> SecurityCodeComponent(
                    id,
                    name,
                    isRequired,
                    locale,
                    customFieldName,
                    fieldSettings["numeric"]?.asBoolean() ?: true,
                    fieldSettings["obfuscateAllButLast"]?.asInt() ?: 0,
                    fieldSettings["min"]?.asInt() ?: 0,
                    fieldSettings["max"]?.asInt() ?: 30
                )
                "STATE" -> StateComponent(id, name, isRequired, locale, customFieldName)
                "POSTAL_CODE" -> PostalCodeComponent(id, name, isRequired, locale, customFieldName)
                "HIDDEN" -> HiddenComponent(id, name, locale, customFieldName)
                "TOGGLE" -> ToggleComponent(
                    id,
                    name,
                    isRequired,
                    locale,
                    customFieldName,
                    fieldSettings["defaultOption"]?.asString() ?: "",
                    fieldSettings["secondOption"]?.asString() ?: ""
                )
                else -> nullWithError<FieldComponent>("unexpected field type: ${field.type}")
            }
            // As with groups, unknown field types are logged and omitted from the map.
            if (component != null) {
                map[id] = component
            }
        }
        return map
    }

    /**
     * Creates the exception without throwing it, so only a log entry results. Returning T? lets
     * each when branch above yield a null of its component type.
     */
    private fun <T> nullWithError(msg: String): T? {
        val error = Exception(msg)
        Log.exception(error)
        return null
    }
}
