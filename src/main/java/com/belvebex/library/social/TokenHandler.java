/*
 * Keeps one in-memory token per provider in a process-wide instance and persists each one. By
 * default a token is stored in the private "Social" preferences as a Base64 string of its Java
 * serialization, under its type's key; after setSavePath it is written by FileSaveHandler to the
 * given path instead. getInstance loads all three tokens on its first call, and setAccessToken and
 * delAccessToken update memory and storage together. isShared starts true, so getInstance always
 * reads from preferences, and a later setSavePath only changes later saves and removals.
 */
package com.belvebex.library.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvebex.library.basis.gadget.FileSaveHandler;
import com.belvebex.library.social.sina.weibo.SinaWeiboAccessToken;
import com.belvebex.library.social.tencent.connect.TConnectAccessToken;
import com.belvebex.library.social.tencent.weibo.TWeiboAccessToken;
import com.belvebex.library.social.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 令牌处理
 * 
 * 
 */
public final class TokenHandler {

  /**
   * Name of the preferences file that holds all token entries.
   */
  private static final String SOCIAL = "Social";

  /**
   * Created on the first getInstance call and reused after that; access is not synchronized.
   */
  private static TokenHandler INSTANCE = null;

  private Context mContext;
  private String mSavePath;
  /**
   * True stores tokens in preferences; false stores them at mSavePath.
   */
  private boolean isShared;

  private SinaWeiboAccessToken mSinaWeiboAccessToken;
  private TWeiboAccessToken mTWeiboAccessToken;
  private TConnectAccessToken mTConnectAccessToken;

  /**
   * 获取实例
   * 
   * @param context
   *          Context
   * @return TokenHandler
   */
  public static TokenHandler getInstance(Context context) {
    // Only the first call's context is kept; contexts passed in later calls are ignored.
    if (INSTANCE == null) {
      INSTANCE = new TokenHandler(context);
      // A missing or unreadable entry reads as null, so the field stays null until a token is set.
      INSTANCE.mSinaWeiboAccessToken = (SinaWeiboAccessToken) INSTANCE
          .readAccessToken(TokenType.SINA_WEIBO);
      INSTANCE.mTWeiboAccessToken = (TWeiboAccessToken) INSTANCE
          .readAccessToken(TokenType.TENCENT_WEIBO);
      INSTANCE.mTConnectAccessToken = (TConnectAccessToken) INSTANCE
          .readAccessToken(TokenType.TENCENT_CONNECT);
    }
    return INSTANCE;
  }

  /**
   * 构造方法
   * 
   * @param context
   *          Context
   */
  public TokenHandler(Context context) {
    mContext = context;
    isShared = true;
  }

  /**
   * 获取令牌
   * 
   * @param type
   *          类型
   * @return 令牌
   */
  public AccessToken getAccessToken(TokenType type) {
    // Any other value, including null, gives null.
    return (type == TokenType.SINA_WEIBO ? mSinaWeiboAccessToken
        : type == TokenType.TENCENT_WEIBO ? mTWeiboAccessToken
            : type == TokenType.TENCENT_CONNECT ? mTConnectAccessToken : null);
  }

  /**
   * 设置令牌
   * 
   * @param accessToken
   *          令牌
   */
  public void setAccessToken(AccessToken accessToken) {
    // Chosen by runtime class; a token of any other AccessToken subclass is neither kept nor
    // saved.
    if (accessToken instanceof SinaWeiboAccessToken) {
      mSinaWeiboAccessToken = (SinaWeiboAccessToken) accessToken;
      saveAccessToken(accessToken, TokenType.SINA_WEIBO);
    } else if (accessToken instanceof TWeiboAccessToken) {
      mTWeiboAccessToken = (TWeiboAccessToken) accessToken;
      saveAccessToken(mTWeiboAccessToken, TokenType.TENCENT_WEIBO);
    } else if (accessToken instanceof TConnectAccessToken) {
      mTConnectAccessToken = (TConnectAccessToken) accessToken;
      saveAccessToken(mTConnectAccessToken, TokenType.TENCENT_CONNECT);
    }
  }

  /**
   * 删除令牌
   * 
   * @param type
   *          类型
   */
  public void delAccessToken(TokenType type) {
    if (type == TokenType.SINA_WEIBO) {
      mSinaWeiboAccessToken = null;
    } else if (type == TokenType.TENCENT_WEIBO) {
      mTWeiboAccessToken = null;
    } else if (type == TokenType.TENCENT_CONNECT) {
      mTConnectAccessToken = null;
    }
    // Storage is cleared even when the in-memory field was already null.
    removeAccessToken(type);
  }

  /**
   * 设置保存路径
   * 
   * @param savePath
   *          保存路径
   */
  public void setSavePath(String savePath) {
    File file = new File(savePath);
    // Only an existing directory switches storage to the file path; any other path leaves the
    // handler unchanged.
    if (file.isDirectory()) {
      this.isShared = false;
      this.mSavePath = savePath;
      if (!file.exists()) {
        file.mkdirs();
      }
    }
  }

  /**
   * 保存令牌
   * 
   * @param accessToken
   *          令牌
   * @param type
   *          类型
   */
  void saveAccessToken(final AccessToken accessToken, final TokenType type) {
    if (isShared) {
      try {
        // writeObject needs a Serializable token, and any exception in this block is swallowed, so
        // a failed save is silent and the in-memory token stays set.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(accessToken);
        String result = Base64.encode(baos.toByteArray());

        SharedPreferences shared = mContext.getSharedPreferences(SOCIAL,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(type.getKey(), result);
        // commit writes synchronously, and its result is not checked.
        editor.commit();
      } catch (Exception e) {

      }
    } else {
      FileSaveHandler.saveObject(mSavePath, accessToken);
    }
  }

  /**
   * 读取令牌
   * 
   * @param type
   *          类型
   * @return 令牌
   */
  AccessToken readAccessToken(final TokenType type) {
    AccessToken accessToken = null;
    if (isShared) {
      try {
        SharedPreferences shared = mContext.getSharedPreferences(SOCIAL,
            Context.MODE_PRIVATE);
        // An absent key gives null, so the method returns null.
        String result = shared.getString(type.getKey(), null);
        if (result != null) {
          byte[] bytes = Base64.decode(result);
          ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
          ObjectInputStream ois = new ObjectInputStream(bais);
          // Decoding or class errors fall to the catch, so the caller gets null instead of an
          // exception.
          accessToken = (AccessToken) ois.readObject();
        }
      } catch (Exception e) {

      }
    } else {
      accessToken = (AccessToken) FileSaveHandler.readObject(mSavePath);
    }
    return accessToken;
  }

  /**
   * 删除令牌
   * 
   * @param type
   *          类型
   */
  void removeAccessToken(final TokenType type) {
    if (isShared) {
      SharedPreferences shared = mContext.getSharedPreferences(SOCIAL,
          Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = shared.edit();
      // Only this type's key is removed; other providers' entries stay.
      editor.remove(type.getKey());
      editor.commit();
    } else {
      FileSaveHandler.removeObject(mSavePath);
    }
  }
}
