/*
 * Declares a deep, optionally server-synced delete of related entities behind an interface.
 */
package com.ralsario.android.sales.universal.sync.area

import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity

interface RelatedEntityWrapper {
    fun deleteAllDeepSync(syncToServer: Boolean, entities: Iterable<RelatedEntity>?)
}
