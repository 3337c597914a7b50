/*
 * Backs a paged list of service providers held in a single CarServiceListBean. The row count comes
 * from the bean's list, and hasMore compares the requested page with the bean's total page count.
 * getView inflates a row or reuses a recycled one, then fills in its image, title, address,
 * distance and a frequent-use marker. The Holder is kept in each row's tag, so a recycled row does
 * not look up its child views again.
 */
package com.drarenix.park.service;

import android.content.Context;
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
import com.drarenix.park.bean.CarServiceItemBean;
import com.drarenix.park.bean.CarServiceListBean;

public class ServiceListAdapter extends RefreshListAdapter {

	private LayoutInflater inflater;
	/**
	 * Set once in the constructor and never replaced here, so new data has to reach this same bean
	 * object.
	 */
	private CarServiceListBean mCarServiceListBean;
	/**
	 * One config is shared by all rows: the same placeholder drawable shows while an image loads
	 * and when loading fails.
	 */
	private DisplayConfig config;

	public ServiceListAdapter(Context context, CarServiceListBean carServiceListBean) {
		inflater = LayoutInflater.from(context);
		mCarServiceListBean = carServiceListBean;
		config = new DisplayConfig();
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_list_default));
		config.setFailureDrawable(context.getResources().getDrawable(R.drawable.img_list_default));
	}

	@Override
	public int getCount() {
		// A null bean or a null list gives zero rows, so the list shows empty instead of failing.
		return mCarServiceListBean != null && mCarServiceListBean.getList() != null ? mCarServiceListBean.getList()
				.size() : 0;
	}

	@Override
	public boolean hasMore(int page) {
		// The page is compared with getAllPage; with allPage 3, hasMore(2) is true and hasMore(3)
		// is false. A null bean means no more pages.
		return mCarServiceListBean != null ? page < mCarServiceListBean.getAllPage() : false;
	}

	@Override
	public CarServiceItemBean getItem(int position) {
		// There is no null check here, because callers only use positions below getCount, which is
		// non-zero only when the list exists.
		return mCarServiceListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflating with a null parent means the item layout's root layout params are not
			// applied against the list.
			convertView = inflater.inflate(R.layout.item_car_service_list, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.often = convertView.findViewById(R.id.often);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		CarServiceItemBean rb = getItem(position);
		// Asks Constants.getImageUrlDp for an 80x80 image URL, and the bitmap handler loads it
		// into the row's ImageView.
		BasisApp.mBitmapHandler.loadBitmap(holder.image, Constants.getImageUrlDp(rb.getImage(), 80, 80), config);
		holder.title.setText(rb.getTitle());
		holder.address.setText(rb.getAddress());
		holder.distance.setText(rb.getDistance() + "公里");
		// Only the value 1 shows the marker. The explicit GONE branch is needed because a recycled
		// row may still be VISIBLE from an earlier item.
		if (rb.getOftenUse() == 1) {
			holder.often.setVisibility(View.VISIBLE);
		} else {
			holder.often.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView title;
		TextView address;
		TextView distance;
		View often;
	}
}
