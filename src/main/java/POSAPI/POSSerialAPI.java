/*
 * Talks to a device over a serial port opened through SerialPort, using the same open, close, read
 * and write calls. Writes go straight to the port's output stream in chunks of at most 4096 bytes.
 * Each read starts a ReadInput thread that does one blocking read into its own buffer, while the
 * caller polls it every 500 ms. A read that times out leaves its thread in mPendingInput, and the
 * next ReadBuffer call waits on that thread instead of starting a new one.
 */
package POSAPI;

import android.os.SystemClock;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class POSSerialAPI extends POSInterfaceAPI {
	public static final int READBYTEMAX = 1024;	
	public static final int POS_SUCCESS = 1000;
	public static final int ERR_PROCESSING = 1001;
	public static final int POS_FAIL = 1002;
	
	public static final int WRITEBYTEMAX = 4096;
	
	private static final String LOG_TAG = "SNBC_COM_POS";
	
	public SerialPort mSerialport;
	
	
	/**
	 * Always returns POS_SUCCESS; clearing mSerialport makes later reads and writes return 0.
	 */
	@Override
	public int CloseDevice() {
		int result = POS_SUCCESS;
		if(null != mSerialport){
			mSerialport.close();
			mSerialport = null;
		}
		
		return result;
	}


	/**
	 * Success is judged by mSerialport being non-null after the attempt; SecurityException and
	 * IOException are only printed.
	 */
	@Override
	public int OpenDevice(File device, int baudrate) {
		int result = ERR_PROCESSING;

		try {
			this.mSerialport = new SerialPort(device, baudrate, 0);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (this.mSerialport != null) {
			result = POS_SUCCESS;
		}

		return result;
	}

	/**
	 * Waits for one ReadInput read and copies at most length bytes of it into buffer from offset.
	 * For example, 10 bytes read with length 4, offset 2 and a 5-byte buffer copy 3. Returns 0
	 * while another reader runs with none pending, and an end-of-stream -1 also yields 0.
	 */
	@Override
	public int ReadBuffer(byte[] buffer, int offset, int length, int milliseconds) {
		POSSerialAPI.ReadInput input = (mPendingInput != null) ? mPendingInput : new POSSerialAPI.ReadInput();
		if (mSerialport != null && length >= 1) {
			byte[] readBuf = new byte[1024];
			int readLen;
			// A new reader starts only when none is running; a pending reader left by a timed-out
			// call is reused instead.
			if (!ThreadFlg || input == mPendingInput) {
				if (input != mPendingInput) {
					// Set before start so that a call arriving before run() begins already sees a
					// reader in progress.
					ThreadFlg = true;
					input.start();
				}
				mPendingInput = null;
				long deadline = System.currentTimeMillis() + (long) milliseconds;

				// poll until the reader thread finishes or the timeout expires
				while (!input.isread()) {
					// Sleeping 500 ms before each deadline check means a 1200 ms timeout waits
					// about 1500 ms.
					SystemClock.sleep(500L);
					if (deadline < System.currentTimeMillis()) {
						break;
					}
				}

				// On timeout the reader is kept so the next call can collect its result.
				if (!input.isread()) {
					mPendingInput = input;
					return 0;
				}

				readLen = input.getlen();
				readBuf = input.gettemp();
			} else {
				readLen = 0;
			}

			readLen = Math.min(readLen, Math.min(length, buffer.length - offset));
			if (readLen > 0) {
				for (int i = offset; i < offset + readLen; ++i) {
					buffer[i] = readBuf[i - offset];
				}

				return readLen;
			}
		}

		return 0;
	}

	/**
	 * Uses the same chunked write as the Bluetooth class, but writes straight to the serial output
	 * stream; it requires an open port.
	 */
	@Override
	public int WriteBuffer(byte[] buffer, int offset, int length, int milliseconds) {
		if (buffer != null && length > 0 && offset >= 0 && mSerialport != null) {
			long deadline = System.currentTimeMillis();
			deadline += milliseconds;
			byte[] data = new byte[length];
			Arrays.fill(data, (byte) 0);
			if (offset + length > buffer.length) {
				length = 0;
			} else {
				System.arraycopy(buffer, offset, data, 0, length);
				// large payloads are sent in WRITEBYTEMAX-sized chunks
				if (data.length > 4096) {
					int chunkCount = data.length / 4096;
					int remainder = data.length % 4096;
					byte[] chunk = new byte[4096];
					Arrays.fill(chunk, (byte) 0);

					int i;
					for (i = 0; i < chunkCount; ++i) {
						if (System.currentTimeMillis() > deadline) {
							return i * 4096;
						}

						System.arraycopy(data, i * 4096 + 0, chunk, 0, 4096);

						try {
							mSerialport.getOutputStream().write(chunk);
						} catch (IOException e) {
							e.printStackTrace();
							return i * 4096;
						}
					}

					if (remainder != 0) {
						byte[] rest = new byte[remainder];

						for (i = 0; i < remainder; ++i) {
							rest[i] = data[chunkCount * 4096 + i];
						}

						try {
							mSerialport.getOutputStream().write(rest);
						} catch (IOException e) {
							e.printStackTrace();
							return chunkCount * 4096;
						}
					}
				} else {
					try {
						mSerialport.getOutputStream().write(data);
					} catch (IOException e) {
						e.printStackTrace();
						return 0;
					}
				}
			}
			return length;
		} else {
			return 0;
		}
	}

	/**
	 * True while a ReadInput is between start and the end of its read.
	 */
	private volatile boolean ThreadFlg = false;

	/**
	 * Reader left by a timed-out call; the next ReadBuffer waits on it instead of starting
	 * another.
	 */
	private ReadInput mPendingInput;

	private class ReadInput extends Thread {
		private volatile boolean isread = false;
		private byte[] temp = new byte[1024];
		private int len;

		public int getlen() {
			return this.len;
		}

		public byte[] gettemp() {
			return this.temp;
		}

		public boolean isread() {
			return this.isread;
		}

		/**
		 * Does one blocking read of up to 1024 bytes. isread becomes true even after an
		 * IOException, and len then keeps its earlier value, which is 0 for a new reader.
		 */
		@Override
		public void run() {
			super.run();
			POSSerialAPI.this.ThreadFlg = true;

			try {
				this.len = POSSerialAPI.this.mSerialport.getInputStream().read(
						this.temp);
			} catch (IOException e) {
				this.isread = false;
				e.printStackTrace();
			}

			this.isread = true;
			POSSerialAPI.this.ThreadFlg = false;
		}
	}

}
