/*
 * Controls downloads of items of type F (enqueue, pause, resume, cancel, status lookup), with
 * event listeners taken from the Fetch library.
 */
package com.ralsario.android.services

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2core.Func2

interface Downloader<F> {
    fun download(file: F): Int
    fun pause(file: F)
    fun resume(file: F)
    fun cancel(file: F)
    fun getDownload(file: F, callback: Func2<Download>)
    fun addListener(listener: FetchListener)
    fun removeListener(listener: FetchListener)
    fun getId(file: F): Int
}
