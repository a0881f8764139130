/*
 * Raw AsyncResult that adds nothing; its outcome rests only on the error.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;

public class InitAsyncResult extends AsyncResult{

	public InitAsyncResult(){

	}
	public InitAsyncResult(AsyncError error)
	{
        this.Error = error;
	}

}
