/*
 * Turns the shared TalkListBean into chat rows and picks a layout per row by whether the sender is
 * the logged-in user. The activity owns the bean, changes its list and calls notifyDataSetChanged,
 * so getCount and getView read the new contents. Inflated views are recycled through a Holder
 * stored as the view tag.
 */
package com.drarenix.park.used.details.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvebex.library.bitmap.DisplayConfig;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;
import com.drarenix.park.bean.TalkItemBean;
import com.drarenix.park.bean.TalkListBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TalkListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private TalkListBean mTalkListBean;

	private String mUserId;

	private SimpleDateFormat format;

	private DisplayConfig mConfig;

	public TalkListAdapter(Context context, String userId, TalkListBean talkListBean) {
		inflater = LayoutInflater.from(context);
		this.mUserId = userId;
		this.mTalkListBean = talkListBean;
		format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		mConfig = new DisplayConfig();
		mConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_avatar_default_large));
		mConfig.setFailureDrawable(context.getResources().getDrawable(R.drawable.img_avatar_default_large));
	}

	@Override
	public int getCount() {
		// Returns zero when the bean or its list is null, so getItem is never asked for a position
		// in that case.
		return mTalkListBean != null && mTalkListBean.getList() != null ? mTalkListBean.getList().size() : 0;
	}

	@Override
	public TalkItemBean getItem(int position) {
		return mTalkListBean.getList().get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Two types let a recycled view be reused only for a row with the same layout it was
		// inflated with.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a message sent by mUserId; type 1 is a message received.
		return getItem(position).getFromUserId().equals(mUserId) ? 0 : 1;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		int type = getItemViewType(position);
		if (convertView == null) {
			if (type == 0) {
				convertView = inflater.inflate(R.layout.item_talk_myself_list, null);
			} else {
				convertView = inflater.inflate(R.layout.item_talk_yourself_list, null);
			}
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		TalkItemBean bean = getItem(position);

		if (type == 0) {
			holder.name.setText("我");
		} else {
			holder.name.setText(bean.getFromNickName());
		}

		Calendar c = Calendar.getInstance();
		try {
			// Appending "000" turns a seconds timestamp into milliseconds: "1500000000" becomes
			// 1500000000000. If parsing fails, the calendar keeps the current time, so the row
			// shows the time of display.
			c.setTimeInMillis(Long.parseLong(bean.getCreateTime() + "000"));
		} catch (NumberFormatException e) {}
		holder.time.setText(format.format(c.getTime()));

		// The avatar is requested at 58 by 58. mConfig shows the default avatar while it loads and
		// when loading fails.
		BasisApp.mBitmapHandler.loadBitmap(holder.image, Constants.getImageUrlDp(bean.getFromHeadImage(), 58, 58),
				mConfig);

		holder.content.setText(bean.getContent());

		return convertView;
	}

	class Holder {
		ImageView image;
		TextView name;
		TextView time;
		TextView content;
	}
}
