/*
 * Validators for form input: passwords, lengths, blank text and container numbers. Only
 * isTrimBlank and VerifyContainerNo accept null; the others call methods on their argument.
 */
package com.pellenix.mp.trucking.android.util;

/**
 * 字符串校验
 */
public class StringUtil {

    /**
     * 密码允许的字符：数字、大小写字母、!@#$%^&（与注册时的规则一致）
     */
    private static final String PWD_CHARS = "[0-9A-Za-z!@#$%^&]+";

    /**
     * 为空或只有空白
     */
    public static boolean isTrimBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 密码长度 6-12 位
     */
    public static boolean checkPwdLength(String pwd) {
        return pwd.length() >= 6 && pwd.length() <= 12;
    }

    /**
     * 密码只含允许的字符，且数字、大写字母、小写字母、符号中至少有两种
     */
    public static boolean checkPwdType(String pwd) {
        // matches requires the whole string to fit, so an empty password fails here.
        if (!pwd.matches(PWD_CHARS)) {
            return false;
        }
        int kinds = 0;
        if (pwd.matches(".*[0-9].*")) {
            kinds++;
        }
        if (pwd.matches(".*[A-Z].*")) {
            kinds++;
        }
        if (pwd.matches(".*[a-z].*")) {
            kinds++;
        }
        if (pwd.matches(".*[!@#$%^&].*")) {
            kinds++;
        }
        // "abc123" has lowercase and digits, 2 kinds, and passes; "abcdef" has 1 kind and fails.
        return kinds >= 2;
    }

    /**
     * 两次密码是否相同
     */
    public static boolean isConfirmPassword(String pwd, String confirmPwd) {
        return pwd.equals(confirmPwd);
    }

    /**
     * 字数（每个字符计 1）不超过 maxLength
     */
    public static boolean checkStrLengthAll(String str, int maxLength) {
        // length counts UTF-16 units, so a character outside the BMP counts as 2.
        return str.length() <= maxLength;
    }

    /**
     * 按 ISO 6346 校验箱号：4 位字母（第 4 位为 U/J/Z）+ 6 位序号 + 1 位校验码
     */
    public static boolean VerifyContainerNo(String ctnNo) {
        // The pattern also fixes the length at 11.
        if (ctnNo == null || !ctnNo.matches("[A-Z]{3}[UJZ][0-9]{7}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            char c = ctnNo.charAt(i);
            int value;
            if (i < 4) {
                // A=10，跳过 11 的倍数：A10 B12 ... K21 L23 ... U32 V34 ... Z38
                value = c - 'A' + 10;
                value += (value - 1) / 10;
            } else {
                value = c - '0';
            }
            // Weight is 2^i. For CSQU3054383: 13 + 30·2 + 28·4 + 32·8 + 3·16 + 0·32 + 5·64 + 4·128
            // + 3·256 + 8·512 = 6185.
            sum += value << i;
        }
        // 6185 % 11 = 3, which matches the last digit; a remainder of 10 maps to check digit 0.
        return sum % 11 % 10 == ctnNo.charAt(10) - '0';
    }
}
