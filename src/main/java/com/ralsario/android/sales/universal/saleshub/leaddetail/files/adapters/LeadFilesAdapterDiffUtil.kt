/*
 * DiffUtil callback comparing two LeadFile lists. Rows match by id. A matched row counts as
 * unchanged only when filename and leadFileId agree and the file value of both items can be read.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters

import androidx.recyclerview.widget.DiffUtil

import com.ralsario.android.sales.universal.model.LeadFile

class LeadFilesAdapterDiffUtil(
    private val oldList: List<LeadFile>,
    private val newList: List<LeadFile>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        (oldList[oldItemPosition].id == newList[newItemPosition].id)

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldLeadFile = oldList[oldItemPosition]
        val newLeadFile = newList[newItemPosition]

        // check for files in the leadFile
        val hasFiles =
            runCatching { oldLeadFile.file }.isSuccess && runCatching { newLeadFile.file }.isSuccess

        return (oldLeadFile.filename == newLeadFile.filename &&
                oldLeadFile.leadFileId == newLeadFile.leadFileId && hasFiles)
    }
}
