/*
 * Backs the driver comment list: each row shows five stars, a time and the comment text from the
 * shared DriverCommentListBean. The bean is held by reference, so pages appended by the owning
 * screen appear after notifyDataSetChanged without a new adapter. hasMore tells the refresh list
 * whether another page exists by comparing the server total with the entries loaded so far.
 */
package com.drarenix.park.drive.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListAdapter;
import com.drarenix.park.R;
import com.drarenix.park.bean.DriverCommentItemBean;
import com.drarenix.park.bean.DriverCommentListBean;

public class CommentListAdapter extends RefreshListAdapter {

	private LayoutInflater inflater;
	private DriverCommentListBean mDriverCommentListBean;

	public CommentListAdapter(Context context,
			DriverCommentListBean driverCommentListBean) {
		inflater = LayoutInflater.from(context);
		mDriverCommentListBean = driverCommentListBean;
	}

	@Override
	public int getCount() {
		// A null bean or a null list counts as zero rows.
		return (mDriverCommentListBean == null || mDriverCommentListBean
				.getList() == null) ? 0
				: mDriverCommentListBean.getList().size();
	}

	@Override
	public boolean hasMore(int page) {
		// The page argument is ignored; e.g. total 45 with 40 loaded gives true, 45 loaded gives
		// false, and a null list gives false.
		if (mDriverCommentListBean.getList() != null
				&& mDriverCommentListBean.getTotal() > mDriverCommentListBean
						.getList().size()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public DriverCommentItemBean getItem(int position) {
		return mDriverCommentListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up once per inflated row and cached in a Holder tag for reused rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_driver_comment_list,
					null);
			holder = new Holder();
			holder.score[0] = (ImageView) convertView.findViewById(R.id.score1);
			holder.score[1] = (ImageView) convertView.findViewById(R.id.score2);
			holder.score[2] = (ImageView) convertView.findViewById(R.id.score3);
			holder.score[3] = (ImageView) convertView.findViewById(R.id.score4);
			holder.score[4] = (ImageView) convertView.findViewById(R.id.score5);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DriverCommentItemBean item = getItem(position);
		// Star i is lit when i is below newLevel, e.g. level 3 lights stars 0 to 2 and leaves 3
		// and 4 empty; every star is set each time so recycled rows keep no old state.
		for (int i = 0; i < 5; i++) {
			if (i < item.getNewLevel()) {// 小星
				holder.score[i].setImageResource(R.drawable.ic_star_selected);
			} else {
				holder.score[i].setImageResource(R.drawable.ic_star_unselected);
			}
		}
		holder.time.setText(item.getInsertTime());
		holder.content.setText(item.getComments());
		return convertView;
	}

	class Holder {
		ImageView[] score = new ImageView[5];
		TextView time;
		TextView content;
	}
}
