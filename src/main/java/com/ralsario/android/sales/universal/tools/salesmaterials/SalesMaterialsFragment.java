/*
 * Shows a browsable sales materials library. It loads every folder and file from the local
 * database into memory, then filters them by the current folder id and builds a fresh adapter on
 * each navigation. Two ids are special: "0" is the top level, which also gets a synthetic
 * Favorites folder, and "-1" is that Favorites view, which lists every favorite file. Back presses
 * walk up through parent ids, and a change event from the event bus reloads everything. Tapping a
 * file opens the local copy in another app or offers to download it, and the options menu switches
 * between list and grid.
 */
package com.ralsario.android.sales.universal.tools.salesmaterials;

import static com.ralsario.android.util.TrackerUtilsKt.resourceName;
import static com.ralsario.android.util.TrackerUtilsKt.trackAction;
import static com.ralsario.android.util.TrackerUtilsKt.valuesOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.Events;
import com.ralsario.android.sales.universal.model.SalesMaterialFile;
import com.ralsario.android.sales.universal.model.SalesMaterialFolder;
import com.ralsario.android.sales.universal.nav.ScreenFragment;
import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.sales.universal.sync.salesmaterials.SalesMaterialSyncService;
import com.ralsario.android.util.FileUtils;
import com.ralsario.android.util.IntentUtils;
import com.ralsario.android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.Query;

public class SalesMaterialsFragment extends ScreenFragment implements SalesMaterialsAdapter.SalesMaterialAdapterListener {

    private static final String TAG = "SalesMaterialsFragment";

    private RecyclerView mRecyclerView;
    private SalesMaterialsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private MenuItem mViewStyleButton;
    /**
     * Chooses between a one-column list and a two-column grid, and also picks the menu icon.
     */
    private boolean mShowAsList = true;

    private String mCurrentDepartmentCode;
    /**
     * Id of the folder being shown. "0" and "-1" are the special top-level and Favorites ids, and
     * null shows an empty list.
     */
    private String mCurrentFolderId;
    private List<SalesMaterialFolder> mFolders;
    private List<SalesMaterialFile> mFiles;

    @Inject
    ServiceCalls mServiceCalls;

    public static Query<SalesMaterialFolder> sSalesMaterialFolderQuery;
    public static Query<SalesMaterialFile> sSalesMaterialFileQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first, so the ServiceCalls field is filled before the lifecycle code
        // below runs.
        ObjectGraph.getInjector().inject(this);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Paired with the unregister in onDestroy, so change events can reload the data even while
        // no view exists.
        EventBus.getInstance().register(this);

        mCurrentFolderId = "0"; // Top level all materials
        mCurrentDepartmentCode = Application.getGlobalCache().getDepartments().getDepartmentCode();

        // Data is loaded before any view exists; onCreateView then builds the first adapter from
        // it.
        fetchSalesMaterials();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(container.getContext());
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each branch hands the previous layout manager, which is null on first creation, to the
        // ref watcher before replacing it.
        if (mShowAsList) {
            Application.getRefWatcher().watch(mLayoutManager);
            mLayoutManager = new LinearLayoutManager(getActivity());
        } else {
            Application.getRefWatcher().watch(mLayoutManager);
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
        }

        updateView();

        return mRecyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads only when the department code differs from the one used last. TextUtils.equals
        // treats two nulls as equal and a single null as different.
        String currentDepartmentCode = Application.getGlobalCache().getDepartments().getDepartmentCode();
        if (!TextUtils.equals(mCurrentDepartmentCode, currentDepartmentCode)) {
            mCurrentDepartmentCode = currentDepartmentCode;
            fetchSalesMaterials();
            updateView();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops the bus from delivering events to this fragment from
        // here on.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
        Application.getRefWatcher().watch(this);
        Application.getRefWatcher().watch(mViewStyleButton);
    }

    @Override
    public void onDestroyView() {
        // Debugging detached views in fragments
        Application.getRefWatcher().watch(getView());
        Application.getRefWatcher().watch(mRecyclerView);
        Application.getRefWatcher().watch(mLayoutManager);
        Application.getRefWatcher().watch(mAdapter);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.sales_materials, menu);

