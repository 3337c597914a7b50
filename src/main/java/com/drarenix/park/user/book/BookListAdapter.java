/*
 * Renders one row per booking from the AreaListBean it shares with BookListActivity. Each row
 * shows the title, the plate, and a coloured line of money spent and hours parked. The guide and
 * cancel buttons of every row store their position as a tag and share one listener. That listener
 * passes the position back to the activity's guide() or cancelBook(). hasMore() compares the page
 * number with the bean's page total, which decides whether the list asks for another page.
 */
package com.drarenix.park.user.book;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListAdapter;
import com.drarenix.park.R;
import com.drarenix.park.bean.AreaItemBean;
import com.drarenix.park.bean.AreaListBean;

public class BookListAdapter extends RefreshListAdapter {

	private LayoutInflater inflater;

	private AreaListBean mAreaListBean;

	private BookListActivity mActivity;

	public BookListAdapter(BookListActivity mActivity, AreaListBean mAreaListBean) {
		this.mActivity = mActivity;
		inflater = LayoutInflater.from(mActivity);
		this.mAreaListBean = mAreaListBean;
	}

	@Override
	public int getCount() {
		// With no bean or no list yet, the count is 0 and no rows are drawn.
		if (mAreaListBean == null || mAreaListBean.getList() == null)
			return 0;
		return mAreaListBean.getList().size();
	}

	@Override
	public boolean hasMore(int page) {
		// This is true while the page number is below the server's total. With a total of 3, page
		// 2 returns true and page 3 returns false. A null bean returns false.
		return mAreaListBean != null && page < mAreaListBean.getAllPage();
	}

	@Override
	public AreaItemBean getItem(int position) {
		// The position must be below getCount(). The list is read directly, with no null check.
		return mAreaListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Recycled rows keep their Holder in the view tag, so views are only looked up on
			// first inflation. Every field is then set again on each bind.
			convertView = inflater.inflate(R.layout.item_book_list, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.plate = (TextView) convertView.findViewById(R.id.plate);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.guide = convertView.findViewById(R.id.guide);
			holder.book = convertView.findViewById(R.id.book);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AreaItemBean bean = getItem(position);
		holder.title.setText(bean.getTitle());//标题
		holder.plate.setText(bean.getPlateNumber());//车牌
		//已消费N元；停车N小时
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("已消费");
		// The span starts after the prefix. For a payment of "12.5", the prefix is 3 characters
		// long, so characters 3 to 7 are coloured.
		int start = builder.length();
		builder.append(bean.getPayMoney());
		builder.setSpan(new ForegroundColorSpan(0xFFF89885), start, builder.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.append("元；停车");
		start = builder.length();
		// A null booking duration is shown as "0" hours.
		if (bean.getBookHour() == null)
			builder.append("0");
		else
			builder.append(bean.getBookHour());
		builder.setSpan(new ForegroundColorSpan(0xFF5BC542), start, builder.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.append("小时");
		holder.info.setText(builder);

		// The position tag is reset on every bind, because a recycled row still holds its previous
		// position.
		holder.guide.setTag(position);
		holder.guide.setOnClickListener(listener);
		holder.book.setTag(position);
		holder.book.setOnClickListener(listener);

		return convertView;
	}

	class Holder {
		TextView title, plate, info;
		View guide, book;
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the row position, and the button id decides which activity method
			// receives it.
			int position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.guide:// 导航到车位
				mActivity.guide(position);
				break;
			case R.id.book:// 取消预订
				mActivity.cancelBook(position);
				break;
			}
		}
	};
}
