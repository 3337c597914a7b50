/*
 * Renders parking areas in a paged list for either AreaListFragment or AreaSearchActivity. Exactly
 * one of mFragment and mActivity is set by the constructor used, and every callback picks its
 * context by checking mFragment for null. getView shows either free-space counts with a booking
 * icon or, for an area already booked, the arrival deadline or the money spent. One shared
 * listener reads the row position from the clicked view's tag, then cancels a booking through the
 * host, starts BookActivity with request code 2, or starts navigation.
 */
package com.drarenix.park.area.list;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BNaviPoint;
import com.belvebex.library.basis.widget.RefreshListAdapter;
import com.drarenix.park.R;
import com.drarenix.park.area.AreaListActivity;
import com.drarenix.park.area.book.BookActivity;
import com.drarenix.park.area.search.AreaSearchActivity;
import com.drarenix.park.bean.AreaItemBean;
import com.drarenix.park.bean.AreaListBean;
import com.drarenix.park.gadget.LocationUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 区域信息列表
 */
public class AreaListAdapter extends RefreshListAdapter {

	// 到达时间及费用颜色
	private int colorf8 = 0xfff89885;
	// 停车时长颜色
	private int color5b = 0xff5bc542;
	// 绿色
	private int colorGreen = 0xff53971d;
	// 黄色
	private int colorYellow = 0xfffdbc36;
	// 红色
	private int colorRed = 0xffb40c12;
	
	/** 页面调用 */
	private AreaListFragment mFragment;
	/** 查询页面调用 */
	private AreaSearchActivity mActivity;
	// http 数据
	private AreaListBean mAreaListBean;

	private LayoutInflater inflater;

	/**
	 * Created once per adapter and reused for every row to format booking end times as hours and
	 * minutes.
	 */
	private SimpleDateFormat format;

	public AreaListAdapter(AreaListFragment fragment, AreaListBean areaListBean) {
		mFragment = fragment;
		inflater = LayoutInflater.from(mFragment.getActivity());
		mAreaListBean = areaListBean;
		format = new SimpleDateFormat("HH:mm", Locale.US);
	}

	public AreaListAdapter(AreaSearchActivity activity, AreaListBean areaListBean) {
		mActivity = activity;
		inflater = LayoutInflater.from(mActivity);
		mAreaListBean = areaListBean;
		format = new SimpleDateFormat("HH:mm", Locale.US);
	}

	@Override
	public int getCount() {
		return mAreaListBean == null || mAreaListBean.getList() == null ? 0 : mAreaListBean.getList().size();
	}

	@Override
	public boolean hasMore(int page) {
		// Paging continues while the requested page is below the total page count; before data
		// arrives it reports no more pages.
		return mAreaListBean != null && page < mAreaListBean.getAllPage();
	}

