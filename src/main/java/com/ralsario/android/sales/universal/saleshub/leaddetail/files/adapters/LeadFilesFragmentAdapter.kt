/*
 * Shows a lead's files as swipeable rows in a RecyclerView and lets each row download, preview,
 * remove from device or delete its file. The adapter owns the mutable list of LeadFile entries and
 * a coroutine scope on the main thread. updateList swaps in a new list after a DiffUtil pass, and
 * removeLeadFile drops one entry and reports it to the LeadFileListItemListener. Each
 * FilesViewHolder binds one LeadFile, picks a thumbnail from its media type and listens to the
 * shared LeadFileDownloader, reacting itself only to its own file's completion or error and
 * passing the other download events on. Detaching from the RecyclerView cancels the scope and
 * unregisters every holder from the downloader.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters

import android.app.AlertDialog
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.ItemLeadFileBinding
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.uiModels.DisplayedLeadFile
import com.ralsario.android.services.LeadFileDownloader
import com.ralsario.android.util.extensions.SwipeLayoutAction
import com.ralsario.android.widget.SwipeLayout
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2core.DownloadBlock
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Adapter for a lead's file rows; lead is bound into every row and may be null, and user actions
 * end in calls on leadFilesItemListener.
 */
@Suppress("MemberVisibilityCanBePrivate")
class LeadFilesFragmentAdapter(
    private val lead: Lead?,
    internal val leadFilesItemListener: LeadFileListItemListener
) : RecyclerView.Adapter<LeadFilesFragmentAdapter.FilesViewHolder>(), CoroutineScope {

    /**
     * Filled by the injector in init, so it is set before any holder is created and registers
     * itself with it.
     */
    @Inject lateinit var downloader: LeadFileDownloader

    /**
     * Swipe layout of the row swiped last; onBeginSwipe resets it when a different row starts
     * swiping, so at most one row stays open.
     */
    private var previouslySwipedItem: SwipeLayout? = null
    /**
     * Backing list for all positions; updateList replaces it whole and removeLeadFile changes it
     * in place.
     */
    internal var leadFiles: MutableList<LeadFile> = mutableListOf()
    private val disposables = CompositeDisposable()
    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others, and cancelling
     * it stops every coroutine launched in the adapter's scope.
     */
    private val job = SupervisorJob()
    /**
     * Every holder created, kept so each can be unregistered from the downloader on detach.
     */
    private val holders = mutableSetOf<FilesViewHolder>()

    /**
     * Coroutines launched without their own dispatcher run on the main thread, starting at once
     * when already on it.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate

    init {
        ObjectGraph.getInjector().inject(this)
    }

    override fun getItemCount(): Int {
        return leadFiles.size
    }

    /**
     * Stops coroutines from updateList and remove-from-device and drops the holders as downloader
     * listeners.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        job.cancel()
        holders.forEach { downloader.removeListener(it) }
        holders.clear()
    }

    /**
     * The diff compares the current list with the new one; the list is assigned before
     * dispatchUpdatesTo so that rows rebound by the RecyclerView already read from the new list.
     */
    fun updateList(newLeadFiles: List<LeadFile>) {
        launch {
            val diffResult = DiffUtil.calculateDiff(
                LeadFilesAdapterDiffUtil(leadFiles, newLeadFiles)
            )
            withContext(Dispatchers.Main.immediate) {
                leadFiles = newLeadFiles.toMutableList()
                diffResult.dispatchUpdatesTo(this@LeadFilesFragmentAdapter)
            }
        }
    }

    /**
     * The item id is the file's id, and a file without one throws here, so every listed file needs
     * a non-null id.
     */
    override fun getItemId(position: Int): Long {
        return leadFiles[position].id!!
    }

    /**
     * Removes the row locally and tells the listener; when the last row goes, onEmptyList follows
     * onRemovedLeadFile. Example: with one file, removing position 0 leaves itemCount 0, so both
     * callbacks fire.
     */
    fun removeLeadFile(position: Int) {
        val leadFile = leadFiles[position]
        leadFiles.removeAt(position)
        notifyItemRemoved(position)
        leadFilesItemListener.onRemovedLeadFile(leadFile)
        if (itemCount < 1) {
            leadFilesItemListener.onEmptyList()
        }
    }

    /**
     * Rebinds the row, which runs bindItem again and so refreshes the shown state and thumbnail.
     */
    fun updateItem(position: Int) {
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilesViewHolder {

        val binding: ItemLeadFileBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_lead_file,
            parent,
            false
        )

        // Every holder gets the same LeadFilesAdapterDownloaderImpl and SwipeLayoutAction values
        // for forwarding events.
        return FilesViewHolder(binding, LeadFilesAdapterDownloaderImpl, SwipeLayoutAction)
    }

    override fun onBindViewHolder(viewholder: FilesViewHolder, position: Int) {
        viewholder.bindItem(leadFiles[position])
    }

    override fun onViewRecycled(holder: FilesViewHolder) {
        super.onViewRecycled(holder)
        disposables.dispose()
    }

    /**
     * Inner class so it can read leadFiles, lead, downloader and previouslySwipedItem and launch
     * in the adapter's scope; it is the click, swipe and download listener of its row.
     */
    inner class FilesViewHolder(
        private val itemBinding: ItemLeadFileBinding,
        private val downloadListener: LeadFilesAdapterDownloaderImpl,
        private val swipeListener: SwipeLayoutAction
    ) : RecyclerView.ViewHolder(itemBinding.root),
        SwipeLayout.OnSwipeListener,
        View.OnClickListener,
        FetchListener {

        init {
            // Every holder registers with the shared downloader, again whenever it starts a
            // download, and is removed in onCompleted or when the adapter is detached.
            downloader.addListener(this)
            holders.add(this)
            // All click targets share onClick, which branches on the view id.
            itemBinding.ilfLlDelete.setOnClickListener(this)
            itemBinding.ilfLlRemoveFromDevice.setOnClickListener(this)
            itemBinding.iflIvDownload.setOnClickListener(this)
            itemBinding.ilfTvFileName.setOnClickListener(this)
            itemBinding.ilfIvThumbnail.setOnClickListener(this)
            itemBinding.centralContainer.setOnClickListener(this)
            itemBinding.ilfSlMain.setOnSwipeListener(this)
        }

        override fun onClick(v: View) {
            // Clicks before any file is bound are ignored.
            val leadFile = itemBinding.leadFile ?: return

            val context = v.context
            when (v.id) {
                R.id.ilfLlRemoveFromDevice -> {
                    // Removal from the device runs on IO; back on the main thread the row is
                    // rebound so it shows the file's new state.
                    launch(Dispatchers.IO) {
                        leadFile.removeFromDevice()
                        withContext(Dispatchers.Main) {
                            updateItem(adapterPosition)
                        }
                    }
                }
                // Row taps open a downloaded, non-empty file and start a download otherwise.
                R.id.ilfTvFileName,
                R.id.ilfIvThumbnail,
                R.id.centralContainer -> {
                    // length() >= 1 sends a file flagged as downloaded but empty on disk to the
                    // download branch.
                    if (leadFile.isDownloaded && leadFile.file.length() >= 1) {
                        // Every file is wrapped with its index in the full list as itemPosition
                        // before filtering, so previewed entries keep that position.
                        val leadFiles = leadFiles.mapIndexed { index, leadFile ->
                            DisplayedLeadFile.fromLeadFile(leadFile).apply { itemPosition = index }
                        }
                        val mediaType = leadFile.mediaType
                        // Types outside this list go to the external file chooser instead of the
                        // in-app preview.
                        val isAllowedType = mediaType != null && mediaType in listOf(
                            "image/jpeg", "application/pdf", "image/jpg", "image/png",
                            "video/3gp", "video/m4a", "video/mp4")

                        when {
                            !isAllowedType -> leadFilesItemListener.openFileChooser(leadFile)
                            // On Lollipop and later, PDFs join images and videos in the preview.
                            // Example: downloaded files with mime types text/plain, image/png and
                            // application/pdf filter to the last two, and tapping the PDF gives
                            // index 1.
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                                val filteredLeadFiles = leadFiles.asSequence()
                                    .filter { file ->
                                        file.isDownloaded &&
                                        (file.mimeType.contains("video") ||
                                        file.mimeType.contains("image") ||
                                        file.mimeType.contains("pdf")) &&
                                        file.file.length() > 0
                                    }
                                val selectedIndex = selectedIndex(filteredLeadFiles, leadFile)
                                leadFilesItemListener.onPreviewFile(selectedIndex, filteredLeadFiles.toList())
                            }
                            // Below Lollipop a PDF goes to the file chooser, and the preview gets
                            // images and videos only.
                            mediaType == "application/pdf" -> {
                                leadFilesItemListener.openFileChooser(leadFile)
                            }
                            else -> {
                                val filteredLeadFiles = leadFiles.asSequence()
                                    .filter { file ->
                                        file.isDownloaded &&
                                        (file.mimeType.contains("video") ||
                                        file.mimeType.contains("image")) &&
                                        file.file.length() > 0
                                    }
                                val selectedIndex = selectedIndex(filteredLeadFiles, leadFile)
                                leadFilesItemListener.onPreviewFile(selectedIndex, filteredLeadFiles.toList())
                            }
                        }
                    } else {
                        // The button is disabled and the spinner shown until onCompleted or
                        // onError restores them, as in the download button branch.
                        itemBinding.iflIvDownload.isClickable = false
                        itemBinding.ilfPbDownloading.visibility = View.VISIBLE
                        // Registering again is needed after an earlier download, since onCompleted
                        // removed this holder.
                        downloader.addListener(this)
                        downloader.download(leadFile)
                    }
                }
                R.id.iflIvDownload -> {
                    itemBinding.iflIvDownload.isClickable = false
                    itemBinding.ilfPbDownloading.visibility = View.VISIBLE
                    downloader.addListener(this)
                    downloader.download(leadFile)
                }
                // Deleting asks for confirmation; on OK the listener gets onDeleteSelected first,
                // and removing the row then also reports onRemovedLeadFile.
                R.id.ilfLlDelete -> {
                    var builder: AlertDialog.Builder = AlertDialog.Builder(context)
                            .setMessage(R.string.leadfiles_deletefile_message_dialog)
                            .setCancelable(false)
                    builder.setTitle(R.string.leadfiles_delete_file_dialog)
                    builder.setPositiveButton(R.string.ok) { dialog, _ ->
                        leadFilesItemListener.onDeleteSelected(leadFile)
                        removeLeadFile(adapterPosition)
                        dialog.dismiss()
                    }.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    builder.create().show()
                }
            }
        }

        override fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean) {

            // Only a different row is reset, so swiping the same row again keeps it open.
            previouslySwipedItem?.let { previousSwipeLayout ->
                if (previousSwipeLayout != swipeLayout) {
                    previousSwipeLayout.animateReset()
                }
            }
            previouslySwipedItem = swipeLayout
        }

        /**
         * Sticky-edge and clamp events go unchanged to the shared swipe action.
         */
        override fun onLeftStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) {
            swipeListener.onLeftStickyEdge(swipeLayout, moveToRight)
        }

        override fun onRightStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) {
            swipeListener.onRightStickyEdge(swipeLayout, moveToRight)
        }

        override fun onSwipeClampReached(swipeLayout: SwipeLayout, moveToRight: Boolean) {
            swipeListener.onSwipeClampReached(swipeLayout, moveToRight)
        }

        // Index of the entry with the same file name and title, or -1 when none matches
        private fun selectedIndex(leadFiles: Sequence<DisplayedLeadFile>, selectedFile: LeadFile): Int {
            leadFiles.forEachIndexed { index, file ->
                if (file.fileName == selectedFile.filename &&
                    file.title == selectedFile.title) {
                    return index
                }
            }

            return -1
        }

        /**
         * Sets the binding variables and thumbnail, then executePendingBindings applies them at
         * once so a recycled row does not briefly show the previous file.
         */
        fun bindItem(leadFile: LeadFile) {
            itemBinding.leadFile = leadFile
            itemBinding.lead = lead
            val thumbnail: ImageView = itemBinding.ilfIvThumbnail
            setLeadFileImageType(leadFile, thumbnail)
            itemBinding.executePendingBindings()
        }

        private fun setLeadFileImageType(leadFile: LeadFile, imageView: ImageView) {
            val context = imageView.context

            // Sets a drawable resource as the row's image; used for every non-thumbnail case.
            val showImage = { drawableId: Int ->
                imageView.setImageDrawable(
                    AppCompatResources.getDrawable(imageView.context, drawableId)
                )
            }

            // A null media type shows the generic icon and returns early.
            when(leadFile.mediaType ?: return showImage(R.drawable.genericicon)) {
                "image/jpeg", "image/jpg", "image/png" -> {
                    (context as ComponentActivity?)?.lifecycleScope?.launch(Dispatchers.Main.immediate) {
                        // The thumbnail file is fetched on IO inside runCatching, so an exception
                        // becomes a failed result instead of ending the coroutine with an error.
                        val requestedImage = runCatching { withContext(Dispatchers.IO) {
                            leadFile.getThumbnailImageFile()
                        } }

                        // A holder rebound to another file meanwhile keeps that file's thumbnail.
                        if (itemBinding.leadFile !== leadFile) return@launch

                        // A successful fetch is loaded by Glide at 400 by 400, center-cropped,
                        // keyed by the file name so files with different names get separate cache
                        // entries; a null result leaves the image unchanged.
                        if (requestedImage.isSuccess) {
                            requestedImage.getOrNull()?.let { metadataImage ->
                                Glide.with(imageView)
                                    .load(metadataImage)
                                    .override(400, 400)
                                    .centerCrop()
                                    .signature(ObjectKey(leadFile.filename))
                                    .into(imageView)
                            }
                        }

                        // A failed fetch shows the generic image icon instead.
                        if (requestedImage.isFailure) {
                            showImage(R.drawable.imageicon)
                        }
                    }
                }
                "video/3gp", "video/mp4", "video/m4a" -> showImage(R.drawable.videoicon)
                "application/pdf" -> showImage(R.drawable.pdficon)
                else -> showImage(R.drawable.genericicon)
            }
        }

        override fun onCompleted(download: Download) {
            // Only the download of the bound file concerns this row.
            if (download.id != downloader.getId(itemBinding.leadFile ?: return)) return
            itemBinding.iflIvDownload.isClickable = true

            // After completion this holder stops receiving download events until it starts
            // another download.
            downloader.removeListener(this)
            // Rebinding shows the file's state after the download before the spinner is hidden.
            updateItem(adapterPosition)
            itemBinding.ilfPbDownloading.visibility = View.GONE
        }

        /**
         * An error for this row's file re-enables the button, hides the spinner and shows a toast;
         * unlike onCompleted, the holder stays registered.
         */
        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            if (download.id != downloader.getId(itemBinding.leadFile ?: return)) return
            itemBinding.iflIvDownload.isClickable = true
            itemBinding.ilfPbDownloading.visibility = View.GONE
            val context = itemBinding.root.context
            Toast.makeText(context, R.string.error_occurred, Toast.LENGTH_SHORT).show()
        }

        /**
         * These download events go to the shared LeadFilesAdapterDownloaderImpl without checking
         * whether they belong to this row's file.
         */
        override fun onAdded(download: Download) {
            downloadListener.onAdded(download)
        }

        override fun onCancelled(download: Download) {
            downloadListener.onCancelled(download)
        }

        override fun onDeleted(download: Download) {
            downloadListener.onDeleted(download)
        }
        override fun onDownloadBlockUpdated(
            download: Download,
            downloadBlock: DownloadBlock,
            totalBlocks: Int
        ) {
            downloadListener.onDownloadBlockUpdated(download, downloadBlock, totalBlocks)
        }

        override fun onPaused(download: Download) {
            downloadListener.onPaused(download)
        }

        override fun onProgress(
            download: Download,
            etaInMilliSeconds: Long,
            downloadedBytesPerSecond: Long
        ) {
            downloadListener.onProgress(download, etaInMilliSeconds, downloadedBytesPerSecond)
        }

        override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
            downloadListener.onQueued(download, waitingOnNetwork)
        }

        override fun onRemoved(download: Download) {
            downloadListener.onRemoved(download)
        }

        override fun onResumed(download: Download) {
            downloadListener.onResumed(download)
        }

        override fun onStarted(
            download: Download,
            downloadBlocks: List<DownloadBlock>,
            totalBlocks: Int
        ) {
            downloadListener.onStarted(download, downloadBlocks,
                totalBlocks)
        }

        override fun onWaitingNetwork(download: Download) {
            downloadListener.onWaitingNetwork(download)
        }
    }
}
