// Stand-in for the app's backend (which cannot be had here): a small HTTP server answering every
// path the app calls whatever the host; the app reaches it through http.proxyHost/http.proxyPort,
// and https through https.proxyHost/https.proxyPort: a CONNECT tunnel to its TLS side, whose
// self-signed certificate (stubs/backend/tls.p12, password "backend") names the app's hosts.
// Content comes from stubs/backend/data.json (or the file named by -Dfintv.data); each area's
// handlers are in backend.XxxApi. Standalone: java -cp ... backend.Backend PORT
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class Backend {
	static final String[] APIS = { "GuideApi", "HomeApi", "DetailApi", "LiveApi", "AccountApi", "MeApi",
			"MarketApi", "ChartApi", "WatchlistApi" };

	public final Data data;
	private final HttpServer server;
	private final HttpsServer tls;
	private final ServerSocket tunnel;
	private final ExecutorService executor;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final File imgDir = new File("stubs/backend/img");

	private Backend(int port, int tlsPort) throws IOException {
		data = new Data(new File(System.getProperty("fintv.data", "stubs/backend/data.json")));
		for (String name : APIS) {
			Class<?> c;
			try {
				c = Class.forName("backend." + name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			try {
				((Api) c.getDeclaredConstructor().newInstance()).register(this);
			} catch (ReflectiveOperationException e) {
				throw new IOException(e);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// one thread: requests are handled one at a time, so handlers need no locking
		executor = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::serve);
		tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		tls.setExecutor(executor);
		tls.createContext("/", this::serve);
		tunnel = new ServerSocket(tlsPort, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** 0 = a free port (the https tunnel's too); loads the data file */
	public static Backend start(int port) throws IOException {
		return start(port, 0);
	}

	public static Backend start(int port, int tlsPort) throws IOException {
		Backend b = new Backend(port, tlsPort);
		b.server.start();
		b.tls.start();
		b.thread("backend-tunnel", b::acceptTunnels);
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** the https proxy port: CONNECT tunnels to the TLS side */
	public int tlsPort() {
		return tunnel.getLocalPort();
	}

	public void stop() {
		server.stop(0);
		tls.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// closed already
		}
		executor.shutdownNow();
	}

	/** the TLS side's key and self-signed certificate; a client that trusts it trusts this backend */
	public static KeyStore keyStore() throws Exception {
		try (InputStream in = new FileInputStream("stubs/backend/tls.p12")) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, "backend".toCharArray());
			return ks;
		}
	}

	private static SSLContext sslContext() throws IOException {
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore(), "backend".toCharArray());
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			return c;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private void thread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				thread("backend-tunnel", () -> tunnel(client));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** answers "CONNECT host:port" and then pipes the bytes both ways to the TLS side */
	private void tunnel(Socket client) {
		try (Socket c = client; Socket side = new Socket(InetAddress.getByName("127.0.0.1"), tls.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			int b;
			while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0)
				head.append((char) b);
			OutputStream out = c.getOutputStream();
			if (!head.toString().startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			thread("backend-tunnel", () -> pipe(side, c));
			pipe(c, side);
		} catch (IOException e) {
			// the client went away
		}
	}

	private static void pipe(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// either side closed
		}
	}

	/** path as the app sends it, e.g. "/Home/Index/recommend" */
	public void on(String path, Handler h) {
		handlers.put(key(path), h);
	}

	/** the request line's path (a proxied one holds the whole URL), lower case, slashes tidied */
	static String key(String uri) {
		String s = uri;
		int q = s.indexOf('?');
		if (q >= 0)
			s = s.substring(0, q);
		int scheme = s.indexOf("://");
		if (scheme >= 0 && scheme < s.indexOf('/')) {
			int slash = s.indexOf('/', scheme + 3);
			s = slash < 0 ? "/" : s.substring(slash);
		}
		try {
			s = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			// keep it as sent
		}
		s = ("/" + s).replaceAll("/+", "/");
		if (s.length() > 1 && s.endsWith("/"))
			s = s.substring(0, s.length() - 1);
		return s.toLowerCase(Locale.ROOT);
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		String raw = ex.getRequestURI().toString();
		String path = key(raw);
		try {
			Request req = new Request();
			req.method = ex.getRequestMethod();
			req.path = path;
			for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet())
				req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
			req.parseQuery(ex.getRequestURI().getRawQuery());
			req.parseBody(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			Handler h = handlers.get(path);
			if (req.secret() && !(ex instanceof HttpsExchange)) {
				System.out.println("backend: 403 credentials over plain http " + req.method + " " + raw);
				reply = Reply.text(403, "credentials need https: " + path, "text/plain; charset=utf-8");
			} else if (h != null) {
				reply = h.handle(req);
			} else if (path.startsWith("/img/")) {
				reply = image(raw);
			} else {
				reply = null;
			}
			if (reply == null) {
				System.out.println("backend: 404 " + req.method + " " + raw);
				reply = Reply.text(404, "not found: " + path, "text/plain; charset=utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.text(500, String.valueOf(e), "text/plain; charset=utf-8");
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		for (Map.Entry<String, String> h : reply.headers.entrySet())
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.code, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		if (!head)
			out.write(reply.body);
		out.close();
	}

	/** /img/NAME: a file of stubs/backend/img */
	private Reply image(String raw) throws IOException {
		String name = raw.replaceAll("[?#].*", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		File f = new File(imgDir, URLDecoder.decode(name, "UTF-8"));
		if (!f.isFile())
			return null;
		String type = Files.probeContentType(f.toPath());
		return Reply.bytes(Files.readAllBytes(f.toPath()), type == null ? "image/png" : type);
	}

	/** standalone: the http proxy port as args[0], the https one as args[1] */
	public static void main(String[] args) {
		try {
			Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
			System.out.println("backend: listening on 127.0.0.1:" + b.port() + " (http), 127.0.0.1:" + b.tlsPort() + " (https)");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
