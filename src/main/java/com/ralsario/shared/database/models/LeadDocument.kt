/*
 * Presents a stored lead record as typed Kotlin properties over its key-value map, with nested
 * classes that each view one sub-map (channels, address, contacts, appointments, files, events)
 * and share the document's notify callback. Instances come only from the companion factories,
 * because every constructor is private. Status and owner changes are also appended as events
 * stamped with the current user's id. That id must therefore be set, through updateUserDetails or
 * the four-argument factory, before status is assigned or an owner is added.
 */
package com.ralsario.shared.database.models

import com.couchbase.lite.kmm.Document
import com.ralsario.shared.database.document.CouchbaseObservableDocument
import com.ralsario.shared.database.document.Geo
import com.ralsario.shared.database.document.MapSubObject
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.Duration.Companion.hours

class LeadDocument private constructor(
    id: String = createId(),
    map: Map<String, Any?> = emptyMap()
) : CouchbaseObservableDocument(TYPE, id, map), Lead {
    override val channels by doc(::Channels)
    override val geo by doc(::Geo)
    override val address by doc(::Address)
    /**
     * The lambda form builds each stored contact map as a Contact bound to the callback it is
     * given.
     */
    override val contacts by notifyList { map, notify -> Contact(map, notify) }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below contacts. Every
     * lead therefore holds at least one contact, and a new document starts with one blank contact.
     */
    init {
        if (contacts.isEmpty()) addContact()
    }

    override val appointments by notifyList(::Appointment)
    override val files by notifyList(::File)
    override val events by doc(::Events)

    // Every status update is also recorded as a status change event
    override var status: String by nonNullNotifyValue("", { events.statusChanges.add(StatusChange(it)) })
    override var business: String? by nullableNotifyValue()
    override var note: String? by nullableNotifyValue()

    private var userId: String? = null
    private var orgUnitId: String? = null

    override fun addContact() {
        contacts.add(Contact())
    }

    /**
     * Adding an owner who is already present changes nothing and records no event. notify() is
     * called once, after both the list and the event have changed.
     */
    fun addOwner(ownerId: String) {
        with(channels) {
            if (ownerId !in users) {
                users.add(ownerId)
                events.ownerChanges.add(OwnerChange(ownerId))
                notify()
            }
        }
    }

    fun updateUserDetails(userId: String, orgUnitId: String) {
        this.userId = userId
        this.orgUnitId = orgUnitId
    }

    // Moves the owner to the front of the user list; a new owner also gets an owner change event
    fun makePrimaryOwner(ownerId: String, orgUnitId: String) {
        with(channels) {
            // remove returns false only when the owner was not already listed, so that result
            // alone decides whether an event is recorded.
            if (!users.remove(ownerId)) events.ownerChanges.add(OwnerChange(ownerId))
            users.add(0, ownerId)
            orgUnit = orgUnitId
            notify()
        }
    }

    /**
     * Inside this class, these helpers take the place of the nested constructors, so new
     * sub-objects are bound to this document's notify callback.
     */
    private fun Contact() = Contact(mutableMapOf(), notify)

    /**
     * userId!! throws if no user details were set, so status changes and owner changes fail on a
     * document made without them.
     */
    private fun StatusChange(statusId: String) = Event.StatusChange(userId!!, statusId, notify)

    private fun OwnerChange(ownerId: String) = Event.OwnerChange(userId!!, ownerId, notify)

    private fun PhoneCall() = Event.PhoneCall(userId!!, notify)

    private fun Email() = Event.Email(userId!!, notify)

    private fun Message() = Event.Message(userId!!, notify)


    /**
     * Members here use the plain delegates rather than the notify ones, so callers such as
     * addOwner and makePrimaryOwner call notify() themselves after changing them.
     */
    class Channels : MapSubObject, Lead.Channels {
        constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)

        override val users: MutableList<String> by mutableList(String::class, false)

        override var orgUnit: String by nonNullValue("")
    }

    class Address : MapSubObject, Lead.Address {
        constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)

        override var street1: String? by nullableNotifyValue()
        override var street2: String? by nullableNotifyValue()
        override var city: String? by nullableNotifyValue()
        override var state: String? by nullableNotifyValue()
        override var postal: String? by nullableNotifyValue()
        override var country: String by nonNullNotifyValue("")
    }

    class Contact : MapSubObject, Lead.Contact {
        constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)

        override var firstName: String? by nullableNotifyValue()
        override var lastName: String? by nullableNotifyValue()
        override var email: String? by nullableNotifyValue()
        override var phone1: String? by nullableNotifyValue()
        override var phone2: String? by nullableNotifyValue()
        override var ssn: String? by nullableNotifyValue()
        override var dob: String? by nullableNotifyValue()
    }

    class Appointment : MapSubObject, Lead.Appointment {
        constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)

        /**
         * Both times default to the moment the object is built. Example: with start unset at
         * 10:00, end defaults to 11:00.
         */
        override var start by nonNullNotifyValue(Clock.System.now())
        override var end by nonNullNotifyValue(start.plus(1.hours))
        /**
         * The offset is kept as text and defaults to "+00:00".
         */
        override var offset by nonNullNotifyValue("+00:00")
        override var timeZone: String? by nullableNotifyValue()
        override var calEventId: String? by nullableNotifyValue()
    }

    /**
     * Only title can be written through this class; every other field is read-only here, with
     * source defaulting to "upload".
     */
    class File : MapSubObject, Lead.File {
        constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)

        override val id: String by nonNullValue("")
        override val created: Instant by nonNullValue(Clock.System.now())
        override val filename: String? by nullableValue()
        override var title by nonNullNotifyValue("")
        override val mediaType: String? by nullableValue()
        override val userId: String? by nullableValue()
        override val source by nonNullValue("upload")
    }

    class Events : MapSubObject, Lead.Events {
        constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)

        override val statusChanges by notifyList(Event::StatusChange)
        override val ownerChanges by notifyList(Event::OwnerChange)
        override val visits by notifyList(Event::Visit)
        override val phoneCalls by notifyList(Event::PhoneCall)
        override val emails by notifyList(Event::Email)
        override val messages by notifyList(Event::Message)
    }

    /**
     * Date and user have protected setters, so only the subclass constructors can stamp them.
     */
    abstract class Event : MapSubObject, Lead.Event {
        constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)

        override var date: Instant by nonNullValue(Clock.System.now())
            protected set
        override var user: String by nonNullValue("")
            protected set
        override val geo: Geo by doc(::Geo)

        class StatusChange : Event, Lead.Event.StatusChange {
            // Each event type has two constructors. The map one wraps an event that is already
            // stored, and the other fills an empty map with the current time, the acting user and
            // any extra field.
            constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)
            constructor(userId: String, statusId: String, notify: () -> Unit) : this(mutableMapOf(), notify) {
                date = Clock.System.now()
                user = userId
                status = statusId
            }

            override var status: String by nonNullValue("")
                private set
        }

        class OwnerChange : Event, Lead.Event.OwnerChange {
            constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)
            constructor(userId: String, ownerId: String, notify: () -> Unit) : this(mutableMapOf(), notify) {
                date = Clock.System.now()
                user = userId
                owner = ownerId
            }

            override var owner: String by nonNullValue("")
                private set
        }

        class Visit : Event, Lead.Event.Visit {
            constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)
            constructor(userId: String, notify: () -> Unit) : this(mutableMapOf(), notify) {
                date = Clock.System.now()
                user = userId
            }
        }

        class PhoneCall : Event, Lead.Event.PhoneCall {
            constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)
            constructor(userId: String, notify: () -> Unit) : this(mutableMapOf(), notify) {
                date = Clock.System.now()
                user = userId
            }
        }

        class Email : Event, Lead.Event.Email {
            constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)
            constructor(userId: String, notify: () -> Unit) : this(mutableMapOf(), notify) {
                date = Clock.System.now()
                user = userId
            }
        }

        class Message : Event, Lead.Event.Message {
            constructor(map: MutableMap<String, Any?>, notify: () -> Unit) : super(map, notify)
            constructor(userId: String, notify: () -> Unit) : this(mutableMapOf(), notify) {
                date = Clock.System.now()
                user = userId
            }
        }
    }

    /**
     * Builds the document from a stored one, keeping its id and a map of its contents.
     */
    private constructor(document: Document) : this(document.id, document.toMap())

    /**
     * userId is assigned before status because the status setter records a StatusChange that reads
     * it. makePrimaryOwner then puts the creator first in the user list and records an owner
     * change.
     */
    private constructor(statusId: String, country: String, userId: String, orgUnitId: String) : this() {
        this.userId = userId
        this.orgUnitId = orgUnitId
        status = statusId
        address.country = country
        makePrimaryOwner(userId, orgUnitId)
    }

    companion object {
        const val TYPE = "lead"

        /**
         * Gives a brand-new lead with a fresh id and one blank contact. Its user details are set,
         * so later status and owner changes can record events.
         */
        fun makeDocument(userId: String, orgUnitId: String) = LeadDocument().apply {
            updateUserDetails(userId, orgUnitId)
        }

        /**
         * Wraps a stored lead and attaches the current user's details for the events it records.
         */
        fun makeDocument(document: Document, userId: String, orgUnitId: String) = LeadDocument(document).apply {
            updateUserDetails(userId, orgUnitId)
        }

        /**
         * Creates a new lead that already has a status, a country and the caller as its primary
         * owner, with a StatusChange and an OwnerChange recorded.
         */
        fun makeDocument(statusId: String, country: String, userId: String, orgUnitId: String) =
            LeadDocument(statusId, country, userId, orgUnitId)
    }
}
