/*
 * Holds one person's address record decoded with kotlinx.serialization, where every field may be
 * missing, and turns its latitude and longitude into a map LatLng only when both are present.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel

import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null defaults let absent JSON keys decode, and snake_case keys map through SerialName.
 */
@Serializable
data class IndividualAddressApiModel(
    @SerialName("faraday_person_id")
    val faradayPersonId: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    @SerialName("person_first_name")
    val firstName: String? = null,
    @SerialName("person_last_name")
    val lastName: String? = null,
    @SerialName("house_number_and_street")
    val houseNumberAndStreet: String? = null,
    @SerialName("unit_number")
    val unitNumber: String? = null,
    val city: String? = null,
    val state: String? = null,
    val postcode: String? = null,
    val phone: String? = null,
    @SerialName("do_not_call_estimate")
    val isDoNotCallEstimate: Boolean? = null,
    @SerialName("head_of_household")
    val isHeadOfHousehold: Boolean? = null,
    val segments: List<Long?>? = null,
    val outcomes: List<Double?>? = null,
) {
    /**
     * Callers must handle IllegalArgumentException: with lat=40.1 and lng=null the elvis branch
     * throws, naming the person id and both values.
     */
    fun getCoordinates(): LatLng {
        return lat?.let {
            lng?.let {
                // This return exits getCoordinates directly, so the elvis throw is reached only
                // when lat or lng is null.
                return LatLng(lat, lng)
            }
        } ?: throw IllegalArgumentException("Coordinates not available for faradayPersonId=[$faradayPersonId]. Coordinates=([$lat], [$lng])")
    }
}
