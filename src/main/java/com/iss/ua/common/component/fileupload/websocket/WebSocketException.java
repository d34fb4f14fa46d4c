/*
 * Checked exception that connect throws when the WebSocket URI cannot be parsed.
 */
package com.iss.ua.common.component.fileupload.websocket;

/**
 * WebSocket连接异常
 */
public class WebSocketException extends Exception {
	private static final long serialVersionUID = 1L;

	public WebSocketException(String message) {
		super(message);
	}
}
