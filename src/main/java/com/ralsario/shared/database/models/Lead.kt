/*
 * Declares the shape of a lead record stored as a Couchbase document, as nested interfaces that
 * implementations supply. Plain text fields are mutable, while collections are exposed only as
 * read-only lists. Dated, user-attributed events are split by kind.
 */
package com.ralsario.shared.database.models

import com.ralsario.shared.database.document.interfaces.CouchbaseDocument
import kotlinx.datetime.Instant

interface Lead : CouchbaseDocument {

    companion object {
        /**
         * Type tag for lead documents; const, so it is inlined at compile time.
         */
        const val TYPE = "lead"
    }

    val channels: Channels
    var business: String?
    val contacts: List<Contact>
    val address: Address
    val geo: CouchbaseDocument.Geo
    var note: String?
    var status: String
    val appointments: List<Appointment>
    val files: List<File>
    val events: Events

    fun addContact()

    interface Channels {
        val orgUnit: String
        val users: List<String>
    }

    interface Contact {
        var firstName: String?
        var lastName: String?
        var phone1: String?
        var phone2: String?
        var email: String?
        var dob: String?
        var ssn: String?
    }

    interface Address {
        var street1: String?
        var street2: String?
        var city: String?
        var state: String?
        var postal: String?
        var country: String
    }

    /**
     * Start and end are absolute instants, while offset and timeZone are kept as text alongside
     * them.
     */
    interface Appointment {
        val start: Instant
        val end: Instant
        val offset: String
        val timeZone: String?
        val calEventId: String?
    }

    interface Event {
        val user: String
        val date: Instant
        /**
         * Uses the document package's Geo type, not the CouchbaseDocument.Geo used for the lead
         * itself.
         */
        val geo: com.ralsario.shared.database.document.Geo

        /**
         * These marker subtypes add no fields beyond Event.
         */
        interface Email : Event
        interface Visit : Event
        interface PhoneCall : Event
        interface Message : Event
        interface Unknown : Event

        interface OwnerChange : Event {
            val owner: String
        }

        interface StatusChange : Event {
            val status: String
        }
    }

    /**
     * Keeps a separate read-only list for each event kind.
     */
    interface Events {
        val statusChanges: List<Event.StatusChange>
        val ownerChanges: List<Event.OwnerChange>
        val emails: List<Event.Email>
        val visits: List<Event.Visit>
        val phoneCalls: List<Event.PhoneCall>
        val messages: List<Event.Message>
    }

    /**
     * The filename and mediaType fields are nullable, so a file can have only a title and source.
     */
    interface File {
        val id: String
        val title: String
        val filename: String?
        val mediaType: String?
        val source: String
        val created: Instant
        val userId: String?
    }
}
