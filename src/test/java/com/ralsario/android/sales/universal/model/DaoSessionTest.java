package com.ralsario.android.sales.universal.model;

import static org.junit.Assert.assertEquals;

import com.ralsario.android.sales.universal.Application;

import java.util.Date;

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
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void leadWithItsRelationsIsWrittenAndReadBack() {
        DaoSession session = Application.getDaoSession();
        LeadAddress address = new LeadAddress();
        address.setCity("Provo");
        address.setCountry("US");
        session.insert(address);
        Lead lead = new Lead();
        lead.setAddress(address);
        lead.setStatusId("sold");
        session.insert(lead);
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

        session.clear();
        Lead read = Application.getDaoSession().getLeadDao().load(lead.getId());
        assertEquals("Provo", read.getAddress().getCity());
        assertEquals("Ann", read.getContacts().get(0).getFirstName());
        assertEquals("sold", read.getStatusRecords().get(0).getLeadStatusId());
        assertEquals(time, read.getAppointments().get(0).getAppointmentTime());
    }
}
