/*
 * Maps connector keys to read and write access on a Lead and its contacts. Plain lead keys resolve
 * through a table of accessors that the init block fills once. Keys starting with the contact
 * prefix carry a 1-based contact index and a field suffix. getContactAndAccessor splits these keys
 * into a contact from lead.contacts and an accessor from a second table. getDataFromObject and
 * setFieldValueOnObject handle contact keys themselves and pass every other key to the superclass.
 * Several keys are aliases that share one accessor, and read-only fields get a setter that only
 * logs.
 */
package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.features.forms.FieldValue
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadContact
import com.ralsario.android.util.Log
import java.util.Date

/**
 * Connect Data Accessor for Lead object
 */
class LeadDataAccessor : ConnectDataObjectAccessor<Lead>() {
    /**
     * Keyed by full key strings such as "lead.notes". Filled only through putLeadDataAccessor
     * during init, so each key appears once.
     */
    private val leadDataAccessors = mutableMapOf<String, ConnectDataAccessor<Lead>>()
    /**
     * Keyed by the field suffix alone, such as ".email", not by the full key. The contact index is
     * stripped out first, so one accessor serves every contact position.
     */
    private val contactDataAccessors = mutableMapOf<String, ConnectDataAccessor<LeadContact>>()

    /**
     * Wraps a string getter/setter pair for a Lead. A null incoming value becomes an empty string
     * before the setter sees it, so model setters never receive null.
     */
    private fun makeLeadConnectDataAccessor(getter: (Lead) -> String?, setter:(Lead, String) -> Unit): ConnectDataAccessor<Lead> {
        return object: ConnectDataStringAccessor<Lead>() {
            override fun setFieldValue(obj: Lead, value: String?) {
                setter(obj, value.orEmpty())
            }

            override fun getConnectData(obj: Lead): String? {
                return getter(obj)
            }
        }
    }

    /**
     * Same wrapping as makeLeadConnectDataAccessor, but the getter and setter act on a single
     * LeadContact. That contact is picked by getContactAndAccessor.
     */
    private fun makeContactConnectDataAccessor(getter: (LeadContact) -> String?, setter:(LeadContact, String) -> Unit): ConnectDataAccessor<LeadContact> {
        return object: ConnectDataStringAccessor<LeadContact>() {
            override fun setFieldValue(obj: LeadContact, value: String?) {
                setter(obj, value.orEmpty())
            }

            override fun getConnectData(obj: LeadContact): String? {
                return getter(obj)
            }
        }
    }

    /**
     * Builds a read-only accessor from a getter of any type. No setter is supplied, so keys built
     * this way only take part in reads.
     */
    private fun makeLeadConnectDataToStringGetter(getter: (Lead) -> Any?): ConnectDataAccessor<Lead> {
        return object: ConnectDataToStringAccessor<Lead>() {
            override fun getData(obj: Lead): Any? {
                return getter(obj)
            }
        }
    }

    /**
     * Date values are passed through unchanged. A null date is dropped: the setter is not called,
     * so the existing date stays as it was instead of being cleared.
     */
    private fun makeConnectDataDatetimeAccessor(getter: (Lead) -> Date?, setter: (Lead, Date) -> Unit): ConnectDataAccessor<Lead> {
        return object: ConnectDataDateTimeAccessor<Lead>() {
            override fun setFieldValue(obj: Lead, value: Date?) {
                value?.let {
                    setter(obj, it)
                }
            }

            override fun getDate(obj: Lead): Date? {
                return getter(obj)
            }

        }

    }

    /**
     * Throws IllegalArgumentException on a repeated key. Because this runs from init, a duplicated
     * registration fails construction of the accessor instead of silently replacing an earlier
     * entry.
     */
    private fun putLeadDataAccessor(key: String, accessor: ConnectDataAccessor<Lead>) {
        if (leadDataAccessors.containsKey(key)) {
            throw IllegalArgumentException("Cannot add duplicate key $key")
        }

        leadDataAccessors[key] = accessor
    }

