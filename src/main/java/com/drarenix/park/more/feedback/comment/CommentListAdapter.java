/*
 * Feeds the comment list of CommentListActivity from a FeedCommentListBean, one row per comment
 * with avatar, name and text. The activity appends later pages into the same bean and calls
 * notifyDataSetChanged, so every count and lookup reads the bean's current list. hasMore lets the
 * list view decide whether to request another page.
 */
package com.drarenix.park.more.feedback.comment;

import android.content.Context;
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
import com.drarenix.park.basis.Constants;
import com.drarenix.park.bean.FeedCommentItemBean;
import com.drarenix.park.bean.FeedCommentListBean;

public class CommentListAdapter extends RefreshListAdapter {

	private LayoutInflater inflater;
	private FeedCommentListBean mFeedCommentListBean;
	private DisplayConfig mConfig;

	public CommentListAdapter(Context context, FeedCommentListBean feedCommentListBean) {
		inflater = LayoutInflater.from(context);
		mFeedCommentListBean = feedCommentListBean;
		// The same default avatar is shown while an image loads and when loading fails.
		mConfig = new DisplayConfig();
		mConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_avatar_default_large));
		mConfig.setFailureDrawable(context.getResources().getDrawable(R.drawable.img_avatar_default_large));
	}

	@Override
	public int getCount() {
		// A null bean or null list counts as zero rows.
		if (mFeedCommentListBean != null && mFeedCommentListBean.getList() != null) {
			return mFeedCommentListBean.getList().size();
		}
		return 0;
	}

	@Override
	public boolean hasMore(int page) {
		// More pages exist while the server's page total exceeds the page just loaded; e.g. a
		// total of 3 after page 3 gives false.
		return mFeedCommentListBean.getAllPage() > page;
	}

	@Override
	public FeedCommentItemBean getItem(int position) {
		return mFeedCommentListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled: a new view stores its children in a Holder tag, and a reused view
		// takes them back from it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_feedback_comment_list, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FeedCommentItemBean item = getItem(position);
		// Requests the avatar at 45 by 45 through the URL built by Constants.getImageUrlDp.
		BasisApp.mBitmapHandler.loadBitmap(holder.image, Constants.getImageUrlDp(item.getImage(), 45, 45), mConfig);
		// Unlike the feedback rows, a name of only spaces also falls back to the mobile number.
		if (TextUtils.isEmpty(item.getUserName()) || item.getUserName().trim().length() == 0) {
			holder.name.setText(item.getMobile());
		} else {
			holder.name.setText(item.getUserName());
		}
		holder.content.setText(item.getContent());
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView name;
		TextView content;
	}
}
