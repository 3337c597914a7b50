/*
 * Keeps one Server per JVM, started on first use and reset before each test. Every call re-points
 * the proxy properties, because closing a LocalServer clears the same two.
 */
package support;

import backend.Server;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The backend stand-in ({@code stubs/server}) for tests: started once, and the JVM's HTTP proxy
 * setting ({@code http.proxyHost}, {@code http.proxyPort}) pointed at it, so the app's requests to
 * {@code http://<host>.example:80/...} reach it.
 */
public final class Backend {

	private static Server server;

	private Backend() {
	}

	/** The running server; (re)points the proxy setting at it. */
	public static synchronized Server server() {
		if (server == null) {
			try {
				server = new Server();
			} catch (IOException e) {
				// server() declares no checked exception, so a failed creation surfaces unchecked.
				throw new UncheckedIOException(e);
			}
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** The running server, back to its seeded data: call it before each test. */
	public static Server reset() {
		Server server = server();
		server.reset();
		return server;
	}
}
