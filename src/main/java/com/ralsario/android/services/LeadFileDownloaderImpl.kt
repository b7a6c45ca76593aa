/*
 * Supplies the lead-file URL and the local path that the shared Fetch-based downloader uses to
 * build each request.
 */
package com.ralsario.android.services

import android.content.Context
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.services.api.ApiEndpoint
import okhttp3.OkHttpClient

class LeadFileDownloaderImpl(
    context: Context,
    httpClient: OkHttpClient,
    apiEndpoint: ApiEndpoint
) : DownloaderImpl<LeadFile>(context, httpClient, apiEndpoint), LeadFileDownloader {

    override
    /**
     * The base is joined with no separator, so base "B/" with lead 7 and file 3 gives
     * "B/lead/7/file/3".
     */
    fun url(file: LeadFile, baseUrl: String): String =
        "${baseUrl}lead/${file.lead.leadId}/file/${file.leadFileId}"

    override
    fun path(file: LeadFile): String =
        file.path
}
