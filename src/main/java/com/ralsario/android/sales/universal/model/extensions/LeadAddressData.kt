package com.ralsario.android.sales.universal.model.extensions

/**
 * The address values of a lead being created, like LeadContactData for its contact.
 */
data class LeadAddressData(
  val street1: String,
  val street2: String,
  val city: String,
  val state: String,
  val postalCode: String,
  val country: String
)
