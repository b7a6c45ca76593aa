/*
 * Syncs the sales material folder and file tree for the logged-in account's department from the
 * server into the local greenDAO database and the app's external files directory. A run checks the
 * account password and login, captures the database session and department, then requests the
 * tree. The success callback flattens the JSON, inserts rows whose ids are not yet stored, deletes
 * rows absent from the tree along with their files, moves stored files to new folders, optionally
 * downloads files, and posts a change event. Cached count queries are shared statically by all
 * instances and are dropped whenever the application's database session changes.
 */
package com.ralsario.android.sales.universal.sync.salesmaterials;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.Events;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.SalesMaterialFile;
import com.ralsario.android.sales.universal.model.SalesMaterialFileDao;
import com.ralsario.android.sales.universal.model.SalesMaterialFolder;
import com.ralsario.android.sales.universal.model.SalesMaterialFolderDao;
import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.sales.universal.sync.SyncAccountCheck;
import com.ralsario.android.sales.universal.sync.TrackedAbstractThreadedSyncAdapter;
import com.ralsario.android.util.ConnectionUtilityWrapper;
import com.ralsario.android.util.ConnectionUtilityWrapperImpl;
import com.ralsario.android.util.FileUtils;
import com.ralsario.android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.sqlcipher.database.SQLiteMisuseException;

