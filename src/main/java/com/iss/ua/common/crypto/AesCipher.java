/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a 16-byte key
 * derived from a password string. Both encrypt and decrypt get their key from buildKey and use a
 * newly allocated 16-byte array as the IV, which Java fills with zeros. A ciphertext therefore
 * only decrypts with the same password passed through the same derivation. Any failure is logged
 * and reported as a null return rather than thrown.
 */
package com.iss.ua.common.crypto;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.iss.ua.common.util.log.Logger;

/**
 * AES 128加密解密类.
 * 加密模式为：CBC
 * 填充：PKCS5Padding
 * 填放为0
 */
public class AesCipher
{
    private static final String ALGORITHM = "AES";

    /**
     * Encodes the password as UTF-8 and copies at most its first 16 bytes into a 16-byte array.
     * For example, "abc" fills bytes 0 to 2 and leaves the other 13 bytes zero, while longer
     * passwords are cut at 16 bytes. Returns null only if the UTF-8 encoding is unsupported.
     */
    private static byte[] buildKey(final String pass)
    {
        try
        {
            byte key[] = pass.getBytes("UTF-8");
            byte[] finalKey = new byte[16];//定义密钥长度为128bit
            int len = key.length;
            if (len > finalKey.length)
            {
                len = finalKey.length;
            }
            System.arraycopy(key, 0, finalKey, 0, len);
            return finalKey;
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.error(ALGORITHM, e, e.getMessage());
        }
        return null;
    }

    /**
     * AES 16 字节加密
     */
    public static byte[] encrypt(final byte[] src, final String pass)
    {
        byte[] encryptedBytes = null;
        try
        {
            SecretKeySpec key = new SecretKeySpec(buildKey(pass), ALGORITHM);
            // With CBC and PKCS5 padding, the output is the input rounded up to the next multiple
            // of 16 bytes, plus a full extra block when the input is already a multiple: 20 bytes
            // give 32, and 16 bytes also give 32.
            Cipher cipher = Cipher.getInstance(ALGORITHM + "/CBC/PKCS5Padding");
            byte[] iv = new byte[16];//定义初始化向量，128位
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            encryptedBytes = cipher.doFinal(src);
        }
        catch (Exception e)
        {
            // Any exception is caught here and logged, including one from a null key or a null
            // src, and the result then stays null.
            Logger.error(ALGORITHM, e, e.getMessage());
        }
        return encryptedBytes;
    }

    /**
     * AES 16 字节解密
     */
    public static byte[] decrypt(final byte[] src, final String pass)
    {
        byte[] decryptedBytes = null;
        try
        {
            byte[] keyBytes = buildKey(pass);
            SecretKeySpec key = new SecretKeySpec(keyBytes, ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM + "/CBC/PKCS5Padding");
            byte[] iv = new byte[16];//定义初始化向量，128位
            // The key derivation, mode and IV must match encrypt exactly. A wrong password usually
            // surfaces as a padding exception, which is logged and makes the method return null.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            decryptedBytes = cipher.doFinal(src);
        }
        catch (Exception e)
        {
            Logger.error(ALGORITHM, e, e.getMessage());
        }
        return decryptedBytes;
    }
}
