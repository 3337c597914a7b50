/*
 * Runs CameraDialog on a bare Activity and plays the camera, crop and gallery apps by hand. Each
 * started request is read from the shadow activity, and its result is fed straight back through
 * the dialog's onActivityResult, whose return says whether the request code was the dialog's.
 * Files the dialog hands out are collected in photos, in order.
 */
package com.drarenix.park.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.drarenix.park.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Photos by camera (then cropped) or from the album, each delivered as a new file. */
@RunWith(RobolectricTestRunner.class)
public class CameraDialogTest {

	@Test
	public void cameraAndAlbumEachDeliverANewCroppedFile() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<File> photos = new ArrayList<File>();
		CameraDialog dialog = new CameraDialog(host, photos::add);
		// The crop request must carry this 1:1 aspect as aspectX.
		dialog.setAspect(1, 1);

		dialog.show();
		dialog.findViewById(R.id.ll_camera).performClick();
		IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Null data is enough here: the dialog already holds the output URI, which the crop
		// request below must reuse.
		assertTrue(dialog.onActivityResult(capture.requestCode, Activity.RESULT_OK, null));
		IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(output, crop.intent.getData());
		assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
		assertTrue(dialog.onActivityResult(crop.requestCode, Activity.RESULT_OK, null));
		assertEquals(new File(output.getPath()), photos.get(0));

		dialog.show();
		dialog.findViewById(R.id.ll_album).performClick();
		IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// A cancelled pick is still claimed (true) but delivers no file.
		assertTrue(dialog.onActivityResult(album.requestCode, Activity.RESULT_CANCELED, null));
		assertEquals(1, photos.size());
		assertTrue(dialog.onActivityResult(album.requestCode, Activity.RESULT_OK, null));
		// Each delivery is a new file, so the album's file must differ from the camera's.
		assertNotEquals(photos.get(0), photos.get(1));

		// the host's own requests are not the dialog's
		assertFalse(dialog.onActivityResult(1, Activity.RESULT_OK, null));
	}
}