import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class SalesMaterialSyncAdapter extends TrackedAbstractThreadedSyncAdapter {
    private static final String TAG = "SalesMaterialSyncAdapter";

    /**
     * Account of the current run; set back to null when the run stops early because of a missing
     * password or a logged-out account.
     */
    protected Account mAccount;
    /**
     * Session the cached count queries were built against; compared with the application's current
     * session at the start of each run to decide whether those caches must be dropped.
     */
    protected static DaoSession mDaoSession;
    /**
     * Built once per session and reused. Each caller gets a per-thread copy through forCurrentThread.
     */
    public static CountQuery<SalesMaterialFolder> sSalesMaterialFolderCountQuery;
    /**
     * Cached file-id count query, following the same per-session and per-thread rules as the
     * folder query above.
     */
    public static CountQuery<SalesMaterialFile> sSalesMaterialFileCountQuery;

    @Inject
    ServiceCalls mServiceCalls;

    /**
     * Source of the Wi-Fi state used by the auto-download setting check.
     */
    final ConnectionUtilityWrapper wrapper = new ConnectionUtilityWrapperImpl();

    public SalesMaterialSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        // Fills mServiceCalls through the injector, so every service call made during a sync
        // relies on this constructor step having run.
        ObjectGraph.getInjector().inject(this);
    }

    @Override
    public void onPerformTrackedSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        mAccount = account;
        AccountManager am = AccountManager.get(Application.getInstance());
        String accountPassword = am.getPassword(mAccount);
        // No stored password means there are no credentials for the account, so the run ends
        // without touching the database or the network.
        if (accountPassword == null) {
            mAccount = null;
            return;
        }
        String department = "";

        // The login check, session capture and department lookup run under the same lock that
        // authentication uses, so all three see one consistent login state.
        synchronized(AuthenticationService.class) {
            // Check for login
            if (!SyncAccountCheck.isSyncAccountCurrentlyLoggedIn(mAccount)) {
                mAccount = null;
                return;
            }

            DaoSession daoSession = Application.getDaoSession();
            // Count queries are bound to the session they were built from; when the session
            // differs they are nulled so the getters rebuild them against the new one.
            if (daoSession != mDaoSession) {
                // The caches are cleared under the class lock because the static synchronized
                // query getters use that same lock.
                synchronized (SalesMaterialSyncAdapter.class) {
                    sSalesMaterialFolderCountQuery = null;
                    sSalesMaterialFileCountQuery = null;
                }
            }
            mDaoSession = daoSession;
            // The department code selects which folder tree is requested and where files are
            // stored on disk.
            department = Application.getGlobalCache().getDepartments().getDepartmentCode();

        }

        try {
            performAndHandleSyncSalesMaterials(department);
        } catch (IllegalStateException | SQLiteMisuseException e) {
            // A database exception can occur when a queued sync runs against a closed user database.
            // The exception is rethrown only when the account has no password anymore; otherwise it is ignored.
            if (am.getPassword(mAccount) == null) {
                throw e;
            }
        }
    }

    private void performAndHandleSyncSalesMaterials(final String department) {
        // Only the success path writes anything; a failed request is logged and leaves the
        // database and files unchanged.
        mServiceCalls.getSalesMaterialTree(object -> handleSuccessfulSyncSalesMaterials(object, department),
                e -> Log.e(TAG, "Error syncing sales materials: " + e.getMessage()), department);
    }

    private void handleSuccessfulSyncSalesMaterials(JSONObject object, String department) {
        // Login is checked again after the response arrives, so no rows are written for an account
        // that logged out while the request was pending.
        synchronized(AuthenticationService.class) {
            if (!SyncAccountCheck.isSyncAccountCurrentlyLoggedIn(mAccount)) {
                return;
            }
        }

        ArrayList<SalesMaterialFolder> salesMaterialFolders = new ArrayList<>();
        List<SalesMaterialFile> salesMaterialFiles = new ArrayList<>();
        // Folders and files from the whole nested tree are gathered into these two flat lists.
        buildSalesMaterialsFolder(object, department, salesMaterialFolders, salesMaterialFiles);

        // NOTE: Is this still the best way of performing delta syncs? Could check the set of json returned and the db at
        // the same time
        List<SalesMaterialFolder> newSalesMaterialFolders = getNewFolders(salesMaterialFolders);
        // Only folders whose id has no stored row are inserted, and folders go in before files, so
        // existing rows are never inserted twice.
        persistFolders(newSalesMaterialFolders);
        List<SalesMaterialFile> newSalesMaterialFiles = getNewFiles(salesMaterialFiles);
        persistFiles(newSalesMaterialFiles);

        // Runs with the new files only; each file it migrates is removed from
        // newSalesMaterialFiles, which also keeps that file in the list handled after removeAll
        // below.
        checkMigrateToNewSyncService(newSalesMaterialFiles, department);

        // Deletion compares against the full lists from the tree, not just the new ones, so any
        // stored row whose id is absent from the tree is removed.
        boolean deletedFolder = deleteOldFolders(salesMaterialFolders, department);
        boolean deletedFile = deleteOldFiles(salesMaterialFiles, department);

        // What remains are files that were already stored before this run; only these are checked
        // for folder moves and considered for download, so files first inserted now are not
        // auto-downloaded in this run.
        salesMaterialFiles.removeAll(newSalesMaterialFiles);
        boolean migratedFile = updateFilesThatHaveChangedFolder(salesMaterialFiles);

        if(checkAutoDownloadSetting()) {
            downloadSalesMaterials(salesMaterialFiles, department);
        }

        // Notify UI
        if (!newSalesMaterialFolders.isEmpty() || !newSalesMaterialFiles.isEmpty() || deletedFolder || deletedFile || migratedFile) {
            EventBus.getInstance().post(new Events.SalesMaterialsChangedEvent());
        }
    }

    // Auto download mode: 0 = always, 1 = only on Wi-Fi, 2 = never (default)
    private boolean checkAutoDownloadSetting(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        // A missing preference falls back to "2" (never); a stored value that is not an integer
        // makes parseInt throw NumberFormatException. Example: mode 1 with Wi-Fi off returns
        // false, while mode 0 returns true whatever the network.
        int autoDownloadMode = Integer.parseInt(sharedPreferences.getString("pref_salesMaterialsAutoDownload", String.valueOf(2)));
        return autoDownloadMode != 2 &&
                ((autoDownloadMode == 1 && wrapper.isWifiEnabled()) || autoDownloadMode == 0);
    }

    private List<SalesMaterialFolder> getNewFolders(List<SalesMaterialFolder> salesMaterialFolders) {
        List<SalesMaterialFolder> newFolders = new ArrayList<>();
        for (SalesMaterialFolder folder : salesMaterialFolders) {
            // A count of zero means no stored folder has this id, which is what marks the folder
            // as new.
            if (getSalesMaterialFolderCountQuery(folder.getSalesMaterialFolderId()).count() == 0)
                newFolders.add(folder);
        }

        return newFolders;
    }

    private List<SalesMaterialFile> getNewFiles(List<SalesMaterialFile> salesMaterialFiles) {
        List<SalesMaterialFile> newFiles = new ArrayList<>();
        for (SalesMaterialFile file : salesMaterialFiles) {
            // A count of zero means no stored file has this id, so the file is treated as new.
            if (getSalesMaterialFileCountQuery(file.getSalesMaterialFileId()).count() == 0)
                newFiles.add(file);
        }

        return newFiles;
    }

    /**
     * The query is built lazily with a null placeholder that setParameter(0) replaces. It is
     * bound to the session in mDaoSession when built, and is rebuilt after that session changes. forCurrentThread keeps
     * parameter changes on one thread from affecting another.
     */
    private static synchronized CountQuery<SalesMaterialFolder> getSalesMaterialFolderCountQuery(String salesMaterialFolderId) {
        if (sSalesMaterialFolderCountQuery == null) {
            // Reads mDaoSession, so onPerformTrackedSync must have set it before the first call.
            QueryBuilder qb = mDaoSession.getSalesMaterialFolderDao().queryBuilder();
            qb.where(SalesMaterialFolderDao.Properties.SalesMaterialFolderId.eq(null));
            sSalesMaterialFolderCountQuery = qb.buildCount();
        }

        CountQuery<SalesMaterialFolder> cq = sSalesMaterialFolderCountQuery.forCurrentThread();
        cq.setParameter(0, salesMaterialFolderId);
        return cq;
    }

    /**
     * Same lazy, per-session, per-thread scheme as the folder count query, keyed on the file id
     * instead.
     */
    private static synchronized CountQuery<SalesMaterialFile> getSalesMaterialFileCountQuery(String salesMaterialFileId) {
        if (sSalesMaterialFileCountQuery == null) {
            QueryBuilder qb = mDaoSession.getSalesMaterialFileDao().queryBuilder();
            qb.where(SalesMaterialFileDao.Properties.SalesMaterialFileId.eq(null));
            sSalesMaterialFileCountQuery = qb.buildCount();
        }

        CountQuery<SalesMaterialFile> cq = sSalesMaterialFileCountQuery.forCurrentThread();
        cq.setParameter(0, salesMaterialFileId);
        return cq;
    }

    /**
     * Keys are names derived from title and extension, used to match files left in the download
     * directory during migration; when two files map to the same name, the later one in the list
     * wins.
     */
    private Map<String, SalesMaterialFile> getFileNamesMap(List<SalesMaterialFile> files) {
        Map<String, SalesMaterialFile> fileNameMap = new HashMap<>();
        for (SalesMaterialFile file : files) {
            String fileName = FileUtils.fileNameFromTitle(file.getTitle(), file.getExtension());
            fileNameMap.put(fileName, file);
        }
        return fileNameMap;
    }

    private void downloadSalesMaterials(List<SalesMaterialFile> salesMaterialFiles, final String department) {
        // Attempt to download each sales material that isn't already downloaded
        // TODO: Could check presence in bulk to speed up operation
        String departmentRelativePath;
        // An IllegalStateException here ends the whole download pass before any file is requested.
        try {
            departmentRelativePath = FileUtils.getDepartmentFolderRelativePath(department);
        } catch (IllegalStateException e) {
            Log.w(TAG, "could not download sales materials: not logged in?", e);
            return;
        }

        for (SalesMaterialFile salesMaterialFile : salesMaterialFiles) {
            String salesMaterialId = salesMaterialFile.getSalesMaterialFileId();
            // The on-disk name comes from the file id, not the title, so a changed title does not
            // lead to a second download of the same file.
            String fileName = FileUtils.fileNameFromId(salesMaterialId, salesMaterialFile.getExtension());
            String relativeDownloadPath = departmentRelativePath + "/" + fileName;
            String filePath = Application.getInstance().getExternalFilesDir(null) + "/" + relativeDownloadPath;
                // The setting is read again for each file, so under mode 1 the remaining files are
                // skipped once Wi-Fi is no longer enabled.
                if (!FileUtils.isFileDownloaded(filePath) && checkAutoDownloadSetting()) {
                    mServiceCalls.getSalesMaterial(salesMaterialId, relativeDownloadPath, false);
                }
        }
    }

    /**
     * Migrates sales materials stored by the old sync service to the department folder layout.
     *
     * 1. If a "Sales Materials" directory exists in the external files directory, nothing is done.
     * 2. Otherwise the external files directory is purged and the files in its parent directory are checked
     *    against the titles of the given files.
     * 3. Matching files are moved to the department folder as id.extension, all other files are deleted,
     *    and the old content provider tables are dropped.
     */
    private void checkMigrateToNewSyncService(final List<SalesMaterialFile> salesMaterialFiles, String department) {
        // Check to see if the "Sales Materials" folder exists
        File cachePath;

        // An existing "Sales Materials" directory ends migration at once, with nothing purged or
        // moved.
        File ralsaRioFolder = new File(Application.getInstance().getExternalFilesDir(null), "Sales Materials");
        if (ralsaRioFolder.exists()) {
            return;
        }

        cachePath = Application.getInstance().getExternalFilesDir(null);
        if (cachePath == null || !cachePath.exists()) {
            return;
        }

        // The purge happens before the department lookup, so the external files directory is
        // emptied even when that lookup fails below.
        FileUtils.purgeDirectory(cachePath);
        File downloads = cachePath.getParentFile();

        // For each of the files in the array, check to see if it exists in the parent directory
        File[] downloadedFiles = downloads.listFiles();
        Map<String, SalesMaterialFile> fileMap = getFileNamesMap(salesMaterialFiles);

        String departmentRelativePath;
        try {
            departmentRelativePath = FileUtils.getDepartmentFolderRelativePath(department);
        } catch (IllegalStateException e) {
            Log.w(TAG, "could not migrate sales materials: not logged in?", e);
            return;
        }

        File newDepartmentPath = new File(Application.getInstance().getExternalFilesDir(null) + "/" +
                departmentRelativePath);

        // mkdirs returns true only when it creates the directory, so moving, deleting and purging
        // the old provider happen only on the run that first creates the department folder.
        if (newDepartmentPath.mkdirs()) {
            // Move the files into our new location
            File cacheDir = Application.getInstance().getExternalCacheDir();
            for (File downloadedFile : downloadedFiles) {
                // The external files and external cache directories are children of this same
                // parent, so they are skipped rather than deleted.
                if (downloadedFile.equals(cachePath) || downloadedFile.equals(cacheDir)) {
                    continue;
                }
                String fileName = downloadedFile.getName();
                if (fileMap.containsKey(fileName)) {
                    SalesMaterialFile salesMaterialFile = fileMap.get(fileName);
                    // Example: a matched file with id "42" and extension "pdf" is moved into the
                    // department folder as "42.pdf".
                    String newFileName = salesMaterialFile.getSalesMaterialFileId() + "." + salesMaterialFile.getExtension();
                    FileUtils.moveFile(downloads.getAbsolutePath() + "/", downloadedFile.getName(),
                            newDepartmentPath.getAbsolutePath() + "/", newFileName);

                    // Remove the file from db list after migrated
                    fileMap.remove(fileName);
                    salesMaterialFiles.remove(salesMaterialFile);
                } else {
                    if (!downloadedFile.delete()) {
                        Log.e(TAG, "Failed to delete sales material file!");
                    }
                }
            }

            // After iterating over files downloaded, delete database from ContentProvider
            purgeOldContentProvider();
        }
    }

    private List<SalesMaterialFile> getSalesMaterials(JSONObject object, String department) {
        List<SalesMaterialFile> salesMaterialFiles = new ArrayList<>();

        // Each entry in this node's SalesMaterials array becomes one SalesMaterialFile tagged with
        // the department.
        JSONArray salesMaterials = object.optJSONArray("SalesMaterials");
        for (int i = 0; i < salesMaterials.length(); i++) {
            JSONObject file = salesMaterials.optJSONObject(i);
            salesMaterialFiles.add(new SalesMaterialFile(file, department));
        }

        return salesMaterialFiles;
    }

    private void buildSalesMaterialsFolder(JSONObject object, final String department, final List<SalesMaterialFolder> salesMaterialFolders, final List<SalesMaterialFile> salesMaterialFiles) {
        // optInt yields 0 when the id is missing, so a node without an id still contributes its
        // files but adds no folder row.
        if (object.optInt("SalesMaterialFolderID") != 0) {
            salesMaterialFolders.add(new SalesMaterialFolder(object, department));
        }

        salesMaterialFiles.addAll(getSalesMaterials(object, department));

        // Recursion is depth-first, so a folder is added before its subfolders and every file in
        // the tree ends up in one flat list.
        JSONArray folders = object.optJSONArray("Folders");
        for (int i = 0; i < folders.length(); i++) {
            buildSalesMaterialsFolder(folders.optJSONObject(i), department, salesMaterialFolders, salesMaterialFiles);
        }
    }

    private void persistFolders(List<SalesMaterialFolder> folders) {
        // insertInTx writes the whole batch in a single transaction.
        mDaoSession.getSalesMaterialFolderDao().insertInTx(folders);
    }

    private void persistFiles(List<SalesMaterialFile> files) {
        mDaoSession.getSalesMaterialFileDao().insertInTx(files);
    }

    /**
     * Returns true when at least one stored folder was deleted. Example: stored ids A, B, C
     * against tree ids A, C deletes B and returns true.
     */
    private boolean deleteOldFolders(List<SalesMaterialFolder> folders, String department) {
        List<String> updatedFolderIds = getFolderIds(folders);
        QueryBuilder<SalesMaterialFolder> queryBuilder = Application.getDaoSession().getSalesMaterialFolderDao().queryBuilder();
        queryBuilder.where(SalesMaterialFolderDao.Properties.SalesMaterialFolderId.notIn(updatedFolderIds));
        List<SalesMaterialFolder> results = queryBuilder.list();

        if (!results.isEmpty()) {
            Application.getDaoSession().getSalesMaterialFolderDao().deleteInTx(results);
            return true;
        }

        return false;
    }

    private List<String> getFolderIds(List<SalesMaterialFolder> folders) {
        List<String> list = new ArrayList<>(folders.size());
        for (SalesMaterialFolder folder : folders)
            list.add(folder.getSalesMaterialFolderId());

        return list;
    }

    /**
     * The rows to delete are loaded first, then their files are removed from disk using each row's
     * id and extension, and only then are the rows deleted; true is returned when any row was
     * removed.
     */
    private boolean deleteOldFiles(List<SalesMaterialFile> files, String department) {
        List<String> updatedFileIds = getFileIds(files);
        QueryBuilder<SalesMaterialFile> queryBuilder = Application.getDaoSession().getSalesMaterialFileDao().queryBuilder();
        queryBuilder.where(SalesMaterialFileDao.Properties.SalesMaterialFileId.notIn(updatedFileIds));
        List<SalesMaterialFile> filesToDelete = queryBuilder.list();

        if (!filesToDelete.isEmpty()) {
            // Remove from file system
            removeFromFileSystem(filesToDelete, department);
            Application.getDaoSession().getSalesMaterialFileDao().deleteInTx(filesToDelete);
            return true;
        }

        return false;
    }

    private boolean updateFilesThatHaveChangedFolder(List<SalesMaterialFile> files) {
        List<SalesMaterialFile> filesToMigrate = new ArrayList<>();
        SalesMaterialFileDao salesMaterialFileDao = Application.getDaoSession().getSalesMaterialFileDao();
        List<String> updatedFileIds = getFileIds(files);
        QueryBuilder<SalesMaterialFile> queryBuilder = salesMaterialFileDao.queryBuilder();
        queryBuilder.where(SalesMaterialFileDao.Properties.SalesMaterialFileId.in(updatedFileIds));
        // The per-file loop runs only when at least one id in the list is already stored.
        if (queryBuilder.count() > 0) {
           boolean updatedFile = false;
            for (SalesMaterialFile fileInJSON : files) {
                // Each file from the JSON is looked up by its id; unique returns the single
                // matching stored row.
                SalesMaterialFile filesInDB = salesMaterialFileDao.queryBuilder()
                        .where(SalesMaterialFileDao.Properties.SalesMaterialFileId.in(fileInJSON.getSalesMaterialFileId()))
                        .unique();
              //Checks for null to make sure we're not just adding null values because folder or file ID or both could be null
                if (fileInJSON.getSalesMaterialFileId() != null && filesInDB.getSalesMaterialFileId() != null &&
                        fileInJSON.getSalesMaterialFolderId() != null && filesInDB.getSalesMaterialFolderId() != null &&
                        !fileInJSON.getSalesMaterialFolderId().equals(filesInDB.getSalesMaterialFolderId())) {
                    // Example: the JSON places file X in folder B while its row holds folder A;
                    // the row is updated to B and the method returns true. Only the folder id
                    // changes, and other stored fields keep their values.
                    filesInDB.setSalesMaterialFolderId(fileInJSON.getSalesMaterialFolderId());
                    salesMaterialFileDao.update(filesInDB);
                    updatedFile = true;
                }
            }

            return updatedFile;
        }

        return false;
    }

    private List<String> getFileIds(List<SalesMaterialFile> files) {
        List<String> list = new ArrayList<>(files.size());
        for (SalesMaterialFile file : files)
            list.add(file.getSalesMaterialFileId());

        return list;
    }

    /**
     * Deletes the id-named copies under the department folder and reports whether at least one was
     * deleted; a missing or undeletable file is logged and the loop moves on to the next file.
     */
    private boolean removeFromFileSystem(List<SalesMaterialFile> filesToDelete, String department) {
        String departmentRelativePath;
        try {
            departmentRelativePath = FileUtils.getDepartmentFolderRelativePath(department);
        } catch (IllegalStateException e) {
            Log.w(TAG, "could not migrate sales materials: not logged in?", e);
            return false;
        }

        boolean removedFile = false;
        File salesMaterialsFolder = new File(Application.getInstance().getExternalFilesDir(null) + "/" +
                departmentRelativePath);
        for (SalesMaterialFile salesMaterialFile : filesToDelete) {
            String fileName = FileUtils.fileNameFromId(salesMaterialFile.getSalesMaterialFileId(), salesMaterialFile.getExtension());
            File fileToDelete = new File(salesMaterialsFolder, fileName);
            if (fileToDelete.exists()) {
                if (fileToDelete.delete()) {
                    removedFile = true;
                } else {
                    Log.e(TAG, "Could not delete file from file system");
                }
            } else {
                Log.e(TAG, "Could not find file to delete in the file system");
            }
        }

        return removedFile;
    }

    private void purgeOldContentProvider(){
        // Drops every table of the old content provider's database and then closes the helper.
        SalesMaterialContentProvider.SalesMaterialDatabaseHelper dbHelper = SalesMaterialContentProvider.SalesMaterialDatabaseHelper.getInstance(getContext());
        dbHelper.dropAllTables();
        dbHelper.close();
    }
}
