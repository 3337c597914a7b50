/*
 * Shows the images from the "imageList" extra in a swipeable pager, opening at "index" and titling
 * each page "current/total". A delete button appears unless the "delete" extra is false. Each
 * press removes the current entry from the list the pager adapter shares, deletes the local file
 * behind it, and returns the shorter list to the caller as the result.
 */
package com.drarenix.park.used.publish.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageListActivity extends BasisActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

	private ViewPager mViewPager;
	private ImageViewPagerAdapter mAdapter;
	
	private ArrayList<String> mImageList;
	private int mIndex = 0;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_image_list);
		showLeftBack();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		
		mImageList = bundle.getStringArrayList("imageList");
		if (mImageList == null) {
			finish();
			return;
		}
		mIndex = bundle.getInt("index", 0);
		if (bundle.getBoolean("delete", true)) {
			showRight(R.drawable.ic_delete, this);
		}
		mAdapter = new ImageViewPagerAdapter(this, mImageList);
		mViewPager.setAdapter(mAdapter);
		
		setTitle((mIndex + 1) + "/" + mImageList.size());
		mViewPager.setCurrentItem(mIndex);
	}

	@Override
	public void onClick(View v) {
		// The adapter holds this same list object, so removing the entry here also removes it from
		// the adapter.
		String filePath = mImageList.remove(mIndex);
		if (!filePath.startsWith("http")) {
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
		}
		
		mAdapter.notifyDataSetChanged();
		// The index is read back from the pager after the refresh rather than kept. This way the
		// title follows whichever page the pager shows now.
		mIndex = mViewPager.getCurrentItem();
		setTitle((mIndex + 1) + "/" + mImageList.size());
		
		Intent data = new Intent();
		data.putStringArrayListExtra("imageList", mImageList);
		// The result is set on every deletion, so the caller receives the current list however the
		// screen is left.
		setResult(RESULT_OK, data);
		if (mImageList.size() == 0) {
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mIndex = position;
		if (mImageList != null) {
			setTitle((mIndex + 1) + "/" + mImageList.size());
		}
	}

}
