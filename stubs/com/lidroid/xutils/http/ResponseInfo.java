// Stand-in for xUtils 2 (com.lidroid.xutils) ResponseInfo: what RequestCallBack.onSuccess receives,
// the result (the body as a String, or the downloaded File) and the HTTP status.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