    private fun putContactDataAccessor(key: String, accessor: ConnectDataAccessor<LeadContact>) {
        if (contactDataAccessors.containsKey(key)) {
            throw IllegalArgumentException("Cannot add duplicate key $key")
        }

        contactDataAccessors[key] = accessor
    }

    /**
     * Looks only in the lead table and ignores connectorType. A contact-prefixed key like
     * "lead.contact1.email" is not in this table, so it returns null here.
     */
    override fun getConnectDataGetter(key: String, connectorType: ConnectorType): ConnectDataGetter<Lead>? {
        return leadDataAccessors[key]
    }

    /**
     * For a contact key, the result is the accessor's value with null turned into an empty string.
     * It is null when the suffix has no accessor or the contact index is out of range.
     */
    override fun getDataFromObject(key: String, obj: Lead, connectorType: ConnectorType): String? {
        return if (key.startsWith(KEY_CONTACT_PREFIX)) {
            val (contact, accessor) = try {
                getContactAndAccessor(key, obj)
            } catch (e: IndexOutOfBoundsException) {
                return null
            }
            accessor?.let {
                it.getConnectData(contact).orEmpty()
            }
        } else {
            super.getDataFromObject(key, obj, connectorType)
        }
    }

    /**
     * Like getConnectDataGetter, this sees only lead-level keys and returns the same entry for any
     * connectorType.
     */
    override fun getConnectDataAccessor(key: String, connectorType: ConnectorType): ConnectDataAccessor<Lead>? {
        return leadDataAccessors[key]
    }

    /**
     * For contact keys, returns false when the index is out of range or the suffix is unknown.
     * Otherwise it returns whatever the contact accessor's setFieldValue reports.
     */
    override fun setFieldValueOnObject(key: String, obj: Lead, value: FieldValue?): Boolean {
        return if (key.startsWith(KEY_CONTACT_PREFIX)) {
            val (contact, accessor) = try {
                getContactAndAccessor(key, obj)
            } catch (e: IndexOutOfBoundsException) {
                return false
            }
            accessor?.setFieldValue(contact, value) ?: false
        } else {
            super.setFieldValueOnObject(key, obj, value)
        }
    }

    // Keys look like "lead.contact<1-based index>.<contact field key>"
    private fun getContactAndAccessor(key: String, lead: Lead): Pair<LeadContact, ConnectDataAccessor<LeadContact>?> {
        // The prefix is escaped so its dot matches literally. The pattern needs digits followed by
        // a dot-led suffix, such as "lead.contact2.phone", and matchEntire requires the whole key
        // to fit.
        val regex = Regex(Regex.escape(KEY_CONTACT_PREFIX) + """(\d+)(\..*)""")
        val result = regex.matchEntire(key)

        // For "lead.contact2.phone", group 1 is "2" and the index becomes 1, the second contact. A
        // key that does not match, such as "lead.contactX", falls back to index 0.
        val primaryContactIndex = result?.groupValues?.get(1)?.toInt()?.minus(1) ?: 0
        // In the same example, group 2 is ".phone", which selects the phone accessor. A key that
        // does not match gives an empty suffix, which has no entry, so the accessor comes back
        // null.
        val contactDataKey = result?.groupValues?.get(2) ?: ""

        // Indexing lead.contacts happens here. If it throws IndexOutOfBoundsException, the callers
        // catch it; for a non-matching key the index 0 is still read even though the accessor is
        // null.
        return Pair(lead.contacts[primaryContactIndex], contactDataAccessors[contactDataKey])
    }

