/*
 * Describes a named server endpoint with optional web and data-layer URLs.
 */
package com.ralsario.android.services.api

data class Endpoint(val name: String, val webUrl: String?, val dataLayerUrl: String?, val isDevelopment: Boolean = true, val isInJapan: Boolean = false) {
	/**
	 * Brackets each field in the text, so a missing URL prints as [null].
	 */
	override fun toString(): String =
		"name=[${this.name}] webUrl=[${this.webUrl}] dataLayerUrl=[${this.dataLayerUrl}] isDevelopment=[${this.isDevelopment}] isInJapan=[${this.isInJapan}]"
}
