package com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories

import android.net.Uri

/**
 * Files on the device the user can attach to a lead.
 */
interface LeadFilesAndroidRepository {
    /**
     * Content URIs of the device's images, newest first. Blocking: call off the main thread.
     */
    fun getUserDeviceImages(): List<Uri>
}
