/*
 * Gives MD5 hex digests of bytes or strings by delegating to the MD5 class, with no state of its
 * own.
 */
package com.belvebex.library.social.utils;

import com.belvebex.library.basis.gadget.MD5;

/**
 * MD5 摘要（小写十六进制），由 basis.gadget.MD5 完成
 */
public final class MD5Utils {

  private MD5Utils() {
  }

  public static String hexdigest(byte[] bytes) {
    return MD5.encode(bytes);
  }

  public static String hexdigest(String string) {
    return MD5.encode(string);
  }
}
