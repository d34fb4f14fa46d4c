/*
 * Checks that BceV1Signer fills in the Host header and the Authorization value for a POST with a
 * fixed timestamp, by rebuilding the expected signature with HmacSHA256.
 */
package com.baidu.iot.bceclient.clientutil;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Sets;

import org.apache.http.client.methods.HttpPost;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BceV1SignerTest {

    /**
     * Hex HMAC-SHA256 of data under key, both taken as UTF-8; %02x gives two lowercase digits per
     * byte, negative bytes included.
     */
    private static String hmacHex(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Signed as TelematicClient signs an entity/add request. */
    @Test
    public void signsContentTypeAndHostWithTheDerivedKey() throws Exception {
        HttpPost post = new HttpPost("http://127.0.0.1:8888/telematics/v1/entity/add");
        post.setHeader("Content-type", "application/json;charset=UTF-8");
        BceCredentials credentials = new BceCredentials();
        credentials.setAccessKeyId("ak0123");
        credentials.setSecretKey("sk4567");
        SignOptions options = new SignOptions();
        options.setHeadersToSign(Sets.newHashSet("Content-type", "Host", "x-bce-request-id"));
        options.setTimestamp(new Date(1704164645000L)); // 2024-01-02T03:04:05Z

        new BceV1Signer().sign(post, credentials, options);

        String prefix = "bce-auth-v1/ak0123/2024-01-02T03:04:05Z/1800";
        // The signing key is the hex HMAC of the prefix under the secret key; the signature is the
        // hex HMAC of the canonical request under that signing key.
        String signingKey = hmacHex("sk4567", prefix);
        // Method, path and an empty query line, then the signed headers in lowercase, sorted, with
        // percent-encoded values. x-bce-request-id was requested but is absent, so it appears in
        // neither this request nor the signed header list.
        String canonicalRequest = "POST\n/telematics/v1/entity/add\n\n"
                + "content-type:application%2Fjson%3Bcharset%3DUTF-8\nhost:127.0.0.1%3A8888";
        assertEquals("127.0.0.1:8888", post.getFirstHeader("Host").getValue());
        assertEquals(prefix + "/content-type;host/" + hmacHex(signingKey, canonicalRequest),
                post.getFirstHeader("Authorization").getValue());
    }
}
