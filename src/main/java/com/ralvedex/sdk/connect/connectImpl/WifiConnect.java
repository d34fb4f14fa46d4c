/*
 * Wi-Fi transport for a POS device over a TCP socket to an IP and port, which default to port
 * 9100. It writes raw bytes or UTF-8 text, each followed by a pause that grows with the length. It
 * reads in one of three ways: directly, through a helper thread bounded by a wall-clock timeout,
 * or until an end mark appears in the text. Static helpers check for a connected Wi-Fi network,
 * switch Wi-Fi on or off, and discover devices by UDP broadcast. connect or OpenDevice must run
 * before any read or write, because the streams are only set there.
 */
package com.ralvedex.sdk.connect.connectImpl;

import POSAPI.POSInterfaceAPI;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.ralvedex.sdk.connect.IConnect.DeviceConnect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Wifi model preservation class
 * 
 * 
 */
public class WifiConnect extends POSInterfaceAPI implements DeviceConnect {

	/**
	 * Set together by connect; every read and write path uses these streams, so a connection must
	 * exist first.
	 */
	protected Socket mSocket = null;
	protected int mPort = 9100;
	protected String mIP = null;
	protected OutputStream mOutputStream = null;
	protected InputStream mInputStream = null;

	// milliseconds
	protected int mTimeOut = 3000;

	/**
	 * Pause in milliseconds after each read() call.
	 */
	protected int mTimeAfterRead = 100;
	protected int mTimeAfterWrite = 100;
	
	/**
	 * Total discovery window for searchPort and the overall deadline for readDataToString, both in
	 * milliseconds.
	 */
	public static final int SEARCHTIOMEOUT = 8000;
	public static final int READTIMEOUT = 90000;

	private boolean ThreadFlg = false;
	
	/**
	 * Copies of the last ReadThread's buffer, byte count and error flag, filled in by ReadBuffer.
	 */
	private byte[] mTempData = null;
	private int    mReadbyte = 0;
	private Boolean mBExceptionBoolean = false;
	
	
	/**
	 * Stores the target only; no socket is opened until connect or OpenDevice.
	 */
	public WifiConnect(String mIP, int mPort) {
		this.mIP = mIP;
		this.mPort = mPort;
	}

