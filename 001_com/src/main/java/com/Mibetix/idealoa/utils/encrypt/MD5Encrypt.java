/*
 * Computes MD5 digests as 32-character lowercase hex strings, for text, for text hashed
 * repeatedly, for a password with a salt appended, and for files either streamed in 8 KB chunks or
 * mapped into memory at once. Each variant turns the digest into hex the same way. Null input
 * gives an empty string, and on failure the error is printed and the string built so far, usually
 * empty, is returned.
 */
package com.Mibetix.idealoa.utils.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encrypt {

    public static String md5(String string) {
        if (string == null) {
            return "";
        }
        String sign = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the text's bytes in the platform default charset, so non-ASCII input can hash
            // differently across platforms.
            byte[] bytes = digest.digest(string.getBytes());
            for (byte b : bytes) {
                // b & 0xff stops negative bytes from sign-extending, and one-digit values get a
                // leading zero, e.g. byte 0x0A gives "a", padded to "0a", so each byte becomes
                // exactly two hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sign += temp;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static String md5(File file) {
        String sign = "";
        // Null, missing or non-regular files such as directories return the empty string without
        // hashing.
        if (file == null || !file.isFile() || !file.exists()) {
            return sign;
        }
        FileInputStream in = null;
        byte[] buffer = new byte[8192];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            // Feeds the digest only the bytes actually read in each pass, so a short last read
            // adds no stale buffer bytes.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sign += temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sign;
    }

    /**
     * 计算大文件的md5
     */
    public static String md52(File file) {
        String sign = "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only as one region sized by file.length() and digests it in
            // one update; any exception, a null file included, is printed and yields the empty
            // string.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(byteBuffer);
            byte[] bytes = digest.digest();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sign += temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sign;
    }

    /**
     * md5多次加密
     *
     * @param string 需要加密的字符串
     * @param times  需要加密的次数
     */
    public static String md5(String string, int times) {
        if (string == null) {
            return "";
        }
        // times counts the total hashings: times = 3 gives md5(md5(md5(string))), and any times of
        // 1 or less gives a single hash.
        String md5 = md5(string);
        for (int i = 0; i < times - 1; i++) {
            md5 = md5(md5);
        }
        return md5;
    }

    /**
     * 根据slat值进行加密
     *
     * @param pass 要加密的密码
     * @param slat 加密的slat值
     */
    public static String md5(String pass, String slat) {
        if (pass == null) {
            return "";
        }
        String sign = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The salt is appended to the password before hashing; a null salt is concatenated as
            // the text "null".
            byte[] bytes = digest.digest((pass + slat).getBytes());
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sign += temp;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sign;
    }
}
