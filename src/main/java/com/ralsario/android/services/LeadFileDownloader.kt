/*
 * Narrows the generic downloader contract to lead file items.
 */
package com.ralsario.android.services

import com.ralsario.android.sales.universal.model.LeadFile

interface LeadFileDownloader : Downloader<LeadFile>
