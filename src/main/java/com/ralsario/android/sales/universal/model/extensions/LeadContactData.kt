/*
 * Holds a lead's first name, last name and primary phone, all as non-null strings.
 */
package com.ralsario.android.sales.universal.model.extensions

data class LeadContactData(
  val firstName: String,
  val lastName: String,
  val phonePrimary: String
)
