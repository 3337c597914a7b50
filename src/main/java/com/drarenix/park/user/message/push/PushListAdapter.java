/*
 * Turns a paged push-message bean into rows of a refreshable list, each showing an image, a title
 * and a content line picked by the item's type. getCount, getItem and hasMore all read the one
 * bean handed in by the fragment, which may later append to it, so a notify is enough to show new
 * pages. getView reuses row views through a tagged holder, and every image load shares one display
 * config whose loading and failure placeholders are the same drawable.
 */
package com.drarenix.park.user.message.push;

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
import com.drarenix.park.bean.PushItemBean;
import com.drarenix.park.bean.PushListBean;

public class PushListAdapter extends RefreshListAdapter {
	private DisplayConfig mConfig;
	private LayoutInflater inflater;
	private PushListBean mPushListBean;

	public PushListAdapter(Context context, PushListBean pushListBean) {
		inflater = LayoutInflater.from(context);
		mPushListBean = pushListBean;

		mConfig = new DisplayConfig();
		mConfig.setLoadingDrawable(context.getResources().getDrawable(
				R.drawable.img_news_default)); // 设置图片加载等待时显示的图片
		mConfig.setFailureDrawable(context.getResources().getDrawable(
				R.drawable.img_news_default)); // 设置图片显示失败时显示的图片
	}

	@Override
	public int getCount() {
		// A null bean or a null list gives zero rows, so the list can render empty before the
		// first result arrives.
		return mPushListBean == null || mPushListBean.getList() == null ? 0
				: mPushListBean.getList().size();
	}

	@Override
	public boolean hasMore(int page) {
		// Compares the page against the server's page total: with allPage 3, page 2 reports more
		// and page 3 stops paging.
		return mPushListBean != null && page < mPushListBean.getAllPage();
	}

	@Override
	public PushItemBean getItem(int position) {
		// There is no null check, so callers must stay below getCount, which guarantees a non-null
		// bean and list.
		return mPushListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means no recycled row, so a new one is inflated and its holder is
		// stored as the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_push_list, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		PushItemBean item = getItem(position);
		// The load starts for every row before the type check, so rows of other types load into a
		// view they then hide.
		BasisApp.mBitmapHandler.loadBitmap(holder.image,
				Constants.getImageUrlDp(item.getImage(), 104, 80), mConfig);
		if (item.getType() == 1) {
			holder.image.setVisibility(View.GONE);
			holder.title.setText("位置信息接收");
			holder.content.setText("您的好友 " + item.getNickName() + " 给您发送了他的位置信息，请点击查看");
		} else if (item.getType() == 2) {
			// Type 2 shows the image only when the image string is non-empty; every other type
			// always hides it.
			if (TextUtils.isEmpty(item.getImage())) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
			}
			holder.title.setText(item.getNewsTitle());
			holder.content.setText(item.getDes());
		} else if (item.getType() == 6) {
			holder.image.setVisibility(View.GONE);
			holder.title.setText("订单接收提醒");
			holder.content.setText(item.getTitle());
		} else {
			holder.image.setVisibility(View.GONE);
			holder.title.setText("消息提醒");
			holder.content.setText(item.getTitle());
		}
		return convertView;
	}

	/**
	 * Caches the three child views of a row so recycled rows skip findViewById.
	 */
	class Holder {
		ImageView image;
		TextView title;
		TextView content;
	}
}
