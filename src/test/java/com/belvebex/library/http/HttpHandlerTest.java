/*
 * Exercises HttpHandler against a LocalServer: async and sync GET and POST, query merging, status
 * errors, a refused connection and a relative redirect. It also covers cancellation, multipart
 * upload and file download with progress, and chunked and cut-off downloads. Recorder turns each
 * OnProgressListener callback into an event, keeps the result or error, and notes whether any
 * callback ran off the main thread. Before each test, /echo is set up to answer with method,
 * query, body and X-Token, gzipped. One string then shows how the request was built and that the
 * reply was unzipped.
 */
package com.belvebex.library.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.belvebex.library.core.OnProgressListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import support.LocalServer;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {
	/**
	 * Requests address this host, and the tests expect their answers to come from the routes on
	 * LocalServer.
	 */
	private static final String BASE = "http://api.example:80";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LocalServer server;
	/**
	 * JUnit makes a new test instance for each test, so each test gets a fresh handler.
	 */
	private final HttpHandler http = HttpHandler.create();

	/** Records the callbacks, and whether any came off the main thread. */
	static class Recorder extends OnProgressListener {
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Set once any callback runs on a thread other than the main looper's, and never reset.
		 */
		volatile boolean offMain;
		/**
		 * Volatile so a value written in a callback is seen by the thread polling done.
		 */
		volatile String result;
		volatile Throwable error;

		private void add(String event) {
			// ORs the check in before recording, so a single off-main callback flags the whole
			// recorder.
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			events.add(event);
		}

		@Override
		public void onStart(int what) {
			add("start " + what);
		}

		@Override
		public void onSuccess(int what, String content) {
			result = content;
			add("success " + what);
		}

		@Override
		public void onFailure(int what, Throwable e) {
			error = e;
			add("failure " + what);
		}

		@Override
		public void onProgress(int what, long current, long count) {
			add("progress " + what + " " + current + "/" + count);
		}

		@Override
		public void onUploadProgress(int what, long current, long count) {
			add("upload " + what + " " + current + "/" + count);
		}

		/**
		 * Finished once onSuccess gave non-null content or onFailure gave an error; a success with
		 * null content would not count.
		 */
		boolean done() {
			return result != null || error != null;
		}

		String last() {
			// Throws if nothing has been recorded yet.
			return events.get(events.size() - 1);
		}

		/** The first and last progress event of the kind, e.g. "upload". */
		List<String> firstAndLast(String kind) {
			List<String> found = new ArrayList<String>();
			for (String event : events) {
				// Matching the kind plus a space keeps, e.g., progress apart from other events.
				if (event.startsWith(kind + " ")) found.add(event);
			}
			// With a single match, first and last are the same event; with none, get(0) throws.
			return Arrays.asList(found.get(0), found.get(found.size() - 1));
		}
	}

	@Before
	public void startServer() throws IOException {
		server = new LocalServer();
		// Echoes method, query, body and the X-Token header, gzipped when the client accepts it.
		server.on("/echo", exchange -> {
			// The raw query is empty when absent, and a missing header prints null. A GET with
			// query plate=A+1, no body and token t1 thus echoes GET plate=A+1  t1, with two spaces
			// for the empty body.
			String text = exchange.getRequestMethod() + " " + Objects.toString(exchange.getRequestURI().getRawQuery(), "")
					+ " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8)
					+ " " + exchange.getRequestHeaders().getFirst("X-Token");
			ByteArrayOutputStream gzip = new ByteArrayOutputStream();
			try (OutputStream out = new GZIPOutputStream(gzip)) {
				out.write(text.getBytes(UTF_8));
			}
			// Asserts that the client asked for gzip, then marks the reply gzip so the client has
			// to unzip it.
			assertEquals("gzip", exchange.getRequestHeaders().getFirst("Accept-Encoding"));
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			LocalServer.reply(exchange, 200, gzip.toByteArray());
		});
		// Progress is passed on at most once a second: let the first event through.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test
	public void asyncGetAndPostAnswerOnMainThreadWithWhat() {
		HttpParams params = new HttpParams();
		// The value A 1 is form-encoded as A+1. GET carries it in the query and POST in the body,
		// hence GET plate=A+1  t1 and POST  plate=A+1 t1.
		params.put("plate", "A 1");
		HttpHeader headers = new HttpHeader();
		headers.addHeader("X-Token", "t1");
		Recorder get = new Recorder();
		Recorder post = new Recorder();
		http.httpGet(BASE + "/echo", params, headers, "UTF-8", 7, get);
		http.httpPost(BASE + "/echo", params, headers, "UTF-8", 8, post);
		MainLooper.runUntil(() -> get.done() && post.done());
		assertEquals("GET plate=A+1  t1", get.result);
		assertEquals("POST  plate=A+1 t1", post.result);
		assertEquals(Arrays.asList("start 7", "success 7"), Arrays.asList(get.events.get(0), get.last()));
		assertEquals(Arrays.asList("start 8", "success 8"), Arrays.asList(post.events.get(0), post.last()));
		// Every callback of both requests must have run on the main thread.
		assertFalse(get.offMain || post.offMain);
	}

	@Test
	public void paramsJoinTheQueryTheUrlAlreadyHas() throws IOException {
		HttpParams params = new HttpParams();
		params.put("b", 2);
		// A key that was never put reads as null.
		assertNull(params.get("a"));
		String url = BASE + "/echo?a=1";
		Recorder get = new Recorder();
		Recorder down = new Recorder();
		File target = new File(tmp.getRoot(), "query.txt");
		// The url already holds a=1, and params must be appended after it with &, giving a=1&b=2
		// for the async GET, the download and the sync GET alike.
		http.httpGet(url, params, 1, get);
		http.httpDownload(url, params, null, target, down);
		MainLooper.runUntil(() -> get.done() && down.done());
		assertEquals("GET a=1&b=2  null", get.result);
		assertEquals("GET a=1&b=2  null", new String(Files.readAllBytes(target.toPath()), UTF_8));
		// doInbackground runs the request on the test thread and returns the body directly.
		assertEquals("GET a=1&b=2  null", http.httpGetSync(url, params, 2, new Recorder()).doInbackground());
	}

	@Test
	public void syncPostAnswersOnCallingThread() {
		HttpParams params = new HttpParams();
		params.put("n", 3);
		Recorder rec = new Recorder();
		// Sync POST: n=3 travels in the body with an empty query, and start and success still fire
		// with what 9.
		String body = http.httpPostSync(BASE + "/echo", params, 9, rec).doInbackground();
		assertEquals("POST  n=3 null", body);
		assertEquals(Arrays.asList("start 9", "success 9"), Arrays.asList(rec.events.get(0), rec.last()));
	}

	@Test
	public void errorsReachOnFailure() throws IOException {
		// The path after /status/ becomes the reply status, so /status/404 answers 404.
		server.on("/status/", exchange -> LocalServer.reply(exchange,
				Integer.parseInt(exchange.getRequestURI().getPath().substring("/status/".length())), new byte[0]));
		Recorder notFound = new Recorder();
		Recorder serverError = new Recorder();
		http.httpGet(BASE + "/status/404", 1, notFound);
		http.httpPost(BASE + "/status/500", 2, serverError);
		MainLooper.runUntil(() -> notFound.done() && serverError.done());
		assertEquals("failure 1", notFound.last());
		assertEquals("failure 2", serverError.last());
		// A failing status leaves result null.
		assertNull(notFound.result);

		int closedPort;
		// Binds an ephemeral port and closes it at once, leaving a port number that nothing
		// listens on.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// With http.proxyPort pointing there, the next request cannot connect and must end in
		// onFailure with an error object.
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		Recorder refused = new Recorder();
		http.httpPost(BASE + "/echo", 3, refused);
		MainLooper.runUntil(refused::done);
		assertEquals("failure 3", refused.last());
		assertNotNull(refused.error);
	}

	@Test
	public void postRedirectedToARelativeLocationIsFollowed() {
		server.on("/moved", exchange -> {
			// A POST answered 302 with a relative Location must be resolved against the request
			// URL and followed as a GET, as the echo GET from=moved  null shows.
			exchange.getResponseHeaders().add("Location", "/echo?from=moved");
			LocalServer.reply(exchange, 302, "moved".getBytes(UTF_8));
		});
		Recorder rec = new Recorder();
		http.httpPost(BASE + "/moved", 1, rec);
		MainLooper.runUntil(rec::done);
		assertEquals("GET from=moved  null", rec.result);
	}

	@Test
	public void cancelledRequestDeliversNothing() throws InterruptedException {
		CountDownLatch arrived = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		server.on("/slow", exchange -> {
			arrived.countDown();
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return;
			}
			LocalServer.reply(exchange, 200, "late".getBytes(UTF_8));
		});
		Recorder rec = new Recorder();
		// The server holds /slow until release, and the cancel comes only after the request has
		// arrived.
		HttpAsyncTask task = http.httpGet(BASE + "/slow", 4, rec);
		assertTrue(arrived.await(5, TimeUnit.SECONDS));
		task.cancel(true);
		release.countDown();
		// Over 500 ms of pumping, nothing but start 4 may be recorded, and done must stay false.
		MainLooper.runFor(500);
		assertFalse(rec.done());
		assertFalse(rec.events.toString(), rec.events.stream().anyMatch(e -> !e.equals("start 4")));
	}

	@Test
	public void uploadSendsMultipartWithProgress() throws IOException {
		AtomicReference<byte[]> received = new AtomicReference<byte[]>();
		AtomicReference<String> type = new AtomicReference<String>();
		server.on("/upload", exchange -> {
			type.set(exchange.getRequestHeaders().getFirst("Content-Type"));
			received.set(exchange.getRequestBody().readAllBytes());
			LocalServer.reply(exchange, 200, "ok".getBytes(UTF_8));
		});
		File photo = tmp.newFile("photo.jpg");
		Files.write(photo.toPath(), new byte[20000]);
		HttpParams params = new HttpParams();
		params.put("plate_number", "\u4eacA12345");
		// A text field with a non-ASCII value plus a 20000-byte file. The body must be multipart
		// with a boundary, both parts must be named, and the file part must carry its file name.
		params.put("plate_image", photo);
		Recorder rec = new Recorder();
		http.httpUpload(BASE + "/upload", params, null, "UTF-8", 5, rec);
		MainLooper.runUntil(rec::done);
		assertEquals("ok", rec.result);
		assertTrue(type.get(), type.get().startsWith("multipart/form-data; boundary="));
		String body = new String(received.get(), UTF_8);
		assertTrue(body.contains("name=\"plate_number\"") && body.contains("\u4eacA12345"));
		assertTrue(body.contains("name=\"plate_image\"; filename=\"photo.jpg\""));
		int total = received.get().length;
		List<String> progress = rec.firstAndLast("upload");
		// Splitting on space or slash turns, e.g., upload 5 1234/40000 into [upload, 5, 1234,
		// 40000], so index 2 is the current count. The first upload event must be below the total
		// body size, and the last must be exactly total/total.
		assertTrue(progress.get(0), Long.parseLong(progress.get(0).split("[ /]")[2]) < total);
		assertEquals("upload 5 " + total + "/" + total, progress.get(1));
	}

	@Test
	public void downloadWritesFileWithProgress() throws IOException {
		byte[] data = new byte[50000];
		Arrays.fill(data, (byte) 'x');
		server.on("/file", exchange -> LocalServer.reply(exchange, 200, data));
		File target = new File(tmp.getRoot(), "down.bin");
		Recorder rec = new Recorder();
		http.httpDownload(BASE + "/file", target, 6, rec);
		MainLooper.runUntil(rec::done);
		// The result is the target's absolute path, and the file holds all 50000 bytes.
		assertEquals(target.getAbsolutePath(), rec.result);
		assertTrue(Arrays.equals(data, Files.readAllBytes(target.toPath())));
		List<String> progress = rec.firstAndLast("progress");
		// The first progress is partial, and the last must be 50000/50000.
		assertTrue(progress.get(0), Long.parseLong(progress.get(0).split("[ /]")[2]) < data.length);
		assertEquals("progress 6 50000/50000", progress.get(1));
	}

	@Test
	public void chunkedDownloadArrivesWhole() throws IOException {
		byte[] data = new byte[200000];
		Arrays.fill(data, (byte) 'y');
		server.on("/chunked", exchange -> {
			// Length 0 makes the JDK server send the body chunked, so the client gets no content
			// length to count against.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		});
		File target = new File(tmp.getRoot(), "chunked.bin");
		Recorder rec = new Recorder();
		http.httpDownload(BASE + "/chunked", target, 7, rec);
		MainLooper.runUntil(rec::done);
		assertEquals(target.getAbsolutePath(), rec.result);
		assertTrue(Arrays.equals(data, Files.readAllBytes(target.toPath())));
	}

	@Test
	public void downloadCutOffPartwayFailsAndLeavesNoFileOpen() throws IOException {
		server.on("/cut", exchange -> {
			// Promises 100000 bytes but sends 5000 and closes, so the client sees the stream end
			// early and must report failure.
			exchange.sendResponseHeaders(200, 100000);
			exchange.getResponseBody().write(new byte[5000]);
			exchange.getResponseBody().flush();
			exchange.close();
		});
		Path target = new File(tmp.getRoot(), "cut.bin").toPath();
		Recorder rec = new Recorder();
		http.httpDownload(BASE + "/cut", target.toFile(), 8, rec);
		MainLooper.runUntil(rec::done);
		assertEquals("failure 8", rec.last());
		// Lists this process's open descriptors under /proc/self/fd, a Linux path, and checks that
		// none links to the target, i.e. the failed download closed its output.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			assertFalse(fds.anyMatch(fd -> target.equals(openFile(fd))));
		}
	}

	/**
	 * Resolves a descriptor link to its path. A descriptor that vanished or cannot be read gives
	 * null, which never equals the target.
	 */
	private static Path openFile(Path fd) {
		try {
			return Files.readSymbolicLink(fd);
		} catch (IOException e) {
			return null;
		}
	}
}
