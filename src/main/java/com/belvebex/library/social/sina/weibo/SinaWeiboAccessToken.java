/*
 * Type marker that TokenHandler uses to keep and store a token in its Sina Weibo slot.
 */
package com.belvebex.library.social.sina.weibo;

import com.belvebex.library.social.AccessToken;

/**
 * 新浪微博AccessToken
 * 
 * 
 */
public final class SinaWeiboAccessToken extends AccessToken {
  
  private static final long serialVersionUID = 1L;
}
