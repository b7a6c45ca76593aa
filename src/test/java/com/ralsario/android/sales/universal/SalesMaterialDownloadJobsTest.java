/*
 * Covers the path of a sales material that exists on the server but not on the phone. The server
 * is given a material, and after sign-in the folder and file are stored in the DAO session as sync
 * would store them. The test opens Tools, the folder and the file, and answers the not-found
 * dialog, which queues one download. It then completes that download and checks that the bytes
 * landed on the path the screen reads. Finally it registers a PDF viewer and taps the file again
 * to check that a view intent is started.
 */
package com.ralsario.android.sales.universal;

import static com.ralsario.android.sales.universal.FeatureJobsTest.click;
import static com.ralsario.android.sales.universal.FeatureJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.ralsario.android.sales.universal.model.SalesMaterialFile;
import com.ralsario.android.sales.universal.model.SalesMaterialFolder;
import com.ralsario.android.sales.universal.nav.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.SyncEndpoints;

/** A sales material not on the phone is downloaded from the "File not found" dialog, lands where the screen looks, and opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SalesMaterialDownloadJobsTest {
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Set once the shell is built; tearDown skips when the test failed before that.
     */
    private ActivityController<MainActivity> shellController;

    @After
    public void tearDown() {
        if (shellController != null) shellController.pause().stop().destroy();
    }

    @Test
    public void missingMaterialIsDownloadedAndOpens() throws Exception {
        // Keys and values alternate; the returned id is reused for the local file record and the
        // expected file name.
        String id = SyncEndpoints.add(standIn.server.account(StandInServer.DEFAULT_EMAIL), "salesMaterials", "folderId", "7",
                "title", "Price list", "extension", "pdf", "content", "%PDF-1.4 prices");
        MainActivity login = Robolectric.setupActivity(MainActivity.class);
        login.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        StandIn.waitFor(login::isFinishing);
        shellController = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MainActivity shell = shellController.get();
        // the folder and the material as the sales material sync stores them
        String department = Application.getGlobalCache().getDepartments().getDepartmentCode();
        SalesMaterialFolder folder = new SalesMaterialFolder();
        folder.setSalesMaterialFolderId("7");
        folder.setParentFolderId("0");
        folder.setTitle("Brochures");
        folder.setDepartmentCode(department);
        Application.getDaoSession().getSalesMaterialFolderDao().insert(folder);
        SalesMaterialFile file = new SalesMaterialFile();
        file.setSalesMaterialFileId(id);
        file.setSalesMaterialFolderId("7");
        file.setTitle("Price list");
        file.setExtension("pdf");
        file.setDepartmentCode(department);
        Application.getDaoSession().getSalesMaterialFileDao().insert(file);

        // Granted before the tap so the download runs without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(shell.findViewById(R.id.nav_recycler), "Tools");
        StandIn.waitFor(() -> texts(shell.getWindow().getDecorView()).contains("Brochures"));
        click(shell.getWindow().getDecorView(), "Brochures");
        StandIn.waitFor(() -> texts(shell.getWindow().getDecorView()).contains("Price list"));
        click(shell.getWindow().getDecorView(), "Price list");
        // Lets the main looper run the tap's work so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notFound = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(notFound.getWindow().getDecorView()).contains(shell.getString(R.string.sales_material_file_not_found)));
        notFound.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadManager downloads = shell.getSystemService(DownloadManager.class);
        // Exactly one request, so answering the dialog queued a single download.
        StandIn.waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        assertTrue(!notFound.isShowing());
        android.database.Cursor queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        // Completes the download by the id from the first queued row.
        StandIn.completeDownload(queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));

        // Expected path: external files dir, "Sales Materials", company id, department code, then
        // the id with the extension.
        java.io.File landed = new java.io.File(shell.getExternalFilesDir(null), "Sales Materials/"
                + Application.getGlobalCache().getCompany().getId() + "/" + department + "/" + id + ".pdf");
        assertEquals("%PDF-1.4 prices", new String(java.nio.file.Files.readAllBytes(landed.toPath())));
        // the phone knows PDF files and has a viewer for them
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        android.content.ComponentName viewer = new android.content.ComponentName("test.viewer", "test.viewer.Pdf");
        shadowOf(shell.getPackageManager()).addActivityIfNotPresent(viewer);
        android.content.IntentFilter pdf = new android.content.IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(shell.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        // The second tap finds the file present and starts the viewer instead of the dialog.
        click(shell.getWindow().getDecorView(), "Price list");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
    }
}
