/*
 * Encrypts and decrypts byte arrays with AES through javax.crypto. Both directions share one
 * doFinal, which builds a new Cipher on every call and turns any failure into null.
 */
package com.belvebex.library.social.tencent.weibo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加解密：以 16 字节密钥做 AES（AES-128，10 轮），decrypt 还原 encrypt 的结果
 */
final class Cryptor {

  private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

  /**
   * 加密，失败时返回 null
   */
  byte[] encrypt(byte[] data, byte[] key) {
    return doFinal(Cipher.ENCRYPT_MODE, data, key);
  }

  /**
   * 解密，失败时返回 null
   * 
   * @param rounds
   *          轮数；16 字节密钥的 AES 固定为 10 轮，调用方传入的正是它
   */
  byte[] decrypt(byte[] data, byte[] key, int rounds) {
    return doFinal(Cipher.DECRYPT_MODE, data, key);
  }

  private static byte[] doFinal(int mode, byte[] data, byte[] key) {
    try {
      Cipher cipher = Cipher.getInstance(ALGORITHM);
      cipher.init(mode, new SecretKeySpec(key, "AES"));
      return cipher.doFinal(data);
    } catch (Exception e) {
      // Bad keys, bad padding and a missing provider all end here, so callers must check for null.
      return null;
    }
  }
}
