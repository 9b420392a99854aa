// Stand-in for xUtils 2 (com.lidroid.xutils) HttpException: the error handed to
// RequestCallBack.onFailure (a failed connection, or an HTTP status of 300 or more).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}

	/**
	 * Here the HTTP status is only in the message; xUtils' HttpException also gives it through
	 * getExceptionCode.
	 */
	public HttpException(String message) {
		super(message);
	}
}
