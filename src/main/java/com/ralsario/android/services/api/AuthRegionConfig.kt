/*
 * Models a region table read with Gson: each upper-case JSON key fills a nested class holding two
 * strings and a region label.
 */
package com.ralsario.android.services.api

import com.google.gson.annotations.SerializedName

/**
 * Only usa is required; the other four regions default to null when built without them.
 */
data class AuthRegionConfig(
	@SerializedName("IRL")
	val irl: IRL? = null,
	@SerializedName("JPN")
	val jpn: JPN? = null,
	@SerializedName("QA")
	val qa: QA? = null,
	@SerializedName("STAGE")
	val stage: STAGE? = null,
	@SerializedName("USA")
	val usa: USA
) {
	/**
	 * All five region classes share this shape; name has no annotation, so it reads from a JSON
	 * key called name, otherwise keeping its label.
	 */
	data class IRL(
		@SerializedName("DL")
		val dL: String = "",
		@SerializedName("SRS")
		val sRS: String = "",
		val name: String = "IRL"
		)

	data class JPN(
		@SerializedName("DL")
		val dL: String = "",
		@SerializedName("SRS")
		val sRS: String = "",
		val name: String = "JPN",
	)


	data class QA(
		@SerializedName("DL")
		val dL: String = "",
		@SerializedName("SRS")
		val sRS: String = "",
		val name: String = "QA",
	)


	data class STAGE(
		@SerializedName("DL")
		val dL: String = "",
		@SerializedName("SRS")
		val sRS: String = "",
		val name: String = "STAGE",
	)

	data class USA(
		@SerializedName("DL")
		val dL: String = "",
		@SerializedName("SRS")
		val sRS: String = "",
		val name: String = "USA",
	)
}
