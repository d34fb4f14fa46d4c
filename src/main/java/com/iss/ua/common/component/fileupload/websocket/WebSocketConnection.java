/*
 * Wraps a Java-WebSocket client: connect parses the URI, copies the header pairs into a map,
 * builds an RFC 6455 draft with any requested subprotocols, and starts a client whose open,
 * text-message and close callbacks go to the handler. The options argument is not read.
 * isConnected and disconnect accept a missing client, but the send methods need connect to have
 * run, since they call the client directly.
 */
package com.iss.ua.common.component.fileupload.websocket;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebSocket连接：对 Java-WebSocket 客户端的封装。connect 立即返回，结果经 handler 在客户端线程上回调。
 */
public class WebSocketConnection {
	private WebSocketClient client;

	public void connect(String wsUri, String[] wsSubprotocols, final WebSocketConnectionHandler handler,
			WebSocketOptions options, List<BasicNameValuePair> headers) throws WebSocketException {
		URI uri;
		try {
			// A malformed URI fails here, before any client exists.
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSocket URI: " + wsUri);
		}
		Map<String, String> httpHeaders = new HashMap<String, String>();
		if (headers != null) {
			for (BasicNameValuePair header : headers) {
				// A repeated header name keeps its last value.
				httpHeaders.put(header.getName(), header.getValue());
			}
		}
		Draft_6455 draft = new Draft_6455();
		if (wsSubprotocols != null) {
			List<IProtocol> protocols = new ArrayList<IProtocol>();
			for (String protocol : wsSubprotocols) {
				protocols.add(new Protocol(protocol));
			}
			// Subprotocols are offered in the handshake with no extensions; a null array leaves
			// the default draft.
			draft = new Draft_6455(Collections.<IExtension>emptyList(), protocols);
		}
		client = new WebSocketClient(uri, draft, httpHeaders) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				handler.onOpen();
			}

			@Override
			public void onMessage(String message) {
				handler.onTextMessage(message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				handler.onClose(code, reason);
			}

			@Override
			public void onError(Exception ex) {
				// 出错后客户端会关闭连接，由 onClose 通知
			}
		};
		// Returns at once; the handshake completes on the client's own thread.
		client.connect();
	}

	public boolean isConnected() {
		return client != null && client.isOpen();
	}

	public void disconnect() {
		if (client != null) {
			client.close();
		}
	}

	public void sendTextMessage(String payload) {
		client.send(payload);
	}

	public void sendBinaryMessage(byte[] payload) {
		client.send(payload);
	}
}
