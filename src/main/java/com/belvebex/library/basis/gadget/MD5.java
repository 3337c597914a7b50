/*
 * Computes MD5 digests as 32-character lowercase hex strings. The String overload builds on the
 * byte[] overload and falls back to the string's hashCode when that returns null.
 */
package com.belvebex.library.basis.gadget;

import java.security.MessageDigest;

/**
 * MD5 摘要，小写十六进制
 */
public final class MD5 {

    private MD5() {
    }

    /**
     * 字符串按默认编码取字节后计算；摘要不可用时退回 hashCode
     */
    public static String encode(String string) {
        // getBytes uses the platform's default charset, so the hex depends on that charset for
        // non-ASCII text; a null string throws here.
        String hex = encode(string.getBytes());
        return hex != null ? hex : String.valueOf(string.hashCode());
    }

    /**
     * 字节数组的摘要，摘要不可用时返回 null
     */
    public static String encode(byte[] bytes) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            hash = digest.digest();
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                // The mask turns a signed byte into 0–255, so -1 becomes "ff"; a single digit such
                // as "a" for 10 is padded to "0a".
                String temp = Integer.toHexString(0xFF & hash[i]);
                if (temp.length() == 1) {
                    hex.append('0');
                }
                hex.append(temp);
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
