/*
 * Builds full-screen zoomable pages for a pager over a list of image paths. Each page is inflated
 * on demand and its image is loaded at screen size. Zoom is switched on only once the loader
 * reports the image displayed. Server-relative paths are turned into full URLs first. Because
 * every page reports POSITION_NONE, any data change rebuilds all pages.
 */
package com.drarenix.park.used.publish.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvebex.library.bitmap.DisplayConfig;
import com.belvebex.library.bitmap.OnDisplayListener;
import com.belvebex.photoview.PhotoView;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;

import java.util.ArrayList;

public class ImageViewPagerAdapter extends PagerAdapter{

	private LayoutInflater inflater;
	private ArrayList<String> list;
	private DisplayConfig mConfig;
	
	public ImageViewPagerAdapter(Context context, ArrayList<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		
		this.mConfig = new DisplayConfig();
		this.mConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_list_default));
		this.mConfig.setFailureDrawable(context.getResources().getDrawable(R.drawable.img_list_default));
		this.mConfig.setWidth(BasisApp.mScreenWidth);
		this.mConfig.setHeight(BasisApp.mScreenHeight);
		// Zoom stays off while the placeholder shows. It is enabled when the loader calls back,
		// whatever status is passed.
		this.mConfig.setOnDisplayListener(new OnDisplayListener() {
			@Override
			public boolean onDisplay(View view, Drawable drawable, DisplayConfig.Status status) {
				if (view instanceof PhotoView) {
					((PhotoView) view).setZoomable(true);
				}
				return false;
			}
		});
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager destroy and recreate its pages after
		// notifyDataSetChanged, so a deleted entry does not stay on screen.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.item_image_viewpager, null);
		PhotoView iv = (PhotoView) view.findViewById(R.id.image);
		iv.setZoomable(false);
		String iconUrl = list.get(position);
		if (iconUrl != null && (iconUrl.startsWith("/Public") || iconUrl.startsWith("Public"))) {
			iconUrl = Constants.getImageUrl(list.get(position));
		}
		BasisApp.mBitmapHandler.loadBitmap(iv, iconUrl, mConfig);
		container.addView(view, 0);
		return view;
	}
}
