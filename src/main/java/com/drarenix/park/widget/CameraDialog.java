/*
 * Lets the user take a photo or pick one from the album, has it cropped, and hands back the
 * resulting file. onClick creates a new temporary JPEG in the camera cache folder. It then starts
 * either the camera, writing to that file, or an album pick that crops straight into it. The host
 * activity must pass its onActivityResult here. A camera result starts a second request that crops
 * the same file. A finished crop or album pick calls bitmapResult with that file. mFilePath
 * carries the file between these steps.
 */
package com.drarenix.park.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.belvebex.library.basis.gadget.FileDirHandler;
import com.drarenix.park.R;

import java.io.File;
import java.io.IOException;

/**
 * Photo by camera or from the album, cropped, delivered as a new file for each photo. The host
 * activity forwards its onActivityResult here.
 */
public class CameraDialog extends Dialog implements View.OnClickListener {
	/**
	 * These request codes belong to this dialog and onActivityResult ignores all others, so the
	 * host must not use the same values.
	 */
	private static final int TAKE_BIG_PICTURE = 1000; // 拍照
	private static final int CROP_BIG_PICTURE = 1001; // 裁剪
	private static final int CROP_ALBUM_PICTURE = 1002; // 相册中选取

	private Activity mActivity;
	private OnBitmapListener mOnBitmapListener;
	private File mFilePath;
	private int mAspectX, mAspectY;

	public CameraDialog(Activity activity, OnBitmapListener listener) {
		super(activity, R.style.DialogWhite);
		mActivity = activity;
		mOnBitmapListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_camera, null);
		view.setMinimumWidth(10000);
		setContentView(view);
		findViewById(R.id.ll_camera).setOnClickListener(this);
		findViewById(R.id.ll_album).setOnClickListener(this);
	}

	/**
	 * Crop ratio; without it the crop is free.
	 */
	public void setAspect(int x, int y) {
		mAspectX = x;
		mAspectY = y;
	}

	public File getFilePath() {
		return mFilePath;
	}

	public void setFilePath(File filePath) {
		mFilePath = filePath;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The folder comes from FileDirHandler, which uses the internal cache when external
		// storage is not mounted.
		File dir = FileDirHandler.getCacheDir(mActivity, "camera");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// Creates a new, uniquely named file for every tap, so a later photo never overwrites
			// one a caller still holds.
			mFilePath = File.createTempFile("photo_", ".jpg", dir);
		} catch (IOException e) {
			return; // no storage for the photo
		}
		Uri uri = Uri.fromFile(mFilePath);
		if (v.getId() == R.id.ll_camera) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			mActivity.startActivityForResult(intent, TAKE_BIG_PICTURE);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			putCropExtras(intent, uri);
			mActivity.startActivityForResult(intent, CROP_ALBUM_PICTURE);
		}
	}

	private void putCropExtras(Intent intent, Uri output) {
		intent.putExtra("crop", "true");
		// Both values must be positive: setAspect(1, 1) gives a square crop, and setAspect(0, 1)
		// leaves the ratio free.
		if (mAspectX > 0 && mAspectY > 0) {
			intent.putExtra("aspectX", mAspectX);
			intent.putExtra("aspectY", mAspectY);
		}
		intent.putExtra("scale", true);
		// The crop is written to the output URI instead of being returned as a bitmap inside the
		// intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
	}

	/**
	 * @return true only for the dialog's own requests
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unrelated request codes return false so the host can handle them itself.
		if (requestCode != TAKE_BIG_PICTURE && requestCode != CROP_BIG_PICTURE && requestCode != CROP_ALBUM_PICTURE) {
			return false;
		}
		// A cancelled result still returns true but calls no listener, and the temporary file
		// stays in place.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TAKE_BIG_PICTURE) {
				// 拍摄回来的图片裁剪
				Uri uri = Uri.fromFile(mFilePath);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				// The crop reads and writes the same file, so the cropped picture replaces the
				// camera image.
				putCropExtras(intent, uri);
				mActivity.startActivityForResult(intent, CROP_BIG_PICTURE);
			} else if (mOnBitmapListener != null) {
				mOnBitmapListener.bitmapResult(mFilePath);
			}
		}
		return true;
	}

	public interface OnBitmapListener {

		public void bitmapResult(File file);
	}
}