    companion object {
        const val KEY_LEAD_ID = "lead.leadId"
        const val KEY_LEAD_CREATED = "lead.created"
        const val KEY_LEAD_DATE_CREATED = "lead.dateCreated"
        const val KEY_LEAD_MODIFIED = "lead.modified"
        const val KEY_LEAD_DATE_MODIFIED = "lead.dateModified"
        const val KEY_LEAD_BUSINESS_NAME = "lead.businessName"
        const val KEY_LEAD_NOTES = "lead.notes"
        const val KEY_LEAD_NOTE = "lead.note"
        const val KEY_LEAD_STATUS = "lead.status"
        const val KEY_LEAD_APPOINTMENT = "lead.appointment"
        const val KEY_LEAD_APPOINTMENT_TIME = "lead.appointmentTime"

        /**
         * Any key beginning with this string takes the contact path in getDataFromObject and
         * setFieldValueOnObject. That includes keys that then fail the index pattern.
         */
        const val KEY_CONTACT_PREFIX = "lead.contact"
        /**
         * Contact keys are suffixes that start with a dot, matching group 2 of the regex in
         * getContactAndAccessor.
         */
        const val KEY_CONTACT_FIRST_NAME = ".firstName"
        const val KEY_CONTACT_LAST_NAME = ".lastName"
        const val KEY_CONTACT_EMAIL = ".email"
        const val KEY_CONTACT_PHONE = ".phone"
        const val KEY_CONTACT_PHONE_PRIMARY = ".phonePrimary"
        const val KEY_CONTACT_PHONE_SECONDARY = ".phoneSecondary"
        const val KEY_CONTACT_PHONE_ALTERNATE = ".phoneAlternate"
        const val KEY_CONTACT_SSN = ".ssn"
        const val KEY_CONTACT_DOB = ".dateOfBirth"

        /**
         * Lead-level aliases that read and write the lead's primaryContact directly, without an
         * index in the key.
         */
        const val KEY_LEAD_FIRST_NAME = "lead.firstName"
        const val KEY_LEAD_LAST_NAME = "lead.lastName"
        const val KEY_LEAD_EMAIL = "lead.email"
        const val KEY_LEAD_PHONE = "lead.phone"
        const val KEY_LEAD_PHONE_PRIMARY = "lead.phonePrimary"
        const val KEY_LEAD_PHONE_SECONDARY = "lead.phoneSecondary"
        const val KEY_LEAD_PHONE_ALTERNATE = "lead.phoneAlternate"
        const val KEY_LEAD_SSN = "lead.ssn"
        const val KEY_LEAD_DOB = "lead.dateOfBirth"

        const val KEY_ADDRESS_LATITUDE = "lead.latitude"
        const val KEY_ADDRESS_LONGITUDE = "lead.longitude"
        const val KEY_ADDRESS_STREET1 = "lead.street1"
        const val KEY_ADDRESS_STREET2 = "lead.street2"
        const val KEY_ADDRESS_CITY = "lead.city"
        const val KEY_ADDRESS_STATE = "lead.state"
        const val KEY_ADDRESS_POSTAL_CODE = "lead.postalCode"
        const val KEY_ADDRESS_ZIP = "lead.zip"
        const val KEY_ADDRESS_COUNTRY = "lead.country"

        /**
         * Typed (Any, Any) so that, by function-type parameter variance, it fits any setter slot.
         * It logs an UnsupportedOperationException rather than throwing, so a write to a read-only
         * field leaves the object unchanged and does not abort the caller.
         */
        private val unsupportedSetter: (Any, Any) -> Unit =
                { _, _ -> Log.exception(UnsupportedOperationException("Cannot set field via connector")) }
    }

