/*
 * Checked exception that carries only a detail message, so callers must catch or declare it.
 */
package com.ralsario.android.services.datalayer;

public class OfflineException
	extends Exception
{
	public OfflineException(String detailMessage)
	{
		super(detailMessage);
	}
}
