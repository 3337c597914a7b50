/*
 * Starts sign-in with one of three providers, keeps the chosen Authorize so activity results can
 * reach it, and acts as that object's OnAuthListener. A successful token goes into the shared
 * TokenHandler before the caller's listener hears of it, while failures and cancels are passed on
 * unchanged. The load listener is handed to the provider object when it is created, so set it
 * before calling an authorize method.
 */
package com.belvebex.library.social;

import android.app.Activity;
import android.content.Intent;

import com.belvebex.library.social.sina.weibo.SinaWeiboAuthorize;
import com.belvebex.library.social.tencent.connect.TConnectAuthorize;
import com.belvebex.library.social.tencent.weibo.TWeiboAuthorize;

/**
 * 社交处理
 * 
 * 
 */
public final class SocialHandler implements OnAuthListener {

  private Activity mActivity;
  /**
   * Replaced on each authorize call, so onActivityResult and onSSOFailure always act on the latest
   * provider.
   */
  private Authorize mAuthorize;
  private TokenHandler mTokenHandler;

  private OnAuthListener mAuthListener;
  private OnLoadListener mLoadListener;

  /**
   * 构造方法
   * 
   * @param activity
   *          Context
   */
  public SocialHandler(Activity activity) {
    mActivity = activity;
    // The singleton keeps the first context it gets, so the application context is passed rather
    // than the activity.
    mTokenHandler = TokenHandler.getInstance(activity.getApplicationContext());
  }

  /**
   * 新浪微博授权
   */
  public void sinaWeiboAuthorize() {
    mAuthorize = new SinaWeiboAuthorize(mActivity, this, mLoadListener);
    mAuthorize.authorize();
  }

  /**
   * 腾讯微博授权
   */
  public void tWeiboAuthorize() {
    mAuthorize = new TWeiboAuthorize(mActivity, this, mLoadListener);
    mAuthorize.authorize();
  }

  /**
   * 腾讯连接授权
   */
  public void tConnectAuthorize() {
    mAuthorize = new TConnectAuthorize(mActivity, this, mLoadListener);
    // Starts with SSO; if that fails, onSSOFailure may fall back to the regular authorize flow.
    mAuthorize.ssoAuthorize();
  }

  /**
   * 获取令牌
   * 
   * @param type
   *          类型
   * @return 令牌
   */
  public AccessToken getAccessToken(TokenType type) {
    return mTokenHandler.getAccessToken(type);
  }

  /**
   * 授权回调
   * 
   * @param requestCode
   *          请求码
   * @param resultCode
   *          返回码
   * @param data
   *          返回内容
   * @return 是否处理成功
   */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returns false when no authorization has been started yet.
    return mAuthorize != null && mAuthorize.onActivityResult(requestCode,
        resultCode, data);
  }

  /**
   * 设置授权监听
   * 
   * @param listener
   *          OnAuthListener
   */
  public void setOnAuthListener(OnAuthListener listener) {
    this.mAuthListener = listener;
  }

  /**
   * 设置加载监听
   * 
   * @param listener
   *          OnLoadListener
   */
  public void setOnLoadListener(OnLoadListener listener) {
    this.mLoadListener = listener;
  }

  @Override
  public void onSuccess(AccessToken accessToken) {
    // Saved before the caller is notified, so getAccessToken inside the callback already returns
    // the new token.
    mTokenHandler.setAccessToken(accessToken);
    if (mAuthListener != null) {
      mAuthListener.onSuccess(accessToken);
    }

  }

  @Override
  public void onAuthFailure(int code, String description) {
    if (mAuthListener != null) {
      mAuthListener.onAuthFailure(code, description);
    }

  }

  @Override
  public boolean onSSOFailure(int code, String description) {
    // Falls back to the regular flow unless the caller's listener returns true to consume the
    // failure; the event is always reported as handled.
    if (mAuthListener == null || !mAuthListener.onSSOFailure(code, description)) {
      mAuthorize.authorize();
    }
    return true;
  }

  @Override
  public void onCancel() {
    if (mAuthListener != null) {
      mAuthListener.onCancel();
    }

  }
}
