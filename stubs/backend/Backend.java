// Stand-in for the app's backend (which cannot be had here): a small HTTP server answering every
// path the app calls whatever the host; the app reaches it through http.proxyHost/http.proxyPort.
// Content comes from stubs/backend/data.json (or the file named by -Dfintv.data); each area's
// handlers are in backend.XxxApi. Standalone: java -cp ... backend.Backend PORT
package backend;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {
	static final String[] APIS = { "GuideApi", "HomeApi", "DetailApi", "LiveApi", "AccountApi", "MeApi",
			"MarketApi", "ChartApi", "WatchlistApi" };

	public final Data data;
	private final HttpServer server;
	private final ExecutorService executor;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final File imgDir = new File("stubs/backend/img");

	private Backend(int port) throws IOException {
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
	}

	/** 0 = a free port; loads the data file */
	public static Backend start(int port) throws IOException {
		Backend b = new Backend(port);
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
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
			if (h != null) {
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

	/** standalone: port as args[0] */
	public static void main(String[] args) {
		try {
			Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
			System.out.println("backend: listening on 127.0.0.1:" + b.port());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
