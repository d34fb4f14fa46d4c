/*
 * Builds a BCE v1 signature for an Apache HttpClient request and writes it back into the request's
 * headers. sign first fixes the Host header and derives a signing key from the access key, UTC
 * timestamp and expiry. It then builds a canonical request from the method, encoded path, sorted
 * query and sorted chosen headers, and signs that with the key. The request is changed in place;
 * credentials and options are only read, and the class holds no instance state.
 */
package com.baidu.iot.bceclient.clientutil;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request with the BCE v1 scheme: sets its Host header and its Authorization header
 * "bce-auth-v1/{ak}/{timestamp}/{expiration}/{signed headers}/{signature}", where the signature is
 * hex HMAC-SHA256 of the canonical request under the signing key, and the signing key is hex
 * HMAC-SHA256 of the prefix "bce-auth-v1/{ak}/{timestamp}/{expiration}" under the secret key.
 */
public class BceV1Signer {

	private static final String BCE_AUTH_VERSION = "bce-auth-v1";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String[] DEFAULT_HEADERS_TO_SIGN = {"host", "content-length", "content-type", "content-md5"};

	public void sign(HttpRequestBase request, BceCredentials credentials, SignOptions options) {
		URI uri = request.getURI();
		int port = uri.getPort();
		boolean defaultPort = port == -1 || ("http".equalsIgnoreCase(uri.getScheme()) && port == 80)
				|| ("https".equalsIgnoreCase(uri.getScheme()) && port == 443);
		// Set before the header loop so that Host is among the headers signed.
		request.setHeader("Host", uri.getHost() + (defaultPort ? "" : ":" + port));

		Date timestamp = options.getTimestamp() != null ? options.getTimestamp() : new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String authStringPrefix = BCE_AUTH_VERSION + "/" + credentials.getAccessKeyId() + "/"
				+ format.format(timestamp) + "/" + options.getExpirationInSeconds();
		String signingKey = hmacSha256Hex(credentials.getSecretKey(), authStringPrefix);

		// null keeps the default rule in isToSign; a given set replaces it, trimmed and
		// lower-cased to match the header names below.
		Set<String> headersToSign = null;
		if (options.getHeadersToSign() != null) {
			headersToSign = new HashSet<String>();
			for (String name : options.getHeadersToSign()) {
				headersToSign.add(name.trim().toLowerCase(Locale.US));
			}
		}
		List<String> canonicalHeaders = new ArrayList<String>();
		List<String> signedNames = new ArrayList<String>();
		for (Header header : request.getAllHeaders()) {
			String name = header.getName().trim().toLowerCase(Locale.US);
			String value = header.getValue() == null ? "" : header.getValue().trim();
			// Empty values and Authorization are never signed, so signing a request again ignores
			// its earlier signature.
			if (value.isEmpty() || name.equals("authorization") || !isToSign(name, headersToSign)) {
				continue;
			}
			canonicalHeaders.add(encode(name) + ":" + encode(value));
			signedNames.add(name);
		}
		// Sorting makes the signature independent of header order; the names are sorted separately
		// for the signed-headers list.
		Collections.sort(canonicalHeaders);
		Collections.sort(signedNames);

		List<String> query = new ArrayList<String>();
		for (NameValuePair pair : URLEncodedUtils.parse(uri, "UTF-8")) {
			// An authorization query parameter is left out; a parameter with no value is signed as
			// "name=".
			if (!pair.getName().equalsIgnoreCase("authorization")) {
				query.add(encode(pair.getName()) + "=" + encode(pair.getValue() == null ? "" : pair.getValue()));
			}
		}
		Collections.sort(query);

		String path = uri.getPath() == null ? "" : uri.getPath();
		// The path is percent-encoded with slashes put back, e.g. "/v1/a b" becomes "/v1/a%20b";
		// an empty path gives "/".
		String canonicalUri = "/" + encode(path.startsWith("/") ? path.substring(1) : path).replace("%2F", "/");
		String canonicalRequest = request.getMethod() + "\n" + canonicalUri + "\n" + join(query, "&") + "\n"
				+ join(canonicalHeaders, "\n");
		String signature = hmacSha256Hex(signingKey, canonicalRequest);
		// The signed-headers part is filled only when the caller named headers; under the default
		// rule it is empty, giving "{expiration}//{signature}".
		request.setHeader("Authorization", authStringPrefix + "/"
				+ (headersToSign != null ? join(signedNames, ";") : "") + "/" + signature);
	}

	private static boolean isToSign(String name, Set<String> headersToSign) {
		if (headersToSign != null) {
			return headersToSign.contains(name);
		}
		for (String d : DEFAULT_HEADERS_TO_SIGN) {
			if (d.equals(name)) {
				return true;
			}
		}
		return name.startsWith("x-bce-");
	}

	/**
	 * RFC 3986 percent-encoding of UTF-8, upper-case hex; only A-Z a-z 0-9 - . _ ~ stay.
	 */
	private static String encode(String value) {
		try {
			// URLEncoder does form encoding, so the three replaces bring it to RFC 3986: "a b*~"
			// goes to "a+b*%7E" and then to "a%20b%2A~".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			sb.append(i > 0 ? separator : "").append(parts.get(i));
		}
		return sb.toString();
	}

	private static String hmacSha256Hex(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
			byte[] digest = mac.doFinal(data.getBytes(UTF8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Each digest byte is formatted as unsigned, giving two lower-case hex digits, 64
				// characters for the 32-byte digest.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, such as a null key, surfaces as an unchecked exception.
			throw new IllegalStateException("HmacSHA256", e);
		}
	}
}
