/*
 * Builds absolute image URLs from server paths and can ask the server for a scaled copy.
 */
package com.drarenix.park.basis;

/**
 * 常量：服务器图片地址
 */
public class Constants {

	/** Host of the images that the server stores (paths such as "/Public/..."). */
	private static final String IMAGE_HOST = "http://www.park.example:80";

	/**
	 * @param path server path, "Public/..." or "/Public/..."; null gives null
	 */
	public static String getImageUrl(String path) {
		if (path == null) {
			return null;
		}
		// Adds the slash only when it is missing, so "Public/a.png" and "/Public/a.png" both give
		// IMAGE_HOST + "/Public/a.png".
		return IMAGE_HOST + (path.startsWith("/") ? "" : "/") + path;
	}

	/**
	 * The image scaled to the given pixel size by the server.
	 */
	public static String getImageUrl(String path, int width, int height) {
		String url = getImageUrl(path);
		return url == null ? null : url + "?width=" + width + "&height=" + height;
	}

	public static String getImageUrlDp(String path, int widthDp, int heightDp) {
		float density = BasisApp.getInstance().getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding: 48 dp at density 1.5 gives 48 × 1.5 + 0.5 = 72.5,
		// which is cut to 72.
		return getImageUrl(path, (int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f));
	}
}
