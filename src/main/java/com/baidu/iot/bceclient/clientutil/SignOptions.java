package com.baidu.iot.bceclient.clientutil;

import java.util.Date;
import java.util.Set;

/**
 * Which headers to sign, the signing time (now when null) and how long the signature is valid.
 */
public class SignOptions {

	public static final int DEFAULT_EXPIRATION_IN_SECONDS = 1800;

	private Set<String> headersToSign;
	private Date timestamp;
	private int expirationInSeconds = DEFAULT_EXPIRATION_IN_SECONDS;

	public Set<String> getHeadersToSign() {
		return headersToSign;
	}

	public void setHeadersToSign(Set<String> headersToSign) {
		this.headersToSign = headersToSign;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public int getExpirationInSeconds() {
		return expirationInSeconds;
	}
}
