/*
 * Feeds a pull-to-refresh list with comment rows from one CommentListBean, each showing an avatar,
 * nickname, time and text. The count and the items come from the bean's list. hasMore compares a
 * page number with the bean's total page count, so the list knows whether to ask for another page.
 * Rows reuse recycled views through a Holder kept in the view tag. Avatars load through the shared
 * bitmap handler at 45 by 45 dp, with the default avatar shown while loading and on failure.
 */
package com.drarenix.park.used.details.comment;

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
import com.drarenix.park.bean.CommentItemBean;
import com.drarenix.park.bean.CommentListBean;

/**
 * 二手车评论列表
 */
public class CommentListAdapter extends RefreshListAdapter {

	private LayoutInflater inflater;
	private CommentListBean mCommentListBean;
	private DisplayConfig mConfig;

	public CommentListAdapter(Context context, CommentListBean commentListBean) {
		inflater = LayoutInflater.from(context);
		mCommentListBean = commentListBean;
		mConfig = new DisplayConfig();
		mConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_avatar_default_large));
		mConfig.setFailureDrawable(context.getResources().getDrawable(R.drawable.img_avatar_default_large));
	}

	@Override
	public int getCount() {
		// A missing bean or a missing list both count as zero rows, so the list asks for no rows.
		return mCommentListBean == null || mCommentListBean.getList() == null ? 0 : mCommentListBean.getList().size();
	}

	@Override
	public boolean hasMore(int page) {
		// Pages below getAllPage mean more remain: with 3 pages in total, page 2 gives true and
		// page 3 gives false.
		return mCommentListBean != null && page < mCommentListBean.getAllPage();
	}

	@Override
	public CommentItemBean getItem(int position) {
		return mCommentListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already carries its Holder in its tag, which avoids new findViewById
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment_list, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CommentItemBean item = getItem(position);
		BasisApp.mBitmapHandler.loadBitmap(holder.image, Constants.getImageUrlDp(item.getImage(), 45, 45), mConfig);
		holder.name.setText(item.getNickName());
		holder.time.setText(item.getCreateTime());
		holder.content.setText(item.getContent());
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView name;
		TextView time;
		TextView content;
	}
}
