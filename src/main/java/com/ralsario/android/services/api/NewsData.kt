/*
 * Groups a news payload's objects, read ids and deleted ids, all non-null.
 */
package com.ralsario.android.services.api

data class NewsData(val objects: Objects, val readIds: ReadIds, val deletedIds: DeletedIds)
