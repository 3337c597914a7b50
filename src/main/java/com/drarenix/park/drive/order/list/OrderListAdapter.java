/*
 * Binds bookings to list rows, each row showing the booking number, address and time plus up to
 * five driver slots. getView reuses rows through a Holder whose five-element arrays map to view
 * ids ending in 1 to 5. It first hides every slot, then shows one slot per order that has a driver
 * id. Each shown slot tags its location button with the driver bean, which starts MapActivity for
 * result, and tags its phone button with the phone number, which starts a call.
 */
package com.drarenix.park.drive.order.list;

import android.content.Intent;
import android.net.Uri;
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
import com.drarenix.park.bean.DriverOrderDriverItemBean;
import com.drarenix.park.bean.DriverOrderItemBean;
import com.drarenix.park.bean.DriverOrderListBean;

/**
 * Holds the list bean and the activity that owns the list; the whole list is a single page.
 */
public class OrderListAdapter extends RefreshListAdapter {

	private LayoutInflater inflater;
	/**
	 * May be null or hold a null drivers list; getCount then reports 0.
	 */
	private DriverOrderListBean mDriverOrderListBean;
	private OrderListActivity activity;
	/**
	 * The default large avatar is used both while a driver image loads and when loading fails.
	 */
	private DisplayConfig mConfig;

	public OrderListAdapter(OrderListActivity actvity, DriverOrderListBean orderlistBean) {
		this.activity = actvity;
		this.inflater = LayoutInflater.from(actvity);
		this.mDriverOrderListBean = orderlistBean;
		this.mConfig = new DisplayConfig();
		mConfig.setLoadingDrawable(actvity.getResources().getDrawable(R.drawable.img_avatar_default_large));
		mConfig.setFailureDrawable(actvity.getResources().getDrawable(R.drawable.img_avatar_default_large));
	}

	/**
	 * 0 when either the bean or its drivers list is null, so the list then shows no rows.
	 */
	@Override
	public int getCount() {
		return (mDriverOrderListBean != null && mDriverOrderListBean.getDrivers() != null) ? mDriverOrderListBean.getDrivers()
				.size() : 0;
	}

	/**
	 * Always false, so the list never asks for a second page.
	 */
	@Override
	public boolean hasMore(int page) {
		return false;
	}

	/**
	 * No null checks here; the list calls it only for positions below getCount.
	 */
	@Override
	public DriverOrderItemBean getItem(int position) {
		return mDriverOrderListBean.getDrivers().get(position);
	}

