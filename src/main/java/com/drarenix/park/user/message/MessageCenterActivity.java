/*
 * Message center with three tabs: push, chat and comment. Each tab is a fragment in a ViewPager.
 * Tapping a header row sets the current page, and onPageSelected calls selectedView to highlight
 * the matching tab, so taps and swipes share one highlight path. changeNews shows or hides a
 * new-message indicator per tab from flags on BasisApp.mLoginBean. Page indexes 0, 1 and 2 must
 * stay in the same order in the fragment list, in onClick and in selectedView.
 */
package com.drarenix.park.user.message;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.basis.BasisFragmentActivity;
import com.drarenix.park.user.message.chat.ChatListFragment;
import com.drarenix.park.user.message.comment.CommentListFragment;
import com.drarenix.park.user.message.push.PushListFragment;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BasisFragmentActivity implements OnClickListener, OnPageChangeListener {

	private ImageView mIVPush;
	private ImageView mIVPushNews;
	private ImageView mIVTalk;
	private ImageView mIVTalkNews;
	private ImageView mIVComment;
	private ImageView mIVCommentNews;
	private TextView mTVPush;
	private TextView mTVTalk;
	private TextView mTVComment;
	
	private ViewPager mViewPager;

	@Override
	public void initViews() {

		setContentView(R.layout.activity_message_center);
		
		setTitle(R.string.message_center);
		
		showLeftBack();
		
		findViewById(R.id.ll_push).setOnClickListener(this);
		mTVPush = (TextView) findViewById(R.id.tv_push);
		mIVPushNews = (ImageView) findViewById(R.id.iv_push_news);
		mIVPush = (ImageView) findViewById(R.id.iv_push);
		
		findViewById(R.id.ll_talk).setOnClickListener(this);
		mTVTalk = (TextView) findViewById(R.id.tv_talk);
		mIVTalkNews = (ImageView) findViewById(R.id.iv_talk_news);
		mIVTalk = (ImageView) findViewById(R.id.iv_talk);
		
		findViewById(R.id.ll_comment).setOnClickListener(this);
		mTVComment = (TextView) findViewById(R.id.tv_comment);
		mIVCommentNews = (ImageView) findViewById(R.id.iv_comment_news);
		mIVComment = (ImageView) findViewById(R.id.iv_comment);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);
		// A limit of 3 keeps up to three pages on each side alive, so all three fragments stay
		// loaded while switching tabs.
		mViewPager.setOffscreenPageLimit(3);
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		// changeNews touches the indicator views found in initViews, so initViews has to have run
		// before this.
		changeNews();
		
		ArrayList<BasisFragment> list = new ArrayList<BasisFragment>();
		list.add(new PushListFragment());
		list.add(new ChatListFragment());
		list.add(new CommentListFragment());
		// The order of this list fixes the page indexes: 0 is push, 1 is chat, 2 is comment.
		mViewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager(), list));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_comment:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.ll_push:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_talk:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新是否有新消息  0 - 无 非0 - 有
	 */
	public void changeNews() {
		// A flag counts as no news only when it is null or exactly "0"; any other value, such as
		// "3", shows the indicator. The comment tab's indicator follows getNewRetail.
		if (BasisApp.mLoginBean.getNewMessage() == null || "0".equals(BasisApp.mLoginBean.getNewMessage())) {
			// INVISIBLE rather than GONE keeps the indicator's space in the layout, so the tab
			// labels do not shift.
			mIVPushNews.setVisibility(View.INVISIBLE);
		} else {
			mIVPushNews.setVisibility(View.VISIBLE);
		}
		if (BasisApp.mLoginBean.getNewChat() == null || "0".equals(BasisApp.mLoginBean.getNewChat())) {
			mIVTalkNews.setVisibility(View.INVISIBLE);
		} else {
			mIVTalkNews.setVisibility(View.VISIBLE);
		}
		if (BasisApp.mLoginBean.getNewRetail() == null || "0".equals(BasisApp.mLoginBean.getNewRetail())) {
			mIVCommentNews.setVisibility(View.INVISIBLE);
		} else {
			mIVCommentNews.setVisibility(View.VISIBLE);
		}
	}

	private void selectedView(int position) {
		
		// All three tabs are first reset to the unselected color_99 look before one is
		// highlighted. A position outside 0 to 2 therefore leaves no tab highlighted.
		mIVPush.setVisibility(View.INVISIBLE);
		mTVPush.setTextColor(getResources().getColor(R.color.color_99));
		mIVTalk.setVisibility(View.INVISIBLE);
		mTVTalk.setTextColor(getResources().getColor(R.color.color_99));
		mIVComment.setVisibility(View.INVISIBLE);
		mTVComment.setTextColor(getResources().getColor(R.color.color_99));
		
		switch (position) {
		case 0:
			mIVPush.setVisibility(View.VISIBLE);
			mTVPush.setTextColor(getResources().getColor(R.color.color_22));
			break;
		case 1:
			mIVTalk.setVisibility(View.VISIBLE);
			mTVTalk.setTextColor(getResources().getColor(R.color.color_22));
			break;
		case 2:
			mIVComment.setVisibility(View.VISIBLE);
			mTVComment.setTextColor(getResources().getColor(R.color.color_22));
			break;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// This fires both for swipes and for the setCurrentItem calls in onClick, which is why tab
		// highlighting lives only here.
		selectedView(position);
	}
	
}
