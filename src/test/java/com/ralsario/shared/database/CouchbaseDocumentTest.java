package com.ralsario.shared.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.couchbase.lite.kmm.DataSource;
import com.couchbase.lite.kmm.Database;
import com.couchbase.lite.kmm.Expression;
import com.couchbase.lite.kmm.QueryBuilder;
import com.couchbase.lite.kmm.Result;
import com.couchbase.lite.kmm.SelectResult;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.shared.database.db.DatabaseManager;
import com.ralsario.shared.database.models.LeadDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signed in (the app's system account), a lead document saved into the user's local store of the DatabaseManager that
 * the Application's Koin context holds is found by a wrapper query on its type.
 */
@RunWith(RobolectricTestRunner.class)
public class CouchbaseDocumentTest {
    /** What a process end would drop: the app-wide Koin context, the remembered account and the caches. */
    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
        Application.clearAccountReference();
        Application.resetGlobalCache();
    }

    @Test
    public void leadDocumentSavedAndFoundByTypeQuery() throws Exception {
        AuthenticationService.createAccount("ann", "user1", "company1", "universalSales", "token1");
        Database db = KoinJavaComponent.<DatabaseManager>get(DatabaseManager.class).getLocalDb();
        LeadDocument lead = LeadDocument.Companion.makeDocument("status1", "US", "user1", "office");
        db.save(lead.toMutableDocument());

        List<String> statuses = new ArrayList<>();
        for (Result row : QueryBuilder.INSTANCE.select(SelectResult.Companion.property("status"))
                .from(DataSource.Companion.database(db))
                .where(Expression.Companion.property("doc.type").equalTo(Expression.Companion.string(LeadDocument.TYPE)))
                .execute()) {
            statuses.add(row.getString("status"));
        }
        assertEquals(Collections.singletonList("status1"), statuses);

        LeadDocument read = LeadDocument.Companion.makeDocument(db.getDocument(lead.getId()), "user1", "office");
        assertEquals("US", read.getAddress().getCountry());
        assertEquals(Collections.singletonList("user1"), read.getChannels().getUsers());
        assertEquals("status1", read.getEvents().getStatusChanges().get(0).getStatus());
    }

    /** A synced store left on disk by an earlier run is deleted when the DatabaseManager is made; the local one stays. */
    @Test
    public void earlierSyncedStoreIsDeletedOnStart() {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File synced = new File(files, "user1" + DatabaseManager.SYNCED_DB_SUFFIX + ".cblite2");
        File local = new File(files, "user1" + DatabaseManager.LOCAL_DB_SUFFIX + ".cblite2");
        assertTrue(synced.mkdirs() && local.mkdirs());
        KoinJavaComponent.<DatabaseManager>get(DatabaseManager.class);
        assertFalse(synced.exists());
        assertTrue(local.exists());
    }

    /** Clearing a lead's contacts or removing its status changes reaches the document's map and its observer. */
    @Test
    public void clearedListsReachTheDocument() {
        AuthenticationService.createAccount("ann", "user1", "company1", "universalSales", "token1");
        LeadDocument lead = LeadDocument.Companion.makeDocument("status1", "US", "user1", "office");
        int[] notified = {0};
        lead.observe(() -> { notified[0]++; return kotlin.Unit.INSTANCE; });
        lead.getContacts().clear();
        lead.getEvents().getStatusChanges().removeAll(new ArrayList<>(lead.getEvents().getStatusChanges()));
        assertEquals(Collections.emptyList(), lead.getMap().get("contacts"));
        assertEquals(Collections.emptyList(), ((java.util.Map<?, ?>) lead.getMap().get("events")).get("statusChanges"));
        assertEquals(2, notified[0]);
    }
}
