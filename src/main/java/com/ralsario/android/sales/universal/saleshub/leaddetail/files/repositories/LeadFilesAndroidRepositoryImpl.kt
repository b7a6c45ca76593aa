/*
 * Lists the device's images by asking MediaStore's external image collection for ids only, newest
 * added first, and turning each id into a content URI.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import com.ralsario.android.sales.universal.Application

class LeadFilesAndroidRepositoryImpl(private val app: Application) : LeadFilesAndroidRepository {

    override fun getUserDeviceImages(): List<Uri> {
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media._ID)
        val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"
        val images = mutableListOf<Uri>()
        // A null cursor leaves the list empty; use closes the cursor even if reading throws.
        app.contentResolver.query(collection, projection, null, null, sortOrder)?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            while (cursor.moveToNext()) {
                // Example: id 42 becomes the collection URI with /42 appended.
                images.add(ContentUris.withAppendedId(collection, cursor.getLong(idColumn)))
            }
        }
        return images
    }
}
