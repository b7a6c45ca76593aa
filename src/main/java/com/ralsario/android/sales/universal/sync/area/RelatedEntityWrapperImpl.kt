/*
 * Forwards deleteAllDeepSync unchanged to the static RelatedEntity.deleteAllDeepSync, passing both
 * arguments through and holding no state.
 */
package com.ralsario.android.sales.universal.sync.area

import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity

class RelatedEntityWrapperImpl: RelatedEntityWrapper {
    override fun deleteAllDeepSync(syncToServer: Boolean, entities: Iterable<RelatedEntity>?) {
        RelatedEntity.deleteAllDeepSync(syncToServer, entities)
    }
}
