/*
 * Binds each feedback entry of a FeedbackListBean to a row showing author, bonus or review state,
 * date, badges, content, reply message, praise count and comment count. Taps on the praise and
 * comment areas are passed back to the owning FeedbackListFragment, which sends the praise request
 * or opens CommentListActivity. The fragment appends later pages into the same bean and calls
 * notifyDataSetChanged, so the row count follows that bean. Because rows are recycled, each bind
 * sets every text, visibility and listener again.
 */
package com.drarenix.park.more.feedback.list;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListAdapter;
import com.drarenix.park.R;
import com.drarenix.park.bean.FeedbackItemBean;
import com.drarenix.park.bean.FeedbackListBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FeedbackListAdapter extends RefreshListAdapter {

	private LayoutInflater inflater;
	private FeedbackListBean mFeedbackListBean;
	/**
	 * One formatter shared by all rows, turning entry times into year-month-day text.
	 */
	private SimpleDateFormat format;
	/**
	 * Receives praise and comment taps, and supplies the activity used for the inflater.
	 */
	private FeedbackListFragment mFeedbackListFragment;

	public FeedbackListAdapter(FeedbackListFragment feedbackListFragment, FeedbackListBean feedbackListBean) {
		mFeedbackListFragment = feedbackListFragment;
		inflater = LayoutInflater.from(feedbackListFragment.getActivity());
		mFeedbackListBean = feedbackListBean;
		format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	@Override
	public int getCount() {
		if (mFeedbackListBean != null && mFeedbackListBean.getList() != null) {
			return mFeedbackListBean.getList().size();
		}
		return 0;
	}

	@Override
	public boolean hasMore(int page) {
		// More pages exist while the page total exceeds the page just loaded; e.g. a total of 5
		// after page 2 gives true.
		return mFeedbackListBean.getAllPage() > page;
	}

	@Override
	public FeedbackItemBean getItem(int position) {
		return mFeedbackListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_feedback_list, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			// Keeps the layout's original money colours so a recycled row that was painted red can
			// be reset.
			holder.moneyColors = holder.money.getTextColors();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.month = convertView.findViewById(R.id.month);
			holder.week = convertView.findViewById(R.id.week);
			holder.accept = convertView.findViewById(R.id.accept);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.sup = convertView.findViewById(R.id.sup);
			holder.thumb = (TextView) convertView.findViewById(R.id.thumb);
			holder.comment = convertView.findViewById(R.id.comment);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final FeedbackItemBean item = getItem(position);
		if (TextUtils.isEmpty(item.getUserName())) {
			holder.name.setText(item.getMobile());
		} else {
			holder.name.setText(item.getUserName());
		}
		// Audit 0 shows the pending label in the original colour; otherwise a bonus parsing to
		// non-zero, e.g. "8", shows "￥8" in red, and zero or unparseable values show nothing.
		if (item.getAudit() == 0) {
			holder.money.setText("审核中");
			holder.money.setTextColor(holder.moneyColors);
		} else {
			double money = 0.0;
			try {
				money = Double.parseDouble(item.getBonus());
			} catch (Exception e) {
			}
			if (money != 0.0) {
				holder.money.setText("￥" + item.getBonus());
				holder.money.setTextColor(0xFFF26769);
			} else {
				holder.money.setText("");
			}
		}

		Calendar c = Calendar.getInstance();
		try {
			// Seconds become milliseconds by appending "000"; on a parse failure the calendar
			// keeps the current time, so today's date is shown.
			c.setTimeInMillis(Long.parseLong(item.getTime() + "000"));
		} catch (Exception e) {
		}
		holder.date.setText(format.format(c.getTime()));
		// Each badge shows only for the exact string "1".
		if ("1".equals(item.getWeek())) {
			holder.week.setVisibility(View.VISIBLE);
		} else {
			holder.week.setVisibility(View.GONE);
		}
		if ("1".equals(item.getMonth())) {
			holder.month.setVisibility(View.VISIBLE);
		} else {
			holder.month.setVisibility(View.GONE);
		}
		if ("1".equals(item.getAdopt())) {
			holder.accept.setVisibility(View.VISIBLE);
		} else {
			holder.accept.setVisibility(View.GONE);
		}
		holder.content.setText(item.getContent());
		if (TextUtils.isEmpty(item.getMessage())) {
			holder.message.setVisibility(View.GONE);
		} else {
			holder.message.setVisibility(View.VISIBLE);
			// The list row shows the reply message on one line only.
			holder.message.setSingleLine(true);
			holder.message.setText(item.getMessage());
		}
		// New listeners are set on each bind so a recycled row acts on the item it shows now, not
		// on the one it showed before.
		holder.sup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFeedbackListFragment.priase(item);
			}
		});
		holder.thumb.setText(String.valueOf(item.getPraise()));
		holder.comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFeedbackListFragment.comment(item);
			}
		});
		// Shows the entry's comment count next to the comment button.
		holder.count.setText(String.valueOf(item.getComment()));
		return convertView;
	}

	class Holder {
		TextView name;
		TextView money;
		ColorStateList moneyColors;
		TextView date;
		View month;
		View week;
		View accept;
		TextView content;
		TextView message;
		View sup;
		TextView thumb;
		View comment;
		TextView count;
	}
}
