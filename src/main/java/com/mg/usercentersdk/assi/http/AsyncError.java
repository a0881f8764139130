/*
 * Carries the details of a failed asynchronous HTTP operation: a message, an integer error type
 * drawn from the ErrorType constants, a numeric code and an optional exception. Every constructor
 * chains to the four-argument one, filling in ErrorType.None, -1 and null for whatever the caller
 * leaves out. toString renders the type and the message, plus the exception when there is one, as
 * CRLF-separated text.
 */
package com.mg.usercentersdk.assi.http;

public class AsyncError {	
	public static class ErrorType {
		/**
		 * The counter hands out sequential ids as the static initializers below run in declaration
		 * order, so None is 0, PrepareRequest is 1, and so on up to ServerResponseParse at 6.
		 * Inserting or reordering a line shifts every later value.
		 */
		protected static int typeCount=0;
		
		public static final int None=typeCount++;
		public static final int PrepareRequest=typeCount++;
		public static final int Request=typeCount++;
		public static final int ResponseStatusCode=typeCount++;
		public static final int ServerResponseContent=typeCount++;
		public static final int ServerResponseStatusCode=typeCount++;
		public static final int ServerResponseParse=typeCount++;
		
	}
	
	
	public AsyncError(String errorMessage,int errorType,int errorCode,Exception exception){
		this.errorMessage=errorMessage;
		this.errorType=errorType;		
		this.errorCode=errorCode;		
		this.exception=exception;
	}
	
	public AsyncError(String errorMessage,int errorType,int errorCode){
		this(errorMessage,errorType,errorCode,null);
	}	
	public AsyncError(String errorMessage,int errorType){
		this(errorMessage,errorType,-1,null);
	}	
	
	public AsyncError(String errorMessage){
		this(errorMessage,ErrorType.None,-1,null);
	}
	public AsyncError(String errorMessage,Exception exception){
		this(errorMessage,ErrorType.None,-1,exception);
	}
	public AsyncError(String errorMessage,int errorType,Exception exception){
		this(errorMessage,errorType,-1,exception);
	}
	int errorType;
	public int getErrorType() {
		return this.errorType;
	}
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * -1 means no code; each constructor that takes no code argument passes -1 as well.
	 */
	int errorCode=-1;
	String errorMessage;
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public Exception getException() {
		return exception;
	}
	public void setException(Exception exception) {
		this.exception = exception;
	}
	Exception exception;
	@Override
	public String toString(){
		if(exception!=null){
			return String.format("ErroCode: %s\r\nMessage: %s \r\n%s", String.valueOf(this.errorType),this.errorMessage,exception);
		}
		else {
			return String.format("ErroCode: %s \r\nMessage: %s", String.valueOf(this.errorType),this.errorMessage);
		}
	}
}
