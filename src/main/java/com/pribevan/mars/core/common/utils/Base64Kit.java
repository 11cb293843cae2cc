package com.pribevan.mars.core.common.utils;

import android.util.Base64;

/**
 * Base64 编码和解码工具类
 */
public class Base64Kit {

    /**
     * 解码
     * @param str base64 字符串
     * @return 原始字节数组
     */
    public static byte[] Decode(String str)
    {
        return Base64.decode(str, Base64.NO_WRAP);
    }

    /**
     * 编码
     * @param bytes 输入字节数组
     * @return 编码后的 base64 字符串
     */
    public static String Encode(byte[] bytes)
    {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 去除字符串左右的特定字符
     * @param str 输入字符串
     * @param ch 要去除的字符
     * @return 处理后的字符串
     */
    public static String TrimAll(String str, char ch)
    {
        // Both helpers also strip surrounding whitespace, so TrimAll("  ==ab==  ", '=') gives
        // "ab".
        return trimTrailing(trimLeading(str, ch), ch);
    }

    /**
     * 安全解码方法（处理 URL 安全的 Base64）
     * @param str 输入 base64 字符串
     * @return 解码后的字节数组，失败返回 null
     */
    public static byte[] Trimmed_Decode(String str)
    {
        try {
            // Maps the URL-safe alphabet back to the standard one before decoding.
            String text = str.replace('-', '+');
            text = text.replace('_', '/');
            text = text.trim();

            // 补齐 padding
            int rem = text.length() + (4 - text.length() % 4) % 4;
            // Any spaces in text would also become '=' here, because padRight swaps every space
            // for the padding char.
            String paddedText = padRight(text, rem, '=');

            // Any exception from Decode, such as bad base64, leads to the null return below.
            return Decode(paddedText);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 安全编码方法（生成 URL 安全的 Base64，去除尾部填充）
     * @param bytes 输入字节数组
     * @return 处理后的字符串
     */
    public static String Trimmed_Encode(byte[] bytes)
    {
        String encodedText = Urlsafe_Encode(bytes);
        // Drops the '=' padding, which Trimmed_Decode restores when it decodes.
        return trimTrailing(encodedText, '=');
    }

    /**
     * URL 安全解码
     * @param str URL 安全的 base64 字符串
     * @return 解码后的字节数组
     */
    public static byte[] Urlsafe_Decode(String str)
    {
        String text = str.replace('-', '+');
        text = text.replace('_', '/');
        // Padding is not restored here, so input that had its '=' stripped should go through
        // Trimmed_Decode.
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * URL 安全编码
     * @param bytes 输入字节数组
     * @return URL 安全的 base64 字符串
     */
    public static String Urlsafe_Encode(byte[] bytes)
    {
        String text = Base64.encodeToString(bytes, Base64.NO_WRAP);
        text = text.replace('+', '-');
        text = text.replace('/', '_');
        return text;
    }

    /**
     * 去除字符串尾部的特定字符
     * @param str 输入字符串
     * @param ch 要去除的字符
     * @return 处理后的字符串
     */
    private static String trimTrailing(String str, char ch)
    {
        if (str.isEmpty())
            return str;

        String trimmedStr = str.trim();
        int index = trimmedStr.length() - 1;

        // A string of whitespace only trims to empty, so charAt(-1) would throw here; the isEmpty
        // check above only covers "".
        while (trimmedStr.charAt(index) == ch) {
            index--;
            if (index < 0) {
                return "";
            }
        }
        return trimmedStr.substring(0, index + 1).trim();
    }

    /**
     * 右侧填充字符串至指定长度
     * @param str 输入字符串
     * @param totalWidth 目标长度
     * @param paddingChar 填充字符
     * @return 填充后的字符串
     */
    private static String padRight(String str, int totalWidth, char paddingChar)
    {
        // 先左对齐填充空格，再替换为指定字符
        return String.format("%1$-" + totalWidth + "s", str).replace(' ', paddingChar);
    }

    /**
     * 去除字符串头部的特定字符
     * @param str 输入字符串
     * @param ch 要去除的字符
     * @return 处理后的字符串
     */
    private static String trimLeading(String str, char ch)
    {
        if (str.isEmpty())
            return str;

        String trimmedStr = str.trim();
        int index = 0;

        while (index < trimmedStr.length() && trimmedStr.charAt(index) == ch) {
            index++;
        }
        // A string made only of ch gives index == length, and substring returns "".
        return trimmedStr.substring(index).trim();
    }
}
