/*
 * Tests the More screen against a freshly reset server. The update test moves the server's version
 * above and then equal to BasisApp.mVersionCode, to get the download dialog and then the
 * up-to-date toast. Survey, share, call and about are each checked through the intent their click
 * starts. The background test restarts ReplaceActivity from the same intent after each choice to
 * see what the "background" preferences kept. picture() answers the camera, album or crop requests
 * by writing a byte into the output file named in the request.
 */
package com.drarenix.park.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.WebViewActivity;
import com.drarenix.park.widget.AlertSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;
import support.Screens;

/** More: the version check, the survey, sharing, the service number, about, and the background. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private Server server;
	private MoreActivity more;

	@Before
	public void setUp() {
		server = Backend.reset();
		// The screen is rebuilt for every test, on top of the reset server.
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	@Test
	public void aNewerVersionIsOfferedForDownload() {
		// The map is read before setVersion, and its info and down_url are still used after it.
		Map<String, Object> version = server.state().setting("version");
		// One above the running app's code makes the server version newer.
		server.setVersion(BasisApp.mVersionCode + 1);
		more.findViewById(R.id.ll_update).performClick();
		// Waiting for this dialog type skips any other dialog that may already be showing.
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertSelectDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains((String) version.get("info")));
		dialog.findViewById(R.id.btn_ok).performClick();
		Intent download = Screens.next(more);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(version.get("down_url"), download.getDataString());

		// An equal version is not newer, so the toast appears and no dialog.
		server.setVersion(BasisApp.mVersionCode);
		more.findViewById(R.id.ll_update).performClick();
		MainLooper.runUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void surveyShareCallAndAbout() throws Exception {
		more.findViewById(R.id.ll_survey).performClick();
		Intent survey = Screens.next(more);
		assertEquals(WebViewActivity.class.getName(), survey.getComponent().getClassName());
		assertEquals(server.state().setting("texts").get("quest_url"), survey.getStringExtra("url"));

		more.findViewById(R.id.ll_share).performClick();
		// Sharing opens a chooser; the ACTION_SEND intent sits inside it as EXTRA_INTENT.
		Intent share = Screens.next(more).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://m.parking.example"));

		more.findViewById(R.id.iv_call).performClick();
		Intent call = Screens.next(more);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		more.findViewById(R.id.ll_about).performClick();
		Activity about = Screens.start(Screens.next(more));
		// The about screen's label is the version name with a fixed prefix.
		assertEquals("Version：" + BasisApp.mVersionName, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void theChosenBackgroundIsKeptForTheNextStart() throws Exception {
		more.findViewById(R.id.ll_change).performClick();
		Intent replace = Screens.next(more);
		ReplaceActivity screen = (ReplaceActivity) Screens.start(replace);
		// Each choice is read back by restarting the screen from the same intent.
		screen.findViewById(R.id.rl_second).performClick();
		screen = (ReplaceActivity) Screens.start(replace);
		// The second option shows img_default_bg1, with its check mark visible and the first's
		// hidden.
		assertEquals(R.drawable.img_default_bg1, shadowOf(screen.getWindow().getDecorView().getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_second).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.iv_first).getVisibility());
		screen.findViewById(R.id.rl_third).performClick();
		screen = (ReplaceActivity) Screens.start(replace);
		// The third option shows a different background and its own check mark.
		assertNotEquals(R.drawable.img_default_bg1, shadowOf(screen.getWindow().getDecorView().getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_third).getVisibility());

		// a picker that answers without writing the file changes nothing, even after a photo whose crop was cancelled
		screen.findViewById(R.id.ll_camera).performClick();
		// The capture writes its file, but the crop that follows is cancelled.
		picture(screen, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.EXTRA_OUTPUT);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		screen.findViewById(R.id.ll_album).performClick();
		// The album returns OK without any file being written.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Neither reply stores a url, and position stays 3, the third option chosen above.
		assertNull(screen.getSharedPreferences("background", Context.MODE_PRIVATE).getString("url", null));
		assertEquals(3, screen.getSharedPreferences("background", Context.MODE_PRIVATE).getInt("position", 0));

		// a picture from the album, or a photo then its crop: each writes to the file the screen names
		screen.findViewById(R.id.ll_album).performClick();
		// The album request names its file under the plain "output" extra, not
		// MediaStore.EXTRA_OUTPUT.
		picture(screen, Intent.ACTION_GET_CONTENT, "output");
		String album = screen.getSharedPreferences("background", Context.MODE_PRIVATE).getString("url", null);
		assertTrue(new File(album).exists());
		screen.findViewById(R.id.ll_camera).performClick();
		picture(screen, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.EXTRA_OUTPUT);
		// A photo needs its capture and then its crop to be answered before a url is stored.
		picture(screen, "com.android.camera.action.CROP", MediaStore.EXTRA_OUTPUT);
		String photo = screen.getSharedPreferences("background", Context.MODE_PRIVATE).getString("url", null);
		// The photo's url differs from the album's, so the two pictures go to different files.
		assertTrue(new File(photo).exists() && !photo.equals(album));

		screen = (ReplaceActivity) Screens.start(replace);
		// With a stored url the background is a bitmap, and no built-in option is marked.
		assertTrue(screen.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
		assertEquals(View.GONE, screen.findViewById(R.id.iv_second).getVisibility());
	}

	/** The picker or camera the screen starts answers with a picture in the file it was given. */
	private static void picture(Activity screen, String action, String output) throws Exception {
		// This must follow the click that starts the request, since it takes the next intent
		// started for a result.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(action, request.getAction());
		// The output extra is a Uri, and its path is where the screen expects the picture.
		try (FileOutputStream out = new FileOutputStream(((Uri) request.getParcelableExtra(output)).getPath())) {
			out.write(new byte[] { 1 });
		}
		// The reply carries no data; the screen has to find the picture in the file it named.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
	}
}
