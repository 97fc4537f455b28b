/*
 * Encrypts text with an RSA public key given as Base64 of its X.509 encoding, using PKCS#1 v1.5
 * padding, and returns single-line Base64. decrypt turns its Base64 input back into UTF-8 text.
 */
package com.gj.basemodule.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 加密：用服务器下发的 RSA 公钥（Base64）加密，结果为 Base64
 */
public class CryptoUtils {

    public static String encrypt(String publicKey, String data) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding limits the input to the key size in bytes minus 11: a 2048-bit key takes
        // at most 245 UTF-8 bytes, and longer input makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** 解密服务器下发的加密内容（Base64 编码的 UTF-8 文本） */
    public static String decrypt(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