        this.mViewStyleButton = menu.findItem(R.id.sales_materials_view_style);
        if (mViewStyleButton != null) {
            // The icon follows mShowAsList, so toggleViewStyle invalidates the menu to make this
            // run again with the new state.
            if (mShowAsList) {
                mViewStyleButton.setIcon(R.drawable.baseline_view_list_24);
            } else {
                mViewStyleButton.setIcon(R.drawable.baseline_view_module_24);
            }
        }
    }

    private void invalidateOptionsMenu() {
        Activity activity = getActivity();
        if (activity != null) activity.invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        trackAction("salesMaterialsFragmentOnOptionsItemSelected", valuesOf("item", resourceName(item.getItemId())));
        // Tracking runs first for every item, including unhandled ones. The method returns true
        // for the two handled items and false for any other, which lets other handlers take those.
        switch (item.getItemId()) {
            case R.id.sales_materials_view_style:
                toggleViewStyle();
                return true;
            case R.id.sales_material_sync:
                SalesMaterialSyncService.requestSync(true);
                return true;
            default:
                return false;
        }
    }

    private void toggleViewStyle() {
        // Flips the style and asks for the menu to be rebuilt so its icon matches, then swaps in a
        // fresh layout manager of the matching kind.
        if (!mShowAsList) {
            mShowAsList = true;
            invalidateOptionsMenu();
            Application.getRefWatcher().watch(mLayoutManager);
            mLayoutManager = new LinearLayoutManager(getActivity());
        } else {
            mShowAsList = false;
            invalidateOptionsMenu();
            Application.getRefWatcher().watch(mLayoutManager);
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        }

        // Before a view exists only the fields change, and onCreateView later applies mShowAsList.
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * React to back press in the fragment
     *
     * @return true if fragment handled the back press
     */
    public boolean onBackPress() {
        trackAction("salesMaterialsFragmentOnBackPress");

        // Checked first because a switch on a null String would throw.
        if (mCurrentFolderId == null) {
            return false;
        }

        // Worked cases: in "0" the press is left to the caller, and in "-1" it returns to "0". In
        // a folder whose parent id is "5" it moves to "5". If the current folder is not among the
        // loaded ones, it falls back to "0".
        switch (mCurrentFolderId) {
            case "0":
                // Do nothing, handle by parent
                return false;
            case "-1":
                // From Favorites, go back to All Materials
                mCurrentFolderId = "0";
                updateView();
                return true;
            default:
                // If not Favorites, and not All Materials
                SalesMaterialFolder currentFolder = findCurrentFolder();
                if (currentFolder != null) {
                    mCurrentFolderId = currentFolder.getParentFolderId();
                } else {
                    Log.e(TAG, "Unknown sales material folder!");
                    mCurrentFolderId = "0";
                }

                updateView();
                return true;
        }
    }

    /**
     * Linear search of the loaded folders for the current id. It returns the first match, or null
     * when nothing is loaded or no id matches, and the synthetic Favorites folder is never in
     * mFolders.
     */
    private SalesMaterialFolder findCurrentFolder() {
        if (mFolders == null) return null;
        for (SalesMaterialFolder folder : mFolders) {
            if (TextUtils.equals(mCurrentFolderId, folder.getSalesMaterialFolderId())) {
                return folder;
            }
        }

        return null;
    }

    /**
     * Rebuilds the visible lists from scratch on each call. Favorites shows only the favorite
     * files from all folders and no subfolders. Any other id shows the folders whose parent id
     * equals it and the files whose folder id equals it, and the top level puts Favorites ahead of
     * them.
     */
    private void updateView() {
        List<SalesMaterialFolder> currentFolders = new ArrayList<>();
        List<SalesMaterialFile> currentFiles = new ArrayList<>();

        if (mCurrentFolderId != null) {
            switch (mCurrentFolderId) {
                case "-1": {
                    if (mFiles != null) {
                        // Filter out only the favorites
                        for (SalesMaterialFile file : mFiles) {
                            if (file.getFavorite()) {
                                currentFiles.add(file);
                            }
                        }
                    }
                    break;
                }
                default:
                    if ("0".equals(mCurrentFolderId)) {
                        // Add the favorites option
                        SalesMaterialFolder favFolder = new SalesMaterialFolder();
                        favFolder.setTitle("Favorites");
                        favFolder.setSalesMaterialFolderId("-1");
                        favFolder.setParentFolderId("0");
                        currentFolders.add(favFolder);
                    }

                    if (mFolders != null) {
                        for (SalesMaterialFolder folder : mFolders) {
                            if (TextUtils.equals(folder.getParentFolderId(), mCurrentFolderId)) {
                                currentFolders.add(folder);
                            }
                        }
                    }

                    if (mFiles != null) {
                        for (SalesMaterialFile file : mFiles) {
                            if (TextUtils.equals(file.getSalesMaterialFolderId(), mCurrentFolderId)) {
                                currentFiles.add(file);
                            }
                        }
                    }
                    break;
            }
        }

        // Create new adapter attached to the list
        Application.getRefWatcher().watch(mAdapter);
        mAdapter = new SalesMaterialsAdapter(this, currentFolders, currentFiles);
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void fetchSalesMaterials() {
        // Loads every folder and file row without filtering by department or parent, and
        // updateView does the filtering in memory.
        mFolders = Application.getDaoSession().getSalesMaterialFolderDao().loadAll();
        mFiles = Application.getDaoSession().getSalesMaterialFileDao().loadAll();
    }

    /**
     * Sales Materials lists have changed
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSalesMaterialsChangedEvent(Events.SalesMaterialsChangedEvent event) {
        // Delivered on the main thread, so the reload and the adapter rebuild touch the views from
        // the thread that owns them.
        fetchSalesMaterials();
        updateView();
    }

    @Override
    public void onSalesMaterialFolderClick(@NonNull SalesMaterialFolder salesMaterialFolder) {
        trackAction("salesMaterialsFragmentOnSalesMaterialFolderClick");
        // Navigation is only a change of id: the next updateView shows the folder's children, or
        // the favorites when the tapped row is the synthetic Favorites folder.
        mCurrentFolderId = salesMaterialFolder.getSalesMaterialFolderId();
        updateView();
    }

    @Override
    public void onSalesMaterialFileClick(@NonNull final SalesMaterialFile salesMaterialFile) {
        trackAction("salesMaterialsFragmentOnSalesMaterialFileClick");
        // The local path is the app's external files directory, then the department's relative
        // folder, then a file name built from the file id and extension.
        // manuallyDownloadSalesMaterialFile builds the same relative part as the download target.
        File salesMaterialFileObj = new File(Application.getInstance().getExternalFilesDir(null) + "/" + FileUtils.getDepartmentFolderRelativePath(salesMaterialFile.getDepartmentCode()) + "/" + FileUtils.fileNameFromId(salesMaterialFile.getSalesMaterialFileId(), salesMaterialFile.getExtension()));
        if (salesMaterialFileObj.exists()) {
            openExistingFile(salesMaterialFile, salesMaterialFileObj);
        } else {
            promptDownloadNonExistingFile(salesMaterialFile);
        }
    }

    private void openExistingFile(@NonNull SalesMaterialFile file, File salesMaterialFileObj) {
        // The extension is lowercased only for the MIME lookup; the store search below uses it as
        // stored.
        String extension = file.getExtension().toLowerCase();
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The file is shared through a FileProvider content URI, and the read grant flag lets the
        // viewing app open it through that URI.
        Uri contentUri = FileProvider.getUriForFile(requireContext(),
                getString(R.string.provider_authority_fileprovider), salesMaterialFileObj);
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(contentUri, mimetype);
        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The activity starts only when checkIntent returns true. The callback passed in searches
        // the store for an app that opens this extension, for example "open pdf file".
        if (IntentUtils.checkIntent(viewIntent,
                getView(), R.string.no_app_for_file, R.string.find_app,
                v -> searchPlayStore("open " + file.getExtension() + " file"))) {
            startActivity(viewIntent);
        }
    }

    private void searchPlayStore(String itemType) {
        trackAction("salesMaterialsFragmentSearchPlayStore", valuesOf("query", itemType));
        // appendQueryParameter encodes the text, so "open pdf file" becomes q=open%20pdf%20file.
        final Uri storeUri = Uri.parse("market://search")
                .buildUpon()
                .appendQueryParameter("q", itemType)
                .build();
        final Intent searchIntent = new Intent(Intent.ACTION_VIEW, storeUri);
        if (IntentUtils.checkIntent(searchIntent, getView(), R.string.sales_material_play_store_not_found, 0, null)) {
            startActivity(searchIntent);
        }
    }

    private void promptDownloadNonExistingFile(@NonNull final SalesMaterialFile file) {
        Context context = getContext();
        // Returns without a dialog when the fragment has no context.
        if (context == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only the positive button starts a download; the negative button has no listener and only
        // dismisses the dialog.
        builder.setMessage(R.string.sales_material_file_not_found_download_prompt)
                .setTitle(R.string.sales_material_file_not_found)
                .setPositiveButton(R.string.sales_material_file_download_ok, (dialog, which) ->
                        manuallyDownloadSalesMaterialFile(file)
                )
                .setNegativeButton(R.string.sales_material_file_download_cancel, null)
                .create().show();
    }

    private void manuallyDownloadSalesMaterialFile(SalesMaterialFile salesMaterialFile) {
        String fileId = salesMaterialFile.getSalesMaterialFileId();
        String relativeFileUrl = FileUtils.getDepartmentFolderRelativePath(salesMaterialFile.getDepartmentCode()) + "/" + FileUtils.fileNameFromId(fileId, salesMaterialFile.getExtension());

        // Hands the file id and its relative target path to the service call.
        mServiceCalls.getSalesMaterial(fileId, relativeFileUrl, true);
    }
}
