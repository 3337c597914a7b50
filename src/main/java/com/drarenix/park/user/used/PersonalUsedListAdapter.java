/*
 * Binds the user's used-car posts to list rows and routes each row's edit and delete buttons back
 * to PersonalUsedListActivity. It reads straight from the UsedListBean it was given, so when the
 * activity appends a page to that bean, notifyDataSetChanged is enough to show it. hasMore tells
 * the list view whether another page exists. Each row shows a title built from brand, model and
 * style, along with mileage, plate date, price and a count.
 */
package com.drarenix.park.user.used;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListAdapter;
import com.belvebex.library.bitmap.DisplayConfig;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;
import com.drarenix.park.bean.UsedItemBean;
import com.drarenix.park.bean.UsedListBean;
import com.drarenix.park.widget.AlertSelectDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PersonalUsedListAdapter extends RefreshListAdapter {

	private PersonalUsedListActivity mActivity;
	private LayoutInflater inflater;
	private UsedListBean mUsedListBean;
	/**
	 * Plate dates arrive as year/month/day and are shown as year and month only.
	 */
	private SimpleDateFormat inputFormat;
	private SimpleDateFormat outputFormat;
	private DisplayConfig config;

	public PersonalUsedListAdapter(PersonalUsedListActivity activity, UsedListBean usedListBean) {
		mActivity = activity;
		inflater = LayoutInflater.from(activity);
		mUsedListBean = usedListBean;
		inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		outputFormat = new SimpleDateFormat("yyyy年MM月", Locale.US);

		config = new DisplayConfig();
		config.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.img_list_default));
		config.setFailureDrawable(activity.getResources().getDrawable(R.drawable.img_list_default));
	}

	public int getCount() {
		// A missing bean or list counts as empty rather than failing.
		return mUsedListBean != null && mUsedListBean.getList() != null ? mUsedListBean.getList().size() : 0;
	}

	public boolean hasMore(int page) {
		// Compares the last loaded page with the server's page total: with 3 pages in all, page 2
		// has more and page 3 does not; with no bean there is never more.
		return mUsedListBean != null && page < mUsedListBean.getAllPage();
	}

	public UsedItemBean getItem(int position) {
		return mUsedListBean.getList().get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled, and the Holder stored as the tag saves repeated findViewById calls on
		// reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_personal_used_list, null);

			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.edit = (Button) convertView.findViewById(R.id.edit);
			holder.delete = (Button) convertView.findViewById(R.id.delete);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		UsedItemBean item = getItem(position);

		BasisApp.mBitmapHandler.loadBitmap(holder.image,
				Constants.getImageUrlDp(item.getImage(), 80, 80), config);

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(item.getBrandName()).append(" ");
		stringBuilder.append(item.getModelsName()).append(" ");
		// A non-empty custom style wins over the catalog style name.
		if (TextUtils.isEmpty(item.getOtherStyle())) {
			stringBuilder.append(item.getStyleName());
		} else {
			stringBuilder.append(item.getOtherStyle());
		}
		holder.title.setText(stringBuilder.toString());

		String time = item.getPlateTime();
		// If the date does not parse, the raw string from the bean is shown unchanged.
		try {
			time = outputFormat.format(inputFormat.parse(item.getPlateTime()));
		} catch (ParseException e) {
		}

		holder.content.setText(item.getMileage() + "万公里 / " + time + "上牌");

		holder.price.setText(item.getPrice() + "万");
		holder.count.setText(String.valueOf(item.getRetailCount()));

		// The position is tagged again on every bind because recycled buttons keep the tag from
		// their previous row; the shared listener reads it back to find the item.
		holder.edit.setTag(position);
		holder.edit.setOnClickListener(listener);
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(listener);

		return convertView;
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			// The item is resolved at click time and held as final, so a confirmed delete acts on
			// the row that was tapped.
			final UsedItemBean item = getItem(pos);
			switch (v.getId()) {
			case R.id.edit:
				mActivity.edit(item);
				break;

			case R.id.delete:
				// Deletion happens only after confirmation; cancel does nothing.
				new AlertSelectDialog(mActivity, "确认删除该二手车信息？", new AlertSelectDialog.OnSelectedListener() {

					public void onDefine() {
						mActivity.delete(item);
					}

					public void onCancel() {

					}

				}).show();
				break;
			}
		}
	};

	class Holder {
		ImageView image;
		TextView title;
		TextView content;
		TextView price;
		TextView count;
		Button edit;
		Button delete;
	}
}
