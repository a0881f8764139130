/*
 * Base result whose only state is an error; a null error counts as completed.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;

public class IAsyncResult
{
	protected AsyncError Error = null;

	public AsyncError getError()
	{
		return Error;
	}
	public void setError(AsyncError error) {
		this.Error = error;
	}

	public boolean getIsCompleted()
	{
		return Error == null;
	}
}
