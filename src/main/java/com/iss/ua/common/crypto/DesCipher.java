/*
 * Encrypts and decrypts byte arrays with DES, using the provider's default mode and padding for
 * the plain "DES" transformation. The key is the first 8 UTF-8 bytes of a password. Unlike the AES
 * helper, cryptographic exceptions are declared and passed to the caller rather than logged.
 */
package com.iss.ua.common.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.iss.ua.common.util.log.Logger;

/**
 * DES对称加密解密算法.
 */
public class DesCipher
{
    private static final String ALGORITHM = "DES";

    /**
     * Copies min(length, 8) bytes of the UTF-8 password into an 8-byte key, so "password123" and
     * "password" produce the same key and shorter passwords are padded with zeros. Only the
     * encoding failure is caught, in which case the method returns null.
     */
    private static SecretKeySpec buildKey(final String pass) {
        try {
            byte[] buff = pass.getBytes("UTF-8");
            byte key[] = new byte[8];//无论秘钥多长，保留前8个字节作为秘钥
            System.arraycopy(buff, 0, key, 0, Math.min(buff.length, key.length));
            SecretKeySpec spec = new SecretKeySpec(key, ALGORITHM);
            return spec;
        } catch (UnsupportedEncodingException e) {
            Logger.error(ALGORITHM, e, e.getMessage());
        }
        return null;
    }
    /**
     * 加密.
     */
    public static byte[] encrypt(final byte[] messageBytes, final String password)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Requesting plain "DES" without a mode or padding takes the provider's defaults, so
        // decrypt must request the same string for ciphertexts to round-trip.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, buildKey(password));
        return cipher.doFinal(messageBytes);
    }

    public static byte[] decrypt(final byte[] encryptedMessageBytes, final String password)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, buildKey(password));
        return cipher.doFinal(encryptedMessageBytes);
    }
}
