/*
 * Holds per-load display settings: loading and failure drawables, the requested width and height,
 * an animation and a listener, each with a plain getter and setter.
 */
package com.belvebex.library.bitmap;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/**
 * 图片显示设置
 */
public class DisplayConfig {
	private Drawable failureDrawable;
	private Drawable loadingDrawable;
	/**
	 * Width and height default to 0 and serve both as the decode target and as part of the memory
	 * cache key; BitmapHandler's default config sets them to the screen size.
	 */
	private int width;
	private int height;
	/**
	 * One Animation object is reused for every view shown with this config.
	 */
	private Animation animation;
	/**
	 * When set and returning true, it replaces the default way of putting the drawable on the
	 * view.
	 */
	private OnDisplayListener onDisplayListener;

	/**
	 * 获取加载动画
	 */
	public Animation getAnimation() {
		return animation;
	}

	/**
	 * 获取失败图片
	 */
	public Drawable getFailureDrawable() {
		return failureDrawable;
	}

	/**
	 * 获取输出图片高度
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * 获取加载中图片
	 */
	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public OnDisplayListener getOnDisplayListener() {
		return onDisplayListener;
	}

	/**
	 * 获取输出图片宽度
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * 设置加载动画
	 */
	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	/**
	 * 设置失败图片
	 */
	public void setFailureDrawable(Drawable failureDrawable) {
		this.failureDrawable = failureDrawable;
	}

	/**
	 * 设置输出图片高度，实际高度在变化范围内，不一定等于设置高度
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 设置加载中图片
	 */
	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public void setOnDisplayListener(OnDisplayListener onDisplayListener) {
		this.onDisplayListener = onDisplayListener;
	}

	/**
	 * 设置输出图片宽度，实际宽度在变化范围内，不一定等于设置宽度
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 图片显示状态
	 */
	public enum Status {
		/**
		 * In BitmapHandler.display the listener gets LOADING with the loading drawable, SUCCESS
		 * with the cached image and FAILURE with the failure drawable.
		 */
		SUCCESS, LOADING, FAILURE
	}
}
