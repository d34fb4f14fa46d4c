/*
 * Talks to a network device through a socket wrapper and finds devices by UDP broadcast.
 * OpenDevice builds a SocketSDK for a host and port, which WriteBuffer reuses and rebuilds when
 * the wrapper reports the link lost; writes go out in chunks of at most WRITEBYTEMAX bytes.
 * ReadBuffer runs each socket read on a ReadInput thread and polls it until a deadline. An
 * unfinished reader is kept in mPendingInput for the next call, and ThreadFlg marks a read in
 * flight. searchPort sends one broadcast query and parses the replies into caller-supplied
 * SearchPortInfo objects, and WIFISearchPort merges the results of two query types by MAC address.
 */
package POSAPI;

import android.os.SystemClock;

import android_wifi_api.SearchPortInfo;
import android_wifi_api.SocketSDK;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class POSWIFIAPI extends POSInterfaceAPI{

    private static final String LOG_TAG = "SNBC_WIFI_POS_SDK_API";
    
    public static final int ERR_PROCESSING = 1001;
	public static final int POS_SUCCESS = 1000;
	public static final int POS_FAIL = 1002;
	public static final int WRITETIMEOUT=10000;
	public static final int WRITEBYTEMAX = 4096; 
	/**
	 * Host and port from the last OpenDevice call, kept so WriteBuffer can reconnect.
	 */
	String dstName;  
	int dstPort;

	/**
	 * True while a ReadInput thread is reading; it is volatile because reader threads write it and
	 * callers read it.
	 */
	private volatile boolean ThreadFlg = false;
	/**
	 * A reader left running by a timed-out ReadBuffer call; the next call waits on it instead of
	 * starting another read.
	 */
	private ReadInput mPendingInput;
	private static final String D = "D";   
	private static final String E = "E";
	public static final int READBYTEMAX = 1024;

	public SocketSDK mSocketSDK;  

	/**
	 * Reports POS_SUCCESS when there is no socket to clear, and ERR_PROCESSING only when
	 * clearSocket fails.
	 */
	public int CloseDevice() {

		if( mSocketSDK != null && mSocketSDK.socket != null ){
			boolean flg = mSocketSDK.clearSocket();
			if( flg == false ){
				return ERR_PROCESSING;
			}
		}		
		return POS_SUCCESS; 
	}

	/**
	 * Every call replaces mSocketSDK with a new wrapper for the given host and port; success
	 * depends on its isConnected() right after construction.
	 */
	public int OpenDevice(String dstName, int dstPort) { 	

		this.dstName = dstName;
		this.dstPort = dstPort;
		mSocketSDK = new SocketSDK(dstName,dstPort);		

		boolean isConnected = mSocketSDK.isConnected();
		if( !isConnected ){
			return ERR_PROCESSING;
		}
		return POS_SUCCESS; 
	}

	/**
	 * Does a single blocking read into its own READBYTEMAX-byte buffer and then finishes. len is
	 * written before the volatile isread, so a caller that sees isread true also sees len and the
	 * filled buffer.
	 */
	private class ReadInput extends Thread{

		private volatile boolean isread = false;
		private int len;
		private byte[] temp = new byte[READBYTEMAX];

		public int getlen(){
			return len;
		}

		public byte[] gettemp(){
			return temp;
		}

		public boolean isread(){
			return isread;		
		}

		@Override
		public void run() {
			super.run();
			ThreadFlg =true;
			len = mSocketSDK.read(temp);

			isread = true;
			ThreadFlg =false;
		}
	}

	/**
	 * Returns 0 when no socket exists, byteOffset is below 1, another reader is already running,
	 * the wait times out, or nothing was read.
	 */
	public int ReadBuffer(byte[]
			buffer, int offset, int byteOffset, int timeout) {
		ReadInput readInput = (mPendingInput != null) ? mPendingInput : new ReadInput();

		int ret = 0;

		// byteOffset only has to be at least 1. The amount read comes from the socket, at most
		// READBYTEMAX bytes, and is cut to byteOffset and to the room in buffer after offset.
		if (mSocketSDK == null || byteOffset < 1) {
			return ret;
		}
		int realReadLength =0;
		byte[] temp = new byte[READBYTEMAX];

		// A new reader starts only when none is in flight; a pending reader from a timed-out call
		// is resumed without being restarted.
		if( !ThreadFlg || readInput == mPendingInput ){
			if (readInput != mPendingInput) {
				ThreadFlg = true;
				readInput.start();
			}
			mPendingInput = null;

			// Polls every 500 ms, so the wait can overshoot timeout by up to one sleep. With
			// timeout 1200 the loop checks at about 500, 1000 and 1500 ms and gives up at the
			// third check.
			long timeSp = System.currentTimeMillis()+timeout;
			while (!readInput.isread()){
				SystemClock.sleep(500);
				if (timeSp < System.currentTimeMillis())
					break;
			}

			// On timeout the reader is kept so the next call can collect its result.
			if (!readInput.isread()){
				mPendingInput = readInput;
				return 0;
			}

			realReadLength = readInput.getlen();

			temp = readInput.gettemp(); 
		}else{
			return ret;
		}

		// Example: 300 bytes read, byteOffset 100, a 150-byte buffer and offset 80 give min(300,
		// min(100, 70)) = 70 bytes copied.
		realReadLength = Math.min(realReadLength, Math.min(byteOffset, buffer.length - offset));
		if (realReadLength > 0) {
			int i;
			for (i = offset; i < offset + realReadLength; i++) {
				buffer[i] = temp[i - offset];
			}
		} else {
			return ret;
		}

		return realReadLength;
	}






/**
 * Fills searchPortInfo with replies to query type 1, then adds replies to type 2 whose MAC address
 * is not yet listed, up to iPortCount entries, and returns the count. searchPortInfo must hold
 * iPortCount non-null objects, since searchPort writes into them in place. Example: with room for
 * 4, type 1 finding A and B and type 2 finding B and C, the result is A, B, C and the count is 3.
 */
public synchronized int WIFISearchPort(SearchPortInfo[] searchPortInfo,int iPortCount){

	    int iCount = 0;
		int iRet22 = 0;
		
		// Scratch objects for the second search, so it cannot overwrite entries from the first.
		SearchPortInfo[] tmpPortInfo = new SearchPortInfo[iPortCount];
		for(int i = 0;i < iPortCount; i++)
		{
			tmpPortInfo[i] = new SearchPortInfo();
		}
		
		iCount = searchPort(searchPortInfo, iPortCount, 1);

		iRet22 = searchPort(tmpPortInfo, iPortCount, 2);
		
		if(iCount < iPortCount){
			
			for(int j = 0;j < iRet22;j++){
				
				boolean bRepit = false;
			    for(int i = 0;i < iCount;i++){
			        bRepit = searchPortInfo[i].GetMACAddress().equals(tmpPortInfo[j].GetMACAddress());
			        if(bRepit){                                                 //present
			        	break;
			        }
			    }
			     
			    if(!bRepit){                                                              //new
			    	iCount++;
			    	// The scratch object itself is placed into the caller's array.
			    	searchPortInfo[iCount-1] = tmpPortInfo[j];
			    }else{                                                            //repeat
			    	continue;
			    }
			    
			    if(iCount >= iPortCount){
			    	break;
			    }

			}
		}
		
		return iCount;
	}
	
    /**
     * Sends byteOffset bytes of orders starting at offset and returns how many were written: all
     * of them, the whole chunks sent before a timeout or failed write, or 0. OpenDevice must have
     * run first, since mSocketSDK is used without a null check.
     */
    public int WriteBuffer(byte[] orders, int offset, int byteOffset, int timeout) {
		if (orders == null || byteOffset <= 0 || offset < 0) {
			return 0;
		}

		byte []dstName = new byte[byteOffset];
    	byte []dstNameTmp = new byte[WRITEBYTEMAX];
    	int dstNameCount = 0; 
    	int dstNameContra= 0;
		boolean writeFlag = false;
		
		if (!mSocketSDK.getConnectedToPos()) {
			CloseDevice();
			// this.dstName is needed here because the local byte array dstName hides the stored
			// host name.
			int ret = OpenDevice(this.dstName, dstPort);
			if (ret != POS_SUCCESS) {
				return 0;
			}
		}
		
		long longSp = System.currentTimeMillis()+timeout;

		dstName = new byte[byteOffset];
		Arrays.fill(dstName, (byte)0x00);

		if((byteOffset + offset)>orders.length){
			return 0;
		}else{
			System.arraycopy(orders, offset, dstName, 0, byteOffset);
		}

		
		if(dstName.length > WRITEBYTEMAX ){

			dstNameTmp = new byte[WRITEBYTEMAX];
			Arrays.fill(dstNameTmp, (byte)0x00);

			
			dstNameCount  = dstName.length / WRITEBYTEMAX;
			dstNameContra = dstName.length % WRITEBYTEMAX;

	
			for(int i=0; i<dstNameCount; i++){

				// The deadline is checked only before each full chunk; the remainder write and
				// single writes run without it.
				if (System.currentTimeMillis() > longSp) {
					return i*WRITEBYTEMAX;
				}

				System.arraycopy(dstName, (i* WRITEBYTEMAX) + 0, dstNameTmp, 0, WRITEBYTEMAX);
				writeFlag = mSocketSDK.write(dstNameTmp);
				if(!writeFlag){
					return i*WRITEBYTEMAX;
				}
			}
			
			if(dstNameContra != 0 ){
				dstNameTmp = new byte[dstNameContra];
				
				for(int i=0; i<dstNameContra; i++){
					dstNameTmp[i] = dstName[(dstNameCount*WRITEBYTEMAX) +i];
				}					
				
				writeFlag = mSocketSDK.write(dstNameTmp);
				if(!writeFlag){
					return dstNameCount*WRITEBYTEMAX;
				}
			} 
			
			// Example: 9000 bytes go out as two 4096-byte writes and one of 808, and 9000 is
			// returned.
			return byteOffset;
		}
		
		writeFlag = mSocketSDK.write(dstName);
		if(!writeFlag){
			return 0;
		} 
		return byteOffset;
	}

	public synchronized int searchPort(SearchPortInfo[] searchPortInfo,int iPortCount,int socketType){
	
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
			return 0;
		}
		String broadcast = null;
	
	
	
		if(socketType==1)
			broadcast = new String("BG");
		else if(socketType==2)
			broadcast = new String("B[]G");
		else {
			socket.close();
			return 0;
		}
	
		byte[] buf = broadcast.getBytes();
		InetAddress address = null;
		try {
			address = InetAddress.getByName("255.255.255.255");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		DatagramPacket packet = new DatagramPacket(buf,buf.length, address, 3000);

	
	
	
		int i = 0;
		try {
			socket.send(packet);
		} catch (IOException e) {
			e.printStackTrace();
			socket.close();
			return i;
		}
		
	
		byte[] buf2 = new byte[1024];
		DatagramPacket packet2 = new DatagramPacket(buf2, buf2.length);
		
			
		try {
			// Each receive waits at most 3 seconds, and the timeout surfaces as an IOException
			// that ends the loop. The search therefore lasts until replies stop for 3 seconds, the
			// array fills, or a MAC address repeats.
			socket.setSoTimeout(3000);
		} catch (SocketException e1) {
			e1.printStackTrace();
			socket.close();
			return i;
		}
		
		while(true){
			

			try {
				socket.receive(packet2);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			
			if(packet2.getLength() == 0)
		    	{
				break;
		    	}
			
			String tmp = new String(buf2, 0, packet2.getLength());             

			char[] tmp1 = tmp.toCharArray();

			if(tmp.length() < 1)
				break;

			searchPortInfo[i].SetAllinfo(tmp);
			
			int m;
		    if( (m = tmp.indexOf("IP:")) >= 0)
		    {
		    	for(int j=m; j<tmp1.length; j++)
			    {
			    	if(tmp1[j] == (char)';')
			    	{
			    		searchPortInfo[i].SetIPAddress(tmp.substring(m + "IP:".length(), j));
			    		break;
			    	}
			    }
		    }
		    
		    if( (m = tmp.indexOf("DEVICENAME:")) >= 0)
		    {
		    	for(int j=m; j<tmp1.length; j++)
			    {
			    	if(tmp1[j] == (char)';')
			    	{
			    		searchPortInfo[i].SetPrtName(tmp.substring(m + "DEVICENAME:".length(), j));
			    		break;
			    	}
			    }
		    }
		    
		    if( (m = tmp.indexOf("MAC:")) >= 0)
		    {
		    	for(int j=m; j<tmp1.length; j++)
			    {
			    	if(tmp1[j] == (char)';')
			    	{
			    		searchPortInfo[i].SetMACAddress(tmp.substring(m + "MAC:".length(), j));
			    		break;
			    	}
			    }
		    }
		    
		    // When the array is full the loop stops before the repeat check, so the last entry is
		    // kept even if its MAC address repeats.
		    i++;
		    
		    if(i >= iPortCount)
		    	break;
		    
		    boolean bRepit = false;
		    // Compares the newest entry with each earlier one from this search only.
		    for(int j=0; j<i-1;j++)
		    {
		    	bRepit = searchPortInfo[j].GetMACAddress().equals(searchPortInfo[i-1].GetMACAddress());
		    	if(bRepit)
		    	{              //present
		    		break;
		    	}
		    }
		    
		    // a repeated reply ends the search
		    if(bRepit)
		    {
		    	i--;
		    	break;
		    }
		    
		}
	

		socket.close();	
	
	    return i;
	}


}