    /**
     * Runs after the two maps above are initialised, since they are declared earlier in the class
     * body. The companion's unsupportedSetter is already available here.
     */
    init {
        putLeadDataAccessor(KEY_LEAD_ID, makeLeadConnectDataAccessor({ it.leadId }, unsupportedSetter))

        // One accessor instance is registered under both the short and long key names, so the two
        // keys always behave the same.
        val dateCreatedAccessor = makeConnectDataDatetimeAccessor({ it.visibleCreated }, unsupportedSetter)
        putLeadDataAccessor(KEY_LEAD_CREATED, dateCreatedAccessor)
        putLeadDataAccessor(KEY_LEAD_DATE_CREATED, dateCreatedAccessor)

        val dateModifiedAccessor = makeConnectDataDatetimeAccessor({ it.visibleModified }, unsupportedSetter)
        putLeadDataAccessor(KEY_LEAD_MODIFIED, dateModifiedAccessor)
        putLeadDataAccessor(KEY_LEAD_DATE_MODIFIED, dateModifiedAccessor)

        putLeadDataAccessor(
                KEY_LEAD_BUSINESS_NAME,
                makeLeadConnectDataAccessor({ it.businessName },
                        { lead, bizName -> lead.modifyBusinessName(bizName) }))

        val notesAccessor = makeLeadConnectDataAccessor({ it.notes },
                { lead, notes -> lead.modifyNotes(notes) })

        putLeadDataAccessor(KEY_LEAD_NOTES, notesAccessor)
        putLeadDataAccessor(KEY_LEAD_NOTE, notesAccessor)

        // Exposes the name of the status for reading only; writes go to unsupportedSetter.
        putLeadDataAccessor(
                KEY_LEAD_STATUS,
                makeLeadConnectDataAccessor({ it.status.name }, unsupportedSetter))

        // The getter reads only the first appointment and gives null when there are none. The
        // setter adds an appointment if the list is empty, otherwise it changes the first
        // appointment's time, so repeated writes never add a second one.
        val appointmentTimeAccessor = makeConnectDataDatetimeAccessor(
                { lead -> if (lead.appointments.isEmpty()) { null } else { lead.appointments[0].appointmentTime } },
                { lead, apptTime -> if (lead.appointments.isEmpty()) {
                        lead.addAppointment(apptTime)
                    } else {
                        lead.appointments[0].modifyAppointmentTime(apptTime)
                    }
                })

        putLeadDataAccessor(KEY_LEAD_APPOINTMENT, appointmentTimeAccessor)
        putLeadDataAccessor(KEY_LEAD_APPOINTMENT_TIME, appointmentTimeAccessor)

        // Contact keys
        putContactDataAccessor(
                KEY_CONTACT_FIRST_NAME,
                makeContactConnectDataAccessor({ it.firstName }, { contact, firstName -> contact.modifyFirstName(firstName) }))

        putContactDataAccessor(
                KEY_CONTACT_LAST_NAME,
                makeContactConnectDataAccessor({ it.lastName }, { contact, lastName -> contact.modifyLastName(lastName) }))

        putContactDataAccessor(
                KEY_CONTACT_EMAIL,
                makeContactConnectDataAccessor({ it.email }, { contact, email -> contact.modifyEmail(email) }))

        // Contact-level phone reads return the formatted phone fields. The lead-level phone
        // accessors further down return the unformatted phonePrimary and phoneSecondary instead.
        val phonePrimaryAccessor = makeContactConnectDataAccessor({ it.phonePrimaryFormatted }, { contact, phone -> contact.modifyPhonePrimary(phone) })
        putContactDataAccessor(KEY_CONTACT_PHONE, phonePrimaryAccessor)
        putContactDataAccessor(KEY_CONTACT_PHONE_PRIMARY, phonePrimaryAccessor)

        val phoneSecondaryAccessor = makeContactConnectDataAccessor({ it.phoneSecondaryFormatted }, { contact, phone -> contact.modifyPhoneSecondary(phone) })
        // The secondary and alternate suffixes share one accessor, so both read and write
        // phoneSecondary.
        putContactDataAccessor(KEY_CONTACT_PHONE_SECONDARY, phoneSecondaryAccessor)
        putContactDataAccessor(KEY_CONTACT_PHONE_ALTERNATE, phoneSecondaryAccessor)

        putContactDataAccessor(
                KEY_CONTACT_SSN,
                makeContactConnectDataAccessor({ it.ssn }, { contact, ssn -> contact.modifySsn(ssn) }))

        putContactDataAccessor(
                KEY_CONTACT_DOB,
                makeContactConnectDataAccessor({ it.dateOfBirth }, { contact, dob -> contact.modifyDateOfBirth(dob) }))

        putLeadDataAccessor(
                KEY_LEAD_FIRST_NAME,
                makeLeadConnectDataAccessor({ lead -> lead.primaryContact.firstName}, { lead, firstName -> lead.primaryContact.modifyFirstName(firstName) }))

        putLeadDataAccessor(
                KEY_LEAD_LAST_NAME,
                makeLeadConnectDataAccessor({ lead -> lead.primaryContact.lastName}, { lead, lastName -> lead.primaryContact.modifyLastName(lastName) }))

        putLeadDataAccessor(
                KEY_LEAD_EMAIL,
                makeLeadConnectDataAccessor({ lead -> lead.primaryContact.email}, { lead, email -> lead.primaryContact.modifyEmail(email) }))

        val leadPhonePrimaryAccessor = makeLeadConnectDataAccessor({ lead -> lead.primaryContact.phonePrimary}, { lead, phone -> lead.primaryContact.modifyPhonePrimary(phone) })
        putLeadDataAccessor(KEY_LEAD_PHONE, leadPhonePrimaryAccessor)
        putLeadDataAccessor(KEY_LEAD_PHONE_PRIMARY, leadPhonePrimaryAccessor)

        val leadPhoneSecondaryAccessor = makeLeadConnectDataAccessor({ lead -> lead.primaryContact.phoneSecondary }, { lead, phone -> lead.primaryContact.modifyPhoneSecondary(phone) })
        putLeadDataAccessor(KEY_LEAD_PHONE_SECONDARY, leadPhoneSecondaryAccessor)
        putLeadDataAccessor(KEY_LEAD_PHONE_ALTERNATE, leadPhoneSecondaryAccessor)

        putLeadDataAccessor(
                KEY_LEAD_SSN,
                makeLeadConnectDataAccessor({ lead -> lead.primaryContact.ssn}, { lead, ssn -> lead.primaryContact.modifySsn(ssn) }))

        putLeadDataAccessor(
                KEY_LEAD_DOB,
                makeLeadConnectDataAccessor({ lead -> lead.primaryContact.dateOfBirth}, { lead, dob -> lead.primaryContact.modifyDateOfBirth(dob) }))

        // Latitude and longitude are read-only, with values turned into strings by the to-string
        // accessor.
        putLeadDataAccessor(
                KEY_ADDRESS_LATITUDE,
                makeLeadConnectDataToStringGetter { it.address.latitude }
        )

        putLeadDataAccessor(
                KEY_ADDRESS_LONGITUDE,
                makeLeadConnectDataToStringGetter { it.address.longitude }
        )

        putLeadDataAccessor(
                KEY_ADDRESS_STREET1,
                makeLeadConnectDataAccessor({ it.address.street1 }, { lead, address -> lead.address.modifyStreet1(address) }))

        putLeadDataAccessor(
                KEY_ADDRESS_STREET2,
                makeLeadConnectDataAccessor({ it.address.street2 }, { lead, address -> lead.address.modifyStreet2(address) }))

        putLeadDataAccessor(
                KEY_ADDRESS_CITY,
                makeLeadConnectDataAccessor({ it.address.city }, { lead, city -> lead.address.modifyCity(city) }))

        putLeadDataAccessor(
                KEY_ADDRESS_STATE,
                makeLeadConnectDataAccessor({ it.address.state }, { lead, state -> lead.address.modifyState(state) }))

        // The postal code and zip keys are aliases for the same address field.
        val zipAccessor = makeLeadConnectDataAccessor({ it.address.postalCode }, { lead, zip -> lead.address.modifyPostalCode(zip) })
        putLeadDataAccessor(KEY_ADDRESS_POSTAL_CODE, zipAccessor)
        putLeadDataAccessor(KEY_ADDRESS_ZIP, zipAccessor)

        // The country can be read but not written; its setter only logs.
        putLeadDataAccessor(
                KEY_ADDRESS_COUNTRY,
                makeLeadConnectDataAccessor({ it.address.country }, unsupportedSetter))
    }
}
