/*
 * Talks to a remote device over a Bluetooth RFCOMM socket through one shared instance, and wraps
 * the default adapter's state, discovery, enable and discoverable requests. OpenDevice connects to
 * an address, and WriteBuffer pushes bytes to the socket's output stream in chunks. Each
 * ReadBuffer form starts a ReadThread that fills the shared fields mTempData, mReadbyte and
 * mBExceptionBoolean, while the caller waits against a deadline and then copies the result out.
 * Reads and writes need a successful OpenDevice first, and CloseDevice ends the connection. Open
 * and close return POS_SUCCESS or ERR_PROCESSING, while reads and writes return byte counts.
 */
package POSAPI;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

public class POSBluetoothAPI extends POSInterfaceAPI {
	private static final String LOG_TAG = "SNBC_POS";
	private static final UUID uuid = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static POSBluetoothAPI bluetoothManager = null;

	public static final int POS_SUCCESS = 1000;
	public static final int ERR_PROCESSING = 1001;
	public static final int POS_FAIL = 1002;

	public static final int READBYTEMAX = 1024;
	public static final int WRITEBYTEMAX = 4096;

	/**
	 * Overall limit of 90 seconds for readDataToString to find its flag.
	 */
	public static final int READTIMEOUT = 90 * 1000;

	/**
	 * Values 10 to 13 match those BluetoothAdapter.getState reports, so getState results compare
	 * directly against them.
	 */
	public static final int STATE_OFF = 10; // 蓝牙没打开
	public static final int STATE_TURNING_ON = 11; // 蓝牙打开中
	public static final int STATE_ON = 12; // 蓝牙打开了
	public static final int STATE_TURNING_OFF = 13; // 蓝牙关闭中

	public static final int STATE_NONE = 200; // we're doing nothing
	public static final int STATE_LISTEN = 201; // now listening for incoming
												// connections
	public static final int STATE_CONNECTING = 202; // now initiating an
													// outgoing connection
	public static final int STATE_CONNECTED = 203; // now connected to a remote
													// device

	private BluetoothAdapter btAdapter;
	private BluetoothDevice btDevice;
	private BluetoothSocket btSocket;
	private boolean btSupport;
	private Context context;
	/**
	 * Set to STATE_CONNECTED by a successful OpenDevice, and to STATE_NONE by the constructor and
	 * CloseDevice.
	 */
	private int connectState;

	/**
	 * Lazily creates the single instance; the Context from the first call is kept for every later
	 * activity launch, and contexts passed later are ignored.
	 */
	public static synchronized POSBluetoothAPI getInstance(Context context) {
		if (bluetoothManager == null) {
			bluetoothManager = new POSBluetoothAPI(context);
		}
		return bluetoothManager;
	}

	/**
	 * btSupport records whether the device has a default adapter at all; without one, most adapter
	 * calls below fall back to null, false or STATE_OFF.
	 */
	POSBluetoothAPI(Context context) {

		this.context = context;
		btAdapter = BluetoothAdapter.getDefaultAdapter();

		if (btAdapter == null) {
			btSupport = false;
		} else {
			btSupport = true;
		}
		setConnectState(STATE_NONE);
	}

