/*
 * Function object that returns the data grid configuration from the application's global feature
 * cache, read again on every call.
 */
package com.ralsario.android.services.faraday

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.datagridv2.faraday.config.DataGridV2AIInfo

internal object DataGridInfoProvider : () -> DataGridV2AIInfo {
    override fun invoke(): DataGridV2AIInfo {
        return Application.globalCache.features.dataGridInfo
    }
}
