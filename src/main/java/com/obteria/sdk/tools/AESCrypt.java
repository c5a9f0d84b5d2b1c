/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as single-line Base64. Each public method builds a new Cipher from the key and IV
 * strings through keySpec and ivSpec, so no cipher state is shared between calls.
 */
package com.obteria.sdk.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密，密文以 Base64(NO_WRAP) 表示
 */
public class AESCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AESCrypt() {
    }

    /**
     * @param value 明文
     * @param key   16 位密钥
     * @param iv    16 位向量
     * @return Base64 密文
     */
    public static String encrypt(String value, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes must number 16, 24 or 32, and the IV's must number exactly 16, or
        // init throws. Sixteen ASCII characters give 16 bytes, but each non-ASCII character adds
        // more than one byte.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), ivSpec(iv));
        // Padding always adds 1 to 16 bytes, so 5 bytes of text become one 16-byte block (24
        // Base64 characters) and exactly 16 bytes become 32.
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * @param value Base64 密文
     * @param key   16 位密钥
     * @param iv    16 位向量
     * @return 明文
     */
    public static String decrypt(String value, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), ivSpec(iv));
        byte[] decrypted = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key) {
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    private static IvParameterSpec ivSpec(String iv) {
        return new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
    }
}
