/*
 * Holds an access token, a refresh token and an expiry, and is serializable so that it can be
 * stored. setExpiresIn turns a lifetime in seconds into an absolute deadline, and isSessionValid
 * checks the token and that deadline against the clock.
 */
package com.belvebex.library.social;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 令牌
 * 
 * 
 */
public class AccessToken implements Serializable {

  /**
   * A fixed serialVersionUID keeps stored tokens readable for as long as the fields stay
   * compatible.
   */
  private static final long serialVersionUID = 1L;

  private String mAccessToken;
  private String mRefreshToken;
  /**
   * Kept as an absolute time in milliseconds, because tokens are stored and read back later; 0
   * when the provider gave no expiry.
   */
  private long mExpiresTime;

  /**
   * 获取令牌
   * 
   * @return 令牌
   */
  public String getAccessToken() {
    return mAccessToken;
  }

  public void setAccessToken(String accessToken) {
    this.mAccessToken = accessToken;
  }

  public void setRefreshToken(String refreshToken) {
    this.mRefreshToken = refreshToken;
  }

  /**
   * 设置有效期
   * 
   * @param expiresIn
   *          有效秒数（expires_in），为空时不设置
   */
  public void setExpiresIn(String expiresIn) {
    if (!TextUtils.isEmpty(expiresIn)) {
      // Non-numeric text throws NumberFormatException, and skipped input leaves any earlier expiry
      // in place.
      setExpiresIn(Long.parseLong(expiresIn));
    }
  }

  /**
   * 设置有效期
   * 
   * @param expiresIn
   *          有效秒数
   */
  public void setExpiresIn(long expiresIn) {
    // For example, 7200 seconds at time T gives T + 7,200,000 ms.
    this.mExpiresTime = System.currentTimeMillis() + expiresIn * 1000;
  }

  /**
   * 令牌是否有效
   * 
   * @return 有令牌且未过期
   */
  public boolean isSessionValid() {
    return !TextUtils.isEmpty(mAccessToken)
        && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
  }

  @Override
  public String toString() {
    return "accessToken = " + mAccessToken + ", refreshToken = " + mRefreshToken
        + ", expiresTime = " + mExpiresTime;
  }
}
