/*
 * Fills a pull-to-refresh chat list from a ChatListBean. Each row shows the avatar and nickname
 * from the bean's To fields, the last message time and text, and an unread counter. getCount and
 * getItem read the bean's list, and hasMore tells the list whether a page number is still below
 * the bean's total. getView binds a new or recycled row through a Holder kept in the tag. Avatars
 * load at 45 by 45 dp, with a default image while loading and on failure.
 */
package com.drarenix.park.user.message.chat;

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
import com.drarenix.park.bean.ChatItemBean;
import com.drarenix.park.bean.ChatListBean;

/**
 * 聊天列表适配器
 */
public class ChatListAdapter extends RefreshListAdapter
{
	private DisplayConfig		mConfig;
	private ChatListBean		mChatListBean;
	private LayoutInflater		inflater;

	public ChatListAdapter(Context context, ChatListBean chatListBean)
	{
		inflater = LayoutInflater.from(context);
		
		mChatListBean = chatListBean;
		
		mConfig = new DisplayConfig();
		mConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_avatar_default_large));
		mConfig.setFailureDrawable(context.getResources().getDrawable(R.drawable.img_avatar_default_large));
	}

	@Override
	public int getCount()
	{
		return mChatListBean != null && mChatListBean.getList() != null ? mChatListBean.getList().size() : 0;
	}

	@Override
	public boolean hasMore(int page)
	{
		// With getAllPage at 2, page 1 gives true and page 2 gives false; a null bean always gives
		// false.
		return mChatListBean != null && page < mChatListBean.getAllPage();
	}

	@Override
	public ChatItemBean getItem(int position)
	{
		// There is no null check here, so this relies on getCount having reported rows.
		return mChatListBean.getList().get(position);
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
			convertView = inflater.inflate(R.layout.item_personal_chat_list, null);
			
			holder = new Holder();
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.count = (TextView)convertView.findViewById(R.id.count);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}

		ChatItemBean bean = getItem(position);

		BasisApp.mBitmapHandler.loadBitmap(holder.image, Constants.getImageUrlDp(bean.getToHeadImage(), 45, 45), mConfig);
		holder.name.setText(bean.getToNickName());
		holder.time.setText(bean.getLastMsgTime());
		holder.content.setText(bean.getLastMsgContent());
		
		// The counter is a string: null or exactly "0" hides it, and any other text, such as "3",
		// is shown as it is. Both branches set the visibility because a recycled row may still
		// hold the previous row's state.
		if (bean.getNewMsgCount() == null || "0".equals(bean.getNewMsgCount()))
		{
			holder.count.setVisibility(View.GONE);
		}
		else
		{
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(bean.getNewMsgCount());
		}

		return convertView;
	}
	
	class Holder
	{
		ImageView image;
		TextView name;
		TextView time;
		TextView content;
		TextView count;
	}
}
