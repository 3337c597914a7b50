/*
 * Lets the user pick the screen background from two built-in drawables, a third option, a camera
 * photo or an album picture. Each choice clears the stored settings in mSharedHandler, saves a
 * resId or a url plus a position, and then calls the inherited setBackground. Camera and album
 * pictures pass through one temp file: the camera writes it and a crop step rewrites it.
 * onActivityResult then renames it to a timestamped file whose path is stored as the url.
 */
package com.drarenix.park.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.belvebex.library.basis.gadget.FileDirHandler;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;

import java.io.File;

/**
 * 文件描述：更换背景
 */
public class ReplaceActivity extends BasisActivity implements View.OnClickListener {
	private static final int TAKE_BIG_PICTURE = 1000; // 拍照
	private static final int CROP_BIG_PICTURE = 1001; // 裁剪
	private static final int CROP_ALBUM_PICTURE = 1002; // 相册中选取
	private ImageView mIVFirst;
	private ImageView mIVSecond;
	private ImageView mIVThird;
	/**
	 * Shared by camera, cameraResult, album and onActivityResult; initData sets it, so it must be
	 * set before any picture action runs.
	 */
	private File mTempFile;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_replace);
		setTitle(R.string.swap_backgrounds);
		showLeftBack();

		findViewById(R.id.rl_first).setOnClickListener(this);
		mIVFirst = (ImageView) findViewById(R.id.iv_first);
		findViewById(R.id.rl_second).setOnClickListener(this);
		mIVSecond = (ImageView) findViewById(R.id.iv_second);
		findViewById(R.id.rl_third).setOnClickListener(this);
		mIVThird = (ImageView) findViewById(R.id.iv_third);
		findViewById(R.id.ll_album).setOnClickListener(this);
		findViewById(R.id.ll_camera).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Restores which option was last marked; positions 4 and 5 (photo and album) have no mark
		// of their own, so switchView hides all three.
		int position = mSharedHandler.getInt("position");
		switchView(position);
		File dir = FileDirHandler.getCacheDir(this, "back");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mTempFile = new File(dir, "background_tmp");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_first:
			// Clearing first keeps only one source stored at a time, so an earlier url cannot
			// outlive a switch to a drawable.
			mSharedHandler.clear();
			mSharedHandler.put("resId", R.drawable.bg_background);
			mSharedHandler.put("position", 1);
			switchView(1);
			break;
		case R.id.rl_second:
			mSharedHandler.clear();
			mSharedHandler.put("resId", R.drawable.img_default_bg1);
			mSharedHandler.put("position", 2);
			switchView(2);
			break;
		case R.id.rl_third:
			// Unlike the first two options, this one stores no resId or url, only the position.
			mSharedHandler.clear();
			mSharedHandler.put("position", 3);
			switchView(3);
			break;
		case R.id.ll_album:
			album();
			break;
		case R.id.ll_camera:
			camera();
			break;
		default:
			break;
		}
		setBackground();

	}

	/**
	 * Hides every mark and then shows the one for position 1 to 3; any other value, including 4
	 * and 5, leaves all three hidden.
	 */
	private void switchView(int position) {
		mIVFirst.setVisibility(View.GONE);
		mIVSecond.setVisibility(View.GONE);
		mIVThird.setVisibility(View.GONE);
		switch (position) {
		case 1:
			mIVFirst.setVisibility(View.VISIBLE);
			break;
		case 2:
			mIVSecond.setVisibility(View.VISIBLE);
			break;
		case 3:
			mIVThird.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void camera() {
		// Removing the old temp file means the later rename succeeds only if this capture actually
		// wrote a new picture.
		if (mTempFile.exists()) {
			mTempFile.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
		startActivityForResult(intent, TAKE_BIG_PICTURE);
	}

	private void cameraResult(Intent data) {// 拍摄回来的图片裁剪
		Uri uri = Uri.fromFile(mTempFile);
		// The crop step reads and writes the same temp file, so onActivityResult finds the cropped
		// result where the photo was.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_BIG_PICTURE);
	}

	private void album() {
		if (mTempFile.exists()) {
			mTempFile.delete();
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(mTempFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, CROP_ALBUM_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for these three codes are handled only here; a result that is not OK is dropped
		// and never reaches super.
		if (requestCode == TAKE_BIG_PICTURE || requestCode == CROP_BIG_PICTURE || requestCode == CROP_ALBUM_PICTURE) {
			if (resultCode == RESULT_OK) {
				if (requestCode == TAKE_BIG_PICTURE) {
					cameraResult(data);
				} else {
					File backgroundFile = new File(FileDirHandler.getCacheDir(this, "back"), "back_" + System.currentTimeMillis()
							+ ".jpg");
					// 临时文件按时间戳重命名为背景图片; without a picture in it the choice stays as it was
					if (!mTempFile.renameTo(backgroundFile)) {
						return;
					}
					mSharedHandler.clear();
					mSharedHandler.put("url", backgroundFile.toString());
					setBackground();
					// Camera pictures are stored as position 4 and album pictures as 5, so a
					// reopened screen knows which kind was chosen even though neither has a mark.
					if (requestCode == CROP_BIG_PICTURE) {
						mSharedHandler.put("position", 4);
						switchView(4);
					} else {
						mSharedHandler.put("position", 5);
						switchView(5);
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
