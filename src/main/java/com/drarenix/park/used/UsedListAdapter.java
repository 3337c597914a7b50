/*
 * Turns a page of used-car results into list rows, each with a thumbnail, a title, mileage and
 * plate date, price, and a count. The adapter reads everything from the UsedListBean it was given,
 * and the count and hasMore tell the paging list whether more pages exist. Row views are reused
 * through a Holder tag, so each call to getView only rebinds data.
 */
package com.drarenix.park.used;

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
import com.drarenix.park.bean.UsedItemBean;
import com.drarenix.park.bean.UsedListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UsedListAdapter extends RefreshListAdapter {

	private LayoutInflater inflater;

	private UsedListBean   mUsedListBean;
	
	private DisplayConfig  config;
	
	private SimpleDateFormat inputFormat;
	private SimpleDateFormat outputFormat;

	public UsedListAdapter(Context context, UsedListBean usedListBean) {
		inflater       = LayoutInflater.from(context);
		mUsedListBean  = usedListBean;
		
		// Plate dates come in as yyyy/MM/dd and are shown as year and month; Locale.US keeps the
		// digits in ASCII.
		inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		outputFormat = new SimpleDateFormat("yyyy年MM月", Locale.US);
		
		config = new DisplayConfig();
        config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_list_default));
        config.setFailureDrawable(context.getResources().getDrawable(R.drawable.img_list_default));
	}

	@Override
	public int getCount() {
		// A missing bean or list counts as zero rows rather than an error.
		return mUsedListBean == null || mUsedListBean.getList() == null ? 0 : mUsedListBean.getList().size();
	}
	
	@Override
	public boolean hasMore(int page) {
		// page is compared with the server's total page count; a null bean means no more pages.
		return mUsedListBean != null && page < mUsedListBean.getAllPage();
	}

	@Override
	public UsedItemBean getItem(int position) {
		// Not null-checked, so call it only with positions below getCount.
		return mUsedListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			// A new row is inflated only when there is no recycled view, and its child views are
			// cached in a Holder tag so later rebinds skip the lookups.
			convertView = inflater.inflate(R.layout.item_used_list, null);

			holder     = new Holder();
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.price = (TextView)convertView.findViewById(R.id.price);
			holder.count = (TextView)convertView.findViewById(R.id.count);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		UsedItemBean item = getItem(position);
		
		BasisApp.mBitmapHandler.loadBitmap(holder.image, Constants.getImageUrlDp(item.getImage(), 80, 80), config);
		
		StringBuilder sb = new StringBuilder();
		sb.append(item.getBrandName()).append(" ");
		sb.append(item.getModelsName()).append(" ");
		// The title is brand, then model, then the free-text style when there is one, otherwise
		// the catalogue style name.
		if (TextUtils.isEmpty(item.getOtherStyle())) {
			sb.append(item.getStyleName());
		} else {
			sb.append(item.getOtherStyle());
		}
		holder.title.setText(sb.toString());
		
		String time = item.getPlateTime();
		// If the date will not parse, the raw text is shown as it came.
		try {
			time = outputFormat.format(inputFormat.parse(item.getPlateTime()));
		} catch (ParseException e) {}
		// Mileage and price are shown as numbers with 万-based units added, and nothing is
		// converted.
		holder.content.setText(item.getMileage() + "万公里 / " + time + "上牌");
		holder.price.setText(item.getPrice() + "万");
		holder.count.setText(String.valueOf(item.getRetailCount()));
		
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView title;
		TextView content;
		TextView price;
		TextView count;
	}
}
