/*
 * Supplies banner pages for the home screen's ViewPager, inflating one image view per page and
 * loading its picture at screen width by width/2.5. With more than one banner it reports
 * Integer.MAX_VALUE pages and maps each page onto the list by modulo, so scrolling never reaches
 * an end. Clicks pass the raw page index to HomeActivity.onItemClick, which folds it the same way.
 */
package com.drarenix.park.home;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvebex.library.bitmap.BitmapHandler;
import com.belvebex.library.bitmap.DisplayConfig;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;
import com.drarenix.park.bean.BannerBean;
import com.drarenix.park.bean.BannerListBean;

public class ViewPagerAdapter extends PagerAdapter {
	private HomeActivity mActivity;
	private BannerListBean mBannerListBean;
	private LayoutInflater inflater;
	private DisplayConfig config;

	public ViewPagerAdapter(HomeActivity activity, BannerListBean bannerListBean) {
		this.mActivity = activity;
		inflater = LayoutInflater.from(activity);
		mBannerListBean = bannerListBean;
		config = new DisplayConfig();
		config.setLoadingDrawable(activity.getResources().getDrawable(
				R.drawable.img_ad_default));
		config.setFailureDrawable(activity.getResources().getDrawable(
				R.drawable.img_ad_default));
	}

	/**
	 * A non-null bean must carry a non-null list here; a single banner gives a count of 1, so that
	 * page does not wrap.
	 */
	@Override
	public int getCount() {
		// 多于一条时为了能无限轮播，这里返回Integer.MAX_VALUE
		return mBannerListBean != null ? (mBannerListBean.getList().size() > 1 ? Integer.MAX_VALUE
				: mBannerListBean.getList().size()) : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check matches a page to its
		// object.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A fresh view is inflated for every page, and destroyItem removes it when the pager drops
		// that page.
		View convertView = inflater.inflate(R.layout.item_home_banner_viewpager, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onItemClick(position);
			}
		});
		BitmapHandler.setDebugMode(true);
		// Page index folded into the list, e.g. page 5 with 3 banners loads banner 2.
		BannerBean bannerBean = mBannerListBean.getList().get(
				position % mBannerListBean.getList().size());
		BasisApp.mBitmapHandler.loadBitmap(iv, Constants.getImageUrl(
				bannerBean.getImgurl(), BasisApp.mScreenWidth,
				((int) (BasisApp.mScreenWidth / 2.5))), config);
		container.addView(convertView, 0);
		return convertView;
	}
}
