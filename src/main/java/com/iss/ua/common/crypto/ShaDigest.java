/*
 * Computes SHA-1, SHA-256, SHA-384 or SHA-512 digests of a byte array, one method each, and
 * returns the digest as uppercase hex through HexUtil. A missing algorithm is thrown to the caller
 * as NoSuchAlgorithmException rather than caught.
 */
package com.iss.ua.common.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA 摘要算法.
 */
public class ShaDigest {

    public static String sha1(byte[] input) throws NoSuchAlgorithmException {
        // "SHA" is the standard JCA name for SHA-1. Its 20-byte digest gives 40 hex characters,
        // while the methods below give 64, 96 and 128.
        MessageDigest mDigest = MessageDigest.getInstance("SHA");
        byte[] result = mDigest.digest(input);
        return HexUtil.toHex(result);
    }

    public static String sha256(byte[] input) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
        byte[] result = mDigest.digest(input);
        return HexUtil.toHex(result);
    }

    public static String sha384(byte[] input) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-384");
        byte[] result = mDigest.digest(input);
        return HexUtil.toHex(result);
    }

    public static String sha512(byte[] input) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-512");
        byte[] result = mDigest.digest(input);
        return HexUtil.toHex(result);
    }
}
