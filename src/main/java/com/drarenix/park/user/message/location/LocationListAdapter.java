/*
 * Binds location messages to the rows of a pull-to-refresh list. It reads from a PushListBean that
 * the activity keeps appending to, so the count and hasMore follow the loaded pages. Each row
 * shows the sender's nickname, or their mobile number if the nickname is empty, together with the
 * send time formatted as month/day and 24-hour time.
 */
package com.drarenix.park.user.message.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListAdapter;
import com.drarenix.park.R;
import com.drarenix.park.bean.PushItemBean;
import com.drarenix.park.bean.PushListBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 位置信息列表适配器
 */
public class LocationListAdapter extends RefreshListAdapter
{
	private PushListBean			mPushListBean;
	private LayoutInflater			inflater;
	private SimpleDateFormat		format;

	public LocationListAdapter(Context context, PushListBean pushListBean)
	{
		inflater = LayoutInflater.from(context);
		
		mPushListBean = pushListBean;
		
		// With Locale.US the digits stay Latin whatever the device language; the time is shown in
		// the device's default time zone.
		format = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
	}

	@Override
	public int getCount()
	{
		return mPushListBean != null && mPushListBean.getList() != null ? mPushListBean.getList().size() : 0;
	}

	@Override
	public boolean hasMore(int page)
	{
		// More pages remain while the loaded page is below allPage; with allPage 2, page 1 gives
		// true and page 2 gives false.
		return mPushListBean != null && page < mPushListBean.getAllPage();
	}

	@Override
	public PushItemBean getItem(int position)
	{
		return mPushListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_location_list, null);
			
			holder = new Holder();
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}

		PushItemBean bean = getItem(position);
		
		// An empty or null nickname falls back to the mobile number; the content text below
		// follows the same rule.
		if (TextUtils.isEmpty(bean.getNickName()))
		{
			holder.title.setText(bean.getMobile() + " 位置信息");
		}
		else
		{
			holder.title.setText(bean.getNickName() + " 位置信息");
		}
		
		// The calendar starts at the current time, so a creation time that does not parse shows as
		// now instead of throwing.
		Calendar c = Calendar.getInstance();
		try
		{
			// The creation time is treated as seconds: appending "000" turns "1500000000" into
			// 1500000000000 milliseconds without any arithmetic.
			c.setTimeInMillis(Long.parseLong(bean.getCreateTime() + "000"));
		}
		catch (NumberFormatException e)
		{
			
		}
		holder.time.setText(format.format(c.getTime()));
		
		StringBuilder sb = new StringBuilder();
		sb.append("您的好友 ");
		if (TextUtils.isEmpty(bean.getNickName()))
		{
			sb.append(bean.getMobile());
		}
		else
		{
			sb.append(bean.getNickName());
		}
		sb.append(" 给您发送了他的位置信息，请点击查看");
		// The content says that your friend has sent you their location and asks you to tap to
		// view it.
		holder.content.setText(sb);
		
		return convertView;
	}
	
	class Holder
	{
		TextView title;
		TextView time;
		TextView content;
	}
}
