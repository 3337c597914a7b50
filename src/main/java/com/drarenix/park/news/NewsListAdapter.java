/*
 * Binds a shared NewsListBean to list rows of image, title and description, and tells the refresh
 * list whether more pages remain. Rows are recycled through a Holder stored as the view's tag.
 * Thumbnails go through the app-wide bitmap loader, with one placeholder drawable used both while
 * loading and on failure.
 */
package com.drarenix.park.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListAdapter;
import com.belvebex.library.bitmap.DisplayConfig;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;
import com.drarenix.park.bean.NewsItemBean;
import com.drarenix.park.bean.NewsListBean;

public class NewsListAdapter extends RefreshListAdapter {

	private LayoutInflater inflater;
	private NewsListBean mNewsListBean;

	private DisplayConfig config;

	public NewsListAdapter(Context context, NewsListBean newsListBean) {
		inflater = LayoutInflater.from(context);
		mNewsListBean = newsListBean;

		config = new DisplayConfig();
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_news_default));
		config.setFailureDrawable(context.getResources().getDrawable(R.drawable.img_news_default));
	}

	@Override
	public int getCount() {
		// A missing bean or missing list counts as an empty list instead of throwing.
		return mNewsListBean == null || mNewsListBean.getList() == null ? 0 : mNewsListBean.getList().size();
	}

	@Override
	public boolean hasMore(int page) {
		// Compares the page number with the total page count. With 3 pages, pages 1 and 2 report
		// more and page 3 does not; a null bean always reports none.
		return mNewsListBean != null && page < mNewsListBean.getAllPage();
	}

	@Override
	public NewsItemBean getItem(int position) {
		return mNewsListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_news_list, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		NewsItemBean item = getItem(position);
		// Visibility is set in both branches because a recycled row may have been hidden by an
		// earlier item that had no image.
		if (TextUtils.isEmpty(item.getImage())) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			BasisApp.mBitmapHandler.loadBitmap(holder.image, Constants.getImageUrlDp(item.getImage(), 104, 80), config);
		}
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getDes());
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when that row is first inflated.
	 */
	class Holder {
		ImageView image;
		TextView title;
		TextView content;
	}

}
