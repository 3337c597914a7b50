/*
 * Binds comment records to the rows of a pull-to-refresh list. It reads from a CommentListBean
 * that the owning fragment keeps appending to, so getCount and hasMore always reflect the pages
 * received so far. Each row is worded one way when the comment's author is the user id given at
 * construction and another way when it is not.
 */
package com.drarenix.park.user.message.comment;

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
 * 评论列表适配器
 */
public class CommentListAdapter extends RefreshListAdapter
{
	private String				mUserId;
	/**
	 * The default large avatar is shown both while an image loads and when loading fails.
	 */
	private DisplayConfig		mConfig;
	private CommentListBean		mCommentListBean;
	private LayoutInflater		inflater;

	public CommentListAdapter(Context context, String userId, CommentListBean commentListBean)
	{
		inflater = LayoutInflater.from(context);
		
		mUserId = userId;
		mCommentListBean = commentListBean;
		
		mConfig = new DisplayConfig();
		mConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_avatar_default_large));
		mConfig.setFailureDrawable(context.getResources().getDrawable(R.drawable.img_avatar_default_large));
	}

	@Override
	public int getCount()
	{
		// Returns 0 when the bean or its list is missing, so an empty list can be attached without
		// failing.
		return mCommentListBean != null && mCommentListBean.getList() != null ? mCommentListBean.getList().size() : 0;
	}

	@Override
	public boolean hasMore(int page)
	{
		// More pages remain while the page just loaded is below the total. For example, with
		// allPage 3, page 2 gives true and page 3 gives false.
		return mCommentListBean != null && page < mCommentListBean.getAllPage();
	}

	@Override
	public CommentItemBean getItem(int position)
	{
		return mCommentListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Rows carry no stable id; every position reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// Child views are looked up once per inflated row and cached in its tag, and recycled rows
		// reuse them.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_personal_comment_list, null);
			
			holder = new Holder();
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.desc = (TextView)convertView.findViewById(R.id.desc);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}

		CommentItemBean bean = getItem(position);

		// The avatar is requested at 45 by 45 through Constants.getImageUrlDp.
		BasisApp.mBitmapHandler.loadBitmap(holder.image, Constants.getImageUrlDp(bean.getImage(), 45, 45), mConfig);
		
		// If the author is the current user, the row calls them "me" and names the post owner's
		// nickname. Otherwise it shows the author's nickname and says they commented on your post.
		if (bean.getUserId().equals(mUserId))
		{
			holder.name.setText("我");
			holder.desc.setText("评论了 " + bean.getOldCarNickName() + " 的帖子");
		}
		else
		{
			holder.name.setText(bean.getNickName());
			holder.desc.setText("评论了 你 的帖子");
		}
		
		holder.time.setText(bean.getCreateTime());
		// Joins brand, model and style with single spaces.
		holder.title.setText(bean.getBrandName() + " " + bean.getModelsName() + " " + bean.getStyleName());
		holder.content.setText(bean.getContent());

		return convertView;
	}
	
	class Holder
	{
		ImageView image;
		TextView name;
		TextView time;
		TextView desc;
		TextView title;
		TextView content;
	}
}
