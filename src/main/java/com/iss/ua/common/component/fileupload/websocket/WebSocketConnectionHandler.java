/*
 * Callbacks do nothing by default; a subclass overrides only those it needs.
 */
package com.iss.ua.common.component.fileupload.websocket;

/**
 * WebSocket连接回调，按需覆盖。回调在连接线程上执行。
 */
public class WebSocketConnectionHandler {

	public void onOpen() {
	}

	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}
}
