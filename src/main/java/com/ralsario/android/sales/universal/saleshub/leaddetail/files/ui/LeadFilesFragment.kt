/*
 * Lists, previews, adds and deletes the files attached to the lead held in the activity-wide
 * shared view model, inside the lead detail screen. The lead arrives through the shared view
 * model's LiveData, which sets the editable flag and empty-state text and starts a fetch; fetch
 * results come back through this fragment's own view model and go to the list adapter. Adding a
 * file runs from the floating button through the storage permission check and a bottom sheet to
 * either the camera or a file picker, then a size check and a rename dialog, and ends in the view
 * model's addNewLeadFile. selectedFileUri and selectedFileName carry the chosen file between those
 * steps, so each step depends on the previous one having set them. Background lead updates reach
 * the list through an Rx subject and an EventBus subscription.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLeadFilesBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.nav.ScreenFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters.LeadFileListItemListener
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters.LeadFilesFragmentAdapter
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.uiModels.DisplayedLeadFile
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesFragmentViewModel
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesViewModelFactory
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater
import com.ralsario.android.services.LeadFileDownloader
import com.ralsario.android.util.PermissionsUtils
import com.ralsario.android.util.ResponseError
import com.ralsario.android.util.Success
import com.ralsario.android.util.extensions.getFileProviderUri
import com.ralsario.android.util.extensions.launchCamera
import com.ralsario.android.util.extensions.openFileChooser
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LeadFilesFragment : ScreenFragment(), LeadFilesBottomSheet.BottomSheetItemSelectedListener, RenameFileDialogFragment.OnFileRenamedListener {

    /**
     * Assigned in onCreateView; the list observer and setupList read it, so they need the view to
     * have been created first.
     */
    private lateinit var fragmentLeadFilesBinding: FragmentLeadFilesBinding

    @Inject
    internal lateinit var downloader: LeadFileDownloader

    @Inject
    internal lateinit var leadsFactory: LeadFilesViewModelFactory

    private var selectedFileUri: Uri? = null

    /**
     * Lazily built with leadsFactory, so it is only valid after injection in onCreate.
     */
    internal val leadFilesFragmentViewModel by viewModels<LeadFilesFragmentViewModel> { leadsFactory }
    internal val sharedViewModel: MainActivityViewModel by activityViewModels()

    private var selectedFileName = ""

    private val disposables = CompositeDisposable()

    companion object {
        private const val RENAME_FILE_DIALOG_FRAGMENT_TAG = "RenameFileDialogFragment"

        private const val KEY_LEAD_FILE_URI = "saleshub.leaddetail.files.ui.leadfilesfragment.selected_file_uri"
        private const val KEY_ORIGINAL_FILE_NAME = "saleshub.leaddetail.files.ui.renamefilesfragment.original_name"

        private const val REQUEST_CODE_STORAGE_PERMISSIONS = 214
        private const val REQUEST_CODE_CAMERA_PERMISSION = 220
        private const val REQUEST_CODE_PICK_FILE = 132
        private const val REQUEST_CODE_TAKE_PHOTO = 150

        fun newInstance() = LeadFilesFragment()
    }

    /**
     * Built lazily from the shared lead so that sharedViewModel is reachable when the adapter is
     * first used; the listener routes row actions back into this fragment and its view models.
     */
    private val leadFilesAdapter by lazy {
        LeadFilesFragmentAdapter(
            sharedViewModel.lead,
            object : LeadFileListItemListener {
                override fun onDeleteSelected(leadFile: LeadFile) {
                    deleteLeadFile(leadFile)
                }

                override fun onEmptyList() {
                    // Clearing isShowingLeadFiles and the cached list makes the next leadLiveData
                    // emission fetch from scratch instead of reusing the cache.
                    leadFilesFragmentViewModel.isShowingLeadFiles.value = false
                    leadFilesFragmentViewModel.leadFiles = arrayListOf()
                }

                override fun onPreviewFile(startPosition: Int, files: List<DisplayedLeadFile>) {
                    // Copies the files into the shared list that the display fragment reads, then
                    // opens it at startPosition; a missing lead opens it read-only.
                    if (files.isNotEmpty()) {
                        sharedViewModel.displayedLeadFiles.clear()
                        sharedViewModel.displayedLeadFiles.addAll(files)
                        TopLevelNavFragment
                            .findTopLevelNavFragment(this@LeadFilesFragment)
                            .pushFragmentFromBottom(LeadFileDisplayFragment.newInstance(startPosition, sharedViewModel.lead?.isEditable() ?: false))
                    }
                }

                override fun openFileChooser(leadFile: LeadFile) {
                    context?.apply {
                        packageManager.let { packageManager ->
                            leadFile.openIntent().also { intent ->
                                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                intent.setDataAndType(
                                    FileProvider.getUriForFile(
                                        requireContext(),
                                        getString(R.string.provider_authority_fileprovider),
                                        leadFile.file
                                    ),
                                    leadFile.mediaType
                                )
                                // When no installed app can open the media type, a snackbar is
                                // shown instead of starting the intent.
                                if (intent.resolveActivity(packageManager) != null) {
                                    this@LeadFilesFragment.startActivity(intent)
                                } else {
                                    Snackbar.make(view!!, getString(R.string.error_viewing_files), Snackbar.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }

                override fun onRemovedLeadFile(leadFile: LeadFile) {
                    leadFilesFragmentViewModel.removeItem(leadFile)
                }
            }
        )
    }

    // Maximum file limit allowed for a single lead
    private val maxFileLimit = Application.getGlobalCache()
        .features.fileAttachmentInfo?.maxFileLimit ?: throw IllegalArgumentException("No Max file attachment limit available")
    /**
     * Both limits are read when the fragment is constructed, so a missing fileAttachmentInfo
     * throws IllegalArgumentException before any lifecycle method runs.
     */
    private val maxFileSize = Application.getGlobalCache().features.fileAttachmentInfo?.maxFileSize
        ?: throw IllegalArgumentException("No size limit available for attached files")

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before anything in onCreate touches leadFilesFragmentViewModel, whose
        // lazy factory is leadsFactory.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)

        leadFilesFragmentViewModel.leadFilesList.observe(
            this,
            { response ->
                when (response) {
                    is Success -> {
                        leadFilesAdapter.updateList(response.value)
                        // Scrolls to the last row so a newly added file is visible.
                        fragmentLeadFilesBinding.fragmentLeadFilesList.scrollToPosition(leadFilesAdapter.itemCount - 1)
                    }
                    is ResponseError ->
                        Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
                }
            }
        )

        leadFilesFragmentViewModel.leadFileUpdatedLiveData.observe(
            this,
            { updatedPosition ->
                leadFilesAdapter.updateItem(updatedPosition)
            }
        )

        sharedViewModel.deletedLeadItem.observe(this) {
            if (it != null) {
                // first throws NoSuchElementException if no cached file matches both the filename
                // and the title of the deleted item.
                val file = leadFilesFragmentViewModel.leadFiles.first { file ->
                    file.filename == it.fileName && file.title == it.title
                }
                leadFilesAdapter.removeLeadFile(it.itemPosition)
                deleteLeadFile(file)
                // Resetting to null, together with the null check above, keeps the same deletion
                // from being handled twice when the LiveData emits again.
                sharedViewModel.deletedLeadItem.value = null
            }
        }

        sharedViewModel.leadLiveData.observe(
            this,
            {
                val lead = it ?: return@observe

                leadFilesFragmentViewModel.isEditable.value = lead.isEditable()
                leadFilesFragmentViewModel.emptyStateText.value = if (lead.isEditable()) requireContext().getString(R.string.lead_add_file) else requireContext().getString(R.string.lead_no_files)

                // Runs on every lead emission, reattaching the adapter and a fresh layout manager.
                setupList()

                // Fetches only when the list is not already showing; otherwise the cached files
                // are redrawn, which avoids a reload when the lead is re-emitted.
                if (leadFilesFragmentViewModel.isShowingLeadFiles.value != true) {
                    leadFilesFragmentViewModel.fetchLeadFiles(lead)
                } else {
                    leadFilesAdapter.updateList(leadFilesFragmentViewModel.leadFiles)
                }
            }
        )

        disposables.add(
            LeadUpdater.LeadScreenUpdater.leadUpdateScreenSubject
                .subscribe(
                    {
                        val addedLeadFile = it ?: return@subscribe
                        val leadFiles = leadFilesFragmentViewModel.leadFiles
                        // Matches on filename and id, replaces that entry in place, and posts its
                        // index so the adapter redraws only that row.
                        val index = leadFiles.indexOfFirst { file ->
                            file.filename == addedLeadFile.filename && file.id == addedLeadFile.id
                        }
                        leadFiles[index] = addedLeadFile
                        sharedViewModel.lead?.resetFiles()
                        leadFilesFragmentViewModel.leadFileUpdatedLiveData.value = index
                    },
                    {
                        // Errors are ignored
                    }
                )
        )

        // Paired with unregister in onDestroy so onLeadsChanged receives events for the fragment's
        // whole lifetime.
        EventBus.getInstance().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentLeadFilesBinding>(
            layoutInflater,
            R.layout.fragment_lead_files,
            container,
            false
        ).apply {
            // Gives the layout access to onFabButtonClicked; lifecycleOwner lets bound LiveData
            // fields such as isEditable update the view.
            handler = LeadFilesFragmentHandler()
            viewModel = leadFilesFragmentViewModel
            lifecycleOwner = this@LeadFilesFragment
        }
        fragmentLeadFilesBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fetches each time the view is created if the lead is already known; the leadLiveData
        // observer may also fetch for the same lead.
        sharedViewModel.lead?.let { lead ->
            leadFilesFragmentViewModel.isEditable.value = lead.isEditable()
            leadFilesFragmentViewModel.emptyStateText.value = if (lead.isEditable()) requireContext().getString(R.string.lead_add_file) else requireContext().getString(R.string.lead_no_files)
            leadFilesFragmentViewModel.fetchLeadFiles(lead)
        }
    }

    private fun setupList() {
        fragmentLeadFilesBinding.fragmentLeadFilesList.apply {
            adapter = leadFilesAdapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        selectedFileUri?.let {
            outState.putString(KEY_LEAD_FILE_URI, it.toString())
        }

        // The URI is saved only when one is set, while the name is always saved.
        outState.putString(KEY_ORIGINAL_FILE_NAME, selectedFileName)

        super.onSaveInstanceState(outState)
    }

    // region Private Methods
    private fun showBottomSheet() {
        LeadFilesBottomSheet
            .newInstance().apply {
                setListener(this@LeadFilesFragment)
                show(this@LeadFilesFragment.childFragmentManager, tag)
            }
    }

    /**
     * Asks for both storage permissions under REQUEST_CODE_STORAGE_PERMISSIONS; a false return
     * means a request may be pending and onRequestPermissionsResult takes over.
     */
    private fun isPermissionGranted(messageResourceName: Int = R.string.request_storage_permission_on_leadfiles): Boolean =
        PermissionsUtils.checkAndRequestPermissionsIfNeeded(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            REQUEST_CODE_STORAGE_PERMISSIONS,
            messageResourceName
        )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed pickers and camera launches are ignored without a message.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            REQUEST_CODE_PICK_FILE -> {
                // isWithinSizeRange also stores the picked URI and its display name, which the
                // rename dialog then uses.
                if (isWithinSizeRange(data?.data)) {
                    showFileRenameDialog()
                } else {
                    Snackbar.make(requireView(), getString(R.string.file_too_large), Snackbar.LENGTH_SHORT).show()
                }
            }
            REQUEST_CODE_TAKE_PHOTO -> {
                // The camera result is read from selectedFileUri, set in launchCamera, rather than
                // from the returned intent.
                if (selectedFileUri == null) {
                    Toast.makeText(requireContext(), getString(R.string.error_getting_file), Toast.LENGTH_SHORT).show()
                } else if (!isWithinSizeRange(selectedFileUri)) {
                    Snackbar.make(requireView(), getString(R.string.file_too_large), Snackbar.LENGTH_SHORT).show()
                } else {
                    // Re-reads the display name from the content provider before offering the
                    // rename dialog.
                    if (setFileName()) {
                        showFileRenameDialog()
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.error_getting_file), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Returns false when no URI is selected, the fragment has no context, or the query returns no
     * cursor; otherwise stores the DISPLAY_NAME of the first row.
     */
    private fun setFileName(): Boolean {
        val fileUri = selectedFileUri ?: return false
        val resolver = context?.contentResolver ?: return false

        return resolver.query(fileUri, null, null, null, null)?.use {
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            it.moveToFirst()
            selectedFileName = it.getString(nameIndex)
            true
        } ?: false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when {
            // Only the first grant result is checked, so for the two storage permissions the
            // outcome rests on the write permission alone.
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED ->
                when (requestCode) {
                    REQUEST_CODE_CAMERA_PERMISSION -> launchCamera()
                    // Storage access leads straight on to the bottom sheet, and camera access to
                    // the camera, continuing the action that asked for permission.
                    REQUEST_CODE_STORAGE_PERMISSIONS -> showBottomSheet()
                }
            else -> with(
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.files_permission_denied_message)
                    .setCancelable(false)
            ) {
                setTitle(R.string.permission_denied)
                setNeutralButton(
                    R.string.ok
                ) { di, _ -> di.dismiss() }
                create().show()
            }
        }
    }

    /**
     * Returns false for a null URI, no context or no cursor; the cursor's SIZE is in bytes and is
     * divided down to whole megabytes.
     */
    private fun isWithinSizeRange(selectedUri: Uri?): Boolean =
        selectedUri?.let { fileUri ->
            val resolver = context?.contentResolver ?: return false
            return resolver.query(fileUri, null, null, null, null)?.use {
                val fileSizeColumn = it.getColumnIndex(OpenableColumns.SIZE)
                val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                it.moveToFirst()
                val fileSize = it.getLong(fileSizeColumn)
                // Integer division drops the remainder: with maxFileSize 5, a file of 6,186,598
                // bytes gives 5 and passes, while 6,291,456 bytes gives 6 and fails.
                if (fileSize / (1024 * 1024) <= maxFileSize) {
                    // Only an accepted file updates selectedFileUri and selectedFileName; a
                    // rejected one leaves the earlier values in place.
                    selectedFileUri = selectedUri
                    selectedFileName = it.getString(nameIndex)
                    return true
                }
                false
            } == true
        } == true

    private fun launchCamera() {
        // The timestamp goes into the photo name prefix so each capture gets its own file.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val photoUri = context?.getFileProviderUri("RalsaRioPhoto_${timeStamp}_")
        // Stored before the camera starts because the REQUEST_CODE_TAKE_PHOTO branch of
        // onActivityResult reads it back.
        selectedFileUri = photoUri
        photoUri?.let { requireActivity().launchCamera(it, this) }
    }

    private fun launchFileChooser() {
        requireActivity()
        openFileChooser()
    }

    private fun showFileRenameDialog() {
        // Opens with the current display name; the chosen name returns through onFileRenamed.
        RenameFileDialogFragment.newInstance(selectedFileName).apply {
            setListener(this@LeadFilesFragment)
            show(this@LeadFilesFragment.childFragmentManager, RENAME_FILE_DIALOG_FRAGMENT_TAG)
        }
    }
    // endregion Private Methods

    // region Internal Methods
    internal fun deleteLeadFile(leadFile: LeadFile) {
        // The file is removed from the lead's list before onDelete(true) and delete() are called
        // on it.
        sharedViewModel.lead?.files?.remove(leadFile)
        leadFile.onDelete(true)
        leadFile.delete()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so fetchLeadFiles and the LiveData it
     * updates run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadsChanged(event: SyncEvents.LeadsChangedEvent) {
        sharedViewModel.lead?.let { currenLead ->
            if (event.updatedLeads.contains(currenLead)) {
                leadFilesFragmentViewModel.fetchLeadFiles(currenLead)
            }
        }
    }
    // endregion Internal Methods

    // region Overridden methods
    override fun onDestroy() {
        // Ends the leadUpdateScreenSubject subscription made in onCreate.
        disposables.dispose()
        super.onDestroy()
        EventBus.getInstance().unregister(this)
    }

    override fun onFileRenamed(newName: String) {
        val currentLead = sharedViewModel.lead ?: return
        // Passes the source URI string, the original display name and the user's new name together
        // for the view model to store the attachment.
        leadFilesFragmentViewModel.addNewLeadFile(currentLead, Triple(selectedFileUri.toString(), selectedFileName, newName))
    }

    override fun onFileSelected(fileUri: Uri) {
        // Kept even if the size check fails, so later steps see the latest pick.
        selectedFileUri = fileUri
        if (fileUri == null) {
            Toast.makeText(requireContext(), getString(R.string.error_getting_file), Toast.LENGTH_SHORT).show()
        } else if (!isWithinSizeRange(fileUri)) {
            Snackbar.make(requireView(), getString(R.string.file_too_large), Snackbar.LENGTH_SHORT).show()
        } else {
            if (setFileName()) {
                showFileRenameDialog()
            } else {
                Toast.makeText(requireContext(), getString(R.string.error_getting_file), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCameraSelected() {
        if (PermissionsUtils.checkAndRequestPermissionsIfNeeded(
                this,
                arrayOf(Manifest.permission.CAMERA),
                REQUEST_CODE_CAMERA_PERMISSION,
                R.string.request_camera_permission_on_leadfiles
            )
        ) {
            launchCamera()
        }
    }

    override fun onPermissionRequested() {
        // Storage permission gates the bottom sheet; showBottomSheet also runs from
        // onRequestPermissionsResult once a pending request is granted.
        if (isPermissionGranted(0)) {
            showBottomSheet()
        }
    }

    override fun onOthersSelected() {
        launchFileChooser()
    }
    // endregion Overridden Methods

    inner class LeadFilesFragmentHandler {
        fun onFabButtonClicked(view: View) {
            // Counts the adapter's rows against the limit: with maxFileLimit 10, a tenth file can
            // be added at 9 rows, while at 10 the snackbar shows the limit instead.
            if (leadFilesAdapter.itemCount < maxFileLimit) {
                if (isPermissionGranted())
                    showBottomSheet()
            } else {
                Snackbar.make(
                    view,
                    getString(R.string.max_file_attachment_exceeded, maxFileLimit),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
    }
}
