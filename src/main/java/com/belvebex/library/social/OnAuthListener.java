package com.belvebex.library.social;

/**
 * 认证监听
 * 
 * 
 */
public interface OnAuthListener {
  
  /**
   * 成功
   * 
   * @param accessToken
   *          令牌
   */
  public void onSuccess(AccessToken accessToken);

  /**
   * 失败
   * 
   * @param code
   *          失败码
   * @param description
   *          描述
   */
  public void onAuthFailure(int code, String description);
  
  /**
   * SSO失败
   * 
   * @param code
   *          失败码
   * @param description
   *          描述
   * @return 是否消费掉事件
   */
  public boolean onSSOFailure(int code, String description);

  /**
   * 取消
   */
  public void onCancel();
}