	/**
	 * Returns true on the first reported network whose type name is "WIFI" and that is connected,
	 * and false if the service or the list is null.
	 */
	public static boolean isWiFiActive(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Runs a protocol 1 search, then a protocol 2 search, and merges the results into an
	 * IP-to-name map. Protocol 2 devices are added only if their MAC is absent from the protocol 1
	 * results, and adding stops when the combined count reaches printer_num_max. Example: 3 from
	 * protocol 1 and 2 from protocol 2, one with a matching MAC, gives 4 puts. A repeated IP key
	 * overwrites the earlier name.
	 */
	public static Map<String, String> searchDevice() {
		Map<String, String> devices = new HashMap<String, String>();
		int i, j;
		SearchPortInfo[] infos = new SearchPortInfo[printer_num_max];
		SearchPortInfo[] infos_u = new SearchPortInfo[printer_num_max];
		for (i = 0; i < printer_num_max; i++) {
			infos[i] = new SearchPortInfo();
			infos_u[i] = new SearchPortInfo();
		}
		i = searchPort(infos, printer_num_max, 1);
		j = searchPort(infos_u, printer_num_max, 2);
		
		boolean find= false;
		for (int k = 0; k < i; k++) {
			devices.put(infos[k].GetIPAddress(), infos[k].GetPrtName());
		}
		
		// If protocol 1 already filled all 20 slots, protocol 2 results are ignored.
		if (i < printer_num_max) {
			for (int k = 0; k < j; k++) {
				find = false;
				for (int l = 0; l < i; l++) {
					if (infos[l].GetMACAddress().equals(infos_u[k].GetMACAddress())) {
						find = true;
						break;
					}
				}
				if(!find) {
					i++;
					devices.put(infos_u[k].GetIPAddress(), infos_u[k].GetPrtName());
					if (i >= printer_num_max)
						break;
				}
			}
		}
		return devices;
	}

	public static final int printer_num_max = 20;

	/**
	 * Broadcasts the request, then parses each non-empty reply into the next free SearchPortInfo
	 * and counts replies with distinct MACs. Returns 0 if the socket can't be made, if the
	 * protocol is neither 1 nor 2, or if sending or setting the timeout fails. Being static
	 * synchronized, only one search runs at a time in this class.
	 */
	public static synchronized int searchPort(SearchPortInfo[] searchPortInfos, int max_port, int protocol) {
		int prtcounter = 0;
		long overtime;
		boolean searchFlag = false;
		DatagramSocket dsk;
		try {
			dsk = new DatagramSocket();
		} catch (SocketException e1) {
			e1.printStackTrace();
			return prtcounter;
		}

		String msg = "";
		if (protocol == 1) {
			msg = new String("BG");
		} else if (protocol == 2) {
			msg = new String("B[]G");
		} else {
			return prtcounter;
		}

		byte[] sendbuffer = msg.getBytes();

		InetAddress iia = null;
		byte[] reVal = new byte[1024];

		// The loop keeps resending and receiving until this deadline passes.
		overtime = (long) (System.currentTimeMillis() + SEARCHTIOMEOUT);
		sending:
		while (true) {
			try {
				iia = InetAddress.getByName("255.255.255.255");
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			DatagramPacket dp = new DatagramPacket(sendbuffer, sendbuffer.length, iia, 3000);

			try {
				dsk.send(dp);
			} catch (IOException e) {
				e.printStackTrace();
				prtcounter = 0;
				break;
			}

			DatagramPacket drp = new DatagramPacket(reVal, reVal.length);
			try {
				dsk.setSoTimeout(3000);
			} catch (SocketException e) {
				e.printStackTrace();
				prtcounter = 0;
				break;
			}

			while (true) {
				// A receive timeout (3 s) or error leaves this block and falls through to the
				// pause and deadline check below, which then resends the broadcast.
				receiving: {
					try {
						dsk.receive(drp);
					} catch (IOException e) {
						e.printStackTrace();
						break receiving;
					}
					if (drp.getLength() != 0) {
						String str = new String(reVal, 0, drp.getLength());
						char[] cc = str.toCharArray();
						if (str.length() >= 1) {
							// Stops the whole search as soon as the array is full.
							if (prtcounter >= max_port || prtcounter >= searchPortInfos.length)
								break sending;
							searchPortInfos[prtcounter].SetAllinfo(str);
							// Each field is the text after its key up to the next ';'. Example:
							// "IP:x;DEVICENAME:y;MAC:z;" gives IP "x", name "y", MAC "z". A
							// missing key (index -1) or a missing ';' leaves that field unset.
							int index = str.indexOf("IP:");
							int jj;
							for (jj = index; index >= 0 && jj < cc.length; jj++) {
								if (cc[jj] == ';') {
									searchPortInfos[prtcounter].SetIPAddress(str.substring(index + 3, jj));
									break;
								}
							}
							index = str.indexOf("DEVICENAME:");
							for (jj = index; index >= 0 && jj < cc.length; jj++) {
								if (cc[jj] == ';') {
									searchPortInfos[prtcounter].SetPrtName(str.substring(index + 11, jj));
									break;
								}
							}

							index = str.indexOf("MAC:");
							for (jj = index; index >= 0 && jj < cc.length; jj++) {
								if (cc[jj] == ';') {
									searchPortInfos[prtcounter].SetMACAddress(str.substring(index + 4, jj));
									break;
								}
							}
							// Counts the reply first, then compares its MAC with earlier entries;
							// a duplicate is undone by decrementing, so its slot is reused. Once
							// the count reaches max_port the check is skipped.
							prtcounter++;
							if (prtcounter < max_port) {
								searchFlag = false;
								for (int i = 0; i < prtcounter - 1; i++) {
									searchFlag = searchPortInfos[i].GetMACAddress()
											.equals(searchPortInfos[prtcounter - 1].GetMACAddress());
									if (searchFlag) {
										break;
									}
								}
								// new device: wait for the next reply right away
								if (!searchFlag) {
									// Jumps to the next receive directly, skipping the pause and
									// the deadline check.
									continue;
								}
								prtcounter--;
							}
						}
					}
				}
				// Reached after a timeout, an empty reply or a duplicate: pause, stop if past the
				// deadline, otherwise broadcast again.
				SystemClock.sleep(100);
				if (overtime < System.currentTimeMillis())
					break sending;
				// send the broadcast request again
				continue sending;
			}
		}
		dsk.close();
		return prtcounter;
	}

	/**
	 * The boolean result of setWifiEnabled is ignored.
	 */
	public static void toggleWiFi(Context mContext, boolean status) {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(status);
	}

	/**
	 * Returns 1000 even when disconnect fails, because the exception is swallowed.
	 */
	@Override
	public int CloseDevice() {
		try {
			disconnect();
		} catch (IOException e) {
		}
		return 1000;
	}

	/**
	 * The logical name is used as the IP and t as the port; an open socket is closed first.
	 * Returns 1000 on success and 1001 if connect throws.
	 */
	@Override
	public int OpenDevice(String lpszLogicalName, int t) {
		try {
			if (mSocket != null) {
				CloseDevice();
			}
			this.mIP = lpszLogicalName;
			this.mPort = t;
			connect();
		} catch (IOException e) {
			return 1001;
		}
		return 1000;
	}	
	
	
	/**
	 * Accumulates bytes from the shared input stream until nBytesToRead are held, the 2048-byte
	 * buffer is full, end of stream is reached, or close() is called. The result fields are
	 * volatile because ReadBuffer reads them from another thread.
	 */
	private class ReadThread extends Thread {

		private volatile boolean isRun = true;

		private byte[] mTempData = new byte[2048];
		private volatile int mReadbyte = 0;
		private volatile boolean mBExceptionBoolean = false;

		private int nBytesToRead = 0;
		
		public void close() {
			isRun = false;
		}
		
		@Override
		public void run() {
			super.run();
			
			// Resets the buffer and counters so each run starts empty.
			mTempData = new byte[2048];
			mReadbyte = 0;
			mBExceptionBoolean = false;
			
			while(nBytesToRead > mReadbyte && mReadbyte < mTempData.length)
			{
				if(isRun)
				{
					try {
						byte[] tempBuff = new byte[2048];
						// The request is capped at the space left, so the copy cannot overflow
						// mTempData. An IOException, including the socket timeout set in connect,
						// sets the error flag, and the loop reads again while isRun holds.
						int   nReadbyte = mInputStream.read(tempBuff, 0, mTempData.length - mReadbyte);
						if(nReadbyte < 0)
						{
							break;
						}
						if(nReadbyte > 0)
						{
							System.arraycopy(tempBuff, 0, mTempData, mReadbyte, nReadbyte);
						}
						mReadbyte += nReadbyte;
						
						String strTemp = new String(mTempData);
						Log.i("Wi-Fi", strTemp);
					} catch (IOException e) {
						mBExceptionBoolean = true;
						e.printStackTrace();
					}
				}
				else
				{
					break;
				}
			}
			
			
		}

		public void setnBytesToRead(int nBytesToRead) {
			this.nBytesToRead = nBytesToRead;
		}
	}
	
	/**
	 * Starts a ReadThread, waits until it ends or timeout ms pass, then stops it and copies its
	 * results. Returns 0 for a null buffer or if any read raised IOException. Otherwise it returns
	 * the count, but copies data only when the count fits rgbBuffer.
	 */
	public int ReadBuffer(byte[] rgbBuffer, int nBytesToRead, int timeout) {

		int nReadBytes = 0;		
		
		if (rgbBuffer != null) {
			int nLen = rgbBuffer.length;
			
			ReadThread readThread = new ReadThread();
			readThread.setnBytesToRead(nBytesToRead);
			readThread.start();
			long time = System.currentTimeMillis();
			
			// Busy-waits without sleeping.
			do {
				if(!readThread.isAlive()){
					break;
				}
			} while (System.currentTimeMillis() < timeout + time);
			
			// isRun is checked only between reads, so a thread already blocked in read continues
			// until data arrives or the socket timeout fires.
			readThread.close();
			
			if (readThread != null && readThread.isAlive()) {
				readThread.interrupt();
			}
			
			mReadbyte = readThread.mReadbyte;
			mTempData = readThread.mTempData;
			mBExceptionBoolean = readThread.mBExceptionBoolean;
			
			// Any read error discards the data and clears the flag for the next call.
			if(!mBExceptionBoolean)
			{
				if(mReadbyte > 0 && mReadbyte <= nLen)
				{
					System.arraycopy(mTempData, 0, rgbBuffer, 0, mReadbyte);
					String strTemp = new String(rgbBuffer);
					Log.i("Test", strTemp);
				}
				nReadBytes = mReadbyte;
			}
			else
			{
				mBExceptionBoolean = false;
			}					
			
		}

		return nReadBytes;
	}

	/**
	 * Reads into a temporary array sized from offset to the end, then copies it in at offset.
	 * Because the inner call can return a count larger than its buffer without copying, such a
	 * count returns 0 here. Example: length 100 and offset 40 give a 60-byte temp, so a count of
	 * 70 returns 0.
	 */
	@Override
	public int ReadBuffer(byte[] rgbBuffer, int offset, int nBytesToRead, int timeout) {
		int nReadBytes = 0;
		byte[] temp = new byte[rgbBuffer.length - offset];
		nReadBytes = ReadBuffer(temp, nBytesToRead, timeout);
		if (nReadBytes > temp.length)
			return 0;
		System.arraycopy(temp, 0, rgbBuffer, offset, nReadBytes);
		return nReadBytes;
	}

	/**
	 * Returns 0 on any IOException, including a timeout.
	 */
	@Override
	public int ReadBuffer(byte[] rgbBuffer, String pStrBeginMark, String pStrEndMark) {
		int nReadBytes = 0;
		try {
			nReadBytes = readDataToString(rgbBuffer, pStrBeginMark, pStrEndMark);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nReadBytes;
	}
	
	/**
	 * Writes the slice from offset to offset+nBytesToWrite and returns nBytesToWrite, or 0 on
	 * IOException. copyOfRange throws for an offset beyond the array and pads with zeros for an
	 * end past it.
	 */
	@Override
	public int WriteBuffer(byte[] rgbBuffer, int offset, int nBytesToWrite, int timeout) {
		int nbytes = 0;
		try {
			write(Arrays.copyOfRange(rgbBuffer, offset, offset + nBytesToWrite));
			nbytes = nBytesToWrite;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nbytes;
	}

	/**
	 * Model connection, WIFI model through establish Socket connection model
	 * 
	 */
	@Override
	public void connect() throws IOException {
		// The Socket constructor connects at once; mTimeOut limits later reads only. Any failure
		// becomes a plain IOException without a cause.
		try {
			mSocket = new Socket(mIP, mPort);
			mSocket.setSoTimeout(mTimeOut);
			mOutputStream = mSocket.getOutputStream();
			mInputStream = mSocket.getInputStream();
		} catch (Exception e) {
			Log.i("Error", new String("wifi connect Io Error!"));
			throw new IOException();
		}
	}

	/**
	 * Model disconnection, WIFI model break off Socket connection
	 * 
	 */
	@Override
	public void disconnect() throws IOException {
		// Closes the output, then the input, then the socket. Any failure, including fields still
		// null, is reported as IOException.
		try {
			mOutputStream.close();
			mInputStream.close();
			mSocket.close();
		} catch (Exception e) {
			Log.i("Error", new String("wifi disconnect Io Error!"));
			throw new IOException();
		}
	}

	/**
	 * Read data from mInputStream to the array of bytes This method yes will be
	 * blocked until some input data is available, an exception is thrown, or
	 * the end of the stream is reached
	 * 
	 * 
	 */
	@Override
	public int read(byte[] readBuffer) throws IOException {
		// Timed Receiver (TIMEOUT defined in Socket Class)
		// Waiting when receive data from inputStream,
		// If no data in timeout period, SocketTimetoutException
		int readBytes = 0;
		// Makes a single read of up to 2048 bytes, sleeps mTimeAfterRead, and copies only if the
		// data fits readBuffer; otherwise it returns 0 and the data is dropped. A timeout is
		// rethrown as SocketTimeoutException, and other failures as plain IOException.
		if (readBuffer != null) {
			byte[] buffer = new byte[2048];
			int maxReadBytes = readBuffer.length;
			try {
				int nReadedbyte = mInputStream.read(buffer);
				Thread.sleep(mTimeAfterRead);
				String strSDKVersion = new String(buffer);
				Log.i("read", strSDKVersion);
				String hexStrings = String.format("ReadBytes = %d", nReadedbyte);
				Log.i("read", hexStrings);

				if (nReadedbyte <= maxReadBytes) {
					System.arraycopy(buffer, 0, readBuffer, 0, nReadedbyte);
					readBytes = nReadedbyte;
				} else {
					Log.i("read", new String("read fail"));
				}
			} catch (SocketTimeoutException ste) {
				throw new SocketTimeoutException();
			} catch (InterruptedException ste) {
				throw new IOException();
			} catch (Exception e) {
				throw new IOException();
			}
		}
		return readBytes;
	}
	
	/**
	 * data Receiving, received data for a string display
	 * 
	 */
	@Override
	
	public int  readDataToString(byte[] readBuffer,String startMark,String endMark)throws IOException {
		// Appends each read as text until endMark appears after position 0 or READTIMEOUT passes.
		// It then copies everything up to and including the mark. Example: endMark ";" and text
		// "ABC;D" give pos 3, so "ABC;" is copied and 4 returned if readBuffer is longer than 4.
		// It returns 0 if the mark is missing, sits at position 0, or doesn't fit. A silent device
		// ends the loop through read's SocketTimeoutException.
		String strResult = new String();
		int CONBUFFERLEN = 10240;
		byte[] tempBuffer = new byte[CONBUFFERLEN];
		int nBytesToRead = readBuffer.length;
		StringBuffer sb = new StringBuffer();
		long overtime = (long) (System.currentTimeMillis() + READTIMEOUT);
		while (true) {
			// clear buffer
			Arrays.fill(tempBuffer, (byte) 0);
			// read data
			int nReadBytes = read(tempBuffer);
			// judge data whether besides zero
			if (nReadBytes > 0) {
				byte temp[] = new byte[tempBuffer.length];
				System.arraycopy(tempBuffer, 0, temp, 0, temp.length);
				String strReadData = new String(temp);
				String strTemp = strReadData.substring(0, nReadBytes);
				sb.append(strTemp);
				strResult = sb.toString();
				int nEndPos = strResult.indexOf(endMark);
				// A mark at index 0 counts as not found; once the deadline passes the loop stops
				// anyway.
				if (nEndPos <= 0) {
					SystemClock.sleep(200);
					if (overtime >= System.currentTimeMillis())
						continue;
				}
				break;
			}
		}

		int pos1 = endMark.length();
		int pos = strResult.indexOf(endMark);
		byte temp[] = new byte[tempBuffer.length];
		Arrays.fill(temp, (byte) 0);
		String strTemp = strResult;
		temp = strTemp.getBytes();
		if (pos > 0 && (pos + pos1) < nBytesToRead) {
			for (int k = 0; k < (pos + pos1); k++)
				readBuffer[k] = temp[k];
			return pos + pos1;
		}
		return 0;
	}

	/**
	 * Set model time out
	 * 
	 */
	@Override
	public void setTimeout(int timeout) {
		// Only stored; it takes effect on the next connect, where setSoTimeout is applied.
		if (timeout < 0)
			throw new IllegalArgumentException();
		mTimeOut = timeout;
	}

	/**
	 * Setting after read waiting time
	 * 
	 */
	@Override
	public void setWaitTimeAfterRead(int msec) {
		if (msec < 0)
			throw new IllegalArgumentException();
		mTimeAfterRead = msec;
	}

	/**
	 * Setting after written waiting time
	 * 
	 */
	@Override
	public void setWaitTimeAfterWrite(int msec) {
		if (msec < 0)
			throw new IllegalArgumentException();
		mTimeAfterWrite = msec;
	}

	/**
	 * Write data to OutputStream
	 * 
	 */
	@Override
	public void write(String writeBuffer) throws IOException {
		// Sends the UTF-8 bytes, flushes, then sleeps length/5 ms with a minimum of 1. Example: 23
		// characters give 4 ms. Null does nothing, and an interruption during the sleep is
		// ignored.
		if (writeBuffer != null) {
			try {
				mOutputStream.write(writeBuffer.getBytes("UTF-8"));
				mOutputStream.flush();
				long waitTime = (writeBuffer.length() / 5);
				if (waitTime == 0) {
					waitTime = 1;
				}
				try {
					Thread.sleep(waitTime);
				} catch (InterruptedException e) {
				}
				Log.i("write", writeBuffer);
			} catch (SocketTimeoutException ste) {
				throw new SocketTimeoutException();
			} catch (Exception e) {
				throw new IOException();
			}
		}

	}

	
	
	/**
	 * Write data to OutputStream
	 * 
	 */
	@Override
	public void write(byte[] writeBuffer) throws IOException {
		if (writeBuffer != null) {
			try {
				mOutputStream.write(writeBuffer);
				mOutputStream.flush();
				// Same pause rule on the byte count: 3 bytes give 0, raised to 1 ms.
				long waitTime = (writeBuffer.length / 5);
				if (waitTime == 0) {
					waitTime = 1;
				}
				try {
					Thread.sleep(waitTime);
				} catch (InterruptedException e) {
				}
				String strEcho = new String(writeBuffer);
				Log.i("write", strEcho);
			} catch (SocketTimeoutException ste) {
				throw new SocketTimeoutException();
			} catch (Exception e) {
				throw new IOException();
			}
		}
	}
	
	/**
	 * Makes one blocking read of up to 1024 bytes, sets ThreadFlg while it runs, and sets isread
	 * afterwards. len stays 0 if the read throws.
	 */
	private class ReadInput extends Thread {
		private boolean isread = false;
		private int len;
		private byte[] temp = new byte[1024];

		@Override
		public void run() {
			super.run();
			ThreadFlg = true;
			try {
				len = mInputStream.read(temp);
			} catch (IOException e) {
				e.printStackTrace();
			}
			isread = true;
			ThreadFlg = false;
		}

		public int getlen() {
			return len;
		}

		public byte[] gettemp() {
			return temp;
		}

		public boolean isread() {
			return isread;
		}
	}
}
