package com.ralsario.android.services

import android.content.Context
import com.ralsario.android.services.api.ApiEndpoint
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Func2
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import okhttp3.OkHttpClient

abstract class DownloaderImpl<F>(
    context: Context,
    httpClient: OkHttpClient,
    val apiEndpoint: ApiEndpoint
) : Downloader<F> {

    /**
     * The namespace is the concrete subclass name, so each subclass gets its own Fetch namespace
     * and queue, with at most two downloads running at once.
     */
    private val fetch: Fetch = let {
        val fetchConfiguration: FetchConfiguration = FetchConfiguration.Builder(context)
            .setNamespace(this::class.java.name)
            .setDownloadConcurrentLimit(2)
            .setHttpDownloader(OkHttpDownloader(httpClient))
            .build()

        Fetch.getInstance(fetchConfiguration)
    }

    override
    /**
     * Fetch derives a Request id from its URL and path, so a request rebuilt later for an equal
     * file has the same id. Pause, resume, cancel and getId rely on this.
     */
    fun download(file: F): Int = request(file)
        .also { fetch.enqueue(it) }
        .id

    /**
     * Pause any active download
     * @param file For value equality - specifically {@link Request.getId}
     */
    override
    fun pause(file: F) {
        fetch.pause(request(file).id)
    }

    /**
     * Resume a previous download
     * @param file For value equality - specifically {@link Request.getId}
     */
    override
    fun resume(file: F) {
        fetch.resume(request(file).id)
    }

    /**
     * Cancel active download
     * @param file For value equality - specifically {@link Request.getId}
     */
    override
    fun cancel(file: F) {
        // Unlike remove, delete also removes the downloaded file from disk.
        fetch.delete(request(file).id)
    }

    /**
     * Get download status
     * @param file For value equality - specifically {@link Request.getId}
     * @param callback Where the {@link Download} instance is return
     */
    override
    fun getDownload(file: F, callback: Func2<Download>) {
        fetch.getDownload(request(file).id, callback)
    }

    /**
     * Add a listener for download events
     */
    override
    fun addListener(listener: FetchListener) {
        fetch.addListener(listener)
    }

    /**
     * remove download event listener
     */
    override
    fun removeListener(listener: FetchListener) {
        fetch.removeListener(listener)
    }

    /**
     * Get the download identifier
     * @see {@link Fetch#addListener}
     */
    override
    fun getId(file: F): Int =
        request(file).id

    private
    /**
     * This throws when the current endpoint has no dataLayerUrl, and every public method goes
     * through here. Ids include the current base URL, so after an endpoint switch earlier
     * downloads can no longer be found by file.
     */
    fun request(file: F): Request =
        Request(url(file, apiEndpoint.current.dataLayerUrl!!), path(file))

    protected
    /**
     * baseUrl is passed unchanged; implementations append their own path segments to it.
     */
    abstract fun url(file: F, baseUrl: String): String

    protected
    abstract fun path(file: F): String
}
