/*
 * Carries a freemium profile's contact details and optional company information.
 */
package com.ralsario.android.services.api

data class FreemiumProfileRequest(
    val firstName: String,
    val lastName: String,
    val phone: String,
    val email: String,
    val country: String = "",
    var companyName: String = "",
    var numberOfSalesReps: String = "",
    var industry: String = "",
    var jobTitle: String = "",
    var howDoYouSell: String = "",
)
