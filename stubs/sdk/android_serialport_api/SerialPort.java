/*
 * Stand-in for the serial-port library (android_serialport_api.SerialPort, JNI over a tty). No
 * native library is loaded: the given device file is opened as plain input and output streams;
 * the baud rate and flags are not applied.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		if (!device.canRead() || !device.canWrite()) {
			throw new SecurityException("no read/write access to " + device);
		}
		mFileOutputStream = new FileOutputStream(device, true);
		mFileInputStream = new FileInputStream(device);
	}

	public InputStream getInputStream() {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	public void close() {
		try {
			mFileInputStream.close();
			mFileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
