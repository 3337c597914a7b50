/*
 * Helpers the account tests share. signIn drives the login screen and waits until it finishes or
 * shows a new toast. pickFromAlbum plays the album for the picture dialog a screen has opened.
 * served fetches a file over HTTP from the running fake backend. user copies one user row out of
 * the backend state.
 */
package com.drarenix.park.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.drarenix.park.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import backend.State;

import support.Backend;
import support.MainLooper;

/** Steps the account tests share: signing in on the login screen, a picture from the album. */
public final class Steps {

	private Steps() {
	}

	/** Signs in on LoginActivity as HomeActivity starts it; returns once it finished or told something. */
	public static LoginActivity signIn(String phone, String password) {
		// The explicit intent builds the login screen the way another screen would start it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.edit_mobile)).setText(phone);
		((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
		// Counting toasts before the tap lets the wait tell a new toast from the latest one left
		// over by an earlier step.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.btn_login).performClick();
		MainLooper.runUntil(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return login;
	}

	/** Picks a picture in the CameraDialog that the activity shows: the album writes it where the dialog asked. */
	public static void pickFromAlbum(Activity activity, byte[] picture) throws IOException {
		// The album option of the latest dialog starts the picker for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_album).performClick();
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri output = album.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writing the bytes to the path the dialog asked for takes the album's place. The result
		// carries no data, so the screen must read the picture from its own output path.
		Files.write(new File(output.getPath()).toPath(), picture);
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, null);
	}

	/** The file that the server serves under that path. */
	public static byte[] served(Object path) throws IOException {
		// The path is appended right after the port, so it must start with a slash, as stored
		// paths such as /Public/upload/... do.
		try (InputStream in = new URL("http://127.0.0.1:" + Backend.server().port() + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A copy of the server's user of that phone, or null. */
	public static Map<String, Object> user(String phone) {
		State state = Backend.server().state();
		synchronized (state) {
			Map<String, Object> user = state.find("users", "phone", phone);
			// Copying the row lets callers read it after the lock is released without seeing later
			// changes.
			return user == null ? null : new HashMap<>(user);
		}
	}
}
