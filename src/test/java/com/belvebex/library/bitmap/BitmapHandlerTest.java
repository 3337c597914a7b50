/*
 * Exercises BitmapHandler and its two caches with real image decoding. It covers loads from a
 * LocalServer route, from the memory and disk caches and from a local file, failure handling, and
 * LRU eviction in LruMemoryCache and DiskLruCache. The png helper builds a real image of a given
 * side. The config helper builds a DisplayConfig whose listener records each status name in shown.
 * hits counts server requests, so a test can tell a cache answer from a fetch.
 */
package com.belvebex.library.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.belvebex.library.bitmap.cache.DiskCacheEntry;
import com.belvebex.library.bitmap.cache.DiskLruCache;
import com.belvebex.library.bitmap.cache.DrawableEntry;
import com.belvebex.library.bitmap.cache.LruMemoryCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import support.LocalServer;
import support.MainLooper;

/** Native graphics, so that images are really decoded. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BitmapHandlerTest {
	/**
	 * Images are requested from this base, and the routes each test registers on LocalServer
	 * supply the bytes.
	 */
	private static final String BASE = "http://img.example:80";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LocalServer server;
	/**
	 * Counts server requests; a count that stays at 1 across several loads shows the later loads
	 * came from a cache.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/**
	 * Status names in the order the handler reported them, e.g. [LOADING, SUCCESS] for a load read
	 * from disk.
	 */
	private final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Two distinct placeholder instances, checked by identity with assertSame against the view's
	 * drawable.
	 */
	private final ColorDrawable loading = new ColorDrawable(0xff888888);
	private final ColorDrawable failure = new ColorDrawable(0xffff0000);

	/**
	 * Encodes a size-by-size RGB image as PNG with ImageIO. The decoded width then shows which
	 * image was displayed: 16 for the network one, 12 for the local file.
	 */
	private static byte[] png(int size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Placeholders and a listener that records each status and leaves the setting to the handler. */
	private DisplayConfig config(int size) {
		DisplayConfig config = new DisplayConfig();
		config.setLoadingDrawable(loading);
		config.setFailureDrawable(failure);
		// One side serves as both width and height. The tests use 0 and 8, and a different size is
		// a different memory cache entry.
		config.setWidth(size);
		config.setHeight(size);
		config.setOnDisplayListener((view, drawable, status) -> {
			shown.add(status.name());
			return false;
		});
		return config;
	}

	@Before
	public void startServer() throws IOException {
		server = new LocalServer();
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test
	public void displaysFromNetworkThenMemoryThenDiskAndLocalFile() throws IOException {
		byte[] image = png(16);
		server.on("/a.png", exchange -> {
			hits.incrementAndGet();
			LocalServer.reply(exchange, 200, image);
		});
		BitmapHandler handler = BitmapHandler.getInstance(RuntimeEnvironment.getApplication());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());

		handler.loadBitmap(view, BASE + "/a.png", config(0));
		// The loading placeholder is set before loadBitmap returns.
		assertSame(loading, view.getDrawable());
		MainLooper.runUntil(() -> shown.contains("SUCCESS"));
		assertEquals(16, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

		shown.clear();
		handler.loadBitmap(view, BASE + "/a.png", config(0));
		// No looper pumping here: the memory cache answers inside loadBitmap itself, so only
		// SUCCESS is recorded.
		assertEquals("[SUCCESS]", shown.toString());

		// Another size misses the memory cache; the disk cache still holds the image.
		shown.clear();
		handler.loadBitmap(view, BASE + "/a.png", config(8));
		MainLooper.runUntil(() -> shown.contains("SUCCESS"));
		assertEquals("[LOADING, SUCCESS]", shown.toString());
		// Still one hit after three loads: the first fetched, the second came from memory, the
		// third from disk.
		assertEquals(1, hits.get());

		File local = tmp.newFile("local.png");
		Files.write(local.toPath(), png(12));
		ImageView other = new ImageView(RuntimeEnvironment.getApplication());
		// A plain absolute path is read from the file system, not the server.
		handler.loadBitmap(other, local.getAbsolutePath(), config(0));
		MainLooper.runUntil(() -> other.getDrawable() instanceof BitmapDrawable);
		assertEquals(12, ((BitmapDrawable) other.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void failuresShowFailureDrawableAndCorruptEntryIsDropped() throws IOException {
		byte[] image = png(10);
		// The first hit gets undecodable bytes; every later hit gets a valid 10-pixel PNG.
		server.on("/broken.png", exchange -> LocalServer.reply(exchange, 200,
				hits.incrementAndGet() == 1 ? "not an image".getBytes() : image));
		server.on("/missing.png", exchange -> LocalServer.reply(exchange, 404, new byte[0]));
		BitmapHandler handler = BitmapHandler.getInstance(RuntimeEnvironment.getApplication());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());

		// A 404 ends in FAILURE with the failure drawable in the view.
		handler.loadBitmap(view, BASE + "/missing.png", config(0));
		MainLooper.runUntil(() -> shown.contains("FAILURE"));
		assertSame(failure, view.getDrawable());

		shown.clear();
		handler.loadBitmap(view, BASE + "/broken.png", config(0));
		MainLooper.runUntil(() -> shown.contains("FAILURE"));
		assertSame(failure, view.getDrawable());

		// The undecodable file was dropped from the disk cache, so the image is fetched again.
		shown.clear();
		handler.loadBitmap(view, BASE + "/broken.png", config(0));
		MainLooper.runUntil(() -> shown.contains("SUCCESS"));
		// Two hits, one per network fetch; had the bad file stayed on disk, the count would have
		// stayed at 1.
		assertEquals(2, hits.get());
	}

	@Test
	public void keepsTheMemoryCacheShareItIsGiven() throws Exception {
		// Resets the singleton by reflection, so getInstance builds a new handler from this config
		// instead of returning one an earlier test made.
		Field instance = BitmapHandler.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		BitmapConfig config = new BitmapConfig();
		config.setMemoryCachePercent(RuntimeEnvironment.getApplication(), 0.5f);
		int chosen = config.memoryCacheSize;
		BitmapHandler.getInstance(RuntimeEnvironment.getApplication(), config);
		// The handler must take the size chosen from the 0.5 share as it is, without recomputing
		// memoryCacheSize.
		assertEquals(chosen, config.memoryCacheSize);
	}

	@Test
	public void cachesEvictLeastRecentlyUsed() throws IOException {
		// Sized for exactly two 10x10 ARGB_8888 bitmaps: 2 * 10 * 10 * 4 = 800 bytes. Reading a
		// before adding c leaves b least recently used, so b is the one evicted.
		LruMemoryCache memory = new LruMemoryCache(2 * 10 * 10 * 4);
		memory.put("a", new DrawableEntry(new BitmapDrawable(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))));
		memory.put("b", new DrawableEntry(new BitmapDrawable(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))));
		assertNotNull(memory.get("a"));
		memory.put("c", new DrawableEntry(new BitmapDrawable(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))));
		assertNull(memory.get("b"));
		assertNotNull(memory.get("a"));
		assertNotNull(memory.get("c"));

		// The limit of 25 holds two of the 10-byte entries but not three. The order a, b, a, c
		// writes a and b, touches a again, and then writing c pushes out b.
		DiskLruCache disk = DiskLruCache.open(tmp.newFolder("disk"), 25);
		for (String key : new String[] {"a", "b", "a", "c"}) {
			DiskCacheEntry entry = disk.get(key);
			entry.open();
			// A null input stream means the key was not cached yet, so the entry is written and
			// committed. The second a is only a read, which refreshes its recency.
			if (entry.getInputStream() == null) {
				try (OutputStream out = entry.getOutputStream()) {
					out.write(new byte[10]);
				}
				entry.commit();
			}
			// release runs on every pass, hit or miss.
			entry.release();
		}
		assertTrue(new File(tmp.getRoot(), "disk/a").exists());
		assertFalse(new File(tmp.getRoot(), "disk/b").exists());
		assertTrue(new File(tmp.getRoot(), "disk/c").exists());
	}
}
