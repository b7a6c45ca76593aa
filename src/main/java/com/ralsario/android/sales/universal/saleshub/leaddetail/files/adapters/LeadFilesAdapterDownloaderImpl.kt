/*
 * Singleton Fetch download listener that implements every callback with an empty body. Any
 * download it is registered for has its added, progress, completion, error and other events
 * received and ignored. Because it is an object, one stateless instance is shared by all code that
 * registers it.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2core.DownloadBlock

object LeadFilesAdapterDownloaderImpl : FetchListener {
    override fun onAdded(download: Download) {

    }

    override fun onCancelled(download: Download) {

    }

    override fun onCompleted(download: Download) {

    }

    override fun onDeleted(download: Download) {

    }

    override fun onDownloadBlockUpdated(
            download: Download,
            downloadBlock: DownloadBlock,
            totalBlocks: Int
    ) {

    }

    /**
     * The throwable parameter is nullable; neither it nor error is read here.
     */
    override fun onError(download: Download, error: Error, throwable: Throwable?) {

    }

    override fun onPaused(download: Download) {

    }

    override fun onProgress(
            download: Download,
            etaInMilliSeconds: Long,
            downloadedBytesPerSecond: Long
    ) {

    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

    }

    override fun onRemoved(download: Download) {

    }

    override fun onResumed(download: Download) {

    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {

    }

    override fun onWaitingNetwork(download: Download) {

    }
}
