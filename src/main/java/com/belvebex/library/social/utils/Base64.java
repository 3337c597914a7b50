/*
 * Encodes and decodes Base64 text without line breaks through android.util.Base64; malformed input
 * to decode throws IllegalArgumentException.
 */
package com.belvebex.library.social.utils;

/**
 * Base64（标准字母表，不换行），由 android.util.Base64 完成
 */
public final class Base64 {

  private Base64() {
  }

  public static String encode(byte[] data) {
    return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
  }

  public static byte[] decode(String data) {
    return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
  }
}
