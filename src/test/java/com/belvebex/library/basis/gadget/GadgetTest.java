/*
 * Unit tests, run under Robolectric, for the library's helpers: input checks, MD5 hex encoding,
 * named shared preferences, serialized object files and the choice of cache folder. Each test pins
 * down behaviour at the edges, such as null or empty input, a missing or corrupt file, and
 * unmounted external storage.
 */
package com.belvebex.library.basis.gadget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GadgetTest {

	/**
	 * The Robolectric application context backs the preferences and the internal files in every
	 * test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void checksAcceptWellFormedInputAndRejectEmptyOrWrongOnes() {
		// A mobile number passes only as 11 digits starting with 1. A wrong first digit, 10 or 12
		// digits, a letter, an empty string or null all fail.
		assertTrue(CheckHandler.checkMobile("13812345678"));
		for (String bad : new String[] { null, "", "23812345678", "1381234567", "138123456789", "1381234567a" })
			assertFalse(bad, CheckHandler.checkMobile(bad));

		assertTrue(CheckHandler.checkPassword("abc123"));
		// Six characters pass and five fail, which sets the lower bound at six.
		for (String bad : new String[] { null, "", "abc12" })
			assertFalse(bad, CheckHandler.checkPassword(bad));

		// An 18-character form ending in X and a 15-digit form both pass. A different final
		// letter, 16 characters or a leading X all fail.
		assertTrue(CheckHandler.checkCardID("11010519491231002X"));
		assertTrue(CheckHandler.checkCardID("110105491231002"));
		for (String bad : new String[] { null, "", "11010519491231002Y", "1101051949123100", "X10105194912310021" })
			assertFalse(bad, CheckHandler.checkCardID(bad));

		assertTrue(CheckHandler.isStrEmpty(null));
		assertTrue(CheckHandler.isStrEmpty(""));
		// A single space does not count as empty, so no trimming is done.
		assertFalse(CheckHandler.isStrEmpty(" "));
	}

	@Test
	public void md5IsLowerCaseHexOfTheBytes() {
		// The expected values are lowercase 32-character hex digests, one for the string and one
		// for zero bytes.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.encode("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.encode(new byte[0]));
	}

	@Test
	public void sharedValuesPersistAcrossHandlersUntilCleared() {
		SharedHandler shared = new SharedHandler(context, "data");
		// Keys that were never set read as false, null and 0.
		assertFalse(shared.getBoolean("guide"));
		assertNull(shared.getString("mobile"));
		assertEquals(0, shared.getInt("position"));
		shared.put("guide", true);
		shared.put("mobile", "13812345678");
		shared.put("position", 4);

		// A second handler on the same name sees the writes, while a different name is a separate
		// store.
		SharedHandler again = new SharedHandler(context, "data");
		assertTrue(again.getBoolean("guide"));
		assertEquals("13812345678", again.getString("mobile"));
		assertEquals(4, again.getInt("position"));
		assertFalse(new SharedHandler(context, "guide").getBoolean("guide"));

		// Clearing through one handler also empties what the other handler reads.
		again.clear();
		assertNull(shared.getString("mobile"));
		assertEquals(0, shared.getInt("position"));
	}

	@Test
	public void savedObjectIsReadBackReplacedAndRemoved() {
		String path = new File(context.getFilesDir(), "data.bat").getAbsolutePath();
		FileSaveHandler.saveObject(path, new ArrayList<>(Arrays.asList("a", "b")));
		assertEquals(Arrays.asList("a", "b"), FileSaveHandler.readObject(path));

		// Saving to an existing path replaces the stored object.
		FileSaveHandler.saveObject(path, "replaced");
		assertEquals("replaced", FileSaveHandler.readObject(path));

		FileSaveHandler.removeObject(path);
		assertFalse(new File(path).exists());
		// After removal, reading gives null instead of throwing.
		assertNull(FileSaveHandler.readObject(path));
	}

	@Test
	public void unreadableFileOrUnserializableObjectGivesNull() throws Exception {
		File file = new File(context.getCacheDir(), "history.bat");
		java.nio.file.Files.write(file.toPath(), "not serialized".getBytes());
		// Bytes that are not a serialized object read back as null.
		assertNull(FileSaveHandler.readObject(file.getAbsolutePath()));

		// A failed save leaves no file at the path, not even the one that was there before.
		FileSaveHandler.saveObject(file.getAbsolutePath(), new Object());
		assertFalse(file.exists());
	}

	@Test
	public void cacheFolderIsInternalUnlessExternalStorageIsMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), false);
		// Without mounted external storage, the folder is under the internal cache, whether or not
		// the storage is marked removable.
		assertEquals(new File(context.getCacheDir(), "back"), FileDirHandler.getCacheDir(context, "back"));
		ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
		assertEquals(new File(context.getCacheDir(), "back"), FileDirHandler.getCacheDir(context, "back"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = FileDirHandler.getCacheDir(context, "back");
		// With storage mounted, the folder is Android/data/<package>/cache/<name> on external
		// storage. The folder is returned but not created, as the successful mkdirs shows.
		assertEquals(new File(Environment.getExternalStorageDirectory(),
				"Android/data/" + context.getPackageName() + "/cache/back"), dir);
		assertTrue(dir.mkdirs());
	}
}
