/*
 * Database round trips through the app's DaoSession. Each test stores a lead with its related
 * rows, then calls clear() so the following reads come from the database, not from cached objects.
 * The first test follows each relation from the loaded lead. The second checks that
 * prefetchRelatedEntities keeps rows that share a sort order or a time. Koin is stopped after each
 * test because every Robolectric test builds a new Application in the same JVM.
 */
package com.ralsario.android.sales.universal.model;

import static org.junit.Assert.assertEquals;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.model.extensions.LeadExtKt;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

/** The app's database (Application.getDaoSession()): a lead with its address, contact, status record and appointment is written and read back. */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {
    /** Each test's Application starts the app-wide Koin context again; a process end would drop it. */
    @After
    public void stopKoin() {
        // Without this, the next test's Application would start Koin again while it is still
        // running.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void leadWithItsRelationsIsWrittenAndReadBack() {
        DaoSession session = Application.getDaoSession();
        LeadAddress address = new LeadAddress();
        address.setCity("Provo");
        address.setCountry("US");
        // The address is inserted first so it has an id when the lead refers to it.
        session.insert(address);
        Lead lead = new Lead();
        lead.setAddress(address);
        lead.setStatusId("sold");
        session.insert(lead);
        // The test treats a contact made with this constructor as already stored, so only update
        // is called after its name is set.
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
        Date time = new Date(1700000000000L);
        appointment.setAppointmentTime(time);
        appointment.setLead(lead);
        session.insert(appointment);

        // clear() empties greenDAO's identity scope, so load reads the rows again instead of
        // returning the objects built above.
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
        // The lead's owner, user1, needs a signed-in account, which prefetching for the owner
        // relies on here.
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
        for (int i = 0; i < 2; i++) {
            // The contact is not kept in a variable. The test relies on the constructor to attach
            // it to the lead, which gives two contacts with the same sort order.
            new LeadContact(lead, true, true, true); // both sort order 0
            LeadAppointment appointment = new LeadAppointment();
            appointment.setAppointmentTime(time);
            appointment.setLead(lead);
            // Both appointments share one time, so ordering by time cannot tell them apart.
            session.insert(appointment);
        }

        session.clear();
        Lead read = session.getLeadDao().load(lead.getId());
        // prefetchRelatedEntities takes a list, the way lead lists and lead sync pass theirs.
        LeadExtKt.prefetchRelatedEntities(List.of(read));
        // The peek methods read only what prefetch cached, without loading, so the count shows
        // what prefetch kept: two rows each, not one per sort key.
        assertEquals(2, read.peekContacts().size());
        assertEquals(2, read.peekAppointments().size());
    }
}
