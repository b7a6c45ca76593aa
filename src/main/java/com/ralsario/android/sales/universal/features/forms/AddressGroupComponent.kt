/*
 * Data holder for an address form group: the shared group fields, four flags choosing which
 * buttons and fields show, and its child components.
 */
package com.ralsario.android.sales.universal.features.forms

data class AddressGroupComponent(
    override val groupId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    val showReverseGeocodeButton: Boolean,
    val showNavigateButton: Boolean,
    val showStreet2Field: Boolean,
    val showCountryField: Boolean,
    override val components: List<FormComponent>
) : GroupComponent()
