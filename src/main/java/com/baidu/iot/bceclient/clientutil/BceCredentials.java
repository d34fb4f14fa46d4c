package com.baidu.iot.bceclient.clientutil;

/**
 * The access key id and secret key a request is signed with.
 */
public class BceCredentials {

	private String accessKeyId;
	private String secretKey;

	public String getAccessKeyId() {
		return accessKeyId;
	}

	public void setAccessKeyId(String accessKeyId) {
		this.accessKeyId = accessKeyId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
}
