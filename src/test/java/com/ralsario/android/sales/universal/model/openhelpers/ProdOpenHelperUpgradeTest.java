/*
 * Builds a database at schema 23 by creating the current tables, then removing what versions 24
 * and 28 added. It inserts lead 7 and closes the database. It then reopens the file the way the
 * app does, through ProdOpenHelper with the app key's database password. The test checks the
 * schema version, the kept lead, the new column and the new table.
 */
package com.ralsario.android.sales.universal.model.openhelpers;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.DaoMaster;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.Lead;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A database left at schema 23 is opened as the app opens it (ProdOpenHelper, app key) and upgraded to 28, keeping its leads. */
@RunWith(RobolectricTestRunner.class)
public class ProdOpenHelperUpgradeTest {
    /** Each test's Application starts the app-wide Koin context again; a process end would drop it. */
    @After
    public void stopKoin() {
        // Without this, the next test's Application would start Koin again while it is still
        // running.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void version23IsUpgradedTo28() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // schema 23: no NEWS_MESSAGE table (24), no DATA_GRID_INFO columns (28)
        android.database.sqlite.SQLiteDatabase old = app.openOrCreateDatabase(Application.DATABASE_NAME, 0, null);
        // false means no IF NOT EXISTS, so every table is created fresh in the new file.
        DaoMaster.createAllTables(new StandardDatabase(old), false);
        old.execSQL("DROP TABLE NEWS_MESSAGE");
        old.execSQL("ALTER TABLE LEAD DROP COLUMN DATA_GRID_INFO");
        old.execSQL("ALTER TABLE LEAD_CONTACT DROP COLUMN DATA_GRID_INFO");
        // The lead's address id of 0 only fills the column; the test never loads that address.
        old.execSQL("INSERT INTO LEAD (_id, DATE_MODIFIED, STATUS_ID, LEAD_LEAD_ADDRESS_ID) VALUES (?, ?, ?, ?)", new Object[] {7L, 0L, "sold", 0L});
        // The stored version of 23 makes the helper run its upgrade from 23 to the current schema.
        old.setVersion(23);
        // The file is closed so that ProdOpenHelper opens it alone.
        old.close();

        Database db = new ProdOpenHelper(app, Application.DATABASE_NAME).getEncryptedWritableDb(app.buildAppKeys().getDatabasePassword());
        try (Cursor version = db.rawQuery("PRAGMA user_version", null)) {
            version.moveToFirst();
            // The stored user_version must equal DaoMaster.SCHEMA_VERSION, which shows the helper
            // finished every upgrade step.
            assertEquals(DaoMaster.SCHEMA_VERSION, version.getInt(0));
        }
        DaoSession session = new DaoMaster(db).newSession();
        Lead lead = session.getLeadDao().load(7L);
        assertEquals("sold", lead.getStatusId());
        // Writing and rereading DATA_GRID_INFO after clear() shows the column is back in LEAD.
        lead.setDataGridInfo("{}");
        session.update(lead);
        session.clear();
        assertEquals("{}", session.getLeadDao().load(7L).getDataGridInfo());
        // count() fails if NEWS_MESSAGE is missing, and returns 0 for the table the upgrade
        // created.
        assertEquals(0, session.getNewsMessageDao().count());
    }
}
