/*
 * Encrypts strings with AES in CBC mode with PKCS7 padding through the Bouncy Castle provider, and
 * reverses that; both directions use the shared iv array, and ciphertext travels as a string that
 * ByteCodec produces and reads back.
 */
package com.telvinex.occasion.net;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.telvinex.occasion.codec.ByteCodec;

/**
 * Aes : 加密和解密工具
 */
public final class AesUtil {
    /***************向量******************/
    public final static byte[] iv = new byte[]{0x38, 0x37, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x38, 0x37, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31};

    /**
     * <p/>
     * 加密
     */
    public static String encrypt(String key, String factor) throws Exception {
        // Repeat registration does nothing: Security.addProvider returns -1 when a provider of
        // that name is already installed.
        Security.addProvider(new BouncyCastleProvider());
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        // The key string's bytes become the AES key directly, so they must number 16, 24 or 32, or
        // init throws an invalid-key exception.
        SecretKeySpec keyForAes = new SecretKeySpec(key.getBytes(), "AES");

        // 初始化
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, keyForAes, zeroIv);

        // 加密
        byte[] destBytes = cipher.doFinal(factor.getBytes("UTF-8"));
        return ByteCodec.encode(destBytes);
    }


    /**
     * <p/>
     * 解密
     */
    public static String decrypt(String key, String factor) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        // Only strings produced by encrypt with the same key decrypt here, because both sides rely
        // on the same fixed iv.
        byte[] encryptedData = ByteCodec.decode(factor);
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec keyForAes = new SecretKeySpec(key.getBytes(), "AES");

        // 初始化
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, keyForAes, zeroIv);

        // 解密
        byte[] decryptedData = cipher.doFinal(encryptedData);
        return new String(decryptedData);
    }

}
