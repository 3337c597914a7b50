/*
 * The system chooses its port (port 0), and handlers run on a cached thread pool off the test
 * thread. The proxy properties it sets are shared with Backend: any later Backend.server() call,
 * reset included, points them back at that server instead.
 */
package support;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 for tests. It sets the JVM proxy settings (http.proxyHost /
 * http.proxyPort) to itself, so the code's own URLs (http://api.example:80/...) arrive here as
 * written; close() clears them.
 */
public final class LocalServer implements AutoCloseable {
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(executor);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Answers requests whose path starts with path. */
	public void on(String path, HttpHandler handler) {
		// HttpServer picks the context with the longest matching prefix, so a more specific path
		// wins over "/".
		server.createContext(path, handler);
	}

	public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		// -1 means no body; HttpServer would take 0 as a chunked body of unknown length.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
		// stop(0) does not wait for open exchanges; shutdownNow then interrupts handler threads
		// still running.
		executor.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
