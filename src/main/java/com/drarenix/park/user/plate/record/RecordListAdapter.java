/*
 * Renders the records of a RecordListBean that it shares with RecordListActivity, which appends
 * later pages into the same list and calls notifyDataSetChanged. Each row shows a title, a
 * formatted time, the content and a coloured amount, and hasMore tells the refresh list whether to
 * ask for another page.
 */
package com.drarenix.park.user.plate.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListAdapter;
import com.drarenix.park.R;
import com.drarenix.park.bean.RecordItemBean;
import com.drarenix.park.bean.RecordListBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** 用户-车牌充值记录列表适配器 **/
public class RecordListAdapter extends RefreshListAdapter{

	private LayoutInflater infalter;
	/**
	 * Same object the activity holds, not a copy; appended pages show up here once the activity
	 * notifies the adapter.
	 */
	private RecordListBean mRecordListBean;
	private SimpleDateFormat format;
	
	public RecordListAdapter(Context context, RecordListBean mRecordListBean){
		 this.infalter =LayoutInflater.from(context);
		 this.mRecordListBean =mRecordListBean;
		 format =new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
	}
	
	@Override
	public int getCount() {
		// A missing bean or list counts as zero rows instead of failing.
		return mRecordListBean!=null && mRecordListBean.getList()!=null ? mRecordListBean.getList().size() :0;
	}

	@Override
	public boolean hasMore(int page) {
		// More pages exist while page is below the server's page total; for example, with allPage
		// 3, page 2 allows more and page 3 stops.
		return mRecordListBean!=null && page < mRecordListBean.getAllPage();
	}
	
	@Override
	public RecordItemBean getItem(int position) {
		return mRecordListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled; the Holder in the view's tag avoids repeating the findViewById
		// lookups.
		if(convertView==null){
			convertView =infalter.inflate(R.layout.item_record_list, null);
			holder =new Holder();
			holder.title =(TextView) convertView.findViewById(R.id.title);
			holder.time =(TextView) convertView.findViewById(R.id.time);
			holder.content =(TextView) convertView.findViewById(R.id.content);
			holder.money =(TextView) convertView.findViewById(R.id.money);
			
			convertView.setTag(holder);
		}else{
			holder =(Holder) convertView.getTag();
		}
		RecordItemBean mRecordItemBean =getItem(position);
		holder.title.setText(mRecordItemBean.getTitle());

		Calendar mCalendar =Calendar.getInstance();
		try {
			// The create time is in seconds, and appending "000" makes it milliseconds, e.g.
			// "1500000000" becomes 1500000000000. A value that doesn't parse, including null,
			// which becomes "null000", leaves the calendar at the current time.
			mCalendar.setTimeInMillis(Long.parseLong(mRecordItemBean.getCreateTime()+"000"));
		} catch (NumberFormatException e) {
		}
		holder.time.setText(format.format(mCalendar.getTime()));
		holder.content.setText(mRecordItemBean.getContent());
		holder.money.setText("￥"+mRecordItemBean.getMoney());
		// Type "1" gets one colour, and every other value, including null, gets the other.
		if("1".equals(mRecordItemBean.getType())){
			holder.money.setTextColor(0xFF31BB01);
		}else{
			holder.money.setTextColor(0xFFF46666);
		}
		return convertView;
	}
	
	
	class Holder{
		TextView title;
		TextView time;
		TextView content;
		TextView money;
	}

}
