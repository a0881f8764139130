/*
 * Holds an operation's typed content next to the inherited error; getErrorInfo turns that error
 * into display text.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;

public class AsyncResult<T> extends IAsyncResult
{

	T content;
	
	public AsyncResult()
	{
		
	}
	public AsyncResult(AsyncError error)
	{
		this.Error = error;
	}
	
	public String getErrorInfo()
	{
		String codeStr="code",errorInfo="";

		int code = getError().getErrorCode();
		// Needs a non-null error. A ResponseStatusCode error coded 400 to 599, for example 503,
		// gets the fixed service-unavailable text with the code; any other error returns its own
		// message.
		if (getError().getErrorType() == AsyncError.ErrorType.ResponseStatusCode && code >=  400 && code < 600)
			errorInfo="当前服务不可用 ("+ codeStr+":"+String.valueOf(code)+":" + String.valueOf(code) + ")";
		else
			errorInfo=getError().getErrorMessage();

		return errorInfo;
	}
	public T getContent()
	{
		return content;
	}
	public void setContent(T content) {
		this.content = content;
	}
	
	@Override
	public String toString() {
		if(getIsCompleted()){
			return String.format("IsCompleted: %s",String.valueOf(getIsCompleted()));
		}else{
			return String.format("IsCompleted: %s \r\n%s",String.valueOf(getIsCompleted()),Error);
		}			
	}
}
