package com.jalvirel.fintv;

import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend;
import backend.Data;
import backend.Handler;

/** Starts the backend stand-in in-process on free ports and routes HTTP and HTTPS to it through the proxy settings, trusting its certificate. */
public class TestBackend extends ExternalResource {
	private static final String[] PROPS = { "http.proxyHost", "http.proxyPort", "http.nonProxyHosts", "https.proxyHost", "https.proxyPort" };
	private final String[] saved = new String[PROPS.length];
	private static SSLSocketFactory trusting;
	private Backend backend;

	@Override
	protected void before() throws Throwable {
		backend = Backend.start(0);
		for (int i = 0; i < PROPS.length; i++)
			saved[i] = System.getProperty(PROPS[i]);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.tlsPort()));
		if (trusting == null) {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(Backend.keyStore());
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(null, tmf.getTrustManagers(), null);
			trusting = c.getSocketFactory();
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
	}

	@Override
	protected void after() {
		backend.stop();
		for (int i = 0; i < PROPS.length; i++) {
			if (saved[i] == null)
				System.clearProperty(PROPS[i]);
			else
				System.setProperty(PROPS[i], saved[i]);
		}
	}

	public Data data() {
		return backend.data;
	}

	/** Answers the path with h in place of the stand-in's own handler. */
	public void on(String path, Handler h) {
		backend.on(path, h);
	}

	/** Stores the seed user's uid and access_token as a logged-in app does. */
	public void login(Context c) {
		JSONObject user = backend.data.list("users").getJSONObject(0);
		c.getSharedPreferences("my_setting", Context.MODE_PRIVATE).edit()
				.putString("uid", user.getString("uid"))
				.putString("access_token", user.getString("access_token")).commit();
	}

	/** The network drops (every request fails to connect) or comes back. */
	public void down(boolean down) {
		System.setProperty("http.proxyPort", down ? "1" : String.valueOf(backend.port()));
		System.setProperty("https.proxyPort", down ? "1" : String.valueOf(backend.tlsPort()));
	}

	/** Adds n copies of the first video (channel 201, column 1, found by 港股), ids "c1".."cn". */
	public void moreVideos(int n) {
		JSONArray videos = backend.data.list("videos");
		for (int i = 1; i <= n; i++) {
			JSONObject v = (JSONObject) videos.getJSONObject(0).clone();
			v.put("video_id", "c" + i);
			videos.add(v);
		}
	}

	/** Runs the main looper until the loading dialog is gone: the request has its answer. */
	public static void waitForReply() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Runs the main looper until cond holds (a condition that throws is not met yet); fails the test after about 10 s. */
	public static void waitFor(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			Exception last = null;
			try {
				if (cond.call())
					return;
			} catch (Exception e) {
				last = e;
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met within 10 s", last);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
