/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters through
 * HexUtil, or null if MD5 is unavailable.
 */
package com.iss.ua.common.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.iss.ua.common.util.log.Logger;

/**
 * MD5 摘要算法.
 */
public class Md5Digest
{
    private static final String ALGORITHM = "MD5";

    public static String md5(String input)
    {
        String resultMD5 = null;
        // getBytes() with no argument uses the platform default charset, so non-ASCII text hashes
        // according to that default.
        byte[] inputBytes = input.getBytes();
        try
        {
            MessageDigest md;
            md = MessageDigest.getInstance(ALGORITHM);
            md.update(inputBytes);
            byte[] result = md.digest();
            resultMD5 = HexUtil.toHex(result);
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.error(ALGORITHM, e, e.getMessage());
        }
        return resultMD5;
    }

    /**
     * Keeps the last 16 hex characters, which are the second 8 bytes of the digest. Unlike md5,
     * this is an instance method, so callers need an Md5Digest object to use it.
     */
    public String md5Half(String input){
        String resultMd5 = md5(input);
        if(resultMd5 == null){
            return null;
        }
        String half = resultMd5.substring(16);
        return half;
    }
}
