/*
 * Lookup table of currency display settings keyed by the companion's string constants. A key that
 * is not in the map gives null from get. The map is mutable and shared by all callers.
 */
package com.ralsario.android.sales.universal.features.forms

import java.util.HashMap

class CurrencyLocalInfo {
	companion object
	{
		const val US = "US"
		const val GB = "GB"
		const val AU = "AU"
		const val FR = "FR"
		const val DE = "DE"
		const val RU = "RU"
		const val JP = "JP"
		const val KR = "KR"
		const val SA = "SA"

		val mapOfLocals: HashMap<String, LocalValues> = hashMapOf<String, LocalValues>(
				US to LocalValues(true,"$",2,',', "."),
				GB to LocalValues(true,"\u00a3",2,',', "."),
				AU to LocalValues(true,"$",2,',', "."),
				FR to LocalValues(false,"E \u20ac",2,' ', ","),
				DE to LocalValues(false,"E \u20ac",2,'.', ","),
				RU to LocalValues(false,"\u0440.",2,' ', ","),
				JP to LocalValues(true,"\u00a5",0,',', ""),
				KR to LocalValues(true,"\u20a9",0,',', ""),
				SA to LocalValues(true,"\u0631.\u0633.\u200f ",2,',', ".")
		)
	}

	/**
	 * decimalChar is a String so it can be empty, as the JP and KR entries are, alongside zero
	 * decimalDigits.
	 */
	class LocalValues(val showAtBegining: Boolean, val currencyChar: String, val decimalDigits: Int, val groupingChar: Char, val decimalChar: String)
}
