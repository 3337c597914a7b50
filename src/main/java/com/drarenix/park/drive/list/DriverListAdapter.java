/*
 * Renders each driver of a shared DriverListBean as a list row: avatar, name with driver id,
 * distance, a styled line with driving years and service count, and a five-star rating. getView
 * reuses inflated rows through a Holder kept in the view tag. getCount, getItem and getView all
 * read the same bean, so the bean's list must stay in step with the count while the list draws.
 */
package com.drarenix.park.drive.list;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListAdapter;
import com.belvebex.library.bitmap.DisplayConfig;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.DriverItemBean;
import com.drarenix.park.bean.DriverListBean;

/**
 * @explain 周边代驾列表适配器
 *
 */
public class DriverListAdapter extends RefreshListAdapter {

	/**
	 * Held by reference, not copied; getCount tolerates a null bean or list, getItem does not.
	 */
	private DriverListBean mDriverListBean;
	private LayoutInflater inflater;
	private DisplayConfig mConfig;

	public DriverListAdapter(Context context, DriverListBean driverListBean) {
		inflater = LayoutInflater.from(context);
		mDriverListBean = driverListBean;

		// One default avatar covers both the loading state and a failed load.
		mConfig = new DisplayConfig();

		mConfig.setLoadingDrawable(context.getResources().getDrawable(
				R.drawable.img_avatar_default_large));
		mConfig.setFailureDrawable(context.getResources().getDrawable(
				R.drawable.img_avatar_default_large));
	}

	public int getCount() {
		int num = 0;
		if (mDriverListBean != null && mDriverListBean.getList() != null)
			num = mDriverListBean.getList().size();
		return num;
	}

	/**
	 * Always reports no further items, whatever page is.
	 */
	@Override
	public boolean hasMore(int page) {
		return false;
	}

	public DriverItemBean getItem(int position) {
		return mDriverListBean.getList().get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// Views are looked up once per inflated row and kept in the tag; recycled rows reuse that
		// Holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_driver_list, null);

			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.score[0] = (ImageView) convertView.findViewById(R.id.score1);
			holder.score[1] = (ImageView) convertView.findViewById(R.id.score2);
			holder.score[2] = (ImageView) convertView.findViewById(R.id.score3);
			holder.score[3] = (ImageView) convertView.findViewById(R.id.score4);
			holder.score[4] = (ImageView) convertView.findViewById(R.id.score5);
			convertView.setTag(holder);

		} else {

			holder = (Holder) convertView.getTag();
		}

		DriverItemBean item = getItem(position);
		BasisApp.mBitmapHandler.loadBitmap(holder.image,
				item.getImage(), mConfig);
		holder.title.setText(item.getName() + " " +item.getDriverId());
		holder.distance.setText(item.getDistance());
		
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append("驾龄:");
		// start marks where the year begins so only the number is coloured; the exclusive span
		// keeps the "年" appended next out of the colour.
		int start = style.length();
		style.append(item.getYear());
		style.setSpan(new ForegroundColorSpan(0xFFFC0D1B), start,
				style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.append("年");
		style.append(" ");
		style.append("代驾次数:");
		start = style.length();
		style.append(item.getServiceTimes());
		style.setSpan(new ForegroundColorSpan(0xFFFC0D1B), start,
				style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.content.setText(style);
		
		
		// Star i is lit while i < level: "3.5" lights stars 0 to 3 (four), "0" lights none, 5 or
		// more lights all; a non-numeric level makes parseDouble throw NumberFormatException.
		double ratio = Double.parseDouble(item.getLevel());
		for (int i = 0; i < 5; i++) {
			if(i < ratio)
				holder.score[i].setImageResource(R.drawable.ic_rect_star_selected);
			else
				holder.score[i].setImageResource(R.drawable.ic_rect_star_unselected);
		}

		return convertView;
	}

	class Holder {

		ImageView image;
		TextView title;
		TextView distance;
		TextView content;
		ImageView[] score = new ImageView[5];
	}
}
