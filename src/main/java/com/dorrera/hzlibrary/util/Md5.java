/*
 * Computes the MD5 of a string and returns it as a lowercase 32-character hexadecimal string. The
 * string is encoded with the platform default charset.
 */
package com.dorrera.hzlibrary.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    private static Md5 instance;

    public static Md5 getInstance() {
        if (instance == null) {
            instance = new Md5();
        }
        return instance;
    }

    /**
     * 信息摘要是安全的单向哈希函数，它接收任意大小的数据，并输出固定长度的哈希值。
     *
     * 消息摘要有两个基本属性：
     *
     * 1-两个不同的报文难以生成相同的摘要
     *
     * 2-难以对指定的摘要生成一个报文，而由该报文反推算出该指定的摘要
     */
    public static String md5s(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            // Each signed byte is moved into 0..255 and padded to two hex digits. For example,
            // byte -1 becomes 255, giving "ff", and byte 5 gives "05".
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            // 32位十六进制字符串
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns null only when the MD5 algorithm is not available.
            return null;
        }
    }

}