	/**
	 * Every row has id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A new row is inflated without a parent and its views are cached in a Holder tag; a recycled
	 * row reuses that tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_driver_order_list, null);
			holder = new Holder();
			holder.no = (TextView) convertView.findViewById(R.id.no);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.order = (ImageView) convertView.findViewById(R.id.order);

			holder.divider[0] = convertView.findViewById(R.id.divider1);
			holder.driver[0] = convertView.findViewById(R.id.driver1);
			holder.image[0] = (ImageView) convertView.findViewById(R.id.image1);
			holder.title[0] = (TextView) convertView.findViewById(R.id.title1);
			holder.distance[0] = (TextView) convertView.findViewById(R.id.distance1);
			holder.local[0] = convertView.findViewById(R.id.local1);
			holder.tel[0] = convertView.findViewById(R.id.tel1);

			holder.divider[1] = convertView.findViewById(R.id.divider2);
			holder.driver[1] = convertView.findViewById(R.id.driver2);
			holder.image[1] = (ImageView) convertView.findViewById(R.id.image2);
			holder.title[1] = (TextView) convertView.findViewById(R.id.title2);
			holder.distance[1] = (TextView) convertView.findViewById(R.id.distance2);
			holder.local[1] = convertView.findViewById(R.id.local2);
			holder.tel[1] = convertView.findViewById(R.id.tel2);

			holder.divider[2] = convertView.findViewById(R.id.divider3);
			holder.driver[2] = convertView.findViewById(R.id.driver3);
			holder.image[2] = (ImageView) convertView.findViewById(R.id.image3);
			holder.title[2] = (TextView) convertView.findViewById(R.id.title3);
			holder.distance[2] = (TextView) convertView.findViewById(R.id.distance3);
			holder.local[2] = convertView.findViewById(R.id.local3);
			holder.tel[2] = convertView.findViewById(R.id.tel3);

			holder.divider[3] = convertView.findViewById(R.id.divider4);
			holder.driver[3] = convertView.findViewById(R.id.driver4);
			holder.image[3] = (ImageView) convertView.findViewById(R.id.image4);
			holder.title[3] = (TextView) convertView.findViewById(R.id.title4);
			holder.distance[3] = (TextView) convertView.findViewById(R.id.distance4);
			holder.local[3] = convertView.findViewById(R.id.local4);
			holder.tel[3] = convertView.findViewById(R.id.tel4);

			holder.divider[4] = convertView.findViewById(R.id.divider5);
			holder.driver[4] = convertView.findViewById(R.id.driver5);
			holder.image[4] = (ImageView) convertView.findViewById(R.id.image5);
			holder.title[4] = (TextView) convertView.findViewById(R.id.title5);
			holder.distance[4] = (TextView) convertView.findViewById(R.id.distance5);
			holder.local[4] = convertView.findViewById(R.id.local5);
			holder.tel[4] = convertView.findViewById(R.id.tel5);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		DriverOrderItemBean itemBean = getItem(position);
		holder.no.setText(itemBean.getBookingId());
		holder.address.setText(itemBean.getAddress());
		holder.time.setText(itemBean.getBookingTime());

		// Rows are recycled, so slots shown for a previous booking must be hidden before this
		// booking's orders are bound.
		for (int i = 0; i < 5; i++) {
			holder.divider[i].setVisibility(View.GONE);
			holder.driver[i].setVisibility(View.GONE);

		}

		// Slot i follows order index i. Orders are limited to the five slots of the holder arrays,
		// and an order with an empty driverId leaves its slot hidden.
		for (int i = 0; i < itemBean.getOrders().size() && i < holder.driver.length; i++) {
			DriverOrderDriverItemBean driverItemBean = itemBean.getOrders().get(i);
			if(!TextUtils.isEmpty(driverItemBean.getDriverId())){
				
			holder.divider[i].setVisibility(View.VISIBLE);
			holder.driver[i].setVisibility(View.VISIBLE);

			BasisApp.mBitmapHandler.loadBitmap(holder.image[i], driverItemBean.getImage(), mConfig);
			holder.title[i].setText(driverItemBean.getName() + " " + driverItemBean.getDriverId());
			holder.distance[i].setText(driverItemBean.getDistance());

			// The order bean is given its booking id and cancel flag for the map screen.
			// Cancelling is allowed only when the booking's number is 1.
			driverItemBean.setBookingId(itemBean.getBookingId());
			driverItemBean.setCancel(itemBean.getNumber() == 1);
			// The tag is the only way localListener learns which driver and booking this button
			// belongs to.
			holder.local[i].setTag(driverItemBean);
			holder.local[i].setOnClickListener(localListener);

			// telListener reads the phone number from this tag.
			holder.tel[i].setTag(driverItemBean.getPhone());
			holder.tel[i].setOnClickListener(telListener);
			}
		}

		return convertView;
	}

	/**
	 * One listener shared by every location button. Request code 1 is matched in
	 * OrderListActivity.onActivityResult, so a cancel on the map screen reloads the list.
	 */
	private View.OnClickListener localListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DriverOrderDriverItemBean driverItemBean = (DriverOrderDriverItemBean) v.getTag();
			if (driverItemBean != null) {
				Intent intent = new Intent(activity, MapActivity.class);
				intent.putExtra("bookingId", driverItemBean.getBookingId());
				intent.putExtra("driverId", driverItemBean.getDriverId());
				intent.putExtra("isCancel", driverItemBean.isCancel());
				activity.startActivityForResult(intent, 1);
			}
		}
	};

	/**
	 * ACTION_CALL places the call directly, which needs the CALL_PHONE permission; an empty or
	 * missing number is ignored. FLAG_ACTIVITY_NEW_TASK starts the dialler in a new task.
	 */
	private View.OnClickListener telListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String tel = (String) v.getTag();
			if (!TextUtils.isEmpty(tel)) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("tel:" + tel));
				activity.startActivity(intent);
			}
		}
	};

	/**
	 * Index i of each array belongs to the views whose ids end in i + 1, for example driver[0] is
	 * driver1.
	 */
	class Holder {
		TextView no;
		TextView address;
		TextView time;
		ImageView order;

		View[] divider = new View[5];
		View[] driver = new View[5];
		ImageView[] image = new ImageView[5];
		TextView[] title = new TextView[5];
		TextView[] distance = new TextView[5];
		View[] local = new View[5];
		View[] tel = new View[5];
	}

}
