package POSAPI;

import java.io.File;

/**
 * Base of the transports (Bluetooth, serial, USB, Wi-Fi) that POSCommand writes printer commands
 * through. Methods return POS_SUCCESS (1000) or ERR_PROCESSING (1001); reads and writes return the
 * number of bytes moved. Each transport overrides the open methods it supports.
 */
public abstract class POSInterfaceAPI {

	public abstract int CloseDevice();

	public int OpenDevice(String address) {
		return 1001;
	}

	public int OpenDevice(String host, int port) {
		return 1001;
	}

	public int OpenDevice(File device, int baudrate) {
		return 1001;
	}

	public abstract int WriteBuffer(byte[] buffer, int offset, int length, int timeout);

	public abstract int ReadBuffer(byte[] buffer, int offset, int length, int timeout);

	/**
	 * number picks the endpoint on USB; the other transports read as the four-argument form.
	 */
	public int ReadBuffer(byte[] buffer, int offset, int length, int timeout, int number) {
		return ReadBuffer(buffer, offset, length, timeout);
	}

	/**
	 * Reads up to the end mark; transports without it read nothing.
	 */
	public int ReadBuffer(byte[] buffer, String stopCode, String flag) {
		return 0;
	}
}
