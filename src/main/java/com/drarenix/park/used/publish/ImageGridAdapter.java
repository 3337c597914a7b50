/*
 * Feeds a grid that shows up to five picked images plus a trailing add-picture cell. The count
 * reserves one extra cell until five images exist, getItem returns null for that cell, and getView
 * draws it as the add button. Real entries are loaded either as given or, for server-relative
 * paths, through a URL sized to the cell.
 */
package com.drarenix.park.used.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvebex.library.bitmap.DisplayConfig;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<String> list;
	private DisplayConfig mConfig;

	public ImageGridAdapter(Context context, ArrayList<String> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		
		mConfig = new DisplayConfig();
		mConfig.setWidth(BasisApp.mScreenWidth / 4);
		mConfig.setHeight(BasisApp.mScreenWidth / 4);
		mConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_list_default));
		mConfig.setFailureDrawable(context.getResources().getDrawable(R.drawable.img_list_default));
	}

	@Override
	public int getCount() {
		int count = 0;
		if (list == null) {
			count = 0;
		} else if (list.size() == 5) {
			count = 5;
		} else {
			count = list.size() + 1;
		}
		return count;
	}

	@Override
	public String getItem(int position) {
		return position >= list.size() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) inflater.inflate(R.layout.item_used_image_grid, null);
		String iconUrl = getItem(position);
		// Paths starting with "Public" or "/Public" are server-relative. Anything else, including
		// null for the add cell, goes to the loader unchanged.
		if (iconUrl == null || (!iconUrl.startsWith("/Public") && !iconUrl.startsWith("Public"))) {	// 非网络图片
			BasisApp.mBitmapHandler.loadBitmap(iv, iconUrl, mConfig);
			if (iconUrl == null) {
				iv.setImageResource(R.drawable.btn_add_pic);
			}
		} else {
			// Requests the image at the cell size, a square a quarter of the screen width on each
			// side.
			iconUrl = Constants.getImageUrl(iconUrl, mConfig.getWidth(), mConfig.getHeight());
			BasisApp.mBitmapHandler.loadBitmap(iv, iconUrl, mConfig);
		}
		return iv;
	}
}
