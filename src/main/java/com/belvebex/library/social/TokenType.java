/*
 * Names the three token providers, each with the key under which TokenHandler stores its token in
 * preferences.
 */
package com.belvebex.library.social;

/**
 * 令牌类型
 * 
 * 
 */
public enum TokenType {

  /**
   * 新浪微博
   */
  SINA_WEIBO("sina_weibo"),

  /**
   * 腾讯微博
   */
  TENCENT_WEIBO("tencent_weibo"),

  /**
   * 腾讯平台
   */
  TENCENT_CONNECT("tencent_connect");

  private String key;

  private TokenType(String key) {
    this.key = key;
  }

  /**
   * 获取Key
   * 
   * @return Key
   */
  String getKey() {
    return key;
  }
}
