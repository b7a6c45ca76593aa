/*
 * Holds what the file list shows for one lead file. fromLeadFile copies the matching LeadFile
 * fields and leaves itemPosition at -1.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.uiModels

import com.ralsario.android.sales.universal.model.LeadFile
import java.io.File

data class DisplayedLeadFile (
    val file: File,
    val mimeType: String = "",
    val fileName: String = "",
    val title: String = "",
    val isDownloaded: Boolean = false,
    var itemPosition: Int = -1) {

    companion object {
        fun fromLeadFile(leadfile: LeadFile) = DisplayedLeadFile(
            file = leadfile.file,
            mimeType = leadfile.mediaType,
            fileName = leadfile.filename,
            title = leadfile.title,
            isDownloaded = leadfile.isDownloaded
        )
    }
}
