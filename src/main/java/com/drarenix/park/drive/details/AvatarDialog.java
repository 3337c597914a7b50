/*
 * Shows a driver's avatar enlarged in a transparent dialog that closes on a tap on the image or
 * outside it. The URL is fixed at construction, so another image needs a new dialog.
 */
package com.drarenix.park.drive.details;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvebex.library.bitmap.DisplayConfig;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;

/** 头像大图查看 */
public class AvatarDialog extends Dialog {
	private String avatar;
	private ImageView mIVAvatar;
	private DisplayConfig mConfig;

	public AvatarDialog(Context context, String avatar) {
		super(context, R.style.DialogTransparent);
		setCanceledOnTouchOutside(true);
		this.avatar = avatar;
		mConfig = new DisplayConfig();
		mConfig.setLoadingDrawable(context.getResources().getDrawable(
				R.drawable.img_avatar_default_large));
		mConfig.setFailureDrawable(context.getResources().getDrawable(
				R.drawable.img_avatar_default_large));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_avatar);
		mIVAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mIVAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mIVAvatar != null) {
			// Loading in onStart requests the image each time the dialog is shown, not only on
			// first creation; the null check skips it if the view is not set up yet.
			BasisApp.mBitmapHandler.loadBitmap(mIVAvatar, avatar, mConfig);
		}
	}
}
