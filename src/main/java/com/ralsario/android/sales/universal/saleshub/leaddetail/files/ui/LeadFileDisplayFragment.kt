/*
 * Shows a lead's downloaded images, videos and PDFs one at a time, with arrows that step through a
 * list held in the activity-scoped view model, plus delete, share and cancel actions. The start
 * index and delete flag come from the arguments on first creation and from saved state after
 * recreation. If the shared list is empty after recreation, the list is rebuilt from the database
 * using the saved owner id. Every index change goes through showLeadFiles, which sets the arrows
 * and shows one of the image, video or PDF views. Delete hands the file back to the view model and
 * closes the screen, and share sends a content URI through a chooser.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.ImageLoadingHelper
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLeadfileDisplayBinding
import com.ralsario.android.sales.universal.nav.ScreenFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.uiModels.DisplayedLeadFile
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.util.trackAction
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File
import javax.inject.Inject

class LeadFileDisplayFragment : ScreenFragment(), TopLevelNavFragment.OnBackPressListener {

    @Inject
    lateinit var imageLoader: ImageLoadingHelper

    private lateinit var leadFileDisplayBinding: FragmentLeadfileDisplayBinding
    /**
     * Index into leadFilesList of the file on screen. The arrow handlers keep it within 0 to size
     * - 1.
     */
    private var shownIndex = 0
    /**
     * Set by showLeadFiles and read by the share handler, which checks that the file still exists
     * on disk.
     */
    private var displayedFile: File? = null
    private var displayedLeadFile: DisplayedLeadFile? = null
    private var leadFilesList: List<DisplayedLeadFile> = emptyList()
    private val disposables = CompositeDisposable()

    private val sharedViewModel by activityViewModels<MainActivityViewModel>()

    /**
     * Only controls whether the delete button is clickable. The button stays visible either way.
     */
    private var shouldEnableDelete = true
    /**
     * Set only from saved state and used only to reload the lead's files after recreation. The
     * arguments never carry it, so the first creation reads the Bundle default of 0.
     */
    private var filesOwnerId = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before any view is built because showLeadFiles needs imageLoader.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        // Takes the list the calling screen placed in the activity-scoped view model.
        leadFilesList = sharedViewModel.displayedLeadFiles
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        leadFileDisplayBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_leadfile_display,
            container,
            false
        )
        // The layout's click bindings call the methods of this Handler.
        leadFileDisplayBinding.handler = Handler()

        if (savedInstanceState == null) {
            arguments?.let {
                initState(it)
            }
        } else {
            initState(savedInstanceState)

            // The list can be empty here because onDestroyView cleared it before recreation, or
            // because the view model is new.
            if (sharedViewModel.displayedLeadFiles.isEmpty()) {
                // Keeps downloaded files whose media type contains "video", "image" or "pdf" and
                // whose file is not empty. For example, a downloaded "image/png" of 0 bytes is
                // dropped.
                val leadFiles =
                    (Application.getDaoSession().leadDao.load(filesOwnerId)).files.filter {
                        it.isDownloaded &&
                                (it.mediaType.contains("video") || it.mediaType.contains("image") || it.mediaType.contains(
                                    "pdf"
                                ))
                                && it.file.length() > 0
                    }

                // Positions are counted in the filtered list. If the fifth file of the lead is the
                // third one kept, it gets itemPosition 2.
                leadFilesList = leadFiles.mapIndexed { index, leadFile ->
                    DisplayedLeadFile.fromLeadFile(leadFile).apply {
                        itemPosition = index
                    }
                }
            }
        }

        showLeadFiles()

        leadFileDisplayBinding.fldIvDelete.isClickable = shouldEnableDelete
        return leadFileDisplayBinding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys are also read by initState and written by newInstance, so all three must
        // match.
        outState.putInt("saleshub.leaddetail.files.ui.lead_files_preview_start_position", shownIndex)
        outState.putBoolean("saleshub.leaddetail.files.ui.lead_files_preview_enable_delete", shouldEnableDelete)

        // The owner id is saved only when the view model holds a lead with an id. Otherwise a
        // restore reads 0.
        sharedViewModel.lead?.id?.let {
            outState.putLong(FILES_OWNER_ID, it)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Missing keys take the Bundle defaults: index 0, delete disabled and owner id 0. A null
     * bundle changes nothing.
     */
    private fun initState(bundle: Bundle?) {
        if (bundle != null) {
            shownIndex = bundle.getInt("saleshub.leaddetail.files.ui.lead_files_preview_start_position")
            shouldEnableDelete = bundle.getBoolean("saleshub.leaddetail.files.ui.lead_files_preview_enable_delete")
            filesOwnerId = bundle.getLong(FILES_OWNER_ID)
        }
    }

    /**
     * Shows the file at [shownIndex] and updates the navigation arrows
     */
    private fun showLeadFiles() {
        // A single file hides both arrows.
        if (leadFilesList.size == 1) {
            leadFileDisplayBinding.fldIvLeftArrow.visibility = View.GONE
            leadFileDisplayBinding.fldIvRightArrow.visibility = View.GONE
        } else {
            // With three files, index 0 hides the left arrow and index 2 hides the right arrow.
            leadFileDisplayBinding.fldIvLeftArrow.visibility = if (shownIndex == 0) View.GONE else View.VISIBLE
            leadFileDisplayBinding.fldIvRightArrow.visibility = if (shownIndex == leadFilesList.size - 1) View.GONE else View.VISIBLE
        }
        // When the index is outside the list, for example with an empty list, the content views
        // and title are left as they were.
        if (shownIndex >= 0 && shownIndex < leadFilesList.size) {
            val file = leadFilesList[shownIndex]
            displayedLeadFile = file
            displayedFile = file.file
            leadFileDisplayBinding.fldTlTitle.text = file.title
            // The types are matched exactly, while the reload filter matches substrings. A type
            // such as "image/gif" reaches the else branch and is loaded as an image.
            when (file.mimeType) {
                "image/jpeg",
                "image/png",
                "image/jpg"
                -> {
                    leadFileDisplayBinding.fldIvImage.visibility = View.VISIBLE
                    leadFileDisplayBinding.fldVvVideo.visibility = View.GONE
                    leadFileDisplayBinding.pdfView.visibility = View.GONE
                    imageLoader.loadImage(leadFileDisplayBinding.fldIvImage, file.file, false)
                }
                "video/mp4",
                "video/m4a",
                "video/3gp"
                -> {
                    leadFileDisplayBinding.fldIvImage.visibility = View.GONE
                    leadFileDisplayBinding.pdfView.visibility = View.GONE
                    leadFileDisplayBinding.fldVvVideo.visibility = View.VISIBLE
                    leadFileDisplayBinding.fldVvVideo.setVideoURI(Uri.fromFile(file.file))
                    // A new MediaController is attached each time a video is shown, and playback
                    // starts at once.
                    val mediaController = MediaController(context)
                    leadFileDisplayBinding.fldVvVideo.setMediaController(mediaController)
                    mediaController.setAnchorView(leadFileDisplayBinding.fldVvVideo)
                    leadFileDisplayBinding.fldVvVideo.start()
                }
                "application/pdf" -> {
                    leadFileDisplayBinding.fldIvImage.visibility = View.GONE
                    leadFileDisplayBinding.fldVvVideo.visibility = View.GONE
                    leadFileDisplayBinding.pdfView.visibility = View.VISIBLE
                    showPdfPage(file.file)
                }
                else -> {
                    leadFileDisplayBinding.fldIvImage.visibility = View.VISIBLE
                    leadFileDisplayBinding.fldVvVideo.visibility = View.GONE
                    leadFileDisplayBinding.pdfView.visibility = View.GONE
                    imageLoader.loadImage(leadFileDisplayBinding.fldIvImage, file.file)
                }
            }
        }
    }

    private fun showPdfPage(file: File) {
        // FitPolicy.BOTH fits the page to both width and height. Annotations are rendered too.
        leadFileDisplayBinding.pdfView.fromFile(file)
            .pageFitPolicy(FitPolicy.BOTH)
            .enableAnnotationRendering(true)
            .load()
    }

    override fun onDestroyView() {
        disposables.clear()
        // The shared list is cleared so that the next opening starts from whatever the caller
        // supplies. A recreated view then has to reload the files from the database.
        sharedViewModel.displayedLeadFiles.clear()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Reapplies the saved state after onCreateView has run. With no saved state, the values
        // read from the arguments stay.
        initState(savedInstanceState)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onBackPress(): Boolean {
        trackAction("leadFileDisplayFragmentOnBackPress")
        // Pops this screen from the top-level navigation stack and returns true in every case.
        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        return true
    }

    inner class Handler {
        /**
         * Method to handle when left arrow button clicked
         */
        fun onLeftArrowClicked(view: View) {
            // Moves back one file only when one exists.
            if (shownIndex > 0) {
                shownIndex--
                showLeadFiles()
            }
        }

        /**
         * Method to handle when right arrow button clicked
         */
        fun onRightArrowClicked(view: View) {
            // Moves forward one file only when one exists.
            if (shownIndex < leadFilesList.size - 1) {
                shownIndex++
                showLeadFiles()
            }
        }

        /**
         * Method to handle when the cancel button is clicked
         */
        fun onCancelClicked(view: View) {
            onBackPress()
        }

        /**
         * Method to handle when delete button is clicked
         */
        fun onDeleteClicked(view: View) {
            // Nothing is deleted here. On confirmation the file is passed to the view model's
            // updateSelectedItemPosition and the screen closes. The dialog cannot be cancelled, so
            // the user must pick a button.
            displayedLeadFile?.let { leadFile ->
                context?.let {
                    AlertDialog.Builder(it)
                        .setMessage(R.string.leadfiles_deletefile_message_dialog)
                        .setCancelable(false).setTitle(R.string.leadfiles_delete_file_dialog)
                        .setPositiveButton(R.string.ok) { di, _ ->
                            sharedViewModel.updateSelectedItemPosition(leadFile)
                            onBackPress()
                            di.dismiss()
                        }
                        .setNegativeButton(R.string.cancel) { di, _ ->
                            di.dismiss()
                        }.create().show()
                }
            }
        }

        /**
         * Method to handle when share button is clicked
         */
        fun onShareClicked(view: View) {
            // Sharing needs the lead file for its MIME type and the File for its content. Nothing
            // happens if the File is no longer on disk.
            val file = displayedLeadFile ?: return
            displayedFile?.run {
                if (exists()) {
                    with(Intent(Intent.ACTION_SEND)) {
                        type = file.mimeType
                        // Read permission is granted so the receiving app can open the content
                        // URI.
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        // FileProvider builds a content URI under the app's provider authority, so
                        // the raw file path is not exposed.
                        val contentUri = FileProvider.getUriForFile(
                            requireContext(),
                            getString(R.string.provider_authority_fileprovider),
                            this@run
                        )
                        putExtra(Intent.EXTRA_STREAM, contentUri)
                        // The chooser opens only when at least one activity can handle
                        // ACTION_SEND.
                        if (resolveActivity(requireActivity().packageManager) != null) {
                            startActivity(Intent.createChooser(this, getString(R.string.share_file)))
                        }
                    }
                }
            }

        }
    }

    companion object {
        /**
         * Bundle key for the owner id. The other keys are repeated as literals in newInstance,
         * onSaveInstanceState and initState.
         */
        private const val FILES_OWNER_ID = "files_owner_id"

        /**
         * Get an instance of [LeadFileDisplayFragment]
         */
        fun newInstance(startPosition: Int, shouldEnableDelete: Boolean = true) =
            LeadFileDisplayFragment().also {
                // Only the start position and the delete flag are passed. The file list itself
                // must already be in the shared view model.
                it.arguments = Bundle().apply {
                    putInt("saleshub.leaddetail.files.ui.lead_files_preview_start_position", startPosition)
                    putBoolean("saleshub.leaddetail.files.ui.lead_files_preview_enable_delete", shouldEnableDelete)
                }
            }
    }
}
