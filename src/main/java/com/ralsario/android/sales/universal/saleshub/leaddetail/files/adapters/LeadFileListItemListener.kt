/*
 * Callbacks a lead file list raises to its host: delete and file-chooser requests, removal of a
 * file, an emptied list, and a preview opened at a given position among the displayed files.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters

import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.uiModels.DisplayedLeadFile

interface LeadFileListItemListener {
    fun onDeleteSelected(leadFile: LeadFile)
    fun openFileChooser(leadFile: LeadFile)
    fun onEmptyList()
    fun onRemovedLeadFile(leadFile: LeadFile)
    fun onPreviewFile(startPosition: Int, files: List<DisplayedLeadFile>)
}
