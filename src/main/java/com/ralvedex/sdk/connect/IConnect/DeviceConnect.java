package com.ralvedex.sdk.connect.IConnect;

import java.io.IOException;

/**
 * A byte link to a printer: open and close it, read and write raw data, and set its timeouts.
 */
public interface DeviceConnect {

	void connect() throws IOException;

	void disconnect() throws IOException;

	int read(byte[] readBuffer) throws IOException;

	int readDataToString(byte[] readBuffer, String startMark, String endMark) throws IOException;

	void setTimeout(int timeout);

	void setWaitTimeAfterRead(int msec);

	void setWaitTimeAfterWrite(int msec);

	void write(String writeBuffer) throws IOException;

	void write(byte[] writeBuffer) throws IOException;
}
