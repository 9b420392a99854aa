// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: real GET/POST over java.net.HttpURLConnection
// (form body, multipart when a File is among the parameters) and file download with progress and
// resume, each on a background thread, answering the RequestCallBack on the main thread.
// HttpURLConnection honours the JVM's http.proxyHost/http.proxyPort.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;
	private static final long RATE = 1000; // onLoading 的最短间隔
	private static final String CHARSET = "UTF-8";

	/**
	 * An unbounded cached pool of daemon threads, so every request starts at once; xUtils 2
	 * instead runs requests on a fixed-size priority pool, three threads by default.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 这个替身不缓存响应，每次都真的发请求，所以缓存时长不起作用 */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		start(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(withQuery(url, params));
					if (method == HttpRequest.HttpMethod.POST) {
						writeBody(conn, params);
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						fail(handler, callBack, new HttpException(code + ": " + conn.getResponseMessage()));
						return;
					}
					String body = read(conn);
					@SuppressWarnings("unchecked")
					T result = (T) body;
					succeed(handler, callBack, new ResponseInfo<T>(result, code));
				} catch (IOException e) {
					fail(handler, callBack, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		start(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					long have = autoResume && file.isFile() ? file.length() : 0;
					conn = open(url);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					if (code == 416 && have > 0) {
						// 文件已经下载完整
						succeed(handler, callBack, new ResponseInfo<File>(file, code));
						return;
					}
					if (code >= 300) {
						fail(handler, callBack, new HttpException(code + ": " + conn.getResponseMessage()));
						return;
					}
					boolean append = code == 206;
					long current = append ? have : 0;
					long length = conn.getContentLengthLong();
					long total = length < 0 ? -1 : current + length;
					File parent = file.getAbsoluteFile().getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						progress(handler, callBack, total, current);
						long last = System.currentTimeMillis();
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							if (handler.isCancelled()) {
								return;
							}
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - last >= RATE) {
								last = now;
								progress(handler, callBack, total, current);
							}
						}
						progress(handler, callBack, total, current);
					} finally {
						out.close();
						in.close();
					}
					if (autoRename) {
						File renamed = renameTo(file, conn.getHeaderField("Content-Disposition"));
						if (renamed != null) {
							file = renamed;
						}
					}
					succeed(handler, callBack, new ResponseInfo<File>(file, code));
				} catch (IOException e) {
					fail(handler, callBack, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	private static HttpURLConnection open(String url) throws IOException {
		try {
			// as xUtils' URIBuilder does: non-ASCII characters in the URL go out percent-encoded (UTF-8)
			url = new URI(url).toASCIIString();
		} catch (URISyntaxException e) {
			// left as it is
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String withQuery(String url, RequestParams params) throws IOException {
		List<Map.Entry<String, String>> query = params == null ? null : params.getQueryStringParams();
		if (query == null || query.isEmpty()) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + encode(query);
	}

	private static String encode(List<Map.Entry<String, String>> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.getKey(), CHARSET)).append('=');
			if (p.getValue() != null) {
				sb.append(URLEncoder.encode(p.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		byte[] body;
		if (params == null || params.getFileParams().isEmpty()) {
			body = params == null ? new byte[0] : encode(params.getBodyParams()).getBytes(CHARSET);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		} else {
			String boundary = "----xutils" + System.nanoTime();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			body = multipart(params, boundary);
		}
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
	}

	private static byte[] multipart(RequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> p : params.getBodyParams()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
			out.write((p.getValue() == null ? "" : p.getValue()).getBytes(CHARSET));
			out.write("\r\n".getBytes(CHARSET));
		}
		for (Map.Entry<String, File> p : params.getFileParams()) {
			File f = p.getValue();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
					+ "\"; filename=\"" + f.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(f);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static String read(HttpURLConnection conn) throws IOException {
		String charset = CHARSET;
		String type = conn.getContentType();
		if (type != null) {
			Matcher m = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE).matcher(type);
			if (m.find()) {
				charset = m.group(1);
			}
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return new String(out.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	/** 按 Content-Disposition 中的文件名改名，没有时返回 null */
	private static File renameTo(File file, String disposition) {
		if (disposition == null) {
			return null;
		}
		Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
		if (!m.find()) {
			return null;
		}
		File dest = new File(file.getParentFile(), new File(m.group(1)).getName());
		if (dest.equals(file) || dest.exists() || !file.renameTo(dest)) {
			return null;
		}
		return dest;
	}

	private <T> void start(final HttpHandler<T> handler, final RequestCallBack<T> callBack) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private <T> void progress(HttpHandler<T> handler, final RequestCallBack<T> callBack, final long total,
			final long current) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				// Always false here, and only download() reports progress; xUtils 2 also reports
				// the progress of a request body being sent, with isUploading true.
				callBack.onLoading(total, current, false);
			}
		});
	}

	private <T> void succeed(HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final ResponseInfo<T> info) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private <T> void fail(HttpHandler<T> handler, final RequestCallBack<T> callBack, final HttpException e) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	/** 在主线程回调；已取消的请求不再回调 */
	private void post(final HttpHandler<?> handler, final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A cancelled request just goes quiet in this stub; xUtils 2 calls
				// RequestCallBack.onCancelled on cancel, which this stub's callback does not have.
				if (!handler.isCancelled()) {
					r.run();
				}
			}
		});
	}
}
