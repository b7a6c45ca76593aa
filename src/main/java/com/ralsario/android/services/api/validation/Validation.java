/*
 * Collects failure messages in the order they are added. throwIfValidationFailed then throws them
 * all at once, or returns quietly when the list is empty.
 */
package com.ralsario.android.services.api.validation;

import java.util.ArrayList;
import java.util.List;

public class Validation
{
	private final List<String> mFailureReasons = new ArrayList<>();

	public void addFailure(String reason)
	{
		mFailureReasons.add(reason);
	}

	public List<String> getFailureReasons()
	{
		// Returns the live list, not a copy, so anything added through it counts toward
		// hasFailureReasons.
		return mFailureReasons;
	}

	public boolean hasFailureReasons()
	{
		return mFailureReasons.size() > 0;
	}

	public void throwIfValidationFailed()
		throws ValidationException
	{
		if(hasFailureReasons()) {
			throw new ValidationException(mFailureReasons);
		}
	}
}
