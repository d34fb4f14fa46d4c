package com.iss.ua.common.component.fileupload.websocket;

/**
 * WebSocket连接选项：目前全部使用默认值。
 */
public class WebSocketOptions {
}
