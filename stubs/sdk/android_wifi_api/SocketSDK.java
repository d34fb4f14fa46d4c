/*
 * Stand-in for the printer maker's Wi-Fi SDK socket (android_wifi_api.SocketSDK): a plain TCP
 * socket to the given host and port, read and written as is.
 */
package android_wifi_api;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketSDK {

	private static final int CONNECT_TIMEOUT = 5000;

	public Socket socket;

	public SocketSDK(String host, int port) {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
			socket = null;
		}
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public boolean getConnectedToPos() {
		return isConnected();
	}

	public boolean clearSocket() {
		try {
			socket.close();
			socket = null;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public int read(byte[] buffer) {
		try {
			return socket.getInputStream().read(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public boolean write(byte[] buffer) {
		try {
			socket.getOutputStream().write(buffer);
			socket.getOutputStream().flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