	/**
	 * Waits up to mTimeout ms for at least one byte, copies what ReadThread gathered into buffer
	 * and returns the count; readDataToString calls it repeatedly. A recorded socket error clears
	 * the flag and returns 0.
	 */
	private int read(byte[] buffer) throws InterruptedException {
		if (buffer == null) {
			return 0;
		} else {
			int byteSize = buffer.length;
			Boolean timedOut = false;
			POSBluetoothAPI.ReadThread thread = new POSBluetoothAPI.ReadThread();
			// return as soon as any data has arrived
			thread.setnBytesToRead(1);
			thread.start();
			long startTime = System.currentTimeMillis();

			// wait until the reader finishes or the timeout expires
			while (thread.isAlive()
					&& System.currentTimeMillis() < (long) this.mTimeout + startTime) {
				;
			}

			// Closing first, under the outer lock, stops the reader from changing mReadbyte or
			// mTempData after this point; a reader still alive here counts as a timeout.
			thread.close();
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
				timedOut = true;
			}

			if (this.mBExceptionBoolean) {
				this.mBExceptionBoolean = false;
				return 0;
			} else {
				// Data is copied only when the reader finished in time and the count is below
				// buffer.length; for example, 5 bytes reach a 10-byte buffer, but 10 bytes into a
				// 10-byte buffer are not copied.
				if (!timedOut.booleanValue() && this.mReadbyte < byteSize) {
					System.arraycopy(this.mTempData, 0, buffer, 0,
							this.mReadbyte);
					Log.i("Test", new String(buffer));
				}
				// Pauses mTimeAfterRead ms, 100 by default, before returning.
				Thread.sleep((long) this.mTimeAfterRead);
				return this.mReadbyte;
			}
		}
	}

	/**
	 * Gathers text from repeated read calls until flag appears past index 0, then copies
	 * everything up to and including the flag into buffer and returns that length. For example,
	 * receiving "ABCOK" with flag "OK" gives flagIndex 3 and copies 5 bytes, which needs
	 * buffer.length above 5. Returns 0 when READTIMEOUT passes first, when the flag only sits at
	 * index 0, or when the match does not fit.
	 */
	private int readDataToString(byte[] buffer, String stopCode, String flag)
			throws InterruptedException {
		int readLen = 0;
		String data = new String();
		byte[] readBuf = new byte[10240];
		int byteSize = buffer.length;
		StringBuffer received = new StringBuffer();
		long deadline = System.currentTimeMillis() + (long) READTIMEOUT;

		while (true) {
			Arrays.fill(readBuf, (byte) 0);
			readLen = read(readBuf);
			// Empty reads are retried until the overall deadline passes.
			if (readLen <= 0) {
				if (deadline < System.currentTimeMillis()) {
					return 0;
				}
				continue;
			} else {
				// Only the first readLen characters of the decoded buffer are new data.
				data = new String(readBuf).substring(0, readLen);
				received.append(data);
				data = received.toString();
				// keep reading until the flag shows up or the deadline passes
				if (data.indexOf(flag) <= 0) {
					// Sleeps 200 ms between polls; once the deadline has passed it falls through,
					// finds no flag past index 0 and returns 0.
					SystemClock.sleep(200L);
					if (deadline >= System.currentTimeMillis()) {
						continue;
					}
				}
				int flagLen = flag.length();
				int flagIndex = data.indexOf(flag);
				Arrays.fill(readBuf, (byte) 0);
				byte[] dataBytes = data.getBytes();
				if (flagIndex > 0) {
					// The >= test means the buffer needs at least one byte to spare beyond the
					// match.
					if (flagLen + flagIndex >= byteSize)
						return 0;

					int copyLen = flagLen + flagIndex;

					for (int i = 0; i < copyLen; ++i) {
						buffer[i] = dataBytes[i];
					}

					return copyLen;
				}

				return 0;
			}
		}
	}

	private void setConnectState(int state) {
		this.connectState = state;
	}

	/**
	 * Returns POS_SUCCESS (1000) once the socket is closed or if there was none, and
	 * ERR_PROCESSING (1001) if close throws; btDevice is dropped either way.
	 */
	@Override
	public int CloseDevice() {
		int result = 1001;
		if (this.btDevice != null) {
			this.btDevice = null;
		}

		try {
			if (this.btSocket != null) {
				this.btSocket.close();
			}
			setConnectState(STATE_NONE);
			result = 1000;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Needs an adapter and a well-formed address, and closes any earlier connection first.
	 * connect() blocks until the link is up or fails; on failure the new socket is closed and
	 * ERR_PROCESSING is returned, with connectState left at STATE_NONE.
	 */
	@Override
	public int OpenDevice(String address) {
		int result = 1001;
		if (this.btAdapter != null
				&& BluetoothAdapter.checkBluetoothAddress(address)) {
			CloseDevice();
			this.btDevice = this.btAdapter.getRemoteDevice(address);

			try {
				this.btSocket = this.btDevice.createRfcommSocketToServiceRecord(uuid);
				this.btSocket.connect();
				setConnectState(STATE_CONNECTED);
				result = 1000;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (this.btSocket != null) {
						this.btSocket.close();
					}
				} catch (IOException ce) {
					ce.printStackTrace();
				}
			}
		}

		return result;
	}

	private InputStream is = null;

	/**
	 * Works like read, but uses the caller's timeout and a fixed 100 ms pause before returning the
	 * count.
	 */
	public int ReadBuffer(byte[] buffer, int milliseconds)
			throws InterruptedException {
		if (buffer == null) {
			return 0;
		} else {
			int byteSize = buffer.length;
			Boolean timedOut = false;
			POSBluetoothAPI.ReadThread thread = new POSBluetoothAPI.ReadThread();
			// return as soon as any data has arrived
			thread.setnBytesToRead(1);
			thread.start();
			long startTime = System.currentTimeMillis();

			while (thread.isAlive()
					&& System.currentTimeMillis() < (long) milliseconds + startTime) {
				;
			}

			thread.close();
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
				timedOut = true;
			}

			if (this.mBExceptionBoolean) {
				this.mBExceptionBoolean = false;
				return 0;
			} else {
				if (!timedOut.booleanValue() && this.mReadbyte < byteSize) {
					System.arraycopy(this.mTempData, 0, buffer, 0,
							this.mReadbyte);
					Log.i("Test", new String(buffer));
				}
				Thread.sleep(100L);
				return this.mReadbyte;
			}
		}
	}

	/**
	 * Waits until byteToRead bytes arrive or milliseconds pass, and copies whatever arrived, even
	 * on timeout, when it fits in buffer. One socket read can deliver more than byteToRead, up to
	 * the capacity of mTempData, so the returned count can exceed buffer.length; in that case
	 * nothing is copied.
	 */
	public int ReadBuffer(byte[] buffer, int byteToRead, int milliseconds) {
		if (buffer == null) {
			return 0;
		} else {
			int byteSize = buffer.length;
			Boolean timedOut = false;
			POSBluetoothAPI.ReadThread thread = new POSBluetoothAPI.ReadThread();
			thread.setnBytesToRead(byteToRead);
			thread.start();
			long startTime = System.currentTimeMillis();

			while (thread.isAlive()
					&& System.currentTimeMillis() < (long) milliseconds + startTime) {
				;
			}

			thread.close();
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
				timedOut = true;
			}

			if (this.mBExceptionBoolean) {
				this.mBExceptionBoolean = false;
				return 0;
			} else {
				if (this.mReadbyte > 0 && this.mReadbyte <= byteSize) {
					System.arraycopy(this.mTempData, 0, buffer, 0,
							this.mReadbyte);
					Log.i("Test", new String(buffer));
				}

				return this.mReadbyte;
			}
		}
	}
	
	/**
	 * Delegates to the count-based form, which fills buffer from index 0.
	 */
	@Override
	public int ReadBuffer(byte[] buffer, int offset, int byteToRead, int milliseconds) {
		return this.ReadBuffer(buffer, byteToRead, milliseconds);
	}

	/**
	 * Returns the matched length, or 0 for a null buffer, an interrupt, a missing flag or data
	 * that does not fit.
	 */
	@Override
	public int ReadBuffer(byte[] buffer, String stopCode, String flag) {
		int result = 0;
		if (buffer != null) {
			try {
				result = this.readDataToString(buffer, stopCode, flag);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return 0;
			}

			if (buffer.length > 0) {
				Log.i("Test", new String(buffer));
			}
		}

		return result;
	}

	/**
	 * Copies buffer[offset, offset+length) and writes it to the socket, returning the number of
	 * bytes written. It returns 0 for bad arguments, a powered-off adapter, a missing socket
	 * stream or a range past the end of the array.
	 */
	@Override
	public int WriteBuffer(byte[] buffer, int offset, int length,
			int milliseconds) {
		if (buffer != null && length > 0 && offset >= 0) {
			if (getState() == STATE_OFF) {
				return 0;
			} else {
				long deadline = System.currentTimeMillis();
				deadline += milliseconds;

				// Any exception here, such as having no socket yet, ends the write with 0.
				try {
					this.os = btSocket.getOutputStream();
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}

				if (this.os == null) {
					return 0;
				} else {
					byte[] data = new byte[length];
					java.util.Arrays.fill(data, (byte) 0);
					// An out-of-range slice sets length to 0, so nothing is written and 0 is
					// returned.
					if (offset + length > buffer.length) {
						length = 0;
					} else {
						System.arraycopy(buffer, offset, data, 0, length);
						// large payloads are sent in WRITEBYTEMAX-sized chunks
						if (data.length > 4096) {
							// For example, 10000 bytes give 2 full chunks and a 1808-byte
							// remainder. The deadline is checked only before each full chunk, and
							// a timeout or write error returns the bytes already sent, such as
							// 4096 after one chunk.
							int chunkCount = data.length / 4096;
							int remainder = data.length % 4096;
							byte[] chunk = new byte[4096];
							java.util.Arrays.fill(chunk, (byte) 0);

							int i;
							for (i = 0; i < chunkCount; ++i) {
								if (System.currentTimeMillis() > deadline) {
									return i * 4096;
								}

								System.arraycopy(data, i * 4096 + 0, chunk,
										0, 4096);

								try {
									this.os.write(chunk);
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
									this.os.write(rest);
								} catch (IOException e) {
									e.printStackTrace();
									return chunkCount * 4096;
								}
							}
						} else {
							try {
								this.os.write(data);
							} catch (IOException e) {
								e.printStackTrace();
								return 0;
							}
						}
					}

					return length;
				}
			}
		} else {
			return 0;
		}
	}

	private class ReadInput extends Thread {
		private boolean isread = false;
		private byte[] temp = new byte[1024];
		private int len;

		public int getlen() {
			return len;
		}

		public byte[] gettemp() {
			return temp;
		}

		public boolean isread() {
			return isread;
		}

		@Override
		public void run() {
			super.run();
			ThreadFlg = true;
			isread = false;
			try {
				is = POSBluetoothAPI.this.btSocket.getInputStream();
				if (is != null) {
					len = is.read(temp);
				}
			} catch (IOException e) {
				e.printStackTrace();
				isread = false;
			}
			isread = true;
			ThreadFlg = false;
		}
	}

	private boolean ThreadFlg = false;
	private OutputStream os = null;

	/**
	 * Each byte becomes two lowercase hex digits preceded by a space, so {0x0A, 0xFF} gives " 0a
	 * ff"; an empty array gives "".
	 */
	public String byte2hex(byte[] bytes) {
		String hex = "";

		for (int i = 0; i < bytes.length; ++i) {
			// Masking with 255 turns the signed byte into 0..255, so negative bytes are not
			// sign-extended.
			String digits = Integer.toHexString(bytes[i] & 255);
			if (digits.length() == 1) {
				digits = "0" + digits;
			}

			hex = hex + " " + digits;
		}

		return hex;
	}

	// reads from the socket until nBytesToRead bytes arrived
	private class ReadThread extends Thread {
		/**
		 * A value of 1 ends the loop after the first non-empty read.
		 */
		private int nBytesToRead = 0;
		/**
		 * Declared volatile so the read loop sees close() called from the waiting thread.
		 */
		private volatile boolean isRun = true;

		public void close() {
			synchronized (POSBluetoothAPI.this) {
				this.isRun = false;
			}
		}

		/**
		 * Resets the shared result fields, then reads into mTempData until nBytesToRead bytes have
		 * arrived, the stream ends with -1 or close() is called.
		 */
		@Override
		public void run() {

			super.run();
			// Capacity is at least 2048, and each read is capped by the space left, so mTempData
			// cannot overflow.
			mTempData = new byte[Math.max(2048, this.nBytesToRead)];
			byte[] readBuf = new byte[2048];
			int readLen = 0;
			mReadbyte = 0;
			mBExceptionBoolean = false;

			while (this.nBytesToRead > mReadbyte) {
				if (this.isRun) {
					try {
						readLen = btSocket.getInputStream().read(readBuf, 0,
								Math.min(readBuf.length, mTempData.length - mReadbyte));
						synchronized (POSBluetoothAPI.this) {
							// a closed reader no longer touches the shared results
							if (!this.isRun || readLen < 0) {
								break;
							}
							if (readLen > 0) {
								System.arraycopy(readBuf, 0, mTempData, mReadbyte,
										readLen);
							}

							mReadbyte += readLen;
						}
						Log.i("Blue", new String(mTempData));
					} catch (IOException e) {
						// An error is recorded only while the reader is still open, so a read
						// already abandoned on timeout is not reported as a failure.
						synchronized (POSBluetoothAPI.this) {
							if (this.isRun) {
								mBExceptionBoolean = true;
							}
						}
						e.printStackTrace();
					}
				} else {
					// closed by the caller on timeout
					break;
				}
			}

		}

		public void setnBytesToRead(int nBytesToRead) {
			this.nBytesToRead = nBytesToRead;
		}
	}

	/**
	 * Results shared with ReadThread: the collected bytes, their count and whether a socket error
	 * occurred; each new ReadThread resets them.
	 */
	private byte[] mTempData = null;
	private int mReadbyte = 0;
	private Boolean mBExceptionBoolean = false;
	/**
	 * Wait in ms used by the private read; mTimeAfterRead is the pause that follows it.
	 */
	private int mTimeout = 3000;
	protected int mTimeAfterRead = 100;

	public Set<BluetoothDevice> getBondedDevices() {
		return btAdapter != null ? btAdapter.getBondedDevices() : null;
	}

	public String getAddress() {
		return btAdapter != null ? btAdapter.getAddress() : null;
	}

	public boolean isDiscovery() {
		return btAdapter != null && btAdapter.isDiscovering();
	}

	/**
	 * Falls back to STATE_OFF without an adapter, which makes WriteBuffer return 0.
	 */
	public int getState() {
		return btAdapter != null ? btAdapter.getState() : STATE_OFF;
	}

	/**
	 * Works only while the adapter is on; a running discovery is cancelled first so the scan
	 * starts over.
	 */
	public boolean startDiscovery() {
		if (btAdapter != null && btAdapter.getState() == STATE_ON) {
			if (btAdapter.isDiscovering()) {
				btAdapter.cancelDiscovery();
			}
			return btAdapter.startDiscovery();
		} else {
			return false;
		}
	}

	public boolean cancelDiscovery() {
		return btAdapter != null && btAdapter.isDiscovering() ? btAdapter.cancelDiscovery() : false;
	}

	public String getName() {
		return btAdapter != null ? btAdapter.getName() : null;
	}

	public boolean isBTSupport() {
		return btSupport;
	}

	public int getConnectState() {
		return connectState;
	}

	/**
	 * Does not switch the adapter on itself: when Bluetooth is off it launches the system enable
	 * request and returns true whether or not the user accepts. It returns false when there is no
	 * adapter or the activity cannot be started.
	 */
	public boolean openBluetooth() {
		boolean result = true;

		try {
			if (btAdapter == null) {
				result = false;
			} else {
				if (!btAdapter.isEnabled()) {
					Intent intent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Switches the adapter off directly through disable(); returns false only when that throws.
	 */
	public boolean closeBluetooth() {
		boolean result = true;

		try {
			if (btAdapter != null && btAdapter.isEnabled()) {
				btAdapter.disable();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Accepts 1 to 300 seconds and asks the system to make the device discoverable for that long;
	 * other values are logged and rejected.
	 */
	public boolean setDiscoverable(int seconds) {
		if (seconds > 0 && seconds <= 300) {
			if (this.btAdapter != null) {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, seconds);
				this.context.startActivity(intent);
				return true;
			} else {
				return false;
			}
		} else {
			Log.e("SNBC_POS", "setDiscoverable error time:" + seconds);
			return false;
		}
	}

	/**
	 * Drops the connection before switching the adapter off.
	 */
	public void finallize() {
		CloseDevice();
		closeBluetooth();
	}

}
