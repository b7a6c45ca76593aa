/*
 * Binding adapters that fill lead file, history and notes views from bound Lead, LeadFile, Date,
 * Uri and Bitmap values. Each adapter runs when its attribute's bound value changes and writes
 * straight into the given view. Only the download-state adapter leaves the main thread: it checks
 * the file on a computation thread and posts the result back. The two right-swipe adapters use one
 * condition, so an item's right swipe and its right swipe view are enabled and shown together.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ralsario.android.sales.universal.ImageLoader
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.util.extensions.toDateString
import com.ralsario.android.util.extensions.toTimeString
import com.ralsario.android.widget.SwipeLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Date

@BindingAdapter("setDeviceImage")
fun setImage(imgView: ImageView, fileUri: Uri) {
    // Loads the device image at a fixed 400 by 400 size, not at the view's own size.
    ImageLoader.loadImageWithSize(
        width = 400,
        height = 400,
        imageView = imgView,
        uriPath = fileUri
    )
}

@BindingAdapter("setLeadDate")
fun setLeadDate(textView: TextView, date: Date) {
    textView.text = date.toDateString(1)
}

@BindingAdapter("downloadFile")
fun setFileDownloadState(view: ImageView, leadFile: LeadFile) {
    Single.fromCallable {
        // Elvis binds tighter than the comparison, so this reads (length ?: 0) > 0. A missing file
        // counts as zero bytes, which leaves the download icon shown.
        leadFile.isDownloaded && leadFile.file?.length() ?: 0L > 0
    }
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ isFileDownloaded ->
            if (isFileDownloaded) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
            }
        }, {
            // If the check throws, the file is treated as not downloaded.
            view.visibility = View.VISIBLE
        })
}

@BindingAdapter("showRightSwipe")
fun setRightSwipeEnabled(view: SwipeLayout, leadFile: LeadFile) {
    view.isRightSwipeEnabled =
        leadFile.isUploaded && leadFile.isDownloaded && (leadFile.file?.length() ?: 0L > 0)
}

@BindingAdapter("leftSwipeView")
fun showOrHideLeftSwipe(view: FrameLayout, lead: Lead) {
    view.visibility = if (lead.isEditable) View.VISIBLE else View.GONE
}

@BindingAdapter("rightSwipeView")
fun showOrHideRightSwipe(view: LinearLayout, leadFile: LeadFile) {
    view.visibility =
        if (leadFile.isUploaded && leadFile.isDownloaded && (leadFile.file?.length() ?: 0L > 0)) {
            View.VISIBLE
        } else {
            View.GONE
        }
}

@BindingAdapter("setEmptyStateText")
fun showAndSetLeadFilesEmptyState(view: TextView, lead: Lead) {
    view.text = if (lead.isEditable) view.context.getText(R.string.lead_add_file) else {
        view.context.getString(R.string.lead_no_files)
    }
}

@BindingAdapter("statusHistoryDateChange")
fun setLeadHistoryDateChanged(view: TextView, date: Date) {
    view.text =
        "${date.toDateString(3)} - ${date.toTimeString(3)}"
}

@BindingAdapter("hasNotes")
fun leadHasNotes(imageView: ImageView, lead: Lead) {
    val notes = lead.notes
    // Null, empty or whitespace-only notes all hide the icon.
    imageView.visibility = if (!notes.isNullOrBlank()) View.VISIBLE else View.GONE
}

@BindingAdapter("ownerImage")
fun loadOwnerImage(imageView: ImageView, image: Bitmap) {
    Glide.with(imageView)
        .load(image)
        .apply(RequestOptions.circleCropTransform())
        .into(imageView)
}
