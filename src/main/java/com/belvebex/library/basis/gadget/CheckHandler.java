/*
 * Static checks on user input that each return false for null rather than throwing. They use
 * String.matches, so a pattern must cover the whole string and extra leading or trailing
 * characters fail.
 */
package com.belvebex.library.basis.gadget;

/**
 * 输入校验
 */
public final class CheckHandler {

    private CheckHandler() {
    }

    /**
     * 手机号码：1 开头的 11 位数字
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 密码：6 位以上
     */
    public static boolean checkPassword(String password) {
        return password != null && password.length() >= 6;
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加一位数字或 X
     */
    public static boolean checkCardID(String card) {
        return card != null && card.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean isStrEmpty(String str) {
        // Only null and zero length count as empty; a string of spaces is not empty.
        return str == null || str.length() == 0;
    }
}
