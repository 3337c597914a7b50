package com.belvebex.library.social;

import android.content.Intent;

/**
 * 认证接口定义
 * 
 * 
 */
public interface Authorize {

	/**
	 * 授权
	 */
	public void authorize();
	
	/**
	 * SSO授权
	 */
	public void ssoAuthorize();
	
	/**
	 * 处理授权结果
	 * 
	 * @param requestCode
	 *          请求码
	 * @param resultCode
	 *          返回码
	 * @param data
	 *          返回数据
	 * @return true:处理成功，false：处理失败
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
