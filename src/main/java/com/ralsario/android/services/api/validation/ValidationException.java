/*
 * Checked exception that holds a read-only view of its reasons and a message that sums them up. No
 * reasons give "No reason given", one reason is used as the message itself, and several give a
 * count and a comma-joined list, so ["a","b"] becomes "2 offenses {a,b}".
 */
package com.ralsario.android.services.api.validation;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ValidationException
	extends Exception
{
	private final List<String> mReasons;

	public ValidationException(String reason)
	{
		this(Collections.singletonList(reason));
	}

	public ValidationException(List<String> reasons)
	{
		super(buildOffenseMessageForList(reasons));
		// This is a view, not a copy: lines added later to the passed list, such as a Validation's
		// own list, still show up here.
		mReasons = Collections.unmodifiableList(reasons);
	}

	public List<String> getReasons()
	{
		return mReasons;
	}

	static String buildOffenseMessageForList(List<String> reasons)
	{
		if(reasons.size() == 0) {
			return "No reason given";
		} else if(reasons.size() == 1){
			return reasons.get(0);
		} else {
			StringBuilder reasonMessages = new StringBuilder(reasons.size() + " offenses {");
			for(Iterator<String> it = reasons.iterator(); it.hasNext(); ) {
				reasonMessages.append(it.next());
				if(it.hasNext()) {
					reasonMessages.append(",");
				}
			}
			reasonMessages.append("}");
			return reasonMessages.toString();
		}
	}
}
