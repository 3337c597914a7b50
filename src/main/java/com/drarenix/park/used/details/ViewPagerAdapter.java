/*
 * Turns a list of image URLs into swipeable pages, inflating a fresh page view for each position
 * and reporting taps to UsedDetailsActivity with that position. Each image loads through the
 * app-wide bitmap handler at screen width and a height 2.5 times smaller. A default picture shows
 * while loading and on failure.
 */
package com.drarenix.park.used.details;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvebex.library.bitmap.DisplayConfig;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;

import java.util.ArrayList;

/**
 * 二手车图片，点击打开大图
 */
public class ViewPagerAdapter extends PagerAdapter {
	private UsedDetailsActivity mActivity;
	private ArrayList<String> mImageList;
	private LayoutInflater inflater;
	private DisplayConfig config;

	public ViewPagerAdapter(UsedDetailsActivity activity, ArrayList<String> imageList) {
		this.mActivity = activity;
		inflater = LayoutInflater.from(activity);
		mImageList = imageList;
		config = new DisplayConfig();
		config.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.img_list_default));
		config.setFailureDrawable(activity.getResources().getDrawable(R.drawable.img_list_default));
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pager shows no pages.
		return mImageList == null ? 0 : mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View convertView = inflater.inflate(R.layout.item_home_banner_viewpager, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		// The captured position indexes mImageList, so the activity knows which picture was
		// tapped.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onItemClick(position);
			}
		});
		// The requested height is the width divided by 2.5 and truncated: a 1080 px wide screen
		// asks for 432 px.
		BasisApp.mBitmapHandler.loadBitmap(iv, Constants.getImageUrl(mImageList.get(position),
				BasisApp.mScreenWidth, (int) (BasisApp.mScreenWidth / 2.5)), config);
		container.addView(convertView, 0);
		return convertView;
	}
}