	@Override
	public AreaItemBean getItem(int position) {
		return mAreaListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are looked up once per inflated row and cached in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_area_list, null);
			holder = new Holder();
			holder.often = convertView.findViewById(R.id.often);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.layout = convertView.findViewById(R.id.layout);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.seat = (TextView) convertView.findViewById(R.id.seat);
			holder.order = (ImageView) convertView.findViewById(R.id.order);
			holder.guide = convertView.findViewById(R.id.guide);
			holder.simpleTitle = (TextView) convertView.findViewById(R.id.simple_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Recycled rows keep their earlier visibility and icon, so each branch below sets both
		// info and layout visibility and an icon before any override.
		AreaItemBean item = getItem(position);
		// 标题
		if ("1".equals(item.getIsFavorite())) {
			holder.often.setVisibility(View.VISIBLE);
		} else {
			holder.often.setVisibility(View.GONE);
		}
		holder.title.setText(item.getTitle());
		
		holder.simpleTitle.setText(item.getPaySimpleTitle());
		// 预约信息
		if (item.getIsBooked().equals("0")) {
			holder.info.setVisibility(View.GONE);
			holder.layout.setVisibility(View.VISIBLE);
			holder.order.setImageResource(R.drawable.ic_book);
			holder.distance.setText(item.getDistance() + "公里");

			SpannableStringBuilder sb = new SpannableStringBuilder();
			int start;
			sb.append("总");
			sb.append(item.getAllStop());
			sb.append(" ");

			// A count that fails to parse stays 0, so it is shown as a red zero and the booking
			// icon is disabled.
			int stop = 0;
			try {
				stop = Integer.parseInt(item.getLaveStop());
			} catch (NumberFormatException e) {
			}

			int color;
			// -1 and -2 are tested first because they would otherwise fall into the at-most-5 red
			// range. For them the whole label is colored, while for counts start is taken after 余,
			// so only the number is colored. For example, 3 gives red, 12 gives yellow and 20
			// gives green.
			if (stop == -1) {
				// 待接入
				color = colorRed;
				start = sb.length();
				sb.append("待接入");
			} else if (stop == -2) {
				// 暂不对外
				color = colorRed;
				start = sb.length();
				sb.append("暂不对外");
			} else if (stop <= 5) {
				color = colorRed;
				sb.append("余");
				start = sb.length();
				sb.append(String.valueOf(stop));
			} else if (stop <= 15) {
				color = colorYellow;
				sb.append("余");
				start = sb.length();
				sb.append(String.valueOf(stop));
			} else {
				color = colorGreen;
				sb.append("余");
				start = sb.length();
				sb.append(String.valueOf(stop));
			}
			sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.seat.setText(sb);

			// The disabled icon replaces ic_book when there is no free space, booking is not
			// allowed or the area is not linked. The click handler tests the same cases, but for
			// free space it compares the raw string with "0".
			if (stop == 0 || "2".equals(item.getIsBook()) || "2".equals(item.getIsLink())) {
				// 无剩余车位
				// 该停车场暂不支持预约
				// 未接入
				holder.order.setImageResource(R.drawable.ic_book_unabled);
			}
		} else {
			holder.info.setVisibility(View.VISIBLE);
			holder.layout.setVisibility(View.GONE);
			holder.order.setImageResource(R.drawable.ic_unbook);
			
			int start;
			// Type 1 (free booking) shows the arrival deadline; any other type shows money spent
			// and hours parked.
			if (item.getBookType().equals("1")) {
				// 自由预约 显示请于**:**到达停车
				String time = "00:00";
				Calendar c = Calendar.getInstance();
				try {
					// The end time is taken as seconds, and appending 000 turns it into
					// milliseconds without arithmetic, so 120 becomes 120000. A null or
					// non-numeric value throws NumberFormatException and leaves the time at 00:00.
					c.setTimeInMillis(Long.parseLong(item.getBookEndTime() + "000"));
					time = format.format(c.getTime());
				} catch (NumberFormatException e) {
				}
				SpannableStringBuilder sb = new SpannableStringBuilder();
				sb.append("请于");
				start = sb.length();
				sb.append(time);
				sb.setSpan(new ForegroundColorSpan(colorf8), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.append("到达停车");
				holder.info.setText(sb);
			} else {
				// 固定预约
				SpannableStringBuilder sb = new SpannableStringBuilder();
				sb.append("已消费");
				start = sb.length();
				sb.append(item.getPayMoney());
				sb.setSpan(new ForegroundColorSpan(colorf8), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.append("元；停车");
				start = sb.length();
				// A missing hour count is shown as 0.
				if (item.getBookHour() == null) {
					sb.append("0");
				} else {
					sb.append(item.getBookHour());
				}
				sb.setSpan(new ForegroundColorSpan(color5b), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.append("小时");
				holder.info.setText(sb);
			}
		}

		// The position goes into the tag because one listener serves all rows and recycled rows
		// change position; the tags are rewritten on every bind.
		holder.order.setTag(position);
		holder.order.setOnClickListener(listener);
		holder.guide.setTag(position);
		holder.guide.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row needs no lookups.
	 */
	class Holder {
		View often;
		TextView title;
		TextView info;
		View layout;
		TextView distance;
		TextView seat;
		ImageView order;
		View guide;
		TextView simpleTitle;
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The Integer tag was written in getView for this row's current position.
			int position = (Integer) v.getTag();
			AreaItemBean item = getItem(position);

			switch (v.getId()) {
			case R.id.order:

				// An existing booking is cancelled through the host, which receives the position.
				// Otherwise the refusal cases (booking not allowed, no free space, not linked) are
				// tested before BookActivity is launched, and only the no-free-space case gives
				// feedback.
				if (item.getIsBooked().equals("1")) {
					// 取消预约
					if (mFragment == null) {
						mActivity.cancelBook(position);
					} else {
						mFragment.cancelBook(position);
					}
				} else if ("2".equals(item.getIsBook())) {
					// 不支持预约
				} else if ("0".equals(item.getLaveStop())) {
					// 无剩余车位
					if (mFragment == null) {
						Toast.makeText(mActivity, "该停车场已无剩余车位", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mFragment.getActivity(), "该停车场已无剩余车位", Toast.LENGTH_SHORT).show();
					}
				} else if ("2".equals(item.getIsLink())) {
					// 未接入
				} else {
					// 预约
					if (mFragment == null) {
						// BookActivity reads areaTitle, areaId and areaInfo from these extras; its
						// RESULT_OK returns under request code 2 to the activity that started it.
						Intent intent = new Intent(mActivity, BookActivity.class);
						intent.putExtra("areaTitle", item.getTitle());
						intent.putExtra("areaId", item.getId());
						intent.putExtra("areaInfo", item.getPayTitle());
						mActivity.startActivityForResult(intent, 2);
					} else {
						Intent intent = new Intent(mFragment.getActivity(), BookActivity.class);
						intent.putExtra("areaTitle", item.getTitle());
						intent.putExtra("areaId", item.getId());
						intent.putExtra("areaInfo", item.getPayTitle());
						// Starting from the fragment routes the result to the fragment's own
						// onActivityResult.
						mFragment.startActivityForResult(intent, 2);
					}
				}
				break;
			case R.id.guide:
				//导航
				Activity activity;
				if (mFragment == null) {
					activity = mActivity;
				} else {
					activity = mFragment.getActivity();
				}
				// The start point is the device location from LocationUtils; the end point passes
				// localX and localY in the same longitude and latitude positions, and both use
				// BD09_MC.
				LocationUtils location = LocationUtils.getInstance(activity);
				BNaviPoint startPoint = new BNaviPoint(location.getLongitude(), location.getLatitude(), "我的位置", BNaviPoint.CoordinateType.BD09_MC);
				BNaviPoint endPoint;
				
				try {
					endPoint = new BNaviPoint(Double.parseDouble(item.getLocalX()), Double.parseDouble(item.getLocalY()), item.getTitle(), BNaviPoint.CoordinateType.BD09_MC);
				} catch (NumberFormatException e) {
					// Bad coordinates stop here with a toast, and break leaves the switch so guide
					// is never called without an end point.
					Toast.makeText(activity, "坐标信息错误", Toast.LENGTH_SHORT).show();
					break;
				}
				AreaListActivity.guide(activity, startPoint, endPoint);
				break;
			}
		}
	};
}
