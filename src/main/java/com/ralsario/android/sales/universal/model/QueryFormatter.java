/*
 * Passes a string and the subclass's getFormatMap result to MapReplace.replace and returns that
 * result.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.util.MapReplace;

import java.util.Map;

public abstract class QueryFormatter {

	public String format(String string) {

		return MapReplace.replace(string, getFormatMap());

	}

	protected abstract Map<String, String> getFormatMap();
}
