/*
 * Encrypts and decrypts text with triple DES in CBC mode and PKCS5 padding, using UTF-8 for text
 * and Base64 without line breaks for ciphertext. A null or empty input, and any failure, give an
 * empty string instead of an exception.
 */
package com.Mibetix.idealoa.utils.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.Mibetix.idealoa.utils.LogUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加密, 密文为Base64文本
 */
public class DES3Utils {

    private static final String SECRET_KEY = "idealoa@Mibetix#pref2019";
    private static final String IV = "01234567";

    public static String encode(String plainText) {
        // With no input there is nothing to encrypt, so the empty string comes back at once.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            byte[] data = getCipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.logE("DES3Utils", "加密错误：" + e.getMessage());
            // A failure returns the same empty string as empty input, so callers cannot tell the
            // two apart.
            return "";
        }
    }

    public static String decode(String encryptText) {
        if (TextUtils.isEmpty(encryptText)) {
            return "";
        }
        try {
            // Base64 is decoded first; a wrong key, bad Base64 or broken padding throws and lands
            // in the catch.
            byte[] data = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.logE("DES3Utils", "解密错误：" + e.getMessage());
            return "";
        }
    }

    /**
     * Builds a new Cipher on every call, so encode and decode share no cipher state.
     */
    private static Cipher getCipher(int mode) throws Exception {
        // The key string is 24 ASCII characters, so 24 bytes, the length DESedeKeySpec requires.
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
