package com.belvebex.library.bitmap;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 图片显示监听器
 */
public interface OnDisplayListener {
	/**
	 * 显示图片时触发，可以在此实现自定义显示，如果实现了自定义显示返回true，否则返回false，使用默认的显示方式
	 * 
	 * @param status
	 *            显示状态，可以作为提示信息
	 */
	boolean onDisplay(View view, Drawable drawable, DisplayConfig.Status status);
}
