// Stand-in for xUtils 2 (com.lidroid.xutils) HttpHandler: the running request that HttpUtils returns;
// cancel() stops it (a download stops writing) and no callback is answered after it.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
