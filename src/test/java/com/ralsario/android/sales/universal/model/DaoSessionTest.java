/*
 * Writes entities through Application.getDaoSession(), calls clear() to empty the session's cache,
 * and reads them back so the values come from the database rather than from objects still in
 * memory. The tests cover a lead with its address, contact, status record and appointment; the
 * prefetch of a lead's contacts and appointments; the org-unit query for the shared-lead
 * hierarchy; and how news tags are stored. stopKoin runs after each test so the next test's
 * Application can start its context again.
 */
package com.ralsario.android.sales.universal.model;

import static org.junit.Assert.assertEquals;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.model.extensions.LeadExtKt;
import com.ralsario.android.sales.universal.model.organization.OrgTreeQuerier;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

/** The app's database (Application.getDaoSession()): a lead with its address, contact, status record and appointment is written and read back; a news message's tags. */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {
    /** Each test's Application starts the app-wide Koin context again; a process end would drop it. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void leadWithItsRelationsIsWrittenAndReadBack() {
        // One session takes inserts of every entity type.
        DaoSession session = Application.getDaoSession();
        LeadAddress address = new LeadAddress();
        address.setCity("Provo");
        address.setCountry("US");
        // The address is inserted before the lead that refers to it.
        session.insert(address);
        Lead lead = new Lead();
        lead.setAddress(address);
        lead.setStatusId("sold");
        session.insert(lead);
        // The contact is only updated, never inserted, so the test relies on this constructor
        // having already stored it under the lead.
        LeadContact contact = new LeadContact(lead, true, true, true);
        contact.setFirstName("Ann");
        session.update(contact);
        LeadStatusRecord record = new LeadStatusRecord();
        record.setLeadStatusId("sold");
        record.setChangedByUserId("user1");
        record.setVisibleCreated(new Date());
        record.setLead(lead);
        session.insert(record);
        LeadAppointment appointment = new LeadAppointment();
        // A fixed millisecond value, so the appointment time can be compared exactly after the
        // round trip.
        Date time = new Date(1700000000000L);
        appointment.setAppointmentTime(time);
        appointment.setLead(lead);
        session.insert(appointment);

        // Clearing the cache makes the load below read rows from the database instead of returning
        // the lead object already held.
        session.clear();
        Lead read = Application.getDaoSession().getLeadDao().load(lead.getId());
        assertEquals("Provo", read.getAddress().getCity());
        assertEquals("Ann", read.getContacts().get(0).getFirstName());
        assertEquals("sold", read.getStatusRecords().get(0).getLeadStatusId());
        assertEquals(time, read.getAppointments().get(0).getAppointmentTime());
    }

    /** Prefetching leads (lead lists, lead sync) caches every contact and appointment, also two of one sort order or time. */
    @Test
    public void prefetchKeepsContactsAndAppointmentsThatSortAlike() {
        // Unlike the first test, this lead has an owner, user1, which matches the user created
        // here.
        AuthenticationService.createAccount("pat@example.com", "user1", "c1", "original", "token"); // the lead owner's user
        DaoSession session = Application.getDaoSession();
        LeadAddress address = new LeadAddress();
        address.setCountry("US");
        session.insert(address);
        Lead lead = new Lead();
        lead.setAddress(address);
        lead.setStatusId("sold");
        lead.setOwnerId("user1");
        session.insert(lead);
        Date time = new Date(1700000000000L);
        // Two passes make two contacts with the same sort order and two appointments at the same
        // time; a prefetch that kept one entry per sort order or per time would end up with one of
        // each.
        for (int i = 0; i < 2; i++) {
            new LeadContact(lead, true, true, true); // both sort order 0
            LeadAppointment appointment = new LeadAppointment();
            appointment.setAppointmentTime(time);
            appointment.setLead(lead);
            session.insert(appointment);
        }

        session.clear();
        Lead read = session.getLeadDao().load(lead.getId());
        // Prefetches the read lead's relations; peekContacts and peekAppointments then show what
        // the prefetch cached.
        LeadExtKt.prefetchRelatedEntities(List.of(read));
        assertEquals(2, read.peekContacts().size());
        assertEquals(2, read.peekAppointments().size());
    }

    /** The shared-lead hierarchy is the deepest org unit holding every lead's owner, with the units below it. */
    @Test
    public void sharedLeadHierarchyIsTheDeepestUnitOverTheLeadOwners() {
        DaoSession session = Application.getDaoSession();
        // Nested-set bounds: the company spans 1 to 6 and holds the office (2 to 3) and the other
        // unit (4 to 5), which both sit at level 3.
        OrgUnit company = unit("c1", 1, 1, 6), office = unit("ou1", 3, 2, 3), other = unit("ou2", 3, 4, 5);
        session.getOrgUnitDao().insertInTx(company, office, other);
        OrgUser owner = new OrgUser();
        owner.setOrgUserId("u2");
        owner.setOrgUnitId("ou1");
        // Links the owner to the office by its database id, which insertInTx has just assigned.
        owner.setOrgUserOrgUnitId(office.getId());
        owner.setRoleId("3");
        owner.setFirstName("Dana");
        owner.setLastName("Rep");
        session.getOrgUserDao().insert(owner);
        Lead lead = new Lead();
        lead.setOwnerId("u2");
        session.insert(lead);

        // The only owner, u2, sits in ou1, the deepest unit holding them; ou1 has no units below
        // it (nothing between 2 and 3), so the set is just ou1.
        assertEquals(Set.of("ou1"), new OrgTreeQuerier(session).queryOrgUnitIds(true).bySharedLeadHierarchy().execute());
    }

    /**
     * Builds an org unit whose name is its id, with the given level and nested-set bounds.
     */
    private static OrgUnit unit(String id, int level, int left, int right) {
        OrgUnit unit = new OrgUnit();
        unit.setOrgUnitId(id);
        unit.setName(id);
        unit.setLevel(level);
        unit.setNestLeft(left);
        unit.setNestRight(right);
        return unit;
    }

    /** A news message's tags come back as stored, also one with a comma and empty ones first and last; plain tags keep the comma-joined column. */
    @Test
    public void newsTagsAreWrittenAndReadBack() {
        DaoSession session = Application.getDaoSession();
        // The first message's tags contain a comma and have empty entries at both ends, which a
        // plain comma join could not carry back.
        NewsMessage tagged = news(session, "tagged1", List.of("", "Sales, East", ""));
        NewsMessage plain = news(session, "tagged2", List.of("sales", "office"));

        session.clear();
        // The tags come back as the same list, in the same order.
        assertEquals(List.of("", "Sales, East", ""), session.getNewsMessageDao().load(tagged.getId()).getTags());
        // Reads the raw column of the plain message, bypassing the entity mapping, to check how
        // the tags are stored.
        try (android.database.Cursor stored = session.getDatabase().rawQuery("SELECT TAGS FROM NEWS_MESSAGE WHERE _id = ?", new String[]{String.valueOf(plain.getId())})) {
            stored.moveToFirst();
            assertEquals("sales,office", stored.getString(0));
        }
    }

    /**
     * Fills in the message fields the test sets besides the tags and inserts the message.
     */
    private static NewsMessage news(DaoSession session, String id, List<String> tags) {
        NewsMessage message = new NewsMessage();
        message.setMessageId(id);
        message.setBody("<p>" + id + "</p>");
        message.setSubject(id);
        message.setSentByUserId("u1");
        message.setMessageDate(new Date(1000));
        message.setTags(tags);
        session.insert(message);
        return message;
    }
}
