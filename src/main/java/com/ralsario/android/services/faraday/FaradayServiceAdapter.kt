package com.ralsario.android.services.faraday

import retrofit2.Response

/**
 * The Faraday tile service as FaradayApiServiceImpl uses it. Calls block, so they belong on an IO
 * thread.
 */
interface FaradayServiceAdapter {

    /**
     * The residents of one map tile; the body is an IndividualsWithinXYTileApiModel.
     */
    fun getAddressLevelData(zoom: Int, x: Int, y: Int): Response<out Any>
}
